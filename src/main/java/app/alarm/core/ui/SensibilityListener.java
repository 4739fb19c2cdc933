package app.alarm.core.ui;

import com.re.beachalarm.activities.SettingsActivity;
import com.re.beachalarm.views.LabeledSeekBar;

/**
 * Stores the sensitivity level (0 to 2) and tells the service, whose detector takes the new
 * threshold.
 */
public final class SensibilityListener implements LabeledSeekBar.Listener {
    public final SettingsActivity activity;

    public SensibilityListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onValueChanged(int value) {
        SettingsActivity.getSettings(activity).saveInt("SENSIBILITY_KEY", value);
        SettingsActivity.postSettingsChanged(activity);
    }
}
