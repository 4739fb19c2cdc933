/*
 * Exposes one shared instance through INSTANCE and declares no other members.
 */
package alarm.core;

public final class SettingsDefaults {

    public static final SettingsDefaults
            INSTANCE = new SettingsDefaults();

}
