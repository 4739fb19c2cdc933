/*
 * Holds fixed resource id values as public static int arrays, six in styleIds and one in iconIds.
 */
package alarm.core;

// Resource id arrays.
public final class ResourceIds {

    public static final int[] styleIds =
            new int[]{ 2130903268, 2130903414, 2130903415, 2130903416, 2130903507, 2130903596 };

    public static final int[] iconIds = new int[]{ 2130903194 };
}
