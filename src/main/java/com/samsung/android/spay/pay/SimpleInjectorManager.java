/*
 * Forwards a touch gesture to a window through the framework input-injection call, but only once
 * the gesture has started to be forwarded. setDownEvent records the ACTION_DOWN and resets the
 * per-gesture flags, and isInTapArea and isTapTimeOut compare later positions and elapsed time
 * against that down. The first inject of a gesture replays the stored down event before the
 * current one, and after that each event is sent directly. A down whose flags include
 * HIDDEN_BYPASS_FLAG marks the whole gesture abnormal, and nothing from it is forwarded.
 */
package com.samsung.android.spay.pay;

import android.content.Context;
import android.os.IBinder;
import android.os.PowerManager;
import android.view.InputEvent;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.annotation.NonNull;

import com.samsung.android.spay.pay.fwInterface.SamsungAPI;
import com.samsung.android.spay.pay.util.SimpleLogUtil;

import java.util.ArrayList;

class SimpleInjectorManager {
    private static final String TAG = "Hint_" + SimpleInjectorManager.class.getSimpleName();
    /**
     * A down event with this bit set in getFlags marks the gesture abnormal.
     */
    private static final int HIDDEN_BYPASS_FLAG = 0x20000000;

    private int mTapRadius;
    private final ArrayList<InputEvent> mMotionEvents = new ArrayList<>(); //to input event at once
    private boolean mIsDownEventInjected;
    private boolean mIsAbnormalTouchEvent;
    private boolean mIsCancelEventInjected;
    private MotionEvent mDownEvent;
    private long mDownTime;
    private int mDownX;
    private int mDownY;

    private IBinder mBinder;
    private PowerManager mPowerManager;
    private Context mContext;

    SimpleInjectorManager(Context context, IBinder binder, PowerManager powerManager) {
        mBinder = binder;
        mContext = context;
        mTapRadius = context.getResources().getDimensionPixelSize(R.dimen.pay_handler_injector_tap_radius);
        mPowerManager = powerManager;
        SimpleLogUtil.i(TAG, "create, radius : " + mTapRadius + ", check token : " + (mBinder != null));
    }

    /**
     * Copies the event, moves the copy to raw screen coordinates, and sends it alone with the down
     * position and window token; the copy is then recycled. It synchronizes on this object with
     * inject, so the shared list is not cleared while another injection is using it.
     */
    private void forceInject(@NonNull MotionEvent event) {
        if (!mIsAbnormalTouchEvent) {
            synchronized (this) {
                MotionEvent copyEvent = MotionEvent.obtain(event);
                copyEvent.setLocation(copyEvent.getRawX(), copyEvent.getRawY());
                mMotionEvents.clear();
                mMotionEvents.add(copyEvent);
                SamsungAPI.getManager(mContext)
                        .SpenGestureManager_injectInputEvent(mContext, mDownX, mDownY, mMotionEvents, mBinder);
                if (!mIsDownEventInjected) {
                    SimpleLogUtil.v(TAG, "force Inject event :" + copyEvent);
                    mIsDownEventInjected = true;
                }
                copyEvent.recycle();
            }
        }
    }

    /**
     * The first call of a gesture needs mDownEvent and a screen that is interactive; it replays
     * the down and then sends the event, and later calls forward directly. E.g. a down at
     * (100,200) followed by a move: injecting the move sends the stored down first, then the move.
     */
    void inject(@NonNull MotionEvent event) {
        if (!mIsAbnormalTouchEvent) {
            synchronized (this) {
                if (mIsDownEventInjected) {
                    forceInject(event);
                } else if (mPowerManager.isInteractive()) {
                    if (mDownEvent != null) {
                        forceInject(mDownEvent);
                        forceInject(event);
                    } else {
                        SimpleLogUtil.i(TAG, "failed to get down event. skip inject");
                    }
                }
            }
        }
    }

    void setDownEvent(@NonNull MotionEvent event) {
        SimpleLogUtil.v(TAG, "setDownEvent :" + event);
        // The abnormal flag and the sent flags are reset on every down, so each gesture is judged
        // on its own.
        mIsAbnormalTouchEvent = (event.getFlags() & HIDDEN_BYPASS_FLAG) != 0;
        mIsDownEventInjected = false;
        mIsCancelEventInjected = false;

        // An abnormal down keeps the previous mDownEvent and coordinates, but the tap checks
        // return false and inject sends nothing until the next normal down.
        if (mIsAbnormalTouchEvent) {
            SimpleLogUtil.i(TAG, "ACTION_DOWN - abnormal event. not forward.");
            return;
        }

        mDownTime = System.currentTimeMillis();
        mDownEvent = MotionEvent.obtain(event);
        mDownX = (int) event.getRawX();
        mDownY = (int) event.getRawY();
    }

    /**
     * The area is a square, not a circle: with a radius of 20, a point 20 px right of and 20 px
     * below the down still counts.
     */
    boolean isInTapArea(int x, int y) {
        return !mIsAbnormalTouchEvent
                && Math.abs(mDownX - x) <= mTapRadius && Math.abs(mDownY - y) <= mTapRadius;
    }

    /**
     * Elapsed wall-clock time since setDownEvent, compared with the platform tap timeout.
     */
    boolean isTapTimeOut() {
        return !mIsAbnormalTouchEvent
                && ((System.currentTimeMillis() - mDownTime) >= ViewConfiguration.getTapTimeout());
    }

    boolean isSentDownEvent() {
        return mIsDownEventInjected;
    }

    boolean isSentCancelEvent() {
        return mIsCancelEventInjected;
    }

    /**
     * Marks the cancel before injecting and changes the caller's event in place to ACTION_CANCEL;
     * if no down was injected yet, inject replays the down first.
     */
    void forceInjectCancelEvent(@NonNull MotionEvent event) {
        mIsCancelEventInjected = true;
        event.setAction(MotionEvent.ACTION_CANCEL);
        inject(event);
    }

    /**
     * Reloads the pixel size from resources, so later isInTapArea checks use the current value.
     */
    void refreshTapRadius() {
        mTapRadius = mContext.getResources().getDimensionPixelSize(R.dimen.pay_handler_injector_tap_radius);
        SimpleLogUtil.i(TAG, "refresh, radius : " + mTapRadius);
    }

    /**
     * Later injections use the new token; a null token is accepted and logged.
     */
    void updateWindowToken(IBinder binder) {
        mBinder = binder;
        SimpleLogUtil.i(TAG, "update, check token : " + (mBinder != null));
    }
}
