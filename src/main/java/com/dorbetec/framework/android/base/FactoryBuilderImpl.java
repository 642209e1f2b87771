/*
 * Reflective builder that constructs routers, interactors and presenters around an AppBase proxy.
 * Interactors are handed out as a Proxy of their @Background interface that refuses calls made on
 * the main looper; presenters as a Proxy of their @Background interface that runs each call on a
 * new thread unless the method carries @OnMain. Singleton interactors live in instancesMap until
 * cleared. Every build method catches any exception, reports it through Tools.showErrorBuild and
 * returns null, so callers must check for null.
 */
package com.dorbetec.framework.android.base;

import android.os.Looper;

import com.dorbetec.framework.android.annotation.Background;
import com.dorbetec.framework.android.annotation.Main;
import com.dorbetec.framework.android.annotation.OnMain;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

class FactoryBuilderImpl implements FactoryBuilder {

    /**
     * Cache of singleton interactors keyed by class; filled by interactor(..., true) and emptied
     * by clearSingletons or clearSingleton.
     */
    private final Map<Class, Object> instancesMap = new HashMap<>();

    FactoryBuilderImpl() {

    }

    /**
     * Requires a public constructor taking exactly AppBase; otherwise getConstructor throws
     * NoSuchMethodException, which ends in the null return.
     */
    @Override
    public <T> T router(final AppBase appBase, Class routerClass) {
        Constructor<?> constructor;
        try {
            constructor = routerClass.getConstructor(AppBase.class);
            AppBase appBaseProxy = Tools.generateProxyObject(AppBase.class, appBase);
            Object target = Tools.instanceObject(constructor, appBaseProxy);
            // The caller receives whatever Tools.wrapToMainThread produces for the router, not the
            // bare instance.
            target = Tools.wrapToMainThread(appBaseProxy, target);
            return (T) target;
        } catch (Exception e) {
            Tools.showErrorBuild(routerClass, e);
        }
        return null;
    }

    @Override
    public <T> T interactor(final AppBase appBase, Class interactorClass) {
        return interactor(appBase, interactorClass, false);
    }

    /**
     * With singleton true, the first call builds the instance with that call's AppBase and later
     * calls reuse it, ignoring their own AppBase; only the returned proxy is new each time.
     */
    @Override
    public <T> T interactor(final AppBase appBase, Class interactorClass, boolean singleton) {
        Constructor<?> constructor;
        try {
            AppBase appBaseProxy = Tools.generateProxyObject(AppBase.class, appBase);
            Object target;
            if (singleton) {
                target = instancesMap.get(interactorClass);
                if (target == null) {
                    constructor = interactorClass.getConstructor(AppBase.class);
                    target = Tools.instanceObject(constructor, appBaseProxy);
                    instancesMap.put(interactorClass, target);
                }
            } else {
                target = Tools.instanceObject(interactorClass.getConstructor(AppBase.class), appBaseProxy);
            }

            // Without an interface carrying @Background the method returns null, even though a
            // singleton instance has already been stored in instancesMap by then.
            final Class<?> backgroundInterface = Tools.getInterfaceWithAnnotation(interactorClass, Background.class);
            if (backgroundInterface == null) {
                return null;
            }
            final Object implObject = target;
            Object backgroundProxy = Proxy.newProxyInstance(backgroundInterface.getClassLoader(), new Class[]{backgroundInterface}, new InvocationHandler() {
                @Override
                public Object invoke(Object o, Method method, Object[] os) throws Throwable {
                    // A call from the main thread throws instead of running, and since Exception
                    // is checked it reaches the caller as UndeclaredThrowableException unless
                    // declared; any other thread runs the call synchronously and gets its real
                    // result.
                    if (Looper.myLooper() == Looper.getMainLooper()) {
                        throw new Exception(method.getName() + " must called on background thread");
                    }
                    return method.invoke(implObject, os);
                }
            });
            return (T) backgroundProxy;
        } catch (Exception e) {
            Tools.showErrorBuild(interactorClass, e);
        }
        return null;
    }

