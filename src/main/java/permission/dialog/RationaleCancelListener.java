/*
 * Finishes the given PermissionsActivity when the rationale dialog is cancelled, for example with
 * the back key, just as RationaleOkListener does for any non-positive button.
 */
package permission.dialog;

import android.content.DialogInterface;

import com.nabinbhandari.android.permissions.PermissionsActivity;

public class RationaleCancelListener implements DialogInterface.OnCancelListener {

    public final PermissionsActivity activity;

    public RationaleCancelListener(PermissionsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        this.activity.finish();
    }
}
