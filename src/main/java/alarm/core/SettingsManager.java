/*
 * Reads and writes app settings: plain values go to a private SharedPreferences file named after
 * the package, and the PIN goes only to SecurePreferences. Each getter names its key and returns a
 * default when the key is absent. The save methods write through an editor with apply().
 */
package alarm.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.securepreferences.SecurePreferences;

public final class SettingsManager {

    public final String tag;

    public final SettingsDefaults settingsDefaults;
    public final SoundDefaults soundDefaults;

    public final SharedPreferences preferences;

    public final SecurePreferences secureStorage;

    public SettingsManager(Context context) {
        String packageName = context.getPackageName();
        settingsDefaults = SettingsDefaults.INSTANCE;
        soundDefaults = SoundDefaults.INSTANCE;

        // For package a.b the file name is a.b_preferences.
        preferences = context.getSharedPreferences(packageName +
                "_preferences", Context.MODE_PRIVATE);

        secureStorage = new SecurePreferences(context);

        tag = "SettingsManager";
    }

    public final int getAlarmEnablingTimer() {
        // Default 15 when unset. This key ends in _KEY while the disabling timer's key does not,
        // so saveInt callers must pass each exact string.
        return preferences.getInt("ALARM_ENABLING_TIMER_KEY", 15);
    }

    public final int getAlarmDisablingTimer() {
        return preferences.getInt("ALARM_DISABLING_TIMER", 15);
    }

    public final int getSensitivity() {
        // Default level 1, which DeviceQuirks.sensitivities maps to 3.0.
        return preferences.getInt("SENSIBILITY_KEY", 1);
    }

    public final boolean isShowPersistentNotification() {
        return preferences.getBoolean("SHOW_PERSISTENT_NOTIFICATION_KEY", false);
    }

    public final String getPin() {
        return secureStorage.getString("PIN_KEY", "");
    }

    public final void saveBoolean(String key, boolean value) {
        Log.d(tag, "Saved " + key + " to value " + value);
        // apply() updates the in-memory values at once and writes to disk in the background, so a
        // getter called right after already sees the new value.
        preferences.edit().putBoolean(key, value).apply();
    }

    public final void saveInt(String key, int value) {
        Log.d(tag, "Saved " + key + " to value " + value);
        preferences.edit().putInt(key, value).apply();
    }

    public final void savePin(String value) {
        // Only the key name is logged, never the PIN. The secure editor encrypts the value and
        // hashes the key before writing.
        Log.d(tag, "Saved PIN_KEY");
        SharedPreferences.Editor editor = secureStorage.edit();
        editor.putString("PIN_KEY", value);
        editor.apply();
    }

}
