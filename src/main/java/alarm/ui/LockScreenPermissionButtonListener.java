package alarm.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

/**
 * Opens the system's screen of the app's permissions, where the user lets it show on the lock
 * screen, and closes the dialog.
 */
public final class LockScreenPermissionButtonListener implements View.OnClickListener {
    public final Activity activity;
    public final AlertDialog dialog;

    public LockScreenPermissionButtonListener(Activity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null)));
        dialog.dismiss();
    }
}
