package com.dorbetec.library.android.standard.configuration;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * This is a base broadcast receiver that is used to handle broadcast messages
 * corresponding to configuration application request.
 *
 * Developers can extend and override this class to handle broadcast messages
 * coming from configuration application and override this to implement custom
 * logic.
 */
public class ConfigurationBroadcastReceiver extends BroadcastReceiver {

    public interface ConfigurationUpdateListener {
        public void onConfigurationUpdated();
    }

    private static final String TAG = ConfigurationBroadcastReceiver.class.getSimpleName();

    private ConfigurationUpdateListener mListener = null;

    public ConfigurationBroadcastReceiver() {
        this(null);
    }

    public ConfigurationBroadcastReceiver(ConfigurationUpdateListener listener) {
        mListener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String intentAction = intent.getAction();
        String applicationId = intent.getStringExtra(ConfigurationBroadcastFactory.EXTRA_APPLICATION_ID);
        int editorVersionCode = intent.getIntExtra(ConfigurationBroadcastFactory.EXTRA_EDITOR_VERSION_CODE, -1);

        if(ConfigurationUtil.isApplicationRelease()) {
            // If the config is deployed for production, ignore all config editor intents
            return;
        }

        if(editorVersionCode < 500 || editorVersionCode == -1) {
            // Config editors older than 5.0.0 are not supported, communicate error
            sendError(context, ConfigurationPreferences.getInstance().getApplicationId() + " needs min version of config editor 5.0.0");
            return;
        }

        if(ConfigurationBroadcastFactory.ACTION_REQUEST_APP.equals(intentAction)) {
            // For any application, always send app details
            context.sendBroadcast(ConfigurationBroadcastFactory.createIntentSendApp(ConfigurationPreferences.getInstance().getApplicationId()));
            return;
        }

        if(!ConfigurationPreferences.getInstance().getApplicationId().equals(applicationId)) {
            // If the application id does not match with this project, ignore broadcast
            return;
        }

        if(ConfigurationBroadcastFactory.ACTION_REQUEST_CONFIG.equals(intentAction)) {
            sendConfigValues(context, applicationId, ConfigurationPreferences.getInstance().getConfigValues());
        }
        else if(ConfigurationBroadcastFactory.ACTION_RESET_CONFIG.equals(intentAction)) {
            // Reset configuration values to default
            ConfigurationUtil.reset();

            // Send configuration details to configuration application
            sendConfigValues(context, applicationId, ConfigurationUtil.getConfigValues());

            // Notify listener about configuration update
            onConfigurationUpdated();
        }
        else if(ConfigurationBroadcastFactory.ACTION_UPDATE_CONFIG.equals(intentAction)) {
            String configValues = intent.getStringExtra(ConfigurationBroadcastFactory.EXTRA_CONFIG_VALUES);

            if(configValues != null && !configValues.isEmpty()) {
                ConfigurationUtil.update(configValues);
            }

            // Send configuration details to configuration application
            sendConfigValues(context, applicationId, ConfigurationUtil.getConfigValues());

            // Notify listener about configuration update
            onConfigurationUpdated();
        }
    }

    private void sendConfigValues(Context context, String applicationId, String configValues) {
        context.sendBroadcast(ConfigurationBroadcastFactory.createIntentSendConfig(applicationId, configValues));
    }

    private void sendError(Context context, String message) {
        context.sendBroadcast(ConfigurationBroadcastFactory.createIntentError(message));
    }

    private void onConfigurationUpdated() {
        if(mListener != null) {
            mListener.onConfigurationUpdated();
        }
    }

}
