/*
 * Handles the quick pay broadcast. When the broadcast comes from built-in display 1 it is passed
 * on as a service intent; otherwise the pay activity is launched on a worker thread. Before
 * launching, three gates apply in order: two seconds must have passed since the last launch, the
 * folder LCD must not be open, and no other launch may be in flight. The static stamp and flag are
 * shared across receiver instances, and goAsync keeps the broadcast pending until the worker's
 * finally block clears the flag and finishes it.
 */
package com.samsung.android.spay.pay;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.os.SystemClock;

import java.util.concurrent.atomic.AtomicBoolean;

import com.samsung.android.spay.pay.util.SimpleLogUtil;

/**
 * Launches the pay UI on the quick pay action while the screen is off.
 * The launch is skipped when the folder LCD is opened.
 */
public class SimpleBroadcastReceiver extends BroadcastReceiver {

  private static final String TAG = "SimpleBR";
  /**
   * Minimum gap after a launch: a broadcast 1500 ms after the last stamp is ignored, while one at
   * 2000 ms proceeds.
   */
  private static final long SCREEN_OFF_KEY_HOLD_DURATION = 2 * 1000L;
  private static final String EXTRA_BUILT_IN_DISPLAY = "displayId";
  /**
   * Elapsed realtime of the last activity start; because it starts at 0, the first broadcast
   * passes the gap check once uptime exceeds two seconds.
   */
  private static volatile long mStamp = 0;
  /**
   * Set by compareAndSet before a worker starts and cleared in its finally block, so at most one
   * launch runs at a time.
   */
  private static final AtomicBoolean mLaunching = new AtomicBoolean(false);

  private Context mContext;

  @Override
  public void onReceive(Context context, Intent intent) {
    String action = intent.getAction();
    if (action == null) {
      SimpleLogUtil.w(TAG, "action is null");
      return;
    }

    // Stored for launchSimplePay, which gets system services and starts the activity through it.
    mContext = context;
    SimpleLogUtil.i(TAG, "onReceive() action= " + action);

    switch (action) {
      case "com.samsung.android.spay.quickpay":
        // Built-in display 1: pass the request to the cover UI
        if (intent.getIntExtra(EXTRA_BUILT_IN_DISPLAY, 0) == 1) {
          Intent aIntent = new Intent("com.samsung.android.spay.simplepay.swipeup");
          aIntent.setPackage("com.samsung.android.spay");
          aIntent.putExtra("is_from_cover_black_screen", true);
          mContext.startService(aIntent);
        } else {
          long diff = SystemClock.elapsedRealtime() - mStamp;
          boolean isFolderLcdOpened = false;
          try {
            // The folder counts as open only when the dual-LCD feature reports true and the hard
            // keyboard is reported as not hidden; an exception here leaves it closed, and the
            // launch may continue.
            if (HintViewController.hasFeature(HintViewController.FEATURE_DEVICE_FOLDER_WITH_DUAL_LCD)
                && context.getResources().getConfiguration().hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_NO) {
              isFolderLcdOpened = true;
            }
          } catch (Exception e) {
            SimpleLogUtil.w(TAG, "check folder open, but exception : " + e.getMessage());
          }
          if (diff < SCREEN_OFF_KEY_HOLD_DURATION) {
            SimpleLogUtil.d(TAG, "launchPay - ignore screen off launch by skip duration : " + diff);
          } else if (isFolderLcdOpened) {
            SimpleLogUtil.d(TAG, "launchPay - ignore screen off launch by folder open");
          } else if (!mLaunching.compareAndSet(false, true)) {
            SimpleLogUtil.d(TAG, "launchPay - ignore screen off launch by pending launch");
          } else {
            // goAsync lets onReceive return while the worker runs; the broadcast stays pending
            // until result.finish in the finally block.
            final BroadcastReceiver.PendingResult result = goAsync();
            Thread t = new Thread("FC_SBR") {
              public void run() {
                try {
                  launchSimplePay(context);
                } finally {
                  // Clearing the flag in finally keeps a thrown exception from blocking every
                  // later launch.
                  mLaunching.set(false);
                  result.finish();
                }
              }
            };
            t.setPriority(Thread.MAX_PRIORITY);
            t.start();
            // Called right after the worker starts, so it may run before or alongside the launch.
            HintViewController.receiveScreenOff(context);
          }
        }
        break;

    default:
      break;

    }
  }

  private void launchSimplePay(Context context) {
    // Runs on the worker thread, so the screen state is read at launch time, not at the moment the
    // broadcast was received.
    PowerManager powerManager = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
    boolean isScreenOn = powerManager.isInteractive();
    SimpleLogUtil.i(TAG, "launchPay - isScreenOn : " + isScreenOn);
    try {
      if (HintVisibilityController.isBlockLaunchFromScreenOff(TAG, mContext)) {
        return;
      }
      if (SimpleCommonUtils.isExtraLocked(mContext)) {
        SimpleLogUtil.i(TAG, "launchPay - block - has extra lock");
        return;
      }
      // Launches only when the screen is off and not in landscape; a screen that is already on
      // returns without starting anything or updating the stamp.
      if (isScreenOn) {
        SimpleLogUtil.i(TAG, "launchPay - block - LCD is already on");
      } else if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
        SimpleLogUtil.d(TAG, "launchPay - block - LCD OFF but setting landscape mode");
      } else {
        SimpleLogUtil.i(TAG, "launchPay - start - at LCD OFF");

        Intent intent = HintViewController.getLaunchActivityIntent(HintViewController.HINT_TYPE_FROM_SCREENOFF);
        // Keep the CPU awake briefly while the activity is launched.
        try {
          WakeLock wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, TAG);
          // Held with a 4000 ms timeout, after which the system releases it.
          wakeLock.acquire(4000L);
          if (intent != null) {
            mContext.startActivity(intent);
          } else {
            SimpleLogUtil.i(TAG, "launchPay - intent is null");
          }

          // The stamp is set even when the intent was null, so the two-second gap also follows a
          // launch that started nothing; a thrown ActivityNotFoundException skips it.
          mStamp = SystemClock.elapsedRealtime();
        } catch (ActivityNotFoundException e) {
          SimpleLogUtil.w(TAG, "launchPay - start - ActivityNotFoundException");
        }
      }
    } catch (NullPointerException e) {
      SimpleLogUtil.w(TAG, "launchPay - NPE : " + e.toString());
    }
  }
}
