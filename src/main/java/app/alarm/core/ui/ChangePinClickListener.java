/*
 * On each click, builds a new dialog around a fresh PinCodeView and saves the PIN typed into it
 * through SettingsActivity's settings.
 */
package app.alarm.core.ui;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.re.beachalarm.R;
import com.re.beachalarm.activities.SettingsActivity;
import com.re.beachalarm.views.PinCodeView;

/**
 * Shows a PinCodeView in a dialog; the new 4-digit PIN is saved and the dialog closes.
 */
public final class ChangePinClickListener implements View.OnClickListener {
    public final SettingsActivity activity;

    public ChangePinClickListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        PinCodeView pinCodeView = new PinCodeView(activity, null);
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.settings_change_pin)
                .setView(pinCodeView)
                .create();
        // Set after create() so the lambda can capture the dialog; returning true keeps the four
        // digits shown, since PinCodeView clears itself only when the listener returns false.
        pinCodeView.setOnResultListener(pin -> {
            SettingsActivity.getSettings(activity).savePin(pin);
            dialog.dismiss();
            return true;
        });
        dialog.show();
    }
}
