/*
 * Runs the alarm as a background Android service: it receives AlarmMessage events on the EventBus,
 * moves alarmState between disabled, enabling, enabled, triggering and triggered, and reports the
 * state back on the same bus. onStartCommand creates the detector, settings, sound player and bus
 * subscription, and initialises the lateinit notificationManager, so it must run before the other
 * methods. When motion arrives while enabled, the service stops detection, opens AlarmActivity,
 * vibrates, may post a notification and starts a countdown whose end plays a looping sound at full
 * stream volume. stopAlarm undoes those steps, and each state change redraws the persistent
 * foreground notification through updatePersistentNotification.
 */
package com.re.beachalarm.services

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.content.res.Configuration
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.Build
import android.os.CountDownTimer
import android.os.IBinder
import android.os.VibrationEffect
import android.os.Vibrator
import android.util.Log
import android.widget.RemoteViews

import androidx.annotation.RequiresApi
import androidx.core.app.NotificationCompat

import com.re.beachalarm.R
import com.re.beachalarm.activities.AlarmActivity
import com.re.beachalarm.activities.MainActivity

import alarm.core.AlarmMessage
import alarm.core.AlarmState
import alarm.core.DeviceQuirks
import alarm.core.utils.MotionDetector
import alarm.core.SettingsManager
import alarm.core.utils.SoundPlayer
import alarm.core.VolumeTask
import alarm.core.utils.timers.EnablingTimer

