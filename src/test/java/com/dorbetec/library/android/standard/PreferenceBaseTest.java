package com.dorbetec.library.android.standard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.dorbetec.library.android.standard.data.PreferenceBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PreferenceBaseTest {

    @Test
    public void storesEncryptedReadsBackAndClears() {
        Context context = RuntimeEnvironment.getApplication();
        PreferenceBase store = new PreferenceBase(context, "_test") {
            @Override
            public void init() {
            }
        };
        SharedPreferences raw = context.getSharedPreferences(
                context.getApplicationInfo().packageName + "_test", Context.MODE_PRIVATE);

        store.put("user", "alice@example.com");

        String stored = raw.getString("user", null);
        assertNotEquals("alice@example.com", stored);
        assertTrue(stored.length() > "alice@example.com".length());
        assertEquals("alice@example.com", store.get("user", "none"));

        store.clear();
        assertTrue(raw.getAll().isEmpty());
        assertEquals("none", store.get("user", "none"));
    }
}
