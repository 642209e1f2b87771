/*
 * Base class for interactors that holds a Context and can start its own @Async methods by name on
 * new threads.
 */
package com.dorbetec.framework.android.base;

import android.content.Context;

import com.dorbetec.framework.android.annotation.Async;

import java.lang.reflect.Method;

public class Interactor {

    private final Context context;

    /**
     * Reads the host's context once at construction; a fragment host that is not attached yields
     * null here.
     */
    public Interactor(AppBase appBase) {
        this(appBase.getBaseContext());
    }

    public Interactor(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    protected void runAsync(String name, Object... params) {
        Method[] methods = getClass().getDeclaredMethods();
        for (final Method method : methods) {
            if (method.isAnnotationPresent(Async.class)) {
                if (method.getAnnotation(Async.class).value().equals(name)) {
                    runAsynchronous(this, method, params);
                }
            }
        }
    }

    private void runAsynchronous(final Object target, final Method method, final Object... params) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    method.setAccessible(true);
                    method.invoke(target, params);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        }).start();
    }
}
