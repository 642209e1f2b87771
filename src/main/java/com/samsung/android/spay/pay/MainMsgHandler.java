/*
 * Runs a display-priority background thread whose handler forwards messages to a weakly held
 * HintService. The handler exists only after the looper is prepared, at which point the service is
 * told through looperPrepared. Sends made before that, or after finish, are silently dropped.
 * finish clears pending work and quits the looper.
 */
package com.samsung.android.spay.pay;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.samsung.android.spay.pay.customize.SimpleWeakReferenceHandler;
import com.samsung.android.spay.pay.util.SimpleLogUtil;

import java.lang.ref.WeakReference;

public class MainMsgHandler extends HandlerThread {

    /**
     * Weak so that this thread does not keep the service alive; a service already collected at
     * preparation leaves no handler at all.
     */
    private WeakReference<HintService> mRef;
    private Handler mMsgHandler;

    MainMsgHandler(String name, HintService service) {
        super(name, android.os.Process.THREAD_PRIORITY_DISPLAY);
        mRef = new WeakReference<>(service);
    }

    @Override
    protected void onLooperPrepared() {
        HintService hintService = mRef.get();
        if (hintService != null) {
            mMsgHandler = new SimpleWeakReferenceHandler<HintService>(hintService, getLooper()) {
                @Override
                public void handleMessage(HintService ref, Message msg) {
                    // Messages are dropped with a log line when the service is gone or not ready;
                    // readiness is asked with both flags false on this background path.
                    if (ref == null || !ref.isReadyToHandleMessage(false, false)) {
                        SimpleLogUtil.v(HintService.TAG, "skip message main : " + msg.what + " , arg 1 : " + msg.arg1 +
                                " , arg 2 : " + msg.arg2);
                    } else {
                        ref.handleMessage(msg);
                    }
                }
            };

            hintService.looperPrepared();

        } else {
            SimpleLogUtil.w(HintService.TAG, "not prepared service.");
        }
    }

    void sendMessage(Message msg) {
        // Reads the field once into a local so a concurrent finish cannot null it between the
        // check and the send.
        Handler handler = mMsgHandler;
        if (handler != null) {
            handler.sendMessage(msg);
        }
    }

    void sendEmptyMessage(int msgId) {
        Handler handler = mMsgHandler;
        if (handler != null) {
            handler.sendEmptyMessage(msgId);
        }
    }

    void finish() {
        Handler handler = mMsgHandler;
        if (handler != null) {
            // Passing null removes all pending callbacks and messages before quitting, so nothing
            // already queued runs after finish.
            handler.removeCallbacksAndMessages(null);
            mMsgHandler = null;
        }
        quit();
    }

    Handler getHandler() {
        return mMsgHandler;
    }
}
