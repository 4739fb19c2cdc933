/*
 * Runs the arming countdown for BackgroundService and writes into the service's fields directly.
 * Each tick posts the milliseconds left to the main screen over the service's event bus. At the
 * end it sets ALARM_ENABLED, starts the detector, refreshes the persistent notification and only
 * then posts the finished message.
 */
package alarm.core.utils.timers;

import android.os.CountDownTimer;

import com.re.beachalarm.services.BackgroundService;

import alarm.core.AlarmMessage;
import alarm.core.AlarmState;

/**
 * The arming countdown. Each tick tells the main screen how many milliseconds are left; at the end
 * the alarm is enabled and motion detection starts.
 */
public final class EnablingTimer extends CountDownTimer {

    public final BackgroundService service;

    public EnablingTimer(BackgroundService service, long millisInFuture, long totalMillis,
                         long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.service = service;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        post(AlarmMessage.MessageType.ALARM_TIMER_UPDATE, millisUntilFinished);
    }

    @Override
    public void onFinish() {
        // Set before the notification refresh so that the refreshed notification already reflects
        // the enabled state.
        service.alarmState = AlarmState.ALARM_ENABLED;
        if (service.motionDetector != null) {
            service.motionDetector.start();
        }
        service.updatePersistentNotification();
        post(AlarmMessage.MessageType.ALARM_TIMER_FINISHED, null);
    }

    /**
     * Nothing is sent when the service has no bus; values holds the milliseconds left for updates
     * and is null for the finished message.
     */
    private void post(AlarmMessage.MessageType type, Object values) {
        if (service.eventBus != null) {
            service.eventBus.post(new AlarmMessage()
                    .setSender(AlarmMessage.Endpoint.BACKGROUND_SERVICE)
                    .setRecipient(AlarmMessage.Endpoint.MAIN_ACTIVITY)
                    .setMessage(type)
                    .setValues(values));
        }
    }
}
