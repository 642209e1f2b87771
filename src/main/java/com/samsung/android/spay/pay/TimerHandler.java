/*
 * Runs a background looper that delivers delayed timer messages to a HintService, which it holds
 * only weakly so the thread does not keep the service alive. Once start() lets the looper prepare,
 * onLooperPrepared builds the handler; until then, or after finish(), every scheduling method
 * finds mMsgHandler null and does nothing. Each delivered message goes to
 * service.handleTimerMessage only when the service reports it is ready; otherwise it is logged and
 * dropped, not retried.
 */
package com.samsung.android.spay.pay;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.samsung.android.spay.pay.constant.MessageConstants;
import com.samsung.android.spay.pay.customize.SimpleWeakReferenceHandler;
import com.samsung.android.spay.pay.util.SimpleLogUtil;

import java.lang.ref.WeakReference;

public class TimerHandler extends HandlerThread {
    /**
     * Resolves to "Hint_TimerHandler", because PREFIX_TAG is a compile-time constant even though
     * it is declared below.
     */
    private String TAG = PREFIX_TAG + "TimerHandler";

    private static final String PREFIX_TAG = "Hint_";
    private WeakReference<HintService> mRef;

    /**
     * True while a touch timer message is queued; setInputMissingTimer sets it and the message's
     * arrival clears it.
     */
    private boolean mIsHoldTimerMsg;
    private Handler mMsgHandler;

    TimerHandler(String name, HintService service) {
        super(name);
        mRef = new WeakReference<>(service);
    }


    @Override
    protected void onLooperPrepared() {
        HintService service = mRef.get();
        if (service != null) {
           mMsgHandler = new SimpleWeakReferenceHandler<HintService>(service, getLooper()) {
               @Override
               public void handleMessage(HintService service, Message msg) {
                    // Cleared before the readiness check, so a touch timer that gets skipped still
                    // counts as no longer pending.
                    if (msg.what == MessageConstants.MSG_TOUCH_TIMER_SCHEDULE) {
                        mIsHoldTimerMsg = false;
                    }

                    if (service != null && service.isReadyToHandleMessage(false, false)) {
                        service.handleTimerMessage(msg);
                    } else {
                        SimpleLogUtil.v(TAG, "skip message timer : " + msg.what + " , arg 1 : " + msg.arg1 + " , arg 2 : " + msg.arg2);
                    }
               }
           };
        } else {
            SimpleLogUtil.w(TAG, "not prepared service.");
        }
    }

    /**
     * Cancels any pending touch timer, then with true queues a new one 3000 ms out; two calls with
     * true leave one message, firing 3 s after the second call.
     */
    void setInputMissingTimer(boolean onOff) {
        if (mIsHoldTimerMsg) {
            mIsHoldTimerMsg = false;
            if (mMsgHandler != null) {
                mMsgHandler.removeMessages(MessageConstants.MSG_TOUCH_TIMER_SCHEDULE);
            }
        }

        if (onOff) {
            mIsHoldTimerMsg = true;
            if (mMsgHandler != null) {
                mMsgHandler.sendEmptyMessageDelayed(MessageConstants.MSG_TOUCH_TIMER_SCHEDULE, 3000L);
            }
        }
    }

    void removeMessages(int msgID) {
        if (mMsgHandler != null) {
            mMsgHandler.removeMessages(msgID);
        }
    }

    void sendEmptyMessageDelayed(int msgID, long delay) {
        if (mMsgHandler != null) {
            mMsgHandler.sendEmptyMessageDelayed(msgID, delay);
        }
    }

    void finish() {
        if (mMsgHandler != null) {
            // A null token matches every queued message and callback, so nothing queued earlier
            // fires after finish.
            mMsgHandler.removeCallbacksAndMessages(null);
            mMsgHandler = null;
        }

        quit();
    }
}
