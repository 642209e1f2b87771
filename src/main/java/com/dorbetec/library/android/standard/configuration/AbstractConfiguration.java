/*
 * Sets up per-app configuration stored in preferences. The constructor records the build type,
 * version and package name into ConfigurationPreferences and registers a receiver for four
 * configuration actions. It then builds a ConfigValue from this instance through
 * ConfigurationUtil; when that differs from the defaults string, it rewrites the stored defaults,
 * values and environment. init() later hands the Flurry key entry to initAnalytic and copies every
 * entry's value into a PreferenceBase, unless the defaults were marked modified. The context and
 * preferences are static, so the last constructed instance serves the static accessors and
 * get/set. Subclasses hook in through initAnalytic, onConfigurationInitialized and
 * onConfigurationUpdated.
 */
package com.dorbetec.library.android.standard.configuration;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import com.dorbetec.library.android.standard.data.PreferenceBase;
import com.dorbetec.library.android.standard.data.Preferences;
import com.dorbetec.library.android.standard.util.CommonUtil;
import com.dorbetec.library.android.standard.util.SystemUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class AbstractConfiguration {

    private static final String TAG = AbstractConfiguration.class.getSimpleName();
    /**
     * Passed to Preferences.getInstance, so configuration values live in their own preference set
     * apart from the app's other preferences.
     */
    private static final String PREFERENCE_SUFFIX = "_stdconfiguration";

    public static final String KEY_ENVIRONMENT = ".stdenvironment";
    /**
     * Non-release builds use this both as the stored starting environment and to pick the dev
     * column in KeyValue; setting it to STAGING would switch both to stg.
     */
    public static final ConfigEnvironment CONFIG_ENVIRONMENT_DEBUG_DEFAULT = ConfigEnvironment.DEVELOPMENT;

    /**
     * Static and shared across instances; each constructor call overwrites them.
     */
    private static Context mContext;
    private static PreferenceBase mPreferences;
    private final ConfigValue mConfigValue;

    /**
     * Forwards broadcast-driven updates to the overridable hook of this instance.
     */
    private ConfigurationBroadcastReceiver.ConfigurationUpdateListener configurationUpdateListener = new ConfigurationBroadcastReceiver.ConfigurationUpdateListener() {
        @Override
        public void onConfigurationUpdated() {
            AbstractConfiguration.this.onConfigurationUpdated();
        }
    };

    /**
     * mContext is assigned first because initConfig, the receiver registration and the toast below
     * all read it.
     */
    protected AbstractConfiguration(final Context context) {
        mContext = context;
        mPreferences = Preferences.getInstance(context, PREFERENCE_SUFFIX);
        initConfig();
        registerConfigurationReceiver();

        mConfigValue = ConfigurationUtil.parseConfigValue(this);
        String configParsed = ConfigurationUtil.parseConfigValue(mConfigValue);
        String defaultConfigValue = ConfigurationUtil.getDefaultConfigValues();
        Log.d(TAG, "isRelease: " + ConfigurationUtil.isApplicationRelease());
        // Only when the parsed configuration string differs from the defaults are the four writes
        // done; if they are equal, stored values, environment and the modified flag are left as
        // they are.
        if (!configParsed.equals(defaultConfigValue)) {
            ConfigurationPreferences.getInstance().setDefaultConfigValues(configParsed);
            ConfigurationPreferences.getInstance().setConfigValues(configParsed);
            // A release build starts in PRODUCTION; any other build starts in the debug default,
            // DEVELOPMENT.
            ConfigurationPreferences.getInstance().setConfigEnvironment(ConfigurationUtil.isApplicationRelease() ? ConfigEnvironment.PRODUCTION : CONFIG_ENVIRONMENT_DEBUG_DEFAULT);
            ConfigurationPreferences.getInstance().setConfigValuesModified(false);
        }

        // Non-release builds show the package name and current environment, for example
        // "com.example.app - DEVELOPMENT".
        if (!ConfigurationUtil.isApplicationRelease()) {
            Toast.makeText(mContext, mContext.getApplicationInfo().packageName + " - " + ConfigurationPreferences.getInstance().getConfigEnvironment(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Static but reliant on mContext, so it needs a configuration to have been constructed first.
     * It reads BUILD_TYPE from the app's own BuildConfig through reflection.
     */
    public static void initConfig() {
        String packageName = mContext.getApplicationInfo().packageName;
        try {
            Class classToInvestigate = Class.forName(packageName + ".BuildConfig");
            if (classToInvestigate != null) {
                Field[] fields = classToInvestigate.getFields();
                if (fields != null) {
                    for (Field field : fields) {
                        if (field.getName().equals("BUILD_TYPE")) {
                            field.setAccessible(true);
                            String buildType = String.valueOf(field.get(null));
                            // The comparison ignores case, so "Release" counts as release and
                            // "debug" does not; if no BUILD_TYPE field exists, the release flag is
                            // not written here.
                            ConfigurationPreferences.getInstance().setApplicationRelease("release".equalsIgnoreCase(buildType));
                        }
                    }
                }
            }
        } catch (ClassNotFoundException e) {
            Log.e(TAG, "unable to find BuildConfig, class might be obfuscated");
            // flag 2 is ApplicationInfo.FLAG_DEBUGGABLE
            boolean isDebugAppFlag = (0 != (mContext.getApplicationInfo().flags & 2));
            ConfigurationPreferences.getInstance().setApplicationRelease(!isDebugAppFlag);
        } catch (IllegalAccessException e) {
            // On this path the release flag is left unchanged, but version and id below are still
            // recorded.
            Log.e(TAG, e.getMessage());
            e.printStackTrace();
        }
        // These three writes run on every path, including both catch branches.
        ConfigurationPreferences.getInstance().setApplicationVersionCode(SystemUtils.getAppVersion(mContext));
        ConfigurationPreferences.getInstance().setApplicationVersionName(SystemUtils.getAppVersionName(mContext));
        ConfigurationPreferences.getInstance().setApplicationId(packageName);
    }

    /**
     * Each constructed instance registers a new receiver.
     */
    private void registerConfigurationReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.dorbetec.library.android.standardlibrary.configuration.REQUEST_APP");
        filter.addAction("com.dorbetec.library.android.standardlibrary.configuration.REQUEST");
        filter.addAction("com.dorbetec.library.android.standardlibrary.configuration.UPDATE");
        filter.addAction("com.dorbetec.library.android.standardlibrary.configuration.RESET");

        // From Android 13 the receiver is registered as not exported, so other apps cannot deliver
        // these actions; older versions use the two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mContext.registerReceiver(new ConfigurationBroadcastReceiver(this.configurationUpdateListener), filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mContext.registerReceiver(new ConfigurationBroadcastReceiver(this.configurationUpdateListener), filter);
        }
    }

    public static Context getConfigurationContext() {
        return mContext;
    }

    public static PreferenceBase getConfigurationPreference() {
        return mPreferences;
    }

    /**
     * Only the first entry flagged isFlurryKey is passed to initAnalytic (break). This happens
     * before the modified-defaults check, so analytics starts even when the copy below is skipped.
     */
    public void init() {
        for (KeyValue item : mConfigValue.list()) {
            if (item.isFlurryKey) {
                initAnalytic(item.value);
                break;
            }
        }

        // The early return skips both writing values and onConfigurationInitialized.
        if (ConfigurationUtil.isDefaultConfigValuesModified()) return;

        for (KeyValue item : mConfigValue.list()) {
            set(item.key, item.value);
        }

        onConfigurationInitialized();
    }

    /**
     * Returns fresh KeyValues whose value is read back from preferences, not the parsed value.
     * Their dev, stg and prd are empty because the three-argument constructor is used; for
     * example, a stored "x" for key K yields value "x".
     */
    public List<KeyValue> getConfigValue() {
        List<KeyValue> result = new ArrayList<>();
        for (KeyValue item : mConfigValue.list()) {
            result.add(new KeyValue(item.key, get(item.key), item.options));
        }
        return result;
    }

    /**
     * Returns "" when the key is absent and null only when no preferences exist yet.
     */
    protected String get(final String key) {
        return mPreferences != null ? mPreferences.get(key, "") : null;
    }

    private void set(final String key, final String value) {
        // A no-op when preferences are missing.
        if (mPreferences != null) mPreferences.put(key, value);
    }

    /**
     * Empty hooks; subclasses override only what they need.
     */
    protected void initAnalytic(String flurryKey) { }
    protected void onConfigurationInitialized() { }
    protected void onConfigurationUpdated() { }

    public static class KeyValue {
        public final String key;
        /**
         * The only mutable field.
         */
        public String value;
        public final String dev;
        public final String stg;
        public final String prd;
        public final boolean isFlurryKey;
        public final boolean isEnvironmentConfig;
        public final String[] options;

        public KeyValue(String key, String value) {
            this(key, value, new String[] {});
        }

        public KeyValue(final String key, final String value, String[] options) {
            this(key, value, null, null, null, false, options);
        }

        public KeyValue(final String key, final String dev, final String stg, final String prd) {
            this(key, dev, stg, prd, false);
        }

        /**
         * Picks the value per build: release takes prd; otherwise DEVELOPMENT as the debug default
         * takes dev. For example, ("K","d","s","p") in a debug build gives value "d"; stg is
         * chosen only if that default changes.
         */
        public KeyValue(final String key, final String dev, final String stg, final String prd, final boolean isFlurryKey) {
            this(key, ConfigurationUtil.isApplicationRelease() ? prd : CONFIG_ENVIRONMENT_DEBUG_DEFAULT == ConfigEnvironment.DEVELOPMENT ? dev : stg, dev, stg, prd, isFlurryKey, new String[] {});
        }

        public KeyValue(final String key, final String value, final String dev, final String stg, final String prd, final boolean isFlurryKey, final String[] options) {
            this.key = key;
            this.value = value;
            // Null columns are stored as "", so toString and readers never see null here.
            this.dev = dev != null ? dev : "";
            this.stg = stg != null ? stg : "";
            this.prd = prd != null ? prd : "";

            this.isFlurryKey = isFlurryKey;
            this.options = options;
            // This check uses the raw parameters, not the normalized fields. It is true only when
            // all three columns are non-empty according to CommonUtil.isEmpty.
            this.isEnvironmentConfig = !CommonUtil.isEmpty(dev) && !CommonUtil.isEmpty(stg) && !CommonUtil.isEmpty(prd);
        }

        @Override
        public String toString() {
            return "key:" + key + ", value:" + value + ", dev:" + dev + ", stg:" + stg + ", prd:" + prd + ", isFlurryKey:" + isFlurryKey + ", options:" + Arrays.toString(options);
        }
    }

    /**
     * Holds an optional environment, which is null with the no-argument constructor, plus the
     * entries in insertion order.
     */
    public static class ConfigValue {
        private ConfigEnvironment environment;
        private final List<KeyValue> keyValues;

        public ConfigValue() {
            this(null);
        }

        public ConfigValue(final ConfigEnvironment environment) {
            this.environment = environment;
            this.keyValues = new ArrayList<>();
        }

        public void setEnvironment(final ConfigEnvironment environment) {
            this.environment = environment;
        }

        public ConfigEnvironment getEnvironment() {
            return this.environment;
        }

        public void add(KeyValue keyValue) {
            this.keyValues.add(keyValue);
        }

        /**
         * Returns the backing list itself, so callers' changes affect this ConfigValue.
         */
        public List<KeyValue> list() {
            return this.keyValues;
        }

        @Override
        public String toString() {
            return "environment:" + environment + ", values:" + keyValues;
        }
    }
}