    @Override
    public <E extends AppFragment, T> T presenter(final E appFragment, Class presenterClass) {
        Object target;
        try {
            Class<?> mainInterface = Tools.getInterfaceWithAnnotation(appFragment.getClass(), Main.class);
            // A null constructor, or a missing @Background interface, leads to a null result
            // without any exception.
            Constructor<?> constructor = Tools.getConstructorFromClass(presenterClass, AppBase.class, mainInterface);
            AppBase proxyAppBase = Tools.generateProxyObject(AppBase.class, appFragment);
            // With Factory.TEST set, the presenter receives the raw fragment as its view instead
            // of the Tools.wrapToMainThread result.
            target = Factory.TEST ? appFragment : Tools.wrapToMainThread(proxyAppBase, appFragment);
            // Constructor arguments are positional: the AppBase proxy first, then the view object.
            target = (constructor != null) ? constructor.newInstance(proxyAppBase, target) : null;

            Class<?> backgroundInterface = Tools.getInterfaceWithAnnotation(presenterClass, Background.class);
            return (T) ((backgroundInterface != null && target != null) ? createPresenterProxy(backgroundInterface, target) : null);
        } catch (Exception e) {
            Tools.showErrorBuild(presenterClass, e);
        }
        return null;
    }

    /**
     * Same steps as the fragment overload, applied to an activity.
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
            return (T) ((backgroundInterface != null && target != null) ? createPresenterProxy(backgroundInterface, target) : null);
        } catch (Exception e) {
            Tools.showErrorBuild(presenterClass, e);
        }
        return null;
    }

    /**
     * Same steps as the fragment overload, except that Tools.wrapToMainThread receives the service
     * itself rather than its AppBase proxy as first argument.
     */
    @Override
    public <E extends AppService, T> T presenter(final E appService, Class presenterClass) {
        Object target;
        try {
            Class<?> mainInterface = Tools.getInterfaceWithAnnotation(appService.getClass(), Main.class);
            Constructor<?> constructor = Tools.getConstructorFromClass(presenterClass, AppBase.class, mainInterface);
            AppBase proxyAppBase = Tools.generateProxyObject(AppBase.class, appService);
            target = Factory.TEST ? appService : Tools.wrapToMainThread(appService, appService);
            target = (constructor != null) ? constructor.newInstance(proxyAppBase, target) : null;

            Class<?> backgroundInterface = Tools.getInterfaceWithAnnotation(presenterClass, Background.class);
            return (T) ((backgroundInterface != null && target != null) ? createPresenterProxy(backgroundInterface, target) : null);
        } catch (Exception e) {
            Tools.showErrorBuild(presenterClass, e);
        }
        return null;
    }

    /**
     * Fallback for any other AppBase; Java picks the AppFragment, AppActivity or AppService
     * overload when the argument's static type is one of those.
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
            return (T) ((backgroundInterface != null && target != null) ? createPresenterProxy(backgroundInterface, target) : null);
        } catch (Exception e) {
            Tools.showErrorBuild(presenterClass, e);
        }
        return null;
    }

    /**
     * Only drops the cache; proxies already handed out keep their captured instance alive.
     */
    @Override
    public void clearSingletons() {
        instancesMap.clear();
    }

    @Override
    public void clearSingleton(Class aClass) {
        instancesMap.remove(aClass);
    }

    private Object createPresenterProxy(Class backgroundInterface, final Object target) {
        Object backgroundProxy = Proxy.newProxyInstance(backgroundInterface.getClassLoader(), new Class[]{backgroundInterface}, new InvocationHandler() {
            @Override
            public Object invoke(final Object o, final Method method, final Object[] args) throws Throwable {
                // @OnMain methods run synchronously on the caller's thread, whichever thread that
                // is; the handler does not switch threads.
                if (method.isAnnotationPresent(OnMain.class)) {
                    method.invoke(target, args);
                } else {
                    // Every other call starts its own thread, so successive calls have no ordering
                    // guarantee, and an exception there reaches that thread's uncaught-exception
                    // handler, not the caller.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                method.invoke(target, args);
                            } catch (Exception e) {
                                throw new RuntimeException("Error invoke method " + method.getName() + "()", e);
                            }
                        }
                    }).start();
                }
                // Callers always get null, whatever the presenter method returns.
                return null;
            }
        });
        return backgroundProxy;
    }

}
