package com.dorbetec.library.android.standard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.dorbetec.library.android.standard.data.Database;
import com.dorbetec.rajaampat.model.entity.FcmToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = ApplicationBase.class)
public class DatabaseTest {

    @Test
    public void insertOrUpdateReplacesTheRowFindsItAndDeletes() {
        assertEquals(1L, Database.insertOrUpdate(new FcmToken("first", false, 1L, "register-message-token")));
        assertEquals(1L, Database.insertOrUpdate(new FcmToken("second", true, 2L, "register-message-token")));

        assertEquals(Long.valueOf(1), Database.count(FcmToken.class));
        FcmToken found = Database.findById(FcmToken.class, 1L);
        assertEquals("second", found.getToken());
        assertEquals(Long.valueOf(2), found.getTimestamp());

        Database.deleteAll(FcmToken.class);
        assertNull(Database.findById(FcmToken.class, 1L));
    }
}
