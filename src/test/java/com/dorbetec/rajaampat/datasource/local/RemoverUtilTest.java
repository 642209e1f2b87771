/*
 * Checks what logging out removes and what it keeps. The test fills the preference store with user
 * values (session, user id, e-wallet link, card status) and device values (push token, terms
 * agreed, last email). It also saves one Message and one Promotion row and an API_URL
 * configuration entry. After RemoverUtil.removeAllLocalDataWhenLogout, the user values must be
 * back at their defaults and both tables empty, while the device values and the API address are
 * unchanged.
 */
package com.dorbetec.rajaampat.datasource.local;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.dorbetec.library.android.standard.configuration.AbstractConfiguration;
import com.dorbetec.rajaampat.SamsungPayApplication;
import com.dorbetec.rajaampat.model.entity.Message;
import com.dorbetec.rajaampat.model.entity.Promotion;
import com.dorbetec.rajaampat.utility.Configuration;
import com.orm.SugarContext;
import com.orm.SugarRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RemoverUtilTest {

    @Test
    public void logoutClearsTheUserAndKeepsTheDevice() {
        Application app = RuntimeEnvironment.getApplication();
        SamsungPayApplication.setContext(app);
        // The Sugar database must be initialised before any SugarRecord.save or count, and it is
        // closed again at the end of the test.
        SugarContext.init(app);
        Configuration.getInstance();
        // The API address is put into the configuration's own preference store, so its survival
        // shows that logout leaves that store alone.
        AbstractConfiguration.getConfigurationPreference().put("API_URL", "http://api.test/");

        Preferences.setToken("session-token");
        Preferences.setSbaasUserid(42L);
        Preferences.setLogInSamsungPay(true);
        Preferences.setDanaPublicId("dana-1");
        Preferences.setDanaBalance("150000");
        Preferences.setSamsungCardRegistrationStatus("activated");
        Preferences.setFCMToken("fcm-token");
        Preferences.setHasAgreedTermsCondition(true);
        Preferences.setLastUsedEmail("user@example.com");
        Message message = new Message();
        message.setId(1L);
        SugarRecord.save(message);
        Promotion promotion = new Promotion();
        promotion.setId(2L);
        SugarRecord.save(promotion);

        // Runs synchronously; the checks that follow read its result at once.
        RemoverUtil.removeAllLocalDataWhenLogout(app);

        // The cleared values fall back to their defaults: "" for the token and e-wallet id, 0 for
        // the user id, "0" for the balance, and "noneFilled" for the card status.
        assertEquals("", Preferences.getToken());
        assertEquals(Long.valueOf(0), Preferences.getSbaasUserid());
        assertFalse(Preferences.isLogInSamsungPay());
        assertEquals("", Preferences.getDanaPublicId());
        assertEquals("0", Preferences.getDanaBalance());
        assertEquals("noneFilled", Preferences.getSamsungCardRegistrationStatus());
        assertEquals(0, SugarRecord.count(Message.class));
        assertEquals(0, SugarRecord.count(Promotion.class));

        // The push token, the terms agreement and the last email belong to the device, not the
        // user, so they must survive the logout.
        assertEquals("fcm-token", Preferences.getFCMToken());
        assertTrue(Preferences.getHasAgreedTermsAndCondition());
        assertEquals("user@example.com", Preferences.getLastUsedEmail());
        assertEquals("http://api.test/", Configuration.getInstance().getApiUrl());
        // Closes the database so a later test can call SugarContext.init again.
        SugarContext.terminate();
    }
}
