/*
 * Writes a checkbox's state to the settings as the lock screen message flag, inverted so that a
 * ticked box hides the message.
 */
package alarm.ui;

import android.widget.CompoundButton;

import com.re.beachalarm.activities.MainActivity;

public final class LockScreenCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    public final MainActivity activity;

    public LockScreenCheckedChangeListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        // Ticking gives isChecked true and stores false under the key, and unticking stores true.
        activity.getSettingsManager().saveBoolean("SHOW_LOCK_SCREEN_MESSAGE_KEY", !isChecked);
    }
}
