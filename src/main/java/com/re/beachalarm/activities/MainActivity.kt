/*
 * Main menu that mirrors the alarm state held by the background service and lets the user toggle
 * it. onCreate sends first-time users to the introduction when no PIN is stored. Otherwise it
 * registers on EventBus, wires the menu buttons and may show lock screen and Bluetooth warnings.
 * Each onResume registers the Bluetooth receiver again and asks for the current state. Replies
 * arrive in onMessageEvent, which sets alarmState and alarmTimerSeconds before updateAlarmViews
 * redraws, and a triggering or triggered state hands over to AlarmActivity.
 */
package com.re.beachalarm.activities

import android.app.KeyguardManager
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.os.Looper
import android.os.VibrationEffect
import android.os.Vibrator
import android.provider.Settings
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.play.core.review.ReviewManagerFactory
import com.re.beachalarm.R
import device.info.DeviceInfoLoader
import alarm.core.AlarmMessage
import alarm.core.AlarmState
import alarm.core.BluetoothReceiver
import alarm.core.SettingsManager
import alarm.ui.BillingActivity
import alarm.ui.DismissClickListener
import alarm.ui.LockScreenCheckedChangeListener
import alarm.ui.LockScreenPermissionChecker
import alarm.ui.LockScreenSettingsClickListener
import alarm.ui.ReviewListener
import kotlin.math.round
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * First activity that is encountered by the user. The activity is used as main menu.
 */
class MainActivity : BillingActivity(), BluetoothReceiver.Listener {

    /**
     * Created in onCreate before the PIN check. showBluetoothDialog and its checkbox listener read
     * it through getSettingsManager.
     */
    private lateinit var settingsManager: SettingsManager
    /**
     * Last state reported through EventBus. MainMenuClickListener reads it to pick the command to
     * send.
     */
    private var alarmState =
        AlarmState.ALARM_DISABLED
    /**
     * Countdown seconds shown while enabling. It starts at the stored enabling timer and is
     * replaced by each ALARM_TIMER_UPDATE.
     */
    private var alarmTimerSeconds = 0
    /**
     * Public so the nested MainMenuClickListener can log with it.
     */
    @JvmField
    var logTag = "MainActivity"

    /**
     * Stays null when onCreate leaves early for the introduction, which is why every use goes
     * through a safe call.
     */
    @JvmField
    var eventBus: EventBus? = null

    /**
     * Created near the end of onCreate and null on the introduction path, so onPause and onResume
     * skip it there.
     */
    private var bluetoothReceiver: BluetoothReceiver? = null

