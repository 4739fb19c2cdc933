/*
 * Drives BackgroundService, MainActivity and AlarmActivity together under Robolectric. Each test
 * starts with PIN 1234 stored, records every MediaPlayer created, feeds accelerometer events
 * through the shadow of the detector's SensorManager and advances the countdowns with idle. The
 * tests follow the alarm from disabled through arming, enabled and triggering to triggered and
 * back to disabled, checking the screens, sound, volume, vibration and notifications at each step.
 */
package com.re.beachalarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Vibrator;
import android.view.View;

import alarm.core.AlarmState;
import alarm.core.SettingsManager;
import com.re.beachalarm.activities.AlarmActivity;
import com.re.beachalarm.activities.MainActivity;
import com.re.beachalarm.services.BackgroundService;
import com.re.beachalarm.views.PinCodeView;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.util.ArrayList;
import java.util.List;

public class AlarmTest extends AppTest {
    private BackgroundService service;
    private ShadowSensorManager sensors;
    private Sensor accelerometer;
    private MainActivity main;
    private final List<MediaPlayer> players = new ArrayList<>();

    @Before
    public void pinIsStored() {
        new SettingsManager(app).savePin("1234");
        // Every data source reports a duration of 1000 and no preparation delay, since the shadow
        // player cannot prepare a source it has no media info for.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Players are recorded in creation order so a test can inspect the one the alarm started.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
    }

