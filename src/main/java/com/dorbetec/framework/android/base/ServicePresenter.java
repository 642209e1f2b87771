/*
 * Pairs an AppService with its view wrapped by Tools.wrapToMainThread, so calls through getView()
 * are posted via a Handler and skipped after destruction.
 */
package com.dorbetec.framework.android.base;

public class ServicePresenter<T> {
    private final AppService appService;
    private T view;

    public ServicePresenter(AppService appService, T view) {
        this.appService = appService;
        this.view = (T) Tools.wrapToMainThread(appService, view);
    }

    public AppService getAppService() {
        return appService;
    }

    public T getView() {
        return view;
    }
}
