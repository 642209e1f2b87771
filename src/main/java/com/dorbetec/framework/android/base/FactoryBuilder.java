/*
 * Contract for building routers, interactors and presenters from an AppBase host and a class;
 * singleton interactors stay cached until cleared.
 */
package com.dorbetec.framework.android.base;

public interface FactoryBuilder {
    <T> T router(AppBase appBase, Class useCaseClass);
    <T> T interactor(AppBase appBase, Class useCaseClass);
    <T> T interactor(AppBase appBase, Class useCaseClass, boolean singleton);
    <E extends AppFragment, T> T presenter(E viewObj, Class interactorPresenter);
    <E extends AppActivity, T> T presenter(E viewObj, Class interactorPresenter);
    <E extends AppService, T> T presenter(E viewObj, Class interactorPresenter);
    <E extends AppBase, T> T presenter(E viewObj, Class interactorPresenter);
    /**
     * Drop cached singleton interactors, either all of them or just one class's entry.
     */
    void clearSingletons();
    void clearSingleton(Class cls);
}