    /**
     * Redraws the main button for alarmState. Enabled and disabled show the padlock and state
     * text, and enabling shows the countdown in their place. Triggering or triggered open
     * AlarmActivity and finish this screen, returning before the button background is set.
     */
    private fun updateAlarmViews() {
        val alarmPadlockView = findViewById<ConstraintLayout>(R.id.main_padlock_image)
        val alarmStateText = findViewById<TextView>(R.id.main_alarm_state)
        val alarmTimerText = findViewById<TextView>(R.id.main_alarm_timer)
        val alarmLockedPadlock = findViewById<ImageView>(R.id.main_alarm_locked_padlock)
        val alarmUnlockedPadlock = findViewById<ImageView>(R.id.main_alarm_unlocked_padlock)
        val alarmSubtitleText = findViewById<TextView>(R.id.main_alarm_subtitle)
        val alarmMenu = findViewById<ConstraintLayout>(R.id.main_button)
        val drawable: Drawable?

        when (alarmState) {
            AlarmState.ALARM_ENABLED -> {
                alarmPadlockView.visibility = View.VISIBLE
                alarmStateText.visibility = View.VISIBLE
                alarmTimerText.visibility = View.GONE
                alarmLockedPadlock.visibility = View.VISIBLE
                alarmUnlockedPadlock.visibility = View.GONE
                alarmSubtitleText.text = getString(R.string.main_subtitle_enabled)
                alarmStateText.text = getString(R.string.main_state_enabled)

                drawable = getDrawable(R.drawable.main_button_enabled)
            }
            AlarmState.ALARM_DISABLED -> {
                alarmPadlockView.visibility = View.VISIBLE
                alarmStateText.visibility = View.VISIBLE
                alarmTimerText.visibility = View.GONE
                alarmLockedPadlock.visibility = View.GONE
                alarmUnlockedPadlock.visibility = View.VISIBLE
                alarmSubtitleText.text = getString(R.string.main_subtitle_disabled)
                alarmStateText.text = getString(R.string.main_state_disabled)

                drawable = getDrawable(R.drawable.main_button_disabled)
            }
            AlarmState.ALARM_ENABLING -> {
                alarmPadlockView.visibility = View.GONE
                alarmStateText.visibility = View.GONE
                alarmSubtitleText.text = getString(R.string.main_enabling_subtitle)
                alarmTimerText.visibility = View.VISIBLE
                alarmTimerText.text = alarmTimerSeconds.toString()

                drawable = getDrawable(R.drawable.main_button_disabled)
            }
            AlarmState.ALARM_TRIGGERING, AlarmState.ALARM_TRIGGERED -> {
                //Alarm triggering or triggered
                startActivity(Intent(this, AlarmActivity::class.java))
                finish()
                return
            }
            else -> return
        }
        // Only the enabled, disabled and enabling branches reach this line, and each of them
        // assigns drawable.
        alarmMenu.background = drawable
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        settingsManager = SettingsManager(this)

        //Checks if pin has been created. If not, it starts the introduction
        if (settingsManager.getPin().isEmpty()) {

            // Start intro
            val intent = Intent(this, IntroductionActivity::class.java)
            // Clearing the task leaves the introduction as the only screen. The return below skips
            // every registration, so eventBus and bluetoothReceiver stay null.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            startActivity(intent)

            finish()
            return
        }

        eventBus = EventBus.getDefault()
        eventBus?.register(this)

        //Helpful automatically set lock screen permissions
        if (!settingsManager.preferences.getBoolean("SHOW_LOCK_SCREEN_PERMISSION_KEY", false)) {
            // Runs only while SHOW_LOCK_SCREEN_PERMISSION_KEY is false. When the loader knows
            // neither codename nor model, the build's device and model are filled in before
            // loading.
            val deviceInfoLoader = DeviceInfoLoader(applicationContext, null)
            val checker = LockScreenPermissionChecker(this)
            if (deviceInfoLoader.codename == null && deviceInfoLoader.model == null) {
                deviceInfoLoader.codename = Build.DEVICE
                deviceInfoLoader.model = Build.MODEL
            }
            // Loading must not block the main thread
            val loadRunnable = deviceInfoLoader.LoadTask(checker)
            // On the main thread the task runs on a new thread; on any other thread it runs in
            // place. The checker is passed to the task.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                Thread(loadRunnable).start()
            } else {
                loadRunnable.run()
            }
        }

        //Google Play in-app reviews
        val manager = ReviewManagerFactory.create(this)

        // The review flow request completes later, and ReviewListener receives its result.
        val request = manager.requestReviewFlow()
        request.addOnCompleteListener(ReviewListener(this, manager))

        //All menu clicking buttons
        findViewById<ConstraintLayout>(R.id.main_button).setOnClickListener(
            MainMenuClickListener(
                0,
                this
            )
        )
        // Seeds the countdown shown while enabling until the first timer update arrives.
        alarmTimerSeconds = settingsManager.getAlarmEnablingTimer()
        findViewById<ConstraintLayout>(R.id.main_menu_settings_button).setOnClickListener(
            MainMenuClickListener(
                1,
                this
            )
        )
        findViewById<ConstraintLayout>(R.id.main_menu_donate_button).setOnClickListener(
            MainMenuClickListener(
                2,
                this
            )
        )
        findViewById<ConstraintLayout>(R.id.main_menu_information_button).setOnClickListener(
            MainMenuClickListener(
                3,
                this
            )
        )


        //Lock screen warning part
        var isDeviceSafe: Boolean

