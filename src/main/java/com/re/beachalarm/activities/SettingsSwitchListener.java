/*
 * Saves a settings switch's new checked state as a boolean preference on its SettingsActivity,
 * with an integer kind choosing the key; one kind also posts a settings-changed notice.
 */
package com.re.beachalarm.activities;

import android.widget.CompoundButton;

public final class SettingsSwitchListener implements CompoundButton.OnCheckedChangeListener {
    /**
     * Selects the preference: 0 for fingerprint use, 1 for the persistent notification, 2 for the
     * notification when triggered; any other value throws.
     */
    public final int kind;
    /**
     * Cast to SettingsActivity on every change, so it must be one.
     */
    public final Object owner;

    public SettingsSwitchListener(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        if (kind == 0) {
            SettingsActivity.getSettings((SettingsActivity)this.owner).saveBoolean("USE_FINGERPRINT_KEY", isChecked);
        } else if (kind != 1) {
            if (kind == 2) {
                SettingsActivity.getSettings((SettingsActivity)this.owner).preferences.edit().putBoolean("NOTIFICATION_WHEN_TRIGGERED_KEY", isChecked).apply();
            } else {
                throw null;
            }
        } else {
            SettingsActivity.getSettings((SettingsActivity)this.owner).saveBoolean("SHOW_PERSISTENT_NOTIFICATION_KEY", isChecked);
            // Runs after the save and only for kind 1.
            SettingsActivity.postSettingsChanged((SettingsActivity)this.owner);
        }
    }
}
