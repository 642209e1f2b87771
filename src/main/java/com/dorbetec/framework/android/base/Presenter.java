/*
 * Base presenter holding the AppBase it was built with, that host's context read once at
 * construction, and the view object of type T.
 */
package com.dorbetec.framework.android.base;

import android.content.Context;

public class Presenter<T> {

    private final Context context;
    private final AppBase appBase;
    private T view;

    public Presenter(AppBase appBase, T t) {
        this.appBase = appBase;
        this.context = appBase.getBaseContext();
        this.view = t;
    }

    public Context getContext() {
        return context;
    }

    public AppBase getAppBase() {
        return appBase;
    }

    public T getView() {
        return view;
    }
}
