package com.dorbetec.standin.keystore;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * Robolectric has no "AndroidKeyStore" provider: before each test, the stand-in takes its place,
 * as the platform installs its own at start.
 */
public class InstallAndroidKeyStore implements TestEnvironmentLifecyclePlugin {

    @Override
    public void onSetupApplicationState() {
        AndroidKeyStoreProvider.install();
    }
}
