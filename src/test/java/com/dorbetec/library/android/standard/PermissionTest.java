package com.dorbetec.library.android.standard;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.dorbetec.library.android.standard.permission.Permission;
import com.dorbetec.library.android.standard.permission.PermissionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class PermissionTest {

    @Test
    public void requestStartsPermissionActivityWhichHandsTheGrantedOnesToTheListener() {
        Application app = RuntimeEnvironment.getApplication();
        String[] asked = {Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION};
        AtomicReference<String[]> granted = new AtomicReference<>();

        Permission.getInstance(app).requestPermission(7, asked, new Permission.PermissionListener() {
            @Override
            public void onPermissionResults(String[] permissions) {
                granted.set(permissions);
            }

            @Override
            public void onPermissionShouldShowRationale(String[] permissions) {
            }
        });

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(PermissionActivity.class.getName(), started.getComponent().getClassName());
        PermissionActivity activity = Robolectric.buildActivity(PermissionActivity.class, started).setup().get();
        assertArrayEquals(asked, shadowOf(activity).getLastRequestedPermission().requestedPermissions);

        activity.onRequestPermissionsResult(7, asked,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();

        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, granted.get());
    }
}
