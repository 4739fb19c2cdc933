package alarm.ui;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

/**
 * Opens the system's security settings, where a screen lock is set, and closes the dialog.
 */
public final class LockScreenSettingsClickListener implements View.OnClickListener {
    public final Activity activity;
    public final AlertDialog dialog;

    public LockScreenSettingsClickListener(Activity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        activity.startActivity(new Intent(Settings.ACTION_SECURITY_SETTINGS));
        dialog.dismiss();
    }
}
