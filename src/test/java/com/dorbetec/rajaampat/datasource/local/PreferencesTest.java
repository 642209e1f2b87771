package com.dorbetec.rajaampat.datasource.local;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dorbetec.library.android.standard.util.Crypto;
import com.dorbetec.rajaampat.SamsungPayApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {

    @Test
    public void savedCardDataStartsItsExpiryAndSurvivesANewStore() throws Exception {
        SamsungPayApplication.setContext(RuntimeEnvironment.getApplication());
        restart();
        Preferences.setSamsungCardSavedData("{\"step\":2}");

        restart();

        assertEquals("{\"step\":2}", Preferences.getSamsungCardSavedData());
        // MainActivity drops the data two days after this time stamp.
        assertTrue(Preferences.getSamsungCardSavedDataTimestamp() > 0);
    }

    /**
     * As at a process start: the store and its Crypto are made again on next use, reading what
     * was kept.
     */
    private static void restart() throws Exception {
        forget(com.dorbetec.library.android.standard.data.Preferences.class);
        forget(Crypto.class);
    }

    private static void forget(Class<?> singleton) throws Exception {
        Field instance = singleton.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }
}
