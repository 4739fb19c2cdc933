package alarm.ui;

import android.view.View;

/**
 * Closes the given dialog on click, whichever view was clicked.
 */
public final class DismissClickListener implements View.OnClickListener {
    public final c.b.c.g_2 dialog;

    public DismissClickListener(c.b.c.g_2 dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View it) {
        dialog.dismiss();
    }
}
