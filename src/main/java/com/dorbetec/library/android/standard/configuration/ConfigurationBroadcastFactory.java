/*
 * Builds the broadcast Intents exchanged with a separate configuration editor app and defines the
 * action and extra keys both sides read. Each action pairs with a reply: REQUEST_APP is answered
 * with SEND_APP, while REQUEST_CONFIG, UPDATE and RESET are answered by
 * ConfigurationBroadcastReceiver with SEND_CONFIG. The SEND intents read their version fields from
 * the ConfigurationPreferences singleton at build time, so configuration must be initialized
 * before they are built.
 */
package com.dorbetec.library.android.standard.configuration;

import android.content.Intent;

/**
 * This factory is used to generate required intent to configuration application.
 */
public class ConfigurationBroadcastFactory {

    /**
     * REQUEST_APP carries no application id, and the receiver answers it without checking for an
     * id match.
     */
    public static final String ACTION_REQUEST_APP = "com.dorbetec.library.android.standardlibrary.configuration.REQUEST_APP";
    public static final String ACTION_REQUEST_CONFIG = "com.dorbetec.library.android.standardlibrary.configuration.REQUEST";

    public static final String ACTION_SEND_APP = "com.dorbetec.library.android.standardlibrary.configuration.SEND_APP";
    public static final String ACTION_SEND_CONFIG = "com.dorbetec.library.android.standardlibrary.configuration.SEND";

    public static final String ACTION_UPDATE_CONFIG = "com.dorbetec.library.android.standardlibrary.configuration.UPDATE";
    public static final String ACTION_RESET_CONFIG = "com.dorbetec.library.android.standardlibrary.configuration.RESET";

    /**
     * The receiver sends ERROR instead of handling a request when the editor version code is
     * missing or below 500.
     */
    public static final String ACTION_ERROR = "com.dorbetec.library.android.standardlibrary.configuration.ERROR";

    public static final String EXTRA_APPLICATION_ID = "application_id";

    public static final String EXTRA_APPLICATION_VERSION_CODE = "application_version_code";

    public static final String EXTRA_APPLICATION_VERSION_NAME = "application_version_name";

    /**
     * Read by the receiver with -1 as the default, so an intent without this extra is treated as
     * an unsupported editor.
     */
    public static final String EXTRA_EDITOR_VERSION_CODE = "config_editor_version_code";

    /**
     * Holds the configuration as one JSON string in the format that
     * ConfigurationUtil.fillConfigValue reads.
     */
    public static final String EXTRA_CONFIG_VALUES = "config_values";

    public static final String EXTRA_MESSAGE = "message";

    private static final String TAG = ConfigurationBroadcastFactory.class.getSimpleName();

    public static Intent createIntentRequestApp() {
        Intent intent = new Intent(ACTION_REQUEST_APP);

        return intent;
    }

    /**
     * The version code and name come from stored preferences, so they are -1 and "" if nothing was
     * stored yet.
     */
    public static Intent createIntentSendApp(String applicationId) {
        Intent intent = new Intent(ACTION_SEND_APP);

        intent.putExtra(EXTRA_APPLICATION_ID, applicationId);

        intent.putExtra(EXTRA_APPLICATION_VERSION_CODE, ConfigurationPreferences.getInstance().getApplicationVersionCode());

        intent.putExtra(EXTRA_APPLICATION_VERSION_NAME, ConfigurationPreferences.getInstance().getApplicationVersionName());

        return intent;
    }

    public static Intent createIntentRequestConfig(String applicationId) {
        Intent intent = new Intent(ACTION_REQUEST_CONFIG);

        intent.putExtra(EXTRA_APPLICATION_ID, applicationId);

        return intent;
    }

    /**
     * Adds the same version fields as createIntentSendApp, so the editor can check which app build
     * a config came from.
     */
    public static Intent createIntentSendConfig(String applicationId, String configValues) {
        Intent intent = new Intent(ACTION_SEND_CONFIG);

        intent.putExtra(EXTRA_APPLICATION_ID, applicationId);

        intent.putExtra(EXTRA_CONFIG_VALUES, configValues);

        intent.putExtra(EXTRA_APPLICATION_VERSION_CODE, ConfigurationPreferences.getInstance().getApplicationVersionCode());

        intent.putExtra(EXTRA_APPLICATION_VERSION_NAME, ConfigurationPreferences.getInstance().getApplicationVersionName());

        return intent;
    }

    public static Intent createIntentUpdateConfig(String applicationId, String configValues) {
        Intent intent = new Intent(ACTION_UPDATE_CONFIG);

        intent.putExtra(EXTRA_APPLICATION_ID, applicationId);

        intent.putExtra(EXTRA_CONFIG_VALUES, configValues);

        return intent;
    }

    public static Intent createIntentResetConfig(String applicationId) {
        Intent intent = new Intent(ACTION_RESET_CONFIG);

        intent.putExtra(EXTRA_APPLICATION_ID, applicationId);

        return intent;
    }

    /**
     * The message is free text shown to the editor; the receiver builds it from the stored
     * application id.
     */
    public static Intent createIntentError(String message) {
        Intent intent = new Intent(ACTION_ERROR);

        intent.putExtra(EXTRA_MESSAGE, message);

        return intent;
    }

}
