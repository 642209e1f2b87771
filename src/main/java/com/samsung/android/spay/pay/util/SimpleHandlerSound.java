/*
 * Plays short UI sounds through a two-stream SoundPool held by a lazily created singleton. play()
 * only posts a message. On the main looper, the request id is appended to a FIFO queue, and a poll
 * message plays the head of the queue once loading has finished. The load-complete listener sets
 * the ready flag and sends the first poll. releaseInstance() frees the pool and drops the
 * singleton, so the next getInstance() builds a fresh one.
 */
package com.samsung.android.spay.pay.util;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Looper;
import android.os.Message;

import com.samsung.android.spay.pay.R;
import com.samsung.android.spay.pay.customize.SimpleWeakReferenceHandler;

import java.util.LinkedList;

public class SimpleHandlerSound {

    /**
     * The queued value is passed unchanged to SoundPool.play as the sample id, so these constants
     * have to equal the ids returned by the two load calls in setupSound(), in that order.
     */
    public static final int LAUNCH = 1;
    public static final int CARD_SWIPE = 2;


    private static final String TAG = SimpleHandlerSound.class.getSimpleName();

    private SoundHandler mHandler;
    private SoundPool mSoundPool;
    private LinkedList<Integer> mQueue;

    private volatile static SimpleHandlerSound uniqueInstance;
    private boolean mIsLoadCompleted;
    /**
     * Set only by the first getInstance() call, whose context setupSound() uses for loading;
     * contexts passed in later calls are ignored.
     */
    private static Context mContext;

    private final static int MSG_OFFER = 100;
    private final static int MSG_POLL = 101;

    private SimpleHandlerSound() {
        setupSound();
        // The handler is bound to the main looper, so all queue and flag handling in handleMessage
        // runs on the main thread, whichever thread calls play().
        mHandler = new SoundHandler(this, Looper.getMainLooper());
        mQueue = new LinkedList<>();
    }

    public void play(int soundId) {
        if (mHandler != null) {
            mHandler.sendMessage(Message.obtain(mHandler, MSG_OFFER, soundId, -1));
        } else {
            SimpleLogUtil.w(TAG, "Sound can't play, handler is null");
        }
    }

    /**
     * Double-checked locking on the volatile field. The unsynchronised read skips the lock once
     * the instance exists, and the second check inside the lock stops two threads from both
     * constructing it.
     */
    public static SimpleHandlerSound getInstance(Context context) {
        if (uniqueInstance == null) {
            synchronized (SimpleHandlerSound.class) {
                if (uniqueInstance == null) {
                    mContext = context;
                    uniqueInstance = new SimpleHandlerSound();
                }
            }
        }
        return uniqueInstance;
    }

    public static void releaseInstance() {
        if (uniqueInstance != null) {
            synchronized (SimpleHandlerSound.class) {
                if (uniqueInstance != null) {
                    uniqueInstance.releaseAll();
                    uniqueInstance = null;
                }
            }
        }
    }

    private void setupSound() {
        mSoundPool = new SoundPool.Builder()
                .setAudioAttributes(new AudioAttributes.Builder()
                        .setLegacyStreamType(AudioManager.STREAM_SYSTEM).build())
                .setMaxStreams(2)
                .build();
        // The last loaded sample marks loading as complete
        mSoundPool.setOnLoadCompleteListener((soundPool, sampleId, status) -> {
            // Only completion of the sample whose id equals CARD_SWIPE marks the pool ready; it
            // then sends one poll for any sound queued while loading.
            if (sampleId == CARD_SWIPE) {
                mIsLoadCompleted = true;
                if (mHandler != null) {
                    mHandler.sendEmptyMessage(MSG_POLL);
                } else {
                    SimpleLogUtil.w(TAG, "Sound no poll, handler is null");
                }
            }
        });

        mSoundPool.load(mContext, R.raw.samsungpay_simple, 1);
        mSoundPool.load(mContext, R.raw.samsungpay_card_swipe, 1);
    }

    /**
     * Frees the pool and drops the handler and the queue. Messages already posted are still
     * delivered, and handleMessage copes with the null pool and null queue.
     */
    private void releaseAll() {
        if (mSoundPool != null) {
            mSoundPool.release();
            mSoundPool = null;
        }

        if (mHandler != null) {
            mHandler = null;
        }

        if (mQueue != null) {
            mQueue.clear();
            mQueue = null;
        }

        mIsLoadCompleted = false;
    }

    private static class SoundHandler extends SimpleWeakReferenceHandler<SimpleHandlerSound> {

        public SoundHandler(SimpleHandlerSound instance) {
            super(instance);
        }

        public SoundHandler(SimpleHandlerSound instance, Looper looper) {
            super(instance, looper);
        }

        @Override
        public void handleMessage(SimpleHandlerSound instance, Message msg) {
            if (instance != null) {
                instance.handleMessage(msg);
            }
        }
    }

    private void handleMessage(Message msg) {
        switch (msg.what) {
            // Recreates the queue if release set it to null. A request made before loading
            // completes stays queued and no poll is sent for it.
            case MSG_OFFER:
                if (mQueue == null) {
                    mQueue = new LinkedList<>();
                }
                SimpleLogUtil.i(TAG, "Sound request - " + msg.arg1);
                mQueue.offerLast(msg.arg1);

                if (mHandler != null && mIsLoadCompleted) {
                    mHandler.sendEmptyMessage(MSG_POLL);
                } else {
                    SimpleLogUtil.w(TAG, "Sound no poll, handler is null or initialized : " + mIsLoadCompleted);
                }
                break;
            case MSG_POLL:
                if (mSoundPool != null) {
                    // Each poll plays at most one sound, so sounds queued before loading wait for
                    // the single load-complete poll or for later offers. Playback uses full volume
                    // on both channels, priority 0, no loop and normal rate.
                    if (mQueue != null && mQueue.size() > 0) {
                        float streamVolume = 1;
                        float leftVolume = streamVolume;
                        float rightVolume = streamVolume;
                        int priority = 0;
                        int loop = 0;
                        float rate = 1;
                        int key = mQueue.pollFirst();
                        int soundId = mSoundPool.play(key, leftVolume, rightVolume, priority, loop, rate);
                        SimpleLogUtil.d(TAG, "Sound play - " + key + " , result : " + soundId);
                    } else {
                        SimpleLogUtil.w(TAG, "Sound can't play - no queueing data");
                    }
                }
                break;
        }
    }
}
