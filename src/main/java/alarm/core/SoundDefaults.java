/*
 * Provides a single shared instance via INSTANCE and declares nothing else.
 */
package alarm.core;

public final class SoundDefaults {

    public static final SoundDefaults
            INSTANCE = new SoundDefaults();

}
