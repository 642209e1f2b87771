package android.os;

/**
 * Stand-in for the device vendor's SemSystemProperties (not in any served SDK): the stock system
 * properties.
 */
public class SemSystemProperties {
    public static String get(String key) {
        return SystemProperties.get(key);
    }
}
