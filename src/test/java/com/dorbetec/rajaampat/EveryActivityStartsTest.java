package com.dorbetec.rajaampat;

import static org.junit.Assert.assertEquals;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import com.dorbetec.rajaampat.view.activity.SignedInBackEnd;
import com.dorbetec.rajaampat.view.activity.cameraActivity.CameraActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * Opens each activity the manifest declares once, signed in against the back-end stand-in, and
 * checks that it reaches RESUMED: a missing resource or manifest entry fails here.
 */
@RunWith(RobolectricTestRunner.class)
public class EveryActivityStartsTest {

    @Test
    public void everyDeclaredActivityResumes() throws Exception {
        List<String> failed = new ArrayList<>();
        // The pop-up message asks to lift the lock screen with no callback; the shadow's unlocked
        // screen would answer that callback.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(KeyguardManager.class)).setKeyguardLocked(true);
        try (SignedInBackEnd backEnd = new SignedInBackEnd()) {
            ActivityInfo[] activities = RuntimeEnvironment.getApplication().getPackageManager()
                    .getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), PackageManager.GET_ACTIVITIES).activities;
            for (ActivityInfo info : activities) {
                String name = info.targetActivity != null ? info.targetActivity : info.name;
                // The camera reads its extras bundle without a null check.
                Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), name);
                if (name.equals(CameraActivity.class.getName())) intent.putExtra("SAMSUNG_CARD_PHOTO_TYPE", "ID");
                try {
                    Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup().get();
                    Stage stage = ActivityLifecycleMonitorRegistry.getInstance().getLifecycleStageOf(activity);
                    if (stage != Stage.RESUMED) failed.add(name + " " + stage);
                } catch (Throwable e) {
                    failed.add(name + " " + e);
                }
            }
        }
        assertEquals(new ArrayList<String>(), failed);
    }
}
