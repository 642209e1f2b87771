/*
 * Stores and reads configuration state through a lazily created singleton that wraps the
 * PreferenceBase supplied by AbstractConfiguration. It keeps the application id, version code and
 * name, release flag, environment, the default config JSON, the current config JSON, and each
 * config key as its own entry. Writes made through the generic put overloads set a modified flag
 * when the key occurs in the defaults. clear() wipes the preferences and the app data directory,
 * except "lib", and then restores the defaults, id and version info that it captured beforehand
 * through ConfigurationUtil.
 */
package com.dorbetec.library.android.standard.configuration;

import com.dorbetec.library.android.standard.data.PreferenceBase;

import java.io.File;

/**
 * This is a simple shared preference manager implementation to store and fetch
 * details used by ConfigEnv module. Note that this is just an wrapper class for
 * {@link PreferenceBase} class.
 */
final class ConfigurationPreferences {

    /**
     * These fixed keys hold metadata, separate from the per-key config entries that put() writes
     * under the config key names themselves.
     */
    private static final String PREF_APPLICATION_ID = "com.dorbetec.library.android.standardlibrary.configuration.APP_ID";

    private static final String PREF_DEFAULT_CONFIG_VALUES = "com.dorbetec.library.android.standardlibrary.configuration.DEFAULT_CONFIG_VALUES";

    private static final String PREF_CONFIG_VALUES = "com.dorbetec.library.android.standardlibrary.configuration.CONFIG_VALUES";

    private static final String PREF_CONFIG_MODIFIED = "com.dorbetec.library.android.standardlibrary.configuration.CONFIG_MODIFIED";

    private static final String PREF_APPLICATION_VERSION_CODE = "com.dorbetec.library.android.standardlibrary.configuration.APP_VERSION_CODE";

    private static final String PREF_APPLICATION_VERSION_NAME = "com.dorbetec.library.android.standardlibrary.configuration.APP_VERSION_NAME";

    private static final String PREF_APPLICATION_IS_RELEASE = "com.dorbetec.library.android.standardlibrary.configuration.APP_IS_RELEASE";

    private static final String PREF_CONFIG_ENVIRONMENT = "com.dorbetec.library.android.standardlibrary.configuration.CONFIG_ENVIRONMENT";

    private static ConfigurationPreferences sInstance = null;
    private PreferenceBase mPreference = null;

    private ConfigurationPreferences() {
    }

    /**
     * Singleton method that gets or creates the singleton instance of this
     * class that is used to fetch and save variables in android's shared
     * preferences.
     *
     * @return singleton instance of this class.
     */
    protected synchronized static ConfigurationPreferences getInstance() {
        // The instance is cached even if getConfigurationPreference returns null on this first
        // call, so it keeps a null mPreference; ConfigurationUtil.validateConfigurationPreferences
        // checks for that case.
        if (sInstance == null) {
            sInstance = new ConfigurationPreferences();
            sInstance.mPreference = AbstractConfiguration.getConfigurationPreference();
        }

        return sInstance;
    }

    public PreferenceBase getPreferences() {
        return mPreference;
    }

    public String getApplicationId() {
        // Returns "" when unset; the receiver compares this with the application id in each
        // incoming broadcast.
        return mPreference.get(PREF_APPLICATION_ID, "");
    }

    public void setApplicationId(String applicationId) {
        mPreference.put(PREF_APPLICATION_ID, applicationId);
    }

    public String getConfigValues() {
        return mPreference.get(PREF_CONFIG_VALUES, "");
    }

    public void setConfigValues(String configValues) {
        mPreference.put(PREF_CONFIG_VALUES, configValues);
    }

    public String getDefaultConfigValues() {
        return mPreference.get(PREF_DEFAULT_CONFIG_VALUES, "");
    }

    public void setDefaultConfigValues(String defaultConfigValues) {
        mPreference.put(PREF_DEFAULT_CONFIG_VALUES, defaultConfigValues);
    }

    public boolean isConfigValuesModified() {
        // Stays false until put() writes a key that occurs in the defaults JSON.
        return mPreference.get(PREF_CONFIG_MODIFIED, false);
    }

    public void setConfigValuesModified(boolean isModified) {
        mPreference.put(PREF_CONFIG_MODIFIED, isModified);
    }

    public int getApplicationVersionCode() {
        // Boxed so the generic Number get overload is used; returns -1 when no version code was
        // stored.
        return mPreference.get(PREF_APPLICATION_VERSION_CODE, Integer.valueOf(-1)).intValue();
    }

    public void setApplicationVersionCode(int versionCode) {
        mPreference.put(PREF_APPLICATION_VERSION_CODE, Integer.valueOf(versionCode));
    }

    public String getApplicationVersionName() {
        return mPreference.get(PREF_APPLICATION_VERSION_NAME, "");
    }

