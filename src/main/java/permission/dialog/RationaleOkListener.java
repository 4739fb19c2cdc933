/*
 * Rationale dialog button handler: the positive button requests the activity's denied permissions
 * again with request code 6937, and any other button finishes the activity.
 */
package permission.dialog;

import android.content.DialogInterface;

import com.nabinbhandari.android.permissions.PermissionsActivity;

public class RationaleOkListener implements DialogInterface.OnClickListener {

    public final PermissionsActivity activity;

    public RationaleOkListener(PermissionsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            this.activity.requestPermissions(this.activity.toArray(
                    this.activity.deniedPermissions), 6937);
        } else {
            this.activity.finish();
        }
    }
}