    private void openMain() {
        service = startService();
        // The accelerometer is added to the shadow of the detector's own SensorManager, because
        // start() looks up the default accelerometer there when the countdown ends.
        sensors = shadowOf(service.motionDetector.sensorManager);
        accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        sensors.addSensor(accelerometer);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private String state() {
        return text(main.findViewById(R.id.main_alarm_state));
    }

    private void pressMainButton() {
        main.findViewById(R.id.main_button).performClick();
    }

    private void arm() {
        pressMainButton();
        // After idle(5) the countdown still shows 10, so idle(16) goes past its end.
        idle(16);
        assertEquals(main.getString(R.string.main_state_enabled), state());
    }

    private void move(float x) {
        // y and z stay fixed, so the change between two readings is just the difference in x.
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[]{x, 0, 9.81f}).build());
    }

    private NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void mainScreenShowsTheServiceState() {
        openMain();
        assertEquals(main.getString(R.string.main_state_disabled), state());
        assertEquals(View.VISIBLE, main.findViewById(R.id.main_alarm_unlocked_padlock).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.main_alarm_locked_padlock).getVisibility());
    }

    @Test
    public void destroyedScreensLeaveTheBus() {
        startService();
        // Each screen goes through its whole lifecycle to destroy, after which it must no longer
        // be registered on the default bus.
        ActivityController<MainActivity> closedMain =
                Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
        ActivityController<AlarmActivity> closedAlarm =
                Robolectric.buildActivity(AlarmActivity.class).setup().pause().stop().destroy();
        assertFalse(EventBus.getDefault().isRegistered(closedMain.get()));
        assertFalse(EventBus.getDefault().isRegistered(closedAlarm.get()));
    }

    @Test
    public void armingCountsDownThenEnablesMotionDetection() {
        openMain();
        pressMainButton();
        // The button press vibrates at once, before any idling.
        assertTrue(shadowOf((Vibrator) main.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
        idle(5);
        assertEquals(View.VISIBLE, main.findViewById(R.id.main_alarm_timer).getVisibility());
        assertEquals("10", text(main.findViewById(R.id.main_alarm_timer)));
        // During the countdown the detector is not yet registered.
        assertFalse(sensors.hasListener(service.motionDetector));

        idle(11);
        assertEquals(main.getString(R.string.main_state_enabled), state());
        assertEquals(View.VISIBLE, main.findViewById(R.id.main_alarm_locked_padlock).getVisibility());
        assertTrue(sensors.hasListener(service.motionDetector));
    }

    @Test
    public void mainButtonDuringTheCountdownCancelsArming() {
        openMain();
        pressMainButton();
        idle(3);
        pressMainButton();
        assertEquals(main.getString(R.string.main_state_disabled), state());
        // Idling past the point where the countdown would have ended shows that the cancelled
        // countdown does not enable the alarm.
        idle(20);
        assertEquals(main.getString(R.string.main_state_disabled), state());
        assertFalse(sensors.hasListener(service.motionDetector));
    }

    @Test
    public void mainButtonWhileEnabledDisarms() {
        openMain();
        arm();
        pressMainButton();
        assertEquals(main.getString(R.string.main_state_disabled), state());
        assertFalse(sensors.hasListener(service.motionDetector));
    }

    @Test
    public void motionAboveTheThresholdTriggersTheAlarm() {
        new SettingsManager(app).saveBoolean("NOTIFICATION_WHEN_TRIGGERED_KEY", true);
        openMain();
        arm();
        move(0);
        // 0 to 2.5 is a change of 2.5, which does not trigger; 2.5 to 6 below is a change of 3.5,
        // which does, so the threshold in use is at least 2.5 and below 3.5.
        move(2.5f);
        assertEquals(AlarmState.ALARM_ENABLED, service.alarmState);
        assertNull(shadowOf(service).getNextStartedActivity());

        move(6);
        assertEquals(AlarmState.ALARM_TRIGGERING, service.alarmState);
        assertEquals(AlarmActivity.class.getName(),
                shadowOf(service).getNextStartedActivity().getComponent().getClassName());
        // Triggering closes the main screen, vibrates for 500 and shows notification 0, because
        // NOTIFICATION_WHEN_TRIGGERED_KEY was stored as true.
        assertTrue(main.isFinishing());
        assertEquals(500, shadowOf((Vibrator) service.getSystemService(Context.VIBRATOR_SERVICE))
                .getMilliseconds());
        assertNotNull(shadowOf(notifications()).getNotification(0));
        // Motion detection stops once the alarm is triggering.
        assertFalse(sensors.hasListener(service.motionDetector));
    }

    @Test
    public void triggeredAlarmSoundsUntilTheRightPin() throws Exception {
        new SettingsManager(app).saveBoolean("NOTIFICATION_WHEN_TRIGGERED_KEY", true);
        openMain();
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // Volume 3 is the value the alarm must restore once it is stopped.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
        arm();
        move(0);
        move(6);
        AlarmActivity alarm = (AlarmActivity) startNext(service);
        idle(5);
        assertEquals("10", text(alarm.findViewById(R.id.alarm_activity_timer)));
        // No player exists during the disabling countdown; the sound starts only when it ends.
        assertTrue(players.isEmpty());

        idle(11);
        assertEquals(AlarmState.ALARM_TRIGGERED, service.alarmState);
        assertEquals(View.VISIBLE, alarm.findViewById(R.id.alarm_activity_exclamation).getVisibility());
        MediaPlayer player = players.get(0);
        assertTrue(player.isPlaying());
        assertTrue(player.isLooping());
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        assertEquals(max, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // VolumeTask keeps the volume at full while the alarm sounds.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 1, 0);
        // java.util.Timer tasks run on the timer's own thread rather than the main looper, so the
        // test waits on a condition instead of calling idle.
        waitFor(() -> audio.getStreamVolume(AudioManager.STREAM_MUSIC) == max);
        assertEquals(max, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertNotNull(shadowOf(notifications()).getNotification(0));

        PinCodeView pin = alarm.findViewById(R.id.alarm_activity_pin_code);
        // A wrong PIN is refused: the digits clear, back does not close the screen and the sound
        // goes on.
        typePin(pin, "4321");
        alarm.onBackPressed();
        assertFalse(alarm.isFinishing());
        assertEquals("", pin.getCurrentPin());
        assertTrue(player.isPlaying());

        // The right PIN closes the screen, disables the alarm, ends the player, restores volume 3
        // and removes notification 0.
        typePin(pin, "1234");
        assertTrue(alarm.isFinishing());
        assertEquals(AlarmState.ALARM_DISABLED, service.alarmState);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertNull(shadowOf(notifications()).getNotification(0));
        // A stopped alarm's screen closes as soon as it gets the state.
        assertTrue(Robolectric.buildActivity(AlarmActivity.class).setup().get().isFinishing());
    }

    @Test
    @Config(qualifiers = "night")
    public void persistentNotificationIsDarkInNightMode() {
        new SettingsManager(app).saveBoolean("SHOW_PERSISTENT_NOTIFICATION_KEY", true);
        openMain();
        // Under the night qualifier the foreground notification uses the dark layout for the
        // disabled state.
        assertEquals(R.layout.notification_alarm_disabled_dark,
                shadowOf(service).getLastForegroundNotification().contentView.getLayoutId());
        arm();
        // Id 1 is the persistent notification, updated on arming, while id 0 is the triggered
        // notification.
        assertEquals(R.layout.notification_alarm_enabled_dark,
                shadowOf(notifications()).getNotification(1).contentView.getLayoutId());
    }

    @Test
    public void persistentNotificationFollowsTheState() {
        new SettingsManager(app).saveBoolean("SHOW_PERSISTENT_NOTIFICATION_KEY", true);
        openMain();
        Notification disabled = shadowOf(service).getLastForegroundNotification();
        assertEquals(R.layout.notification_alarm_disabled, disabled.contentView.getLayoutId());
        arm();
        assertEquals(R.layout.notification_alarm_enabled,
                shadowOf(notifications()).getNotification(1).contentView.getLayoutId());
        move(0);
        move(6);
        // Triggering and triggered share one layout.
        assertEquals(R.layout.notification_alarm_triggering_or_triggered,
                shadowOf(notifications()).getNotification(1).contentView.getLayoutId());
    }
}
