package com.dorbetec.framework.android.base;

/**
 * Creates routers, interactors and presenters by reflection from a class and an AppBase.
 */
public interface FactoryBuilder {
    Object router(AppBase appBase, Class useCaseClass);
    Object interactor(AppBase appBase, Class useCaseClass);
    Object interactor(AppBase appBase, Class useCaseClass, boolean singleton);
    <E extends AppFragment> Object presenter(E viewObj, Class interactorPresenter);
    <E extends AppActivity> Object presenter(E viewObj, Class interactorPresenter);
    <E extends AppService> Object presenter(E viewObj, Class interactorPresenter);
    <E extends AppBase> Object presenter(E viewObj, Class interactorPresenter);
    /**
     * Drops cached singleton interactors, so the next singleton request builds a new one.
     */
    void clearSingletons();
    void clearSingleton(Class cls);
}
