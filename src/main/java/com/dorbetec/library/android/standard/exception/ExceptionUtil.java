/*
 * Restarts the app into the crash screen: it schedules CrashActivity through an alarm and then
 * ends the current process, so the dialog appears in a fresh process.
 */
package com.dorbetec.library.android.standard.exception;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.dorbetec.library.android.standard.R;
import com.dorbetec.library.android.standard.configuration.ConfigurationUtil;

public class ExceptionUtil {
    public static void showCrashMessage(final Context context) {
        final Intent intent = new Intent(context, CrashActivity.class);

        // The message is the crash_message resource formatted with the application id in
        // parentheses.
        final String message = String.format(context.getString(R.string.crash_message), "(" + ConfigurationUtil.getApplicationId() + ")");
        intent.putExtra(CrashActivity.EXTRA_MESSAGE, message);

        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);

        final PendingIntent pendIntent = PendingIntent.getActivity(context, 666, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        //noinspection ResourceType
        ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 500, pendIntent);
        // The alarm set just above fires about 500 ms after now, so it has to be scheduled before
        // this exit ends the process.
        System.exit(-1);
    }
}