import java.util.Timer

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class BackgroundService : Service(), MotionDetector.Listener {

    /**
     * Countdown started by an ALARM_ENABLED message; ALARM_STOP_ENABLING cancels it and sets it
     * back to null.
     */
    private var enablingTimer: CountDownTimer? = null
    /**
     * Countdown from motion to sound; each trigger replaces it, and stopAlarm cancels it so its
     * onFinish cannot start the sound afterwards.
     */
    private var alarmTimer: CountDownTimer? = null
    /**
     * Set in onStartCommand; onMotionDetected and the ALARM_ENABLED branch dereference it with !!,
     * so both need the service to have been started.
     */
    private var alarmSettings: SettingsManager? = null
    /**
     * Set to the default bus in onStartCommand; every post uses ?. and is skipped while this is
     * null.
     */
    @JvmField
    var eventBus: EventBus? = null
    /**
     * Records whether startForeground has been called, so start and stop run only on a real change
     * and updatePersistentNotification posts only while it is true.
     */
    private var foregroundActive: Boolean = false
    /**
     * Created on the first buildPersistentNotification call and reused afterwards; later calls
     * only swap its content views and tap intent.
     */
    private var persistentNotificationBuilder: NotificationCompat.Builder? = null

    /**
     * Created in onStartCommand with this service as its listener; the service unregisters it from
     * its own sensorManager to stop detection.
     */
    @JvmField
    var motionDetector: MotionDetector? = null
    private var soundPlayer: SoundPlayer? = null
    private lateinit var notificationManager: NotificationManager

    /**
     * Current state, starting at disabled; ALARM_STATE messages carry it as their value.
     */
    @JvmField
    var alarmState: AlarmState = AlarmState.ALARM_DISABLED
    private val logTag = "BackgroundService"


    /**
     * onMotionDetected handles the behaviour of the application
     * upon detecting motion and sending an alert to the user
     */
    override fun onMotionDetected() {
        // Not enabled, ignore
        if (alarmState != AlarmState.ALARM_ENABLED) return

        Log.d(logTag, "Motion detected")
        // Leaving ALARM_ENABLED first makes any further motion callback return at the guard above,
        // so one trigger starts only one countdown.
        alarmState = AlarmState.ALARM_TRIGGERING
        broadcastAlarmState()
        updatePersistentNotification()

        // Stop motion detection for now
        val detector = motionDetector
        // Unregistering the detector from its sensor manager stops further callbacks while the
        // alarm is triggering.
        if (detector != null && detector.isDetecting) {
            detector.sensorManager.unregisterListener(detector)
            Log.d(detector.logTag, "Detection stopped")
        }

        // Show the AlarmActivity
        val intent = Intent(this, AlarmActivity::class.java)
        // NEW_TASK is needed because the activity is started from a Service context rather than
        // from an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
        Log.d(logTag, "Started AlarmActivity")

        // Vibrate
        val v = getSystemService(VIBRATOR_SERVICE) as Vibrator
        // API 26 and above take a VibrationEffect; older releases use the long-based call; both
        // vibrate for 500 ms.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            v.vibrate(VibrationEffect.createOneShot(500, VibrationEffect.DEFAULT_AMPLITUDE))
        else v.vibrate(500)

        // Show notification
        if (alarmSettings == null ||
            (alarmSettings!!.preferences.getBoolean("NOTIFICATION_WHEN_TRIGGERED_KEY", false))
        ) {
            // The notification is posted when settings are missing or the
            // NOTIFICATION_WHEN_TRIGGERED_KEY preference is true (default false); on API 26 and
            // above the channel must exist before posting to its id.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                createNotificationChannel(
                    "NOTIFICATION_WHEN_TRIGGERED",
                    R.string.notification_when_triggered_channel_name,
                    NotificationManager.IMPORTANCE_DEFAULT,
                    vibration = true,
                    lights = true
                )

            val builder = NotificationCompat.Builder(
                this,
                "NOTIFICATION_WHEN_TRIGGERED"
            )
            builder.setContentTitle(getString(R.string.notification_when_triggered_title))
            builder.setContentText(getString(R.string.notification_when_triggered_text))
            builder.setSmallIcon(R.drawable.ic_alarm)

            val intent = Intent(this, AlarmActivity::class.java).apply {
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            }

            val pendingIntent = PendingIntent.getActivity(this, 0, intent, 0)
            builder.setContentIntent(pendingIntent)

            val notification = builder.build()

            // Id 0 keeps this apart from the persistent notification, which uses id 1; stopAlarm
            // cancels id 0.
            notificationManager.notify(0, notification)
        }

        // Sound the alarm once the countdown runs out
        alarmTimer = object : CountDownTimer(
            alarmSettings!!.alarmDisablingTimer * 1000L,
            1000
        ){
            // The countdown lasts alarmDisablingTimer seconds, so a setting of 30 gives 30000 ms
            // with a tick each 1000 ms; every tick posts the remaining milliseconds to
            // AlarmActivity.
            override fun onTick(millisUntilFinished: Long) {
                // Sending a broadcast message every second to be caught by the AlarmActivity
                val msg = AlarmMessage()
                msg.sender = AlarmMessage.Endpoint.BACKGROUND_SERVICE
                msg.recipient = AlarmMessage.Endpoint.ALARM_ACTIVITY
                msg.message = AlarmMessage.MessageType.ALARM_TIMER_UPDATE
                msg.setValues(millisUntilFinished)
                eventBus?.post(msg)
            }

            // Reached only if stopAlarm has not cancelled the timer; AlarmActivity is told the
            // time ran out, and the state becomes triggered before the sound starts.
            override fun onFinish() {
                val msg = AlarmMessage()
                msg.sender = AlarmMessage.Endpoint.BACKGROUND_SERVICE
                msg.recipient = AlarmMessage.Endpoint.ALARM_ACTIVITY
                msg.message = AlarmMessage.MessageType.ALARM_TIMER_FINISHED
                eventBus?.post(msg)

                alarmState = AlarmState.ALARM_TRIGGERED
                updatePersistentNotification()

                // Play alarm
                if (soundPlayer != null) {
                    // The current music volume is stored so that stopAlarm can restore it after
                    // forcing the maximum.
                    soundPlayer!!.originalVolume =
                        soundPlayer!!.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
                    Log.d(soundPlayer!!.logTag, "Saved original volume value (${soundPlayer!!.originalVolume})")

                    // Set maximum volume
                    Log.d(soundPlayer!!.logTag, "Set volume to max")
                    // Flag 0 changes the volume without showing the system volume UI.
                    soundPlayer!!.audioManager.setStreamVolume(
                        AudioManager.STREAM_MUSIC,
                        soundPlayer!!.audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC),
                        0
                    )
                    // Play alarm sound
                    soundPlayer!!.mediaPlayer = MediaPlayer.create(
                        soundPlayer!!.context,
                        R.raw.alarm_sound
                    ).apply {
                        // Looping keeps the sound going until stopAlarm stops and releases the
                        // player.
                        isLooping = true
                        setVolume(1f, 1f) // Max out player volume
                    }
                    soundPlayer!!.mediaPlayer!!.start()
                    // Run the volume task while the alarm is playing
                    soundPlayer!!.volumeTimer = Timer("volumeTimer", false)
                    // VolumeTask runs at once and then every 300 ms on a non-daemon timer thread,
                    // until stopAlarm cancels volumeTimer.
                    soundPlayer!!.volumeTimer!!.scheduleAtFixedRate(
                        VolumeTask(soundPlayer!!),
                        0,
                        300
                    )
                    Log.d(soundPlayer!!.logTag, "Started playing sound alarm")
                }
            }
        }.start()
    }

    /**
     * Returns to disabled and tears down what onMotionDetected set up: detection, sound, volume,
     * countdown and the triggered notification; onMessageEvent calls it for both ALARM_DISABLED
     * and INSERTED_CORRECT_PIN.
     */
    fun stopAlarm() {
        alarmState = AlarmState.ALARM_DISABLED
        broadcastAlarmState()
        updatePersistentNotification()

        // Stop motion detection
        val detector = motionDetector
        if (detector != null && detector.isDetecting) {
            detector.sensorManager.unregisterListener(detector)
            Log.d(detector.logTag, "Detection stopped")
        }

        if (soundPlayer != null) {
            Log.d(soundPlayer!!.logTag, "Stopped playing sound alarm")
            try {
                // The player is stopped only while playing but always released; any exception is
                // printed and swallowed, so the volume restore and timer cancels below still run.
                if (soundPlayer!!.mediaPlayer != null && soundPlayer!!.mediaPlayer!!.isPlaying)
                    soundPlayer!!.mediaPlayer?.stop()
                soundPlayer!!.mediaPlayer?.release()
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // Must set volume to original value after sound is finished playing
            Log.d(soundPlayer!!.logTag, "Reset volume to original value")
            // originalVolume is set only in onFinish, so when the alarm is stopped during the
            // countdown the volume is left as it is.
            if (soundPlayer!!.originalVolume != null) {
                soundPlayer!!.audioManager.setStreamVolume(
                    AudioManager.STREAM_MUSIC,
                    soundPlayer!!.originalVolume!!,
                    0
                )
            }
            soundPlayer!!.volumeTimer?.cancel()
        }

        // Stop countdown timer
        try {
            // Cancelling here keeps a pending countdown from reaching onFinish and starting the
            // sound after the alarm was stopped.
            if (alarmTimer != null) alarmTimer!!.cancel()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Dismiss notification
        notificationManager.cancel(0)
    }

    /**
     * Builds the ongoing notification for the current alarmState, choosing a light or dark layout
     * and the activity that a tap opens; callers post it under id 1.
     */
    fun buildPersistentNotification(): Notification {
        // Define whether the app is in dark mode
        val uiModeFlags = resources.configuration.uiMode
        // Masking keeps only the night-mode bits; only UI_MODE_NIGHT_YES selects the dark layouts,
        // and undefined counts as light.
        val darkModeFlags = uiModeFlags and Configuration.UI_MODE_NIGHT_MASK
        val isDarkTheme =
            when (darkModeFlags) {
                Configuration.UI_MODE_NIGHT_UNDEFINED -> false
                Configuration.UI_MODE_NIGHT_NO -> false
                Configuration.UI_MODE_NIGHT_YES -> true
                else -> false
            }

        val builder: NotificationCompat.Builder
        var customLayout = R.layout.notification_alarm_enabled

        // The first call creates the silent IMPORTANCE_NONE channel and the builder; later calls
        // reuse both.
        if (persistentNotificationBuilder == null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                createNotificationChannel(
                    "PERSISTENT_NOTIFICATION",
                    R.string.persistent_notification_channel_name,
                    NotificationManager.IMPORTANCE_NONE,
                    vibration = false,
                    lights = false
                )
            }

            builder = NotificationCompat.Builder(
                this,
                "PERSISTENT_NOTIFICATION"
            )

            builder.setSmallIcon(R.drawable.ic_alarm)
            builder.setOngoing(true) // So it won't get swiped away
            persistentNotificationBuilder = builder
        } else builder = persistentNotificationBuilder!!

        // States with no branch, such as ALARM_ENABLING, keep the content view and intent from the
        // previous call, or none on the first call.
        when (alarmState) {
            AlarmState.ALARM_ENABLED -> {
                customLayout = if (isDarkTheme) R.layout.notification_alarm_enabled_dark
                else R.layout.notification_alarm_enabled

                builder.setCustomContentView(
                    RemoteViews(applicationContext.packageName, customLayout)
                )
                builder.setCustomBigContentView(
                    RemoteViews(applicationContext.packageName, customLayout)
                )

                val intent = Intent(this, MainActivity::class.java).apply {
                    addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                }
                val pendingIntent = PendingIntent.getActivity(this, 0, intent, 0)
                builder.setContentIntent(pendingIntent)
            }
            AlarmState.ALARM_DISABLED -> {
                customLayout = if (isDarkTheme) R.layout.notification_alarm_disabled_dark
                else R.layout.notification_alarm_disabled

                builder.setCustomContentView(
                    RemoteViews(applicationContext.packageName, customLayout)
                )
                builder.setCustomBigContentView(
                    RemoteViews(applicationContext.packageName, customLayout)
                )

                val intent = Intent(this, MainActivity::class.java).apply {
                    addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                }
                val pendingIntent = PendingIntent.getActivity(this, 0, intent, 0)
                builder.setContentIntent(pendingIntent)
            }
            // Both trigger states share one layout without a dark variant, and a tap opens
            // AlarmActivity instead of MainActivity.
            AlarmState.ALARM_TRIGGERING,
            AlarmState.ALARM_TRIGGERED -> {
                builder.setCustomContentView(
                    RemoteViews(applicationContext.packageName,
                        R.layout.notification_alarm_triggering_or_triggered)
                )
                builder.setCustomBigContentView(
                    RemoteViews(applicationContext.packageName,
                        R.layout.notification_alarm_triggering_or_triggered)
                )

                val intent = Intent(this, AlarmActivity::class.java).apply {
                    addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                }
                val pendingIntent = PendingIntent.getActivity(this, 0, intent, 0)
                builder.setContentIntent(pendingIntent)
            }
            // Other states keep the current layout
            else -> {}
        }

        return builder.build()
    }

    /**
     * Runs on the main thread and handles only messages addressed to this service or to EVERYONE;
     * other message types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @Suppress("UNUSED", "UNUSED_PARAMETER")
    fun onMessageEvent(msg : AlarmMessage) {
        if (msg.recipient == AlarmMessage.Endpoint.BACKGROUND_SERVICE
         || msg.recipient == AlarmMessage.Endpoint.EVERYONE
        ) {

            Log.d(logTag, "event received\n$msg")
            when (msg.message) {
                AlarmMessage.MessageType.ALARM_STATE -> {
                    val reply = AlarmMessage()
                    reply.sender = AlarmMessage.Endpoint.BACKGROUND_SERVICE
                    reply.message = AlarmMessage.MessageType.ALARM_STATE
                    reply.setValues(alarmState)
                    // The reply goes back to whoever asked; a query without a sender throws here.
                    reply.recipient = msg.sender!!

                    eventBus?.post(reply)
                }
                AlarmMessage.MessageType.ALARM_DISABLED -> {
                    stopAlarm()
                }
                // This class handles it the same way as ALARM_DISABLED.
                AlarmMessage.MessageType.INSERTED_CORRECT_PIN -> {
                    stopAlarm()
                }
                AlarmMessage.MessageType.ALARM_ENABLED -> {
                    // Only a disabled alarm starts enabling, so repeated ALARM_ENABLED messages
                    // while enabling or enabled are ignored; a setting of 10 gives 10000 ms for
                    // both duration arguments with 1000 ms ticks.
                    if (alarmState == AlarmState.ALARM_DISABLED) {
                        alarmState = AlarmState.ALARM_ENABLING
                        updatePersistentNotification()

                        val enablingMillis = alarmSettings!!.alarmEnablingTimer * 1000L
                        enablingTimer = EnablingTimer(
                            this,
                            enablingMillis,
                            enablingMillis,
                            1000
                        ).start()
                    }
                }
                // Cancels a pending enable, returns to disabled and tells MainActivity the new
                // state.
                AlarmMessage.MessageType.ALARM_STOP_ENABLING -> {
                    if (enablingTimer != null) enablingTimer!!.cancel()
                    enablingTimer = null
                    alarmState = AlarmState.ALARM_DISABLED
                    updatePersistentNotification()

                    val reply = AlarmMessage()
                    reply.sender = AlarmMessage.Endpoint.BACKGROUND_SERVICE
                    reply.recipient = AlarmMessage.Endpoint.MAIN_ACTIVITY
                    reply.message = AlarmMessage.MessageType.ALARM_STATE
                    reply.setValues(alarmState)
                    eventBus?.post(reply)
                }
                // Repeats the foreground check from onStartCommand, because the
                // persistent-notification setting may have changed since the start.
                AlarmMessage.MessageType.SETTINGS_CHANGED -> {
                    // Check whether persistent notification is enabled
                    if (alarmSettings?.isShowPersistentNotification == true) {
                        if (!foregroundActive) startForeground(1, buildPersistentNotification())
                        foregroundActive = true
                    } else {
                        // Make sure it is not enabled
                        if (foregroundActive) stopForeground(true)
                        foregroundActive = false
                    }

                    // Returns early when settings or the detector are missing; the sensitivity
                    // setting is used as the key into DeviceQuirks.sensitivities.
                    val sensitivityValue = alarmSettings?.sensitivity ?: return
                    if (motionDetector == null) return
                    motionDetector!!.sensitivity =
                        DeviceQuirks.sensitivities[sensitivityValue]
                }
                else -> {}
            }
        }
    }

    /**
     * Binding is not supported; activities talk to the service only through the EventBus.
     */
    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    override fun onStartCommand(
        intent: Intent?,
        flags: Int,
        startId: Int
    ): Int {
        // Each start builds new detector, settings and sound player objects, while the
        // isRegistered check keeps the bus subscription to one.
        Log.d(logTag, "Started service")
        isRunning = true
        motionDetector = MotionDetector(this, this)
        alarmSettings = SettingsManager(this)
        soundPlayer = SoundPlayer(this)
        eventBus = EventBus.getDefault()
        if (eventBus != null && eventBus?.isRegistered(this) == false) {
            eventBus?.register(this)
        }
        notificationManager =
            getSystemService(NOTIFICATION_SERVICE) as NotificationManager


        // Check whether persistent notification is enabled
        if (alarmSettings?.isShowPersistentNotification == true) {
            if (!foregroundActive) startForeground(1, buildPersistentNotification())
            foregroundActive = true
        } else {
            // Make sure it is not enabled
            if (foregroundActive) stopForeground(true)
            foregroundActive = false
        }

        // Tells MainActivity the current state straight after startup.
        broadcastAlarmState()
        // START_STICKY asks the system to recreate the service after it is killed, which runs this
        // method again with a null intent.
        return START_STICKY
    }

    /**
     * A stopped service leaves the bus and counts as not running, so the next start registers anew.
     */
    override fun onDestroy() {
        super.onDestroy()
        eventBus?.unregister(this)
        isRunning = false
    }

    /**
     * Requires API 26; it returns the channel id it was given, and notificationManager must
     * already be set.
     */
    @RequiresApi(Build.VERSION_CODES.O)
    fun createNotificationChannel(channelId: String, channelName: Int,
                                  importance: Int, vibration: Boolean,
                                  lights: Boolean): String {
        val channel = NotificationChannel(channelId, getString(channelName), importance).apply {
            enableVibration(vibration)
            enableLights(lights)
        }

        notificationManager.createNotificationChannel(channel)

        return channelId
    }

    /**
     * Always addressed to MAIN_ACTIVITY, whereas an ALARM_STATE query is answered to its own
     * sender.
     */
    fun broadcastAlarmState() {
        val msg = AlarmMessage()
        msg.sender = AlarmMessage.Endpoint.BACKGROUND_SERVICE
        msg.recipient = AlarmMessage.Endpoint.MAIN_ACTIVITY
        msg.message = AlarmMessage.MessageType.ALARM_STATE
        msg.setValues(alarmState)
        eventBus?.post(msg)
    }

    /**
     * Refreshes the persistent notification while the service runs in the foreground
     */
    fun updatePersistentNotification() {
        // Does nothing outside the foreground; id 1 matches startForeground, so the visible
        // notification is replaced in place.
        if (!foregroundActive) return
        notificationManager.notify(1, buildPersistentNotification())
    }

    /**
     * isRunning is true from onStartCommand until onDestroy, and other classes can read it without
     * binding.
     */
    companion object {
        @JvmField
        var isRunning = false
    }
}
