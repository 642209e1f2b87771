/*
 * Replays proxied interface calls on the thread whose Looper it was created on. The calling thread
 * turns a Method into an index and posts it with the arguments. handleMessage then looks the
 * Method up by that index and invokes it on the view.
 */
package com.dorbetec.framework.android.base;

import android.os.Handler;
import android.os.Message;

import java.lang.reflect.Method;
import java.util.Arrays;

/**
 * Class yang menangani callback handler di main thread.
 * <br>Requirement:</br><br>
 *     - Run in main thread
 * </br>
 */
public class ViewHandler extends Handler {
    private Object viewInstance;
    private Method[] methods;

    protected ViewHandler(Object viewInstance, Class<?> clazz) {
        this.viewInstance = viewInstance;
        this.methods = clazz.getDeclaredMethods();
    }

    @Override
    public void handleMessage(Message msg) {
        Method method = methods[msg.what];
        Object[] args = (Object[]) msg.obj;
        try {
            method.invoke(viewInstance, args);
        } catch (Exception e) {
            throw new RuntimeException(Tools.ERROR_METHOD + method.getName() + "()", e);
        }
        super.handleMessage(msg);
    }

    protected void invokeMethod(final Method method, Object[] args) {
        obtainMessage(getMethodIndex(method), args).sendToTarget();
    }

    /**
     * Synchronized because proxies may be called from several threads. A method that is not
     * declared on the interface, such as an inherited one, is appended. Example: with two declared
     * methods, an unknown one gets index 2 and the array grows to three.
     */
    private synchronized int getMethodIndex(Method search) {
        for (int i = 0; i < methods.length; i++) {
            Method method = methods[i];
            if (method.equals(search)) return i;
        }
        Method[] grown = Arrays.copyOf(methods, methods.length + 1);
        grown[methods.length] = search;
        methods = grown;
        return methods.length - 1;
    }
}
