/*
 * Checks that SettingsActivity stores each choice through SettingsManager, passes the sensitivity
 * on to a running BackgroundService, and shows the stored values when it is opened again, and that
 * its change-PIN dialog saves a new PIN. The seek bars are LabeledSeekBar views, so the helpers
 * find the inner SeekBar and TextView by type below the given id and move the bar with arrow keys,
 * as a user does.
 */
package com.re.beachalarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import alarm.core.SettingsManager;
import com.re.beachalarm.activities.SettingsActivity;
import com.re.beachalarm.services.BackgroundService;
import com.re.beachalarm.views.LabeledSeekBar;
import com.re.beachalarm.views.PinCodeView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class SettingsTest extends AppTest {

    private static SettingsActivity open() {
        return Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    /**
     * The label is the first TextView found below the seek bar's view.
     */
    private static String label(SettingsActivity settings, int seekBarId) {
        return text(find(settings.findViewById(seekBarId), TextView.class, null));
    }

    /** Moves the seek bar by one key step, as a user does, and gives the new progress. */
    private static int move(SettingsActivity settings, int seekBarId, int keyCode) {
        SeekBar bar = find(settings.findViewById(seekBarId), SeekBar.class, null);
        // A key event moves the bar by its own key step, so the test does not need to know the
        // bar's range or step size.
        bar.onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        return bar.getProgress();
    }

    @Test
    public void storesWhatTheUserSetsAndShowsItAgain() {
        // The service is started first so that the new sensitivity can be read from its motion
        // detector.
        BackgroundService service = startService();
        SettingsActivity settings = open();
        assertEquals("Medium", label(settings, R.id.settings_sensibility_seekbar));
        assertEquals("15 s", label(settings, R.id.settings_enabling_alarm_timer_seekbar));

        // One step right moves sensitivity from Medium to 2, which shows as High when the screen
        // is opened again.
        assertEquals(2, move(settings, R.id.settings_sensibility_seekbar, KeyEvent.KEYCODE_DPAD_RIGHT));
        // A timer is stored as progress plus 5 seconds, so a label of 15 s means progress 10;
        // moving right must give more than 15 seconds and moving left less, as checked below.
        int enabling = move(settings, R.id.settings_enabling_alarm_timer_seekbar,
                KeyEvent.KEYCODE_DPAD_RIGHT) + 5;
        int disabling = move(settings, R.id.settings_disabling_alarm_timer_seekbar,
                KeyEvent.KEYCODE_DPAD_LEFT) + 5;
        // Each of these switches starts off, so one click turns each one on.
        for (int id : new int[]{R.id.settings_use_fingerprint_switch,
                R.id.settings_show_persistent_notification_switch,
                R.id.settings_notification_when_triggered_switch}) {
            settings.findViewById(id).performClick();
        }

        SettingsManager stored = new SettingsManager(app);
        SharedPreferences preferences = stored.preferences;
        assertEquals(2, stored.getSensitivity());
        // Sensitivity 2 reaches the running service's detector as 1.5.
        assertEquals(1.5f, service.motionDetector.sensitivity, 0f);
        assertEquals(enabling, stored.getAlarmEnablingTimer());
        assertEquals(disabling, stored.getAlarmDisablingTimer());
        assertTrue(enabling > 15 && disabling < 15);
        assertTrue(preferences.getBoolean("USE_FINGERPRINT_KEY", false));
        assertTrue(stored.isShowPersistentNotification());
        assertTrue(preferences.getBoolean("NOTIFICATION_WHEN_TRIGGERED_KEY", false));
        // Turning on the persistent notification makes the running service show a foreground
        // notification.
        assertNotNull(shadowOf(service).getLastForegroundNotification());

        SettingsActivity again = open();
        assertEquals("High", label(again, R.id.settings_sensibility_seekbar));
        assertEquals(enabling + " s", label(again, R.id.settings_enabling_alarm_timer_seekbar));
        assertEquals(disabling + " s", label(again, R.id.settings_disabling_alarm_timer_seekbar));
        assertTrue(((Switch) again.findViewById(R.id.settings_use_fingerprint_switch)).isChecked());
        again.findViewById(R.id.settings_back_button).performClick();
        assertTrue(again.isFinishing());
    }

    @Test
    public void changePinSavesTheNewPin() {
        new SettingsManager(app).savePin("1234");
        SettingsActivity settings = open();
        // The change-PIN title opens a dialog holding a PinCodeView; typing four digits saves them
        // and closes the dialog without pressing any confirm button.
        settings.findViewById(R.id.settings_change_pin_title).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        typePin(find(dialog.getWindow().getDecorView(), PinCodeView.class, null), "9876");
        assertFalse(dialog.isShowing());
        assertEquals("9876", new SettingsManager(app).getPin());
    }
}
