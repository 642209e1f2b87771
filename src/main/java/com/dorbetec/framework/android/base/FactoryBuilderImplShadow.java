/*
 * FactoryBuilder that builds the same objects as FactoryBuilderImpl but returns them unwrapped and
 * records success in static flags. Routers and interactors are the bare instances, and presenters
 * are the bare presenter once a @Background interface exists. Each method sets its flag to true on
 * success and false on any failure or null result. No singleton cache exists, so singleton
 * requests build a fresh interactor and the clear methods do nothing.
 */
package com.dorbetec.framework.android.base;

import com.dorbetec.framework.android.annotation.Background;
import com.dorbetec.framework.android.annotation.Main;

import java.lang.reflect.Constructor;

public class FactoryBuilderImplShadow implements FactoryBuilder {

    /**
     * Outcome of the latest router, interactor and presenter call respectively; static, so shared
     * by every instance and overwritten on each call.
     */
    public static boolean routerResult;
    public static boolean interactorResult;
    public static boolean presenterResult;

    public FactoryBuilderImplShadow() {

    }

    /**
     * Unlike FactoryBuilderImpl, the router is returned as constructed, without
     * Tools.wrapToMainThread.
     */
    @Override
    public <T> T router(final AppBase appBase, Class routerClass) {
        Object target;
        Constructor<?> constructor;
        try {
            constructor = routerClass.getConstructor(AppBase.class);
            AppBase appBaseProxy = Tools.generateProxyObject(AppBase.class, appBase);
            target = Tools.instanceObject(constructor, appBaseProxy);
            routerResult = true;
            return (T) target;
        } catch (Exception e) {
            Tools.showErrorBuild(routerClass, e);
        }
        // Reached only after a caught exception, since success returns earlier.
        routerResult = false;
        return null;
    }

    @Override
    public <T> T interactor(final AppBase appBase, Class interactorClass) {
        Constructor<?> constructor;
        try {
            constructor = interactorClass.getConstructor(AppBase.class);
            AppBase appBaseProxy = Tools.generateProxyObject(AppBase.class, appBase);
            Object target = Tools.instanceObject(constructor, appBaseProxy);
            interactorResult = true;
            return (T) target;
        } catch (Exception e) {
            Tools.showErrorBuild(interactorClass, e);
        }
        interactorResult = false;
        return null;
    }

    /**
     * The singleton flag is ignored; each call constructs a new interactor.
     */
    @Override
    public <T> T interactor(final AppBase appBase, Class interactorClass, boolean singleton) {
        return interactor(appBase, interactorClass);
    }

    /**
     * Builds exactly like FactoryBuilderImpl but returns the presenter itself rather than a
     * threading proxy, so its methods run on the caller's thread.
     */
    @Override
    public <E extends AppFragment, T> T presenter(final E appFragment, Class presenterClass) {
        Object target;
        try {
            Class<?> mainInterface = Tools.getInterfaceWithAnnotation(appFragment.getClass(), Main.class);
            Constructor<?> constructor = Tools.getConstructorFromClass(presenterClass, AppBase.class, mainInterface);
            AppBase proxyAppBase = Tools.generateProxyObject(AppBase.class, appFragment);
            target = Factory.TEST ? appFragment : Tools.wrapToMainThread(proxyAppBase, appFragment);
            target = (constructor != null) ? constructor.newInstance(proxyAppBase, target) : null;

            Class<?> backgroundInterface = Tools.getInterfaceWithAnnotation(presenterClass, Background.class);
            // The @Background interface is still required: without it, or with no matching
            // constructor, presenterResult becomes false and null is returned.
            if (backgroundInterface != null && target != null) {
                presenterResult = true;
                return (T) target;
            }
        } catch (Exception e) {
            Tools.showErrorBuild(presenterClass, e);
        }
        presenterResult = false;
        return null;
    }

    /**
     * Same steps as the fragment overload, for an activity.
     */
    @Override
    public <E extends AppActivity, T> T presenter(final E appActivity, Class presenterClass) {
        Object target;
        try {
            Class<?> mainInterface = Tools.getInterfaceWithAnnotation(appActivity.getClass(), Main.class);
            Constructor<?> constructor = Tools.getConstructorFromClass(presenterClass, AppBase.class, mainInterface);
            AppBase proxyAppBase = Tools.generateProxyObject(AppBase.class, appActivity);
            target = Factory.TEST ? appActivity : Tools.wrapToMainThread(proxyAppBase, appActivity);
            target = (constructor != null) ? constructor.newInstance(proxyAppBase, target) : null;

            Class<?> backgroundInterface = Tools.getInterfaceWithAnnotation(presenterClass, Background.class);
            if (backgroundInterface != null && target != null) {
                presenterResult = true;
                return (T) target;
            }
        } catch (Exception e) {
            Tools.showErrorBuild(presenterClass, e);
        }
        presenterResult = false;
        return null;
    }

    /**
     * Same steps for a service; here Tools.wrapToMainThread gets the AppBase proxy, as in the
     * other overloads.
     */
    @Override
    public <E extends AppService, T> T presenter(final E appService, Class presenterClass) {
        Object target;
        try {
            Class<?> mainInterface = Tools.getInterfaceWithAnnotation(appService.getClass(), Main.class);
            Constructor<?> constructor = Tools.getConstructorFromClass(presenterClass, AppBase.class, mainInterface);
            AppBase proxyAppBase = Tools.generateProxyObject(AppBase.class, appService);
            target = Factory.TEST ? appService : Tools.wrapToMainThread(proxyAppBase, appService);
            target = (constructor != null) ? constructor.newInstance(proxyAppBase, target) : null;

            Class<?> backgroundInterface = Tools.getInterfaceWithAnnotation(presenterClass, Background.class);
            if (backgroundInterface != null && target != null) {
                presenterResult = true;
                return (T) target;
            }
        } catch (Exception e) {
            Tools.showErrorBuild(presenterClass, e);
        }
        presenterResult = false;
        return null;
    }

    /**
     * Fallback chosen when the argument's static type is neither AppFragment, AppActivity nor
     * AppService.
     */
    @Override
    public <E extends AppBase, T> T presenter(final E appBaseProxy, Class presenterClass) {
        Object target;
        try {
            Class<?> mainInterface = Tools.getInterfaceWithAnnotation(appBaseProxy.getClass(), Main.class);
            Constructor<?> constructor = Tools.getConstructorFromClass(presenterClass, AppBase.class, mainInterface);
            AppBase proxyAppBase = Tools.generateProxyObject(AppBase.class, appBaseProxy);
            target = Factory.TEST ? appBaseProxy : Tools.wrapToMainThread(proxyAppBase, appBaseProxy);
            target = (constructor != null) ? constructor.newInstance(proxyAppBase, target) : null;

            Class<?> backgroundInterface = Tools.getInterfaceWithAnnotation(presenterClass, Background.class);
            if (backgroundInterface != null && target != null) {
                presenterResult = true;
                return (T) target;
            }
        } catch (Exception e) {
            Tools.showErrorBuild(presenterClass, e);
        }
        presenterResult = false;
        return null;
    }

    /**
     * No cache exists here, so both clear methods do nothing.
     */
    @Override
    public void clearSingletons() {

    }

    @Override
    public void clearSingleton(Class aClass) {

    }
}
