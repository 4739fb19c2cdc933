/*
 * Full-screen alarm screen that appears over the lock screen, shows either a countdown or an
 * exclamation mark according to the alarm state, and stays open until the stored PIN is entered.
 * It talks to the background service only through EventBus. onCreate registers and asks for the
 * current state. onMessageEvent updates the fields that updateViews draws. A correct PIN posts
 * INSERTED_CORRECT_PIN before the screen closes.
 */
package com.re.beachalarm.activities

import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import com.re.beachalarm.R
import com.re.beachalarm.views.PinCodeView
import alarm.core.AlarmMessage
import alarm.core.AlarmState
import alarm.core.SettingsManager
import alarm.ui.ServiceStarterActivity
import kotlin.math.round
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Shows up when alarm is triggered.
 */
class AlarmActivity : ServiceStarterActivity(), PinCodeView.OnResultListener {

    /**
     * Seconds left on the countdown. It starts from the stored disabling timer and is then
     * replaced by each ALARM_TIMER_UPDATE.
     */
    private var remainingSeconds = 0
    private val tag = "AlarmActivity"
    private lateinit var settingsManager: SettingsManager
    /**
     * Starts as triggering, so the countdown is shown until the ALARM_STATE reply arrives.
     */
    private var alarmState =
        AlarmState.ALARM_TRIGGERING
    private lateinit var eventBus: EventBus

    /**
     * Draws from alarmState: a countdown while triggering and the exclamation mark once triggered.
     * Disabled, enabled or enabling states close the screen and remove its task.
     */
    private fun updateViews() {
        val timerTextView = findViewById<TextView>(R.id.alarm_activity_timer)
        val exclamationView = findViewById<ImageView>(R.id.alarm_activity_exclamation)
        when (alarmState) {
            AlarmState.ALARM_TRIGGERED -> {
                timerTextView.visibility = View.GONE
                exclamationView.visibility = View.VISIBLE
            }
            AlarmState.ALARM_TRIGGERING -> {
                timerTextView.visibility = View.VISIBLE
                exclamationView.visibility = View.GONE
                timerTextView.text = remainingSeconds.toString()
            }
            AlarmState.ALARM_DISABLED, AlarmState.ALARM_ENABLED, AlarmState.ALARM_ENABLING -> finishAndRemoveTask()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // These window flags keep the screen on and let the activity appear over and past the lock
        // screen. From O_MR1 on, the two calls below do the same.
        this.window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        this.window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON)
        this.window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED)
        this.window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD)

        //Android version compatibility
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setShowWhenLocked(true)
            setTurnScreenOn(true)
        }


        setContentView(R.layout.activity_alarm)

        settingsManager = SettingsManager(this)

        findViewById<PinCodeView>(R.id.alarm_activity_pin_code).setOnResultListener(this)

        eventBus = EventBus.getDefault()
        // Registered before the state request below is posted, so a reply can reach
        // onMessageEvent.
        eventBus.register(this)

        remainingSeconds = settingsManager.getAlarmDisablingTimer()

        // Request for current alarm state
        val requestMessage = AlarmMessage()
        requestMessage.setRecipient(AlarmMessage.Endpoint.BACKGROUND_SERVICE)
        requestMessage.setSender(AlarmMessage.Endpoint.ALARM_ACTIVITY)
        requestMessage.setMessage(AlarmMessage.MessageType.ALARM_STATE)
        eventBus.post(requestMessage)
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: AlarmMessage) {
        // EventBus hands every AlarmMessage to every subscriber, so messages addressed to other
        // endpoints are ignored here.
        if (event.recipient == AlarmMessage.Endpoint.ALARM_ACTIVITY || event.recipient == AlarmMessage.Endpoint.EVERYONE) {
            Log.d(tag, "event received\n$event")

            when (event.message) {
                AlarmMessage.MessageType.ALARM_STATE -> {
                    // The cast assumes the sender puts an AlarmState in values for this message
                    // type.
                    alarmState = event.values as AlarmState
                    updateViews()
                }
                AlarmMessage.MessageType.ALARM_TIMER_UPDATE -> {
                    // values carries milliseconds. For example, 4600 ms becomes 4.6 and rounds to
                    // 5 seconds.
                    remainingSeconds = round((event.values as Long) / 1000.0).toInt()
                    updateViews()
                }
                AlarmMessage.MessageType.ALARM_TIMER_FINISHED -> {
                    // The end of the countdown marks the alarm as fully triggered without waiting
                    // for a new ALARM_STATE.
                    alarmState = AlarmState.ALARM_TRIGGERED
                    updateViews()
                }
                else -> {
                    // Do nothing
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Registered in onCreate. A closed alarm screen must no longer get the service's messages.
        eventBus.unregister(this)
    }

    /**
     * Left empty so the back button cannot dismiss the alarm; only a correct PIN closes it.
     */
    override fun onBackPressed() {
    }

    /**
     * Called by PinCodeView with the entered code and returns whether it matched the stored PIN.
     * On a match it tells the background service before finishing.
     */
    override fun onResult(pin: String): Boolean {
        if (pin == settingsManager.getPin()) {
            val message = AlarmMessage()
            message.setRecipient(AlarmMessage.Endpoint.BACKGROUND_SERVICE)
            message.setSender(AlarmMessage.Endpoint.ALARM_ACTIVITY)
            message.setMessage(AlarmMessage.MessageType.INSERTED_CORRECT_PIN)
            eventBus.post(message)

            finish()
            return true
        }
        return false
    }
}
