/*
 * Opens MainActivity under different settings and checks which start-up dialogs it shows: the
 * warning for a device without a secure lock, the Bluetooth warning, the lock-screen permission
 * dialog on certain devices, and the review request with its version update. A PIN is saved before
 * each test so that the screen stays open and does not hand over to the introduction. ShadowDialog
 * keeps every dialog shown during a test, so the tests prove that a dialog did not come back by
 * comparing counts before and after opening the screen again.
 */
package com.re.beachalarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.KeyguardManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.provider.Settings;

import alarm.core.SettingsManager;
import com.re.beachalarm.activities.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

public class MainScreenTest extends AppTest {
    private SharedPreferences preferences;

    @Before
    public void pinIsStored() {
        // Keeps SettingsManager's preferences so that the tests can set and read the keys
        // MainActivity checks.
        SettingsManager settings = new SettingsManager(app);
        settings.savePin("1234");
        preferences = settings.preferences;
    }

    private MainActivity open() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private void secureLock() {
        shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE))
                .setIsDeviceSecure(true);
    }

    private static int dialogs() {
        return ShadowDialog.getShownDialogs().size();
    }

    private static Dialog latest() {
        return ShadowDialog.getLatestDialog();
    }

    /** Opens the main screen and waits for the device lookup, which runs on its own thread. */
    private MainActivity openAndLookUpDevice() throws InterruptedException {
        MainActivity main = open();
        // The lookup leaves this key true whether or not it showed the dialog, so waiting on the
        // key waits for the lookup itself; waitFor gives up after about five seconds (500 rounds
        // of 10 ms).
        waitFor(() -> preferences.getBoolean("SHOW_LOCK_SCREEN_PERMISSION_KEY", false));
        return main;
    }

    @Test
    public void lockScreenWarningWhenTheDeviceHasNoSecureLock() {
        MainActivity main = open();
        // With no secure lock set, the warning is the dialog opened at start.
        Dialog dialog = latest();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.lockscreen_dialog_settings_button).performClick();
        // The settings button opens the security settings and closes the dialog.
        assertEquals(Settings.ACTION_SECURITY_SETTINGS,
                shadowOf(main).getNextStartedActivity().getAction());
        assertFalse(dialog.isShowing());

        open();
        // Ticking remember and then cancelling stores the choice, so opening the screen again adds
        // no dialog to the count.
        latest().findViewById(R.id.lockscreen_dialog_remember_checkbox).performClick();
        latest().findViewById(R.id.lockscreen_dialog_cancel_button).performClick();
        assertFalse(latest().isShowing());
        int shown = dialogs();
        open();
        assertEquals(shown, dialogs());

        // Even with SHOW_LOCK_SCREEN_MESSAGE_KEY set back to true, a secure lock keeps the warning
        // away.
        preferences.edit().putBoolean("SHOW_LOCK_SCREEN_MESSAGE_KEY", true).apply();
        secureLock();
        open();
        assertEquals(shown, dialogs());
    }

    @Test
    public void bluetoothWarningAtStartAndWhenTurnedOn() {
        // The secure lock keeps the lock-screen warning off, so the only dialog counted is the
        // Bluetooth one.
        secureLock();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(1, dialogs());
        latest().findViewById(R.id.bluetooth_dialog_button).performClick();
        assertFalse(latest().isShowing());
        // Paused, the screen no longer listens to Bluetooth.
        first.pause();

        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        // With Bluetooth off at start, no dialog is added, and the count stays at the 1 left by
        // the first screen.
        open();
        assertEquals(1, dialogs());
        Intent turnedOn = new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON);
        // Only the resumed second screen takes this broadcast; if the paused first screen still
        // listened, the count would reach 3 instead of 2.
        app.sendBroadcast(turnedOn);
        idle(1);
        assertEquals(2, dialogs());
        // Ticking remember stops later broadcasts from showing the warning again.
        latest().findViewById(R.id.bluetooth_dialog_remember_checkbox).performClick();
        app.sendBroadcast(turnedOn);
        idle(1);
        assertEquals(2, dialogs());
    }

    @Test
    public void lockScreenPermissionDialogOnceOnAffectedDevices() throws Exception {
        secureLock();
        // These build values make the lookup treat the device as affected; further down, changing
        // the device or the manufacturer alone makes it unaffected.
        ShadowBuild.setManufacturer("Xiaomi");
        ShadowBuild.setDevice("cepheus");
        MainActivity main = openAndLookUpDevice();
        assertEquals(1, dialogs());
        latest().findViewById(R.id.lockscreen_permission_dialog_button).performClick();
        Intent permissions = shadowOf(main).getNextStartedActivity();
        // The button opens the app's details page in the system settings for this package and
        // closes the dialog.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, permissions.getAction());
        assertEquals(Uri.parse("package:com.re.beachalarm"), permissions.getData());
        assertFalse(latest().isShowing());
        // Once the dialog has been shown, the key is true and the next open shows no dialog.
        openAndLookUpDevice();
        assertEquals(1, dialogs());

        // Removing the key brings the dialog back, and its OK button closes it.
        preferences.edit().remove("SHOW_LOCK_SCREEN_PERMISSION_KEY").apply();
        openAndLookUpDevice();
        assertEquals(2, dialogs());
        latest().findViewById(R.id.lockscreen_permission_dialog_ok_button).performClick();
        assertFalse(latest().isShowing());

        preferences.edit().remove("SHOW_LOCK_SCREEN_PERMISSION_KEY").apply();
        // With the device or the manufacturer changed, no dialog appears, yet the lookup still
        // sets the key.
        ShadowBuild.setDevice("Tissot");
        openAndLookUpDevice();
        preferences.edit().remove("SHOW_LOCK_SCREEN_PERMISSION_KEY").apply();
        ShadowBuild.setManufacturer("Google");
        ShadowBuild.setDevice("cepheus");
        openAndLookUpDevice();
        assertEquals(2, dialogs());
        assertTrue(preferences.getBoolean("SHOW_LOCK_SCREEN_PERMISSION_KEY", false));
    }

    @Test
    public void reviewRequestReachesItsListenerAndVersionIsRaised() throws Exception {
        // A stored version of 2200 is raised to 2300 and a review is requested; with 2400 stored,
        // the value is left as it is. Under the test runner the request fails and its listener
        // logs that.
        preferences.edit().putInt("VERSION_KEY", 2200).apply();
        open();
        // The review answer arrives from another thread through the main looper, so the test polls
        // for the log line.
        waitFor(() -> !ShadowLog.getLogsForTag("ReviewListener").isEmpty());
        assertEquals("Review request failed", ShadowLog.getLogsForTag("ReviewListener").get(0).msg);
        assertEquals(2300, preferences.getInt("VERSION_KEY", 0));

        preferences.edit().putInt("VERSION_KEY", 2400).apply();
        open();
        assertEquals(2400, preferences.getInt("VERSION_KEY", 0));
    }
}
