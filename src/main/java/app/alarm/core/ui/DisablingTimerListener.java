package app.alarm.core.ui;

import com.re.beachalarm.activities.SettingsActivity;
import com.re.beachalarm.views.LabeledSeekBar;

/**
 * Stores the seconds before a triggered alarm sounds: the seek bar's progress plus 5.
 */
public final class DisablingTimerListener implements LabeledSeekBar.Listener {
    public final SettingsActivity activity;

    public DisablingTimerListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onValueChanged(int value) {
        SettingsActivity.getSettings(activity).saveInt("ALARM_DISABLING_TIMER", value + 5);
    }
}
