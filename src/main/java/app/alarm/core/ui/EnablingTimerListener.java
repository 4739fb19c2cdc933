package app.alarm.core.ui;

import com.re.beachalarm.activities.SettingsActivity;
import com.re.beachalarm.views.LabeledSeekBar;

/**
 * Stores the seconds before the alarm is enabled: the seek bar's progress plus 5.
 */
public final class EnablingTimerListener implements LabeledSeekBar.Listener {
    public final SettingsActivity activity;

    public EnablingTimerListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onValueChanged(int value) {
        SettingsActivity.getSettings(activity).saveInt("ALARM_ENABLING_TIMER_KEY", value + 5);
    }
}
