/*
 * Lazily creates one shared configuration object from the application context and initializes it
 * once. When the base class signals an update, the whole process is killed rather than refreshing
 * values in place.
 */
package com.dorbetec.rajaampat.utility;

import com.dorbetec.library.android.standard.configuration.ConfigurationBase;
import com.dorbetec.rajaampat.SamsungPayApplication;

public class Configuration extends ConfigurationBase {
    private static Configuration instance;

    public static synchronized Configuration getInstance() {
        if (instance == null){
            instance = new Configuration();
            // init() runs inside the synchronized getter, so two threads making the first call
            // together cannot initialize it twice.
            instance.init();
        }

        return instance;
    }

    protected Configuration() {
        super(SamsungPayApplication.getContext());
    }

    @Override
    public void initAnalytic(String apiKey) {

    }

    @Override
    protected void onConfigurationUpdated() {
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
