/*
 * Holds static device tables: a map from sensitivity level to a float value, plus lowercase
 * manufacturer and codename lists that LockScreenPermissionChecker matches exactly against
 * lowercased device data.
 */
package alarm.core;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class DeviceQuirks {

    public static final DeviceQuirks
            INSTANCE = new DeviceQuirks();

    // Value for each sensitivity level.
    public static final Map<Integer, Float> sensitivities;

    static {
        // Insertion order is kept, so the levels iterate 0, 1, 2; SettingsManager's default level
        // 1 maps to 3.0.
        Map<Integer, Float> map = new LinkedHashMap<>(5);
        map.put(0, 4.5F);
        map.put(1, 3.0F);
        map.put(2, 1.5F);
        sensitivities = map;
    }

    public static final List<String> affectedManufacturers = Collections
            .singletonList("xiaomi");

    public static final List<String> excludedCodenames = Arrays.asList("tissot",
            "jasmine", "daisy", "laurel");

}