    public void setApplicationVersionName(String versionName) {
        mPreference.put(PREF_APPLICATION_VERSION_NAME, versionName);
    }

    public boolean isApplicationRelease() {
        // Defaults to false; ConfigurationUtil.update, reset and the receiver all check this flag
        // before changing anything.
        return mPreference.get(PREF_APPLICATION_IS_RELEASE, false);
    }

    public void setApplicationRelease(boolean isRelease) {
        mPreference.put(PREF_APPLICATION_IS_RELEASE, isRelease);
    }

    // Put functions

    public void put(String key, String value) {
        // The value is written first and the modified flag is checked afterwards, so a write to a
        // default key is always followed by the flag being set.
        mPreference.put(key, value);
        if(isDefaultKey(key)) {
            getInstance().setConfigValuesModified(true);
        }
    }

    public void put(String key, boolean value) {
        mPreference.put(key, value);
        if(isDefaultKey(key)) {
            getInstance().setConfigValuesModified(true);
        }
    }

    public <T extends Number> void put(String key, T value) {
        mPreference.put(key, value);
        if(isDefaultKey(key)) {
            getInstance().setConfigValuesModified(true);
        }
    }

    // Get functions

    public String get(String key, String defaultValue) {
        return mPreference.get(key, defaultValue);
    }

    public boolean get(String key, boolean defaultValue) {
        return mPreference.get(key, defaultValue);
    }

    public <T extends Number> T get(String key, T defaultValue) {
        return mPreference.get(key, defaultValue);
    }

    /**
     * A plain substring search of the serialized defaults, not a JSON lookup. For key url it
     * searches for "url" with its quotes anywhere in the string.
     */
    public boolean isDefaultKey(String key) {
        return ConfigurationUtil.getDefaultConfigValues().contains("\"" + key + "\"");
    }

    public ConfigEnvironment getConfigEnvironment() {
        // When no environment is stored, release builds default to PRODUCTION and other builds to
        // the debug default; the stored string is turned back into the enum by
        // ConfigEnvironment.get.
        return ConfigEnvironment.get(mPreference.get(PREF_CONFIG_ENVIRONMENT, isApplicationRelease()? ConfigEnvironment.PRODUCTION.value(): AbstractConfiguration.CONFIG_ENVIRONMENT_DEBUG_DEFAULT.value()));
    }

    public void setConfigEnvironment(ConfigEnvironment environment) {
        // Goes through put(), so it sets the modified flag only if this preference key happens to
        // occur in the defaults JSON.
        put(PREF_CONFIG_ENVIRONMENT, environment.value());
    }

    public void clear() {
        // Captured before the wipe because mPreference.clear() erases them. They are read through
        // ConfigurationUtil, so they fall back to "" or 0 if preferences are unavailable.
        String defaultValues = ConfigurationUtil.getDefaultConfigValues();
        String applicationId = ConfigurationUtil.getApplicationId();
        String applicationVersionName = ConfigurationUtil.getApplicationVersionName();
        int applicationVersionCode = ConfigurationUtil.getApplicationVersionCode();

        // The release flag, modified flag and environment are not restored here, so afterwards
        // they read their defaults until something sets them again.
        mPreference.clear();
        clearApplicationData();

        getInstance().setDefaultConfigValues(defaultValues);
        // The current config is reset to the defaults JSON, so the stored config matches the
        // defaults until the next update.
        getInstance().setConfigValues(defaultValues);
        getInstance().setApplicationId(applicationId);
        getInstance().setApplicationVersionName(applicationVersionName);
        getInstance().setApplicationVersionCode(applicationVersionCode);
    }

    public void clearApplicationData() {
        // The parent of the cache directory is taken as the app's data directory, and every entry
        // in it except "lib" is deleted recursively.
        File cache = AbstractConfiguration.getConfigurationContext().getCacheDir();
        if(cache != null && cache.exists()) {
            File appDir = new File(cache.getParent());
            if(appDir.exists()) {
                String[] children = appDir.list();
                if(children != null) {
                    for(String s : children) {
                        if(!s.equals("lib")) {
                            deleteFile(new File(appDir, s));
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns true for null. Returns false for a directory whose list() is null, without deleting
     * it. The recursive call is placed before && success so that every child is still tried after
     * an earlier failure, and the result is true only if all deletions succeeded.
     */
    public static boolean deleteFile(File srcFile) {
        if(srcFile != null) {
            if(srcFile.isDirectory()) {
                String[] children = srcFile.list();
                if(children == null) {
                    return false;
                }
                boolean success = true;
                for(int i=0; i<children.length; i++) {
                    success = deleteFile(new File(srcFile, children[i])) && success;
                }
                return srcFile.delete() && success;
            }
            else {
                return srcFile.delete();
            }
        }
        return true;
    }
}
