package com.dorbetec.rajaampat.datasource.local;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dorbetec.library.android.standard.util.Crypto;
import com.dorbetec.rajaampat.SamsungPayApplication;
import com.dorbetec.rajaampat.model.entity.Version;
import com.dorbetec.rajaampat.utility.fold.SpayFoldDeviceManager.FoldStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {

    @Test
    public void valuesSurviveANewStore() throws Exception {
        SamsungPayApplication.setContext(RuntimeEnvironment.getApplication());
        restart();
        Preferences.setToken("session-token");
        Preferences.setSbaasUserid(42L);
        Preferences.setLogInSamsungPay(true);
        Preferences.setUpdateCode(Version.VERSION_CODE_SOFT_UPDATE);
        Preferences.setFoldScreenStatus(FoldStatus.FLEX_VERTICAL_FOLDING_FEATURE);
        Preferences.setSamsungCardSavedData("{\"step\":2}");
        String deviceId = Preferences.getDeviceUUID();

        restart();

        assertEquals("session-token", Preferences.getToken());
        assertEquals(Long.valueOf(42), Preferences.getSbaasUserid());
        assertTrue(Preferences.isLogInSamsungPay());
        assertEquals(Version.VERSION_CODE_SOFT_UPDATE, Preferences.getUpdateCode());
        assertEquals(FoldStatus.FLEX_VERTICAL_FOLDING_FEATURE, Preferences.getFoldScreenStatus());
        assertEquals("{\"step\":2}", Preferences.getSamsungCardSavedData());
        // Saving card data starts its two-day expiry.
        assertTrue(Preferences.getSamsungCardSavedDataTimestamp() > 0);
        assertEquals(deviceId, Preferences.getDeviceUUID());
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
