package android.content.res;

/**
 * Stand-in for the device vendor's Configuration.semDisplayDeviceType (not in any served SDK),
 * added to it by build/FrameworkPatch.java. 0 is the main display, the only one a phone without a
 * second screen has.
 */
final class ConfigurationSem {
    static final String TARGET = "android.content.res.Configuration";

    int semDisplayDeviceType;
}
