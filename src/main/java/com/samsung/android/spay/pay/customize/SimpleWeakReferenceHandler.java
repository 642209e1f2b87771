package com.samsung.android.spay.pay.customize;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/*
This class and classes derived from it keep a WeakReference to the object to prevent context leakage.
*/
public abstract class SimpleWeakReferenceHandler<T> extends Handler{

    private final WeakReference<T> object;

    /**
     * With no looper given, the handler binds to the calling thread's looper, and that thread must
     * already have one.
     */
    public SimpleWeakReferenceHandler(T object) {
        this.object = new WeakReference<>(object);
    }

    public SimpleWeakReferenceHandler(T object, Looper looper) {
        super(looper);
        this.object = new WeakReference<>(object);
    }

    /**
     * The object is null once the referent has been collected, so implementations must check for
     * it.
     */
    public abstract void handleMessage(T object , android.os.Message msg);

    @Override
    public void handleMessage(Message msg) {
        // The base Handler implementation does nothing, so this call has no effect on dispatch.
        super.handleMessage(msg);

        T ref = object.get();
        handleMessage(ref,msg);
    }
}
