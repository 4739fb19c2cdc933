/*
 * Device-info callback that decides whether to show the lock-screen permission dialog. It shows it
 * only when the lowercased manufacturer is in DeviceQuirks.affectedManufacturers and the
 * lowercased codename is not in excludedCodenames. It inflates and shows the dialog, then wires
 * the OK button to dismiss it and the other button to LockScreenPermissionButtonListener. After
 * every result it stores SHOW_LOCK_SCREEN_PERMISSION_KEY as true in the activity's preferences.
 */
package alarm.ui;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

import com.re.beachalarm.R;
import com.re.beachalarm.activities.MainActivity;

import alarm.core.DeviceQuirks;
import device.info.DeviceInfo;
import device.info.DeviceInfoCallback;

public final class LockScreenPermissionChecker implements DeviceInfoCallback {

    public final MainActivity activity;

    public LockScreenPermissionChecker(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(DeviceInfo deviceInfo, Exception ignored) {

        Log.d(activity.logTag, "Phone manufacturer is " + deviceInfo.manufacturer);

        // Lowercasing lets the exact list lookups ignore case. For example, manufacturer "Xiaomi"
        // with codename "Daisy" becomes "xiaomi" and "daisy"; that codename is excluded, so no
        // dialog appears. Any codename from that manufacturer that is not on the list shows the
        // dialog.
        String manufacturer = deviceInfo.manufacturer.toLowerCase();
        String codename = deviceInfo.codename.toLowerCase();
        if (DeviceQuirks.affectedManufacturers.contains(manufacturer)) {
            if (!DeviceQuirks.excludedCodenames.contains(codename)) {
                View view = LayoutInflater.from(activity).inflate(R.layout.lockscreen_permission_dialog, null);
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setView(view);
                AlertDialog dialog = builder.create();
                Window window = dialog.getWindow();
                // getWindow can return null, so the rounded background is applied only when a
                // window exists.
                if (window != null) {
                    window.setBackgroundDrawableResource(R.drawable.rounded_dialog_background);
                }
                dialog.show();
                ((Button) view.findViewById(R.id.lockscreen_permission_dialog_ok_button))
                        .setOnClickListener(new DismissClickListener(dialog));
                ((Button) view.findViewById(R.id.lockscreen_permission_dialog_button))
                        .setOnClickListener(new LockScreenPermissionButtonListener(activity, dialog));
                activity.getSettingsManager().
                        preferences.edit().putBoolean(
                                "SHOW_LOCK_SCREEN_PERMISSION_KEY", true).apply();
            }
        }

        // Runs whether or not the dialog was shown.
        activity.getSettingsManager().
                preferences.edit().putBoolean(
                        "SHOW_LOCK_SCREEN_PERMISSION_KEY", true).apply();
    }
}