        // isDeviceSecure only exists from M on
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // From M on, the keyguard reports directly whether a PIN, pattern or password is set.
            isDeviceSafe = (getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager).isDeviceSecure
        } else {
            // Before M, an enabled lock pattern counts as secure. A missing setting is taken as no
            // pattern, and the keyguard's own check then decides.
            var lockPatternEnabled: Boolean
            try {
                lockPatternEnabled =
                    Settings.Secure.getInt(contentResolver, Settings.Secure.LOCK_PATTERN_ENABLED) == 1
            } catch (e: Settings.SettingNotFoundException) {
                lockPatternEnabled = false
            }

            if (!lockPatternEnabled) {
                isDeviceSafe =
                    (getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager).isKeyguardSecure
            } else {
                isDeviceSafe = true
            }

        }

        // Ask for extra lock. Only if user hasn't done so before.
        if (!isDeviceSafe && settingsManager.preferences.getBoolean(
                "SHOW_LOCK_SCREEN_MESSAGE_KEY", true
            )
        ) {
            // Shown only when the device has no secure lock and SHOW_LOCK_SCREEN_MESSAGE_KEY is
            // still true. The view is inflated without a parent because it is placed in the
            // dialog.
            val dialogView = LayoutInflater.from(this).inflate(R.layout.lockscreen_dialog, null)

            val dialog = AlertDialog.Builder(this)
            dialog.setView(dialogView)
            val alertDialog = dialog.create()

            alertDialog.window?.setBackgroundDrawableResource(R.drawable.rounded_dialog_background)
            alertDialog.show()

            val cancelButton = dialogView.findViewById<Button>(R.id.lockscreen_dialog_cancel_button)
            cancelButton.setOnClickListener(DismissClickListener(alertDialog))

            val settingsButton =
                dialogView.findViewById<Button>(R.id.lockscreen_dialog_settings_button)
            settingsButton.setOnClickListener(
                LockScreenSettingsClickListener(
                    this,
                    alertDialog
                )
            )

            dialogView.findViewById<CheckBox>(R.id.lockscreen_dialog_remember_checkbox)
                .setOnCheckedChangeListener(LockScreenCheckedChangeListener(this))
        }

        // The activity is both context and listener, so the receiver's state changes reach
        // onBluetoothStateChanged.
        bluetoothReceiver = BluetoothReceiver(this, this)

        // If Bluetooth is already on at start, the warning is shown at once and not only on a
        // later change.
        if ((bluetoothReceiver as BluetoothReceiver).isBluetoothEnabled()) {
            showBluetoothDialog()
        }


        // Stores 2300 under VERSION_KEY when the saved value, or 1 if none, is lower. A higher
        // saved value is never lowered.
        if (2300 > settingsManager.preferences.getInt("VERSION_KEY", 1)) {
            settingsManager.saveInt("VERSION_KEY", 2300)
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: AlarmMessage) {
        // EventBus hands every AlarmMessage to every subscriber, so messages for other endpoints
        // are dropped here.
        if (event.recipient == AlarmMessage.Endpoint.MAIN_ACTIVITY || event.recipient == AlarmMessage.Endpoint.EVERYONE) {
            Log.d("MainActivity", "event received\n$event")
            when (event.message) {
                AlarmMessage.MessageType.ALARM_STATE -> {
                    alarmState = event.values as AlarmState
                    updateAlarmViews()
                }
                AlarmMessage.MessageType.ALARM_TIMER_UPDATE -> {
                    // Any timer update is taken to mean the alarm is enabling. For example, 2600
                    // ms rounds to 3 seconds.
                    alarmState =
                        AlarmState.ALARM_ENABLING
                    alarmTimerSeconds = round((event.values as Long) / 1000.0).toInt()
                    updateAlarmViews()
                }
                AlarmMessage.MessageType.ALARM_TIMER_FINISHED -> {
                    // A finished countdown on this screen means the alarm is now enabled.
                    alarmState = AlarmState.ALARM_ENABLED
                    updateAlarmViews()
                }
                else -> {
                }
            }
        }
    }

    override fun onPause() {
        super.onPause()
        if (bluetoothReceiver != null) {
            try {
                // Unregistered on each pause and registered again in onResume. Unregistering a
                // receiver that is not registered throws, and the catch logs that instead.
                bluetoothReceiver!!.context.unregisterReceiver(bluetoothReceiver)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Registered in onCreate. A destroyed screen must no longer get the service's messages.
        eventBus?.unregister(this)
    }

    override fun onResume() {
        super.onResume()
        // onPause unregisters the Bluetooth receiver, so it is registered on each resume.
        bluetoothReceiver?.let {
            // Listens for Bluetooth adapter on and off broadcasts.
            it.context.registerReceiver(it, IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED))
        }
        // Request for current alarm state
        val requestMessage = AlarmMessage()
        requestMessage.setRecipient(AlarmMessage.Endpoint.BACKGROUND_SERVICE)
        requestMessage.setSender(AlarmMessage.Endpoint.MAIN_ACTIVITY)
        requestMessage.setMessage(AlarmMessage.MessageType.ALARM_STATE)

        // Asked on each resume so the screen reflects changes made while it was hidden.
        eventBus?.post(requestMessage)
        Log.d(logTag, "onResume")
    }

    /**
     * Handles the menu buttons by index. 0 is the main alarm button, 1 opens settings, 2 donation
     * and 3 information; any other index throws.
     */
    private class MainMenuClickListener(
        private val index: Int,
        private val mainActivity: MainActivity
    ) : View.OnClickListener {


        override fun onClick(v: View) {
            when (index) {
                0 -> {
                    val recipient = AlarmMessage.Endpoint.BACKGROUND_SERVICE
                    val sender = AlarmMessage.Endpoint.MAIN_ACTIVITY
                    Log.d(mainActivity.logTag, "Main alarm button pressed")
                    // A short 30 ms vibration confirms the press. VibrationEffect exists only from
                    // O, so older versions use the duration-only call.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        (mainActivity.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator).vibrate(
                            VibrationEffect.createOneShot(
                                30,
                                VibrationEffect.DEFAULT_AMPLITUDE
                            )
                        );
                    } else {
                        (mainActivity.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator).vibrate(
                            30
                        )
                    }

                    // The command depends on the last reported state. Enabled sends
                    // ALARM_DISABLED, disabled sends ALARM_ENABLED and enabling sends
                    // ALARM_STOP_ENABLING; other states send nothing. alarmState is not changed
                    // here, so the screen changes only when a message reaches onMessageEvent.
                    when (mainActivity.alarmState) {
                        AlarmState.ALARM_ENABLED -> {
                            val message = AlarmMessage()
                            message.setRecipient(recipient)
                            message.setSender(sender)
                            message.setMessage(AlarmMessage.MessageType.ALARM_DISABLED)

                            mainActivity.eventBus?.post(message)
                        }
                        AlarmState.ALARM_DISABLED -> {
                            val message = AlarmMessage()
                            message.setRecipient(recipient)
                            message.setSender(sender)
                            message.setMessage(AlarmMessage.MessageType.ALARM_ENABLED)

                            mainActivity.eventBus?.post(message)
                        }
                        AlarmState.ALARM_ENABLING -> {
                            val message = AlarmMessage()
                            message.setRecipient(recipient)
                            message.setSender(sender)
                            message.setMessage(AlarmMessage.MessageType.ALARM_STOP_ENABLING)

                            mainActivity.eventBus?.post(message)
                        }
                        else -> {
                        }
                    }
                }
                1 -> {
                    mainActivity.startActivity(
                        Intent(
                            mainActivity,
                            SettingsActivity::class.java
                        )
                    )
                }
                2 -> {
                    mainActivity.startActivity(
                        Intent(
                            mainActivity,
                            DonationActivity::class.java
                        )
                    )
                }
                3 -> {
                    mainActivity.startActivity(
                        Intent(
                            mainActivity,
                            InformationActivity::class.java
                        )
                    )
                }
                else -> {
                    throw NullPointerException()
                }
            }
        }
    }

    /**
     * Closes the Bluetooth dialog from its button.
     */
    private class DialogDismissClickListener(private val dialog: AlertDialog) : View.OnClickListener {

        override fun onClick(v: View?) {
            dialog.dismiss()
        }
    }

    /**
     * Shows the Bluetooth warning unless the user earlier ticked its remember box. It is called
     * from onCreate and on each change to enabled.
     */
    fun showBluetoothDialog() {
        Log.d(logTag, "Showing bluetooth dialog")
        if (!settingsManager.preferences.getBoolean("SHOW_BLUETOOTH_MESSAGE_KEY", true)) {
            return
        }

        val dialogView = LayoutInflater.from(this).inflate(R.layout.bluetooth_dialog, null)

        val dialogBuilder = AlertDialog.Builder(this)
        dialogBuilder.setView(dialogView)

        val dialog = dialogBuilder.create()
        dialog.window?.setBackgroundDrawableResource(R.drawable.rounded_dialog_background)

        dialog.show()

        dialogView.findViewById<Button>(R.id.bluetooth_dialog_button)
            .setOnClickListener(DialogDismissClickListener(dialog))

        // Ticking the box saves false under SHOW_BLUETOOTH_MESSAGE_KEY, so the check at the top
        // returns early next time. Unticking saves true again.
        dialogView.findViewById<CheckBox>(R.id.bluetooth_dialog_remember_checkbox)
            .setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {

                override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                    getSettingsManager().saveBoolean(
                        "SHOW_BLUETOOTH_MESSAGE_KEY",
                        !isChecked
                    )
                }
            })
    }

    /**
     * Accessor used by the anonymous checkbox listener in showBluetoothDialog.
     */
    fun getSettingsManager(): SettingsManager {
        return settingsManager
    }

    /**
     * Listener callback from BluetoothReceiver. Only a change to enabled shows the dialog; a
     * change to disabled does nothing.
     */
    override fun onBluetoothStateChanged(enabled: Boolean) {
        if (enabled) {
            showBluetoothDialog()
        }
    }
}
