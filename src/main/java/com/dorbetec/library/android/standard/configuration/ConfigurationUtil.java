/*
 * Static entry point for the configuration module: getters that fall back to "", 0, PRODUCTION or
 * false when the preferences singleton is unusable, and conversion between three forms of a
 * config. Those forms are an annotated AbstractConfiguration subclass, a ConfigValue object and a
 * JSON string. update() and reset() both refuse to run in release builds. Both call
 * ConfigurationPreferences.clear() and then init() to rebuild stored state from the defaults JSON;
 * update() then also applies its overrides.
 */
package com.dorbetec.library.android.standard.configuration;

import android.util.Log;

import com.dorbetec.library.android.standard.configuration.AbstractConfiguration.ConfigValue;
import com.dorbetec.library.android.standard.configuration.AbstractConfiguration.KeyValue;
import com.dorbetec.library.android.standard.util.CommonUtil;
import com.dorbetec.library.android.standard.util.Crypto;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ConfigurationUtil {

    private static final String TAG = ConfigurationUtil.class.getSimpleName();

    /**
     * Fails when the singleton or its PreferenceBase is null and logs an error on every failed
     * call; each public getter uses it to choose its fallback.
     */
    private static boolean validateConfigurationPreferences() {
        boolean result = true;

        if(ConfigurationPreferences.getInstance() == null
                || ConfigurationPreferences.getInstance().getPreferences() == null) {
            result = false;
        }

        if(!result) {
            Log.e(TAG, "ConfigEnv has not initialized properly...");
        }

        return result;
    }

    public static String getConfigValues() {
        if(validateConfigurationPreferences()) {
            return ConfigurationPreferences.getInstance().getConfigValues();
        }
        else {
            return "";
        }
    }

    public static String getDefaultConfigValues() {
        if(validateConfigurationPreferences()) {
            return ConfigurationPreferences.getInstance().getDefaultConfigValues();
        }
        else {
            return "";
        }
    }

    public static String getApplicationId() {
        if(validateConfigurationPreferences()) {
            return ConfigurationPreferences.getInstance().getApplicationId();
        }
        else {
            return "";
        }
    }

    public static String getApplicationVersionName() {
        if(validateConfigurationPreferences()) {
            return ConfigurationPreferences.getInstance().getApplicationVersionName();
        }
        else {
            return "";
        }
    }

    public static int getApplicationVersionCode() {
        if(validateConfigurationPreferences()) {
            return ConfigurationPreferences.getInstance().getApplicationVersionCode();
        }
        else {
            // Returns 0 here, while ConfigurationPreferences returns -1 for a version code that
            // was never stored.
            return 0;
        }
    }

    public static ConfigEnvironment getConfigEnvironment() {
        if(validateConfigurationPreferences()) {
            return ConfigurationPreferences.getInstance().getConfigEnvironment();
        }
        else {
            return ConfigEnvironment.PRODUCTION;
        }
    }

    public static boolean isDefaultConfigValuesModified() {
        if(validateConfigurationPreferences()) {
            return ConfigurationPreferences.getInstance().isConfigValuesModified();
        }
        else {
            return false;
        }
    }

    /**
     * A JSON error is logged and swallowed, so the result holds whatever entries fillConfigValue
     * added before the failure.
     */
    public static ConfigValue parseConfigValue(String jsonString) {
        ConfigValue configValue = new ConfigValue();

        try {
            fillConfigValue(jsonString, configValue);
        }
        catch(JSONException ex) {
            Log.e(TAG, ex.getMessage());
            ex.printStackTrace();
        }

        return configValue;
    }

    /**
     * The input must be an object whose ".stdenvironment" key holds an environment name and whose
     * other keys each map to an object with value, dev, stg, prd, isFlurryKey and options. Any
     * missing field throws JSONException. For example,
     * {"url":{"value":"a","dev":"a","stg":"b","prd":"c","isFlurryKey":false,"options":[]}} yields
     * one KeyValue whose options are null.
     */
    private static void fillConfigValue(String jsonString, ConfigValue configValue) throws JSONException {
        JSONObject json = new JSONObject(jsonString);
        Iterator<String> iterator = json.keys();

        while(iterator.hasNext()) {
            String key = iterator.next();
            if(".stdenvironment".equals(key)) {
                configValue.setEnvironment(ConfigEnvironment.get(json.getString(key)));
                continue;
            }

            JSONObject object = json.getJSONObject(key);

            String value = object.getString("value");
            String dev = object.getString("dev");
            String stg = object.getString("stg");
            String prd = object.getString("prd");
            boolean isFlurryKey = object.getBoolean("isFlurryKey");
            JSONArray braces = object.getJSONArray("options");

            String[] options = null;
            // An empty options array leaves options null rather than a zero-length array.
            if(braces != null && braces.length() > 0) {
                options = new String[braces.length()];
                for(int i=0; i<braces.length(); i++) {
                    options[i] = braces.getString(i);
                }
            }

            configValue.add(new KeyValue(key, value, dev, stg, prd, isFlurryKey, options));
        }
    }

    public static<T extends AbstractConfiguration> ConfigValue parseConfigValue(T configuration) {
        ConfigValue configValue = new ConfigValue(com.dorbetec.library.android.standard.configuration.ConfigurationUtil.isApplicationRelease() ? ConfigEnvironment.PRODUCTION: AbstractConfiguration.CONFIG_ENVIRONMENT_DEBUG_DEFAULT);

        try {
            for (Field field : configuration.getClass().getDeclaredFields()) {
                String name = field.getName();

                field.setAccessible(true);

                Config config = field.getAnnotation(Config.class);
                if (config != null && config.annotationType().equals(Config.class)) {
                    if ((field.getModifiers() & Modifier.PUBLIC) > 0) {
                        throw new RuntimeException("SRINERR-001: Field '" + name + "' annotated with @Config should be private");
                    }

                    String value = (field.getType() == int.class) ? String.valueOf(field.getInt(null)) : String.valueOf(field.get(null));

                    configValue.add(new KeyValue(name, value, config.options()));
                }

                // Runs for every declared field, annotated or not, to reset the accessibility set
                // just above.
                field.setAccessible(false);
            }

            // Look up @SrinConfigEnv on the class or its nearest annotated superclass
            Class sourceClass = configuration.getClass();
            // Walks up the superclass chain and uses the first SrinConfigEnv found; annotations on
            // classes further up the chain are ignored.
            SrinConfigEnv configEnv = (SrinConfigEnv) sourceClass.getAnnotation(SrinConfigEnv.class);
            while (configEnv == null) {
                sourceClass = sourceClass.getSuperclass();

                if (sourceClass == null) {
                    break;
                }

                configEnv = (SrinConfigEnv) sourceClass.getAnnotation(SrinConfigEnv.class);
            }

            if(configEnv != null && configEnv.annotationType().equals(SrinConfigEnv.class)) {
                for(SrinConfigKey srinKey : configEnv.values()) {
                    // The key and all three environment values are passed through
                    // Crypto.decodeText with the runtime class of the configuration, not the class
                    // where the annotation was found.
                    String key = Crypto.decodeText(configuration.getClass(), srinKey.key());
                    String dev = Crypto.decodeText(configuration.getClass(), srinKey.dev());
                    String stg = Crypto.decodeText(configuration.getClass(), srinKey.stg());
                    String prd = Crypto.decodeText(configuration.getClass(), srinKey.prd());
                    boolean isFlurryKey = srinKey.isFlurryKey();

                    configValue.add(new KeyValue(key, dev, stg, prd, isFlurryKey));
                }
            }
        }
        catch(IllegalAccessException ex) {
            // On an access failure the entries collected so far are returned as they are.
            Log.e(TAG, ex.getMessage());
        }

        return configValue;
    }

    /**
     * Builds the JSON text by string concatenation in the same layout that fillConfigValue reads,
     * so a ConfigValue can be written and parsed back. A null configValue yields "{}".
     */
    public static String parseConfigValue(ConfigValue configValue) {
        StringBuilder result = new StringBuilder("{");

        if(configValue != null) {
            // The environment is always written first, and a separator follows only if entries
            // come after it.
            result.append("\".stdenvironment\": \"" + configValue.getEnvironment() + "\"");
            if(configValue.list() != null && configValue.list().size() > 0) {
                result.append(", ");
            }

            for (int i = 0; i < configValue.list().size(); i++) {
                KeyValue keyValue = configValue.list().get(i);

                StringBuilder optionsBuilder = new StringBuilder("[");
                // When the current value is not one of the options, it is appended so the editor
                // can show it; options a and b with value c give ["a", "b", "c"]. With no options
                // the list stays [] even if a value is set.
                if (keyValue.options != null && keyValue.options.length > 0) {
                    boolean isInOption = false;

                    for (int j = 0; j < keyValue.options.length; j++) {
                        optionsBuilder.append("\"" + keyValue.options[j] + "\"");
                        if (j < keyValue.options.length - 1) {
                            optionsBuilder.append(", ");
                        }

                        if (keyValue.value.equals(keyValue.options[j])) {
                            isInOption = true;
                        }
                    }

                    if (!isInOption) {
                        // The value does not exist in pre-defined options list
                        optionsBuilder.append(", ");
                        optionsBuilder.append("\"" + keyValue.value + "\"");
                    }
                }
                optionsBuilder.append("]");

                String value = keyValue.value;
                // For environment-specific entries the reported "value" is the dev, stg or prd
                // value chosen by the ConfigValue's environment, not keyValue.value.
                if(keyValue.isEnvironmentConfig) {
                    switch(configValue.getEnvironment()) {
                        case DEVELOPMENT:
                            value = keyValue.dev;
                            break;
                        case STAGING:
                            value = keyValue.stg;
                            break;
                        case PRODUCTION:
                            value = keyValue.prd;
                            break;
                    }
                }

                result.append("\"" + keyValue.key + "\": {\"value\":\"" + value + "\", \"dev\":\"" + keyValue.dev + "\", \"stg\":\"" + keyValue.stg + "\", \"prd\":\"" + keyValue.prd + "\", \"isFlurryKey\":" + keyValue.isFlurryKey + ", \"options\":" + optionsBuilder.toString() + "}");

                if (i < configValue.list().size() - 1) {
                    result.append(", ");
                }
            }
        }

        result.append("}");

        return result.toString();
    }

    /**
     * Must run after clear(), which restores the defaults JSON this reads. Each default key's
     * value is written as its own preference, the defaults JSON becomes the current config, and
     * the environment is set by release status.
     */
    private static void init() {
        AbstractConfiguration.initConfig();

        for(KeyValue keyValue : parseConfigValue(getDefaultConfigValues()).list()) {
            if(validateConfigurationPreferences()) {
                ConfigurationPreferences.getInstance().put(keyValue.key, keyValue.value);
            }
        }

        ConfigurationPreferences.getInstance().setConfigValues(getDefaultConfigValues());
        ConfigurationPreferences.getInstance().setConfigEnvironment(ConfigurationUtil.isApplicationRelease()? ConfigEnvironment.PRODUCTION: AbstractConfiguration.CONFIG_ENVIRONMENT_DEBUG_DEFAULT);
    }

    /**
     * The whole input is parsed before anything stored is touched, so malformed JSON leaves the
     * current state as it was. Requests for the PRODUCTION environment and calls in release builds
     * are ignored.
     */
    public static void update(String configValue) {
        ConfigValue values = new ConfigValue();
        try {
            fillConfigValue(configValue, values);
        }
        catch(JSONException ex) {
            // Don't save config values that could not be read completely
            Log.e(TAG, "Invalid config values", ex);
            return;
        }

        if(com.dorbetec.library.android.standard.configuration.ConfigurationUtil.isApplicationRelease() || values.getEnvironment() == ConfigEnvironment.PRODUCTION) {
            // Don't allow user to modify the config if the application is for production
            return;
        }

        // The release flag is checked just above, before this wipe, which clears it along with
        // everything else.
        ConfigurationPreferences.getInstance().clear();

        // Initialize all the default values.
        init();

        // Empty values are skipped, so the default written by init() stays in place for those
        // keys.
        for(KeyValue keyValue : values.list()) {
            if(CommonUtil.isEmpty(keyValue.value)) {
                // Don't allow empty values to be saved
                continue;
            }

            if(validateConfigurationPreferences()) {
                ConfigurationPreferences.getInstance().put(keyValue.key, keyValue.value);
            }
        }

        // The raw input string is stored as given, not re-serialized from the parsed values.
        ConfigurationPreferences.getInstance().setConfigValues(configValue);
        ConfigurationPreferences.getInstance().setConfigEnvironment(values.getEnvironment());
    }

    /**
     * Clears everything and rebuilds from the defaults only; it does nothing if preferences are
     * unavailable.
     */
    public static void reset() {
        if(com.dorbetec.library.android.standard.configuration.ConfigurationUtil.isApplicationRelease()) {
            // Don't allow user to reset the config if the application is for production
            return;
        }

        if(validateConfigurationPreferences()) {
            ConfigurationPreferences.getInstance().clear();

            init();
        }
    }

    public static boolean isApplicationRelease() {
        if(validateConfigurationPreferences()) {
            return ConfigurationPreferences.getInstance().isApplicationRelease();
        }
        else {
            // Reports false when preferences are unavailable, so release-only guards elsewhere do
            // not block in that case.
            return false;
        }
    }

}
