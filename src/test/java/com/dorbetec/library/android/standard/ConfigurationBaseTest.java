package com.dorbetec.library.android.standard;

import static org.junit.Assert.assertEquals;

import com.dorbetec.library.android.standard.configuration.AbstractConfiguration;
import com.dorbetec.library.android.standard.configuration.ConfigurationBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConfigurationBaseTest {

    @Test
    public void getterReadsTheValueStoredUnderItsPlainKey() {
        ConfigurationBase configuration = new ConfigurationBase(RuntimeEnvironment.getApplication()) {
        };
        configuration.init();

        AbstractConfiguration.getConfigurationPreference().put("API_URL", "http://localhost:8080/api/");

        assertEquals("http://localhost:8080/api/", configuration.getApiUrl());
    }
}
