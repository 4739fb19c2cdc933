/*
 * Click listener that dismisses the dialog given at construction; LockScreenPermissionChecker
 * attaches it to the dialog's OK button.
 */
package alarm.ui;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

public final class DismissClickListener implements View.OnClickListener {
    public final AlertDialog dialog;

    public DismissClickListener(AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View it) {
        dialog.dismiss();
    }
}
