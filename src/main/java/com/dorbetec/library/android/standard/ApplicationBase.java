/*
 * Application subclass that, on create, stores itself as the static context. It also installs a
 * default uncaught-exception handler that prints the trace, reports it through Analytics and then
 * passes it on to the handler that was there before.
 */
package com.dorbetec.library.android.standard;

import android.content.Context;

import com.dorbetec.library.android.standard.util.Analytics;

public class ApplicationBase extends com.dorbetec.library.android.standard.data.ApplicationBase {

    private Thread.UncaughtExceptionHandler mUncaughtExceptionHandler;

    @Override
    public void onCreate() {
        super.onCreate();
        setContext(this);

        // The previous handler is captured before it is replaced, so a crash still reaches it
        // after being logged and reported.
        mUncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable throwable) {
                throwable.printStackTrace();
                Analytics.getInstance(ApplicationBase.this).error(throwable);
                mUncaughtExceptionHandler.uncaughtException(thread, throwable);
            }
        });
    }

    private static Context mContext;
    public static Context getContext() {
        return mContext;
    }
    public static void setContext(Context context) {
        mContext = context;
    }
}
