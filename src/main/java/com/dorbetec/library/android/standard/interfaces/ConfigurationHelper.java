/*
 * Contract for app configuration: initialization, file directory, analytics key and API URL.
 */
package com.dorbetec.library.android.standard.interfaces;

public interface ConfigurationHelper {
    void init();
    String getFileDir();
    String getFlurryApiKey();
    String getApiUrl();
}
