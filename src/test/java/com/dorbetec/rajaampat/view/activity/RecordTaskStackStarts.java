package com.dorbetec.rajaampat.view.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowInstrumentation;

/**
 * Robolectric records activities started one at a time, but drops a task stack started at once
 * (TaskStackBuilder.startActivities, which goes through Context.startActivitiesAsUser): this
 * records those as started activities too. Use with {@code @Config(shadows = ...)}.
 */
@Implements(Instrumentation.class)
public class RecordTaskStackStarts extends ShadowInstrumentation {

    @Implementation
    protected int execStartActivitiesAsUser(Context who, IBinder contextThread, IBinder token,
            Activity target, Intent[] intents, Bundle options, int userId) {
        execStartActivities(who, contextThread, token, target, intents, options);
        return ActivityManager.START_SUCCESS;
    }
}
