package unnamed;

import android.widget.CompoundButton;

import com.re.beachalarm.activities.SettingsActivity;

/**
 * Kind picks the switch: 0 fingerprint, 1 persistent notification, 2 notify-when-triggered; owner
 * must be a SettingsActivity.
 */
public final class SettingsSwitchListener implements CompoundButton.OnCheckedChangeListener {
    public final int kind;
    public final Object owner;

    public SettingsSwitchListener(int i, Object obj) {
        this.kind = i;
        this.owner = obj;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        int i = this.kind;
        if (i == 0) {
            SettingsActivity.getSettings((SettingsActivity)this.owner).saveBoolean("USE_FINGERPRINT_KEY", z);
        } else if (i != 1) {
            if (i == 2) {
                SettingsActivity.getSettings((SettingsActivity)this.owner).preferences.edit().putBoolean("NOTIFICATION_WHEN_TRIGGERED_KEY", z).apply();
            } else {
                // Any other kind throws a NullPointerException.
                throw null;
            }
        } else {
            SettingsActivity.getSettings((SettingsActivity)this.owner).saveBoolean("SHOW_PERSISTENT_NOTIFICATION_KEY", z);
            // Only this switch posts a change, after the value is saved.
            SettingsActivity.postSettingsChanged((SettingsActivity)this.owner);
        }
    }
}
