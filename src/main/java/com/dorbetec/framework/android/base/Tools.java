/*
 * Reflection helpers for the framework: finding an interface marked with a given annotation,
 * matching and calling constructors by exact parameter types, and building dynamic proxies. The
 * main path is wrapToMainThread. It finds the @Main interface of an object and returns a proxy
 * whose calls go to a ViewHandler and run on that handler's thread, unless the AppBase has been
 * destroyed. Construction failures surface as RuntimeException.
 */
package com.dorbetec.framework.android.base;

import android.util.Log;

import com.dorbetec.framework.android.annotation.Main;

import java.lang.annotation.Annotation;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Class helper yang digunakan pada seluruh framework ini.
 */
class Tools {
    /**
     * Message prefix that ViewHandler uses when a delivered call throws.
     */
    static final String ERROR_METHOD = "Error invoke method ";
    /**
     * Membuat objek proxy untuk menangani callback berjalan di main thread.
     *
     * @param base aplikasi base yang akan di turunkan oleh object.
     * @param presenter objek yang akan di bungkus oleh proxy.
     * @return objek proxy yang telah di bungkus dengan {@link OnMainInvocationHandler}.
     */
    static Object wrapToMainThread(AppBase base, Object presenter) {
        return convertOnMainThread(base, presenter);
    }

    private static Object convertOnMainThread(AppBase base, Object object) {
        Class<?> main = getInterfaceWithAnnotation(object.getClass(), Main.class);
        if (main == null) return null;

        OnMainInvocationHandler handler = new OnMainInvocationHandler(base, main, object);
        return Proxy.newProxyInstance(main.getClassLoader(), new Class<?>[]{main}, handler);
    }

    /**
     * Checks only the interfaces a class declares directly, not the interfaces those extend, then
     * climbs the superclass chain up to Object. The first annotated interface in declaration order
     * wins. Example: if B extends A and only A implements an annotated interface V, nothing
     * matches on B and V is returned from A.
     */
    private static Class<?> getInterfaceByAnnotation(Class<?> clazz, Class<? extends Annotation> annotation) {
        Class<?>[] interfaces = clazz.getInterfaces();
        for (Class<?> c : interfaces) {
            if (c.isAnnotationPresent(annotation)) {
                return c;
            }
        }
        Class<?> superClass = clazz.getSuperclass();
        if (!superClass.equals(Object.class)) {
            return getInterfaceByAnnotation(superClass, annotation);
        }
        return null;
    }

    static Class<?> getInterfaceWithAnnotation(Class<?> clazz, Class<? extends Annotation> annotation) {
        Class<?> className = getInterfaceByAnnotation(clazz, annotation);
        if (className == null) {
            throw new RuntimeException(annotation.getName() + " annotation not found on implemented interface of " + clazz.getName());
        }
        return className;
    }

    /**
     * Any failure is rethrown with e.getCause() as its cause. For InvocationTargetException that
     * is the constructor's own exception; for other reflection errors it may be null.
     */
    static  Object instanceObject(final Constructor<?> constructor, final Object... initArgs) {
        try {
            return constructor.newInstance(initArgs);
        } catch (final Exception e) {
            throw new RuntimeException("error instantiate " + constructor.getName() + ". Check the constructor.", e.getCause());
        }
    }

    /**
     * Searches only public constructors, and parameter types must be equal rather than assignable.
     * A constructor taking Context does not match Activity.class. Returns null when nothing
     * matches.
     */
    static Constructor<?> getConstructorFromClass(final Class<?> pClass, Class<?>... initParams) {
        for (Constructor<?> constructor : pClass.getConstructors()) {
            Class<?>[] parameterTypes = constructor.getParameterTypes();
            if (isConstructorParamMatch(parameterTypes, initParams)) {
                return constructor;
            }
        }
        return null;
    }

    /**
     * Each call on the proxy is forwarded by reflection to implObject, which must be an instance
     * of the class that declares the called method. An exception thrown by the target reaches the
     * caller wrapped by reflection, not as originally thrown.
     */
    static <T> T generateProxyObject(final Class<T> apiToImplement, final Object implObject) {
        final InvocationHandler implInvoker = new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                return method.invoke(implObject, args);
            }
        };
        return (T) Proxy.newProxyInstance(apiToImplement.getClassLoader(), new Class[] { apiToImplement }, implInvoker);
    }

    /**
     * Logs under the VIPER tag, then always throws, so callers never continue past this call.
     */
    static void showErrorBuild(final Class<?> c, Exception e) {
        Log.e("VIPER", "error on build object " + c.getName());
        if (e.getMessage() != null) {
            Log.e("VIPER", e.getMessage());
        }
        throw new RuntimeException(e);
    }

    /**
     * Example: {String, int} matches {String, int}, but not {String, Integer} or {Object, int}.
     */
    private static boolean isConstructorParamMatch(final Class<?>[] params1, final Class<?>... params2) {
        if (params1.length != params2.length) {
            return false;
        }
        for (int k = 0; k < params1.length; k++) {
            if (!params1[k].equals(params2[k])) {
                return false;
            }
        }
        return true;
    }

    private static class OnMainInvocationHandler implements InvocationHandler {
        private AppBase appBase;
        private ViewHandler viewHandler;

        public OnMainInvocationHandler(AppBase base, Class<?> clazz, Object object) {
            this.appBase = base;
            this.viewHandler = new ViewHandler(object, clazz);
        }

        @Override
        public Object invoke(Object o, Method method, Object[] args) throws Throwable {
            // Calls made after AppBase reports destroyed are dropped, so late callbacks never
            // reach a torn-down view.
            if (appBase != null && !appBase.isDestroy()) {
                viewHandler.invokeMethod(method, args);
            }
            // Always returns null, so every proxied call is fire-and-forget. A proxied method with
            // a primitive return type would fail when the proxy unboxes null.
            return null;
        }
    }
}
