/*
 * Keeps a small swipe-up handle in an overlay window at the bottom of the screen and turns an
 * upward drag on it into a card animation that launches a payment activity. Broadcast receivers,
 * settings observers and cover, edge-panel, display and desktop-mode listeners set or clear bits
 * in a hide-reason mask. handleMessage, reached through mMsgHandler, turns that mask into show or
 * hide requests and posts them to mUiHandler. handleUiMessage then switches the overlay window
 * between a small hint layout and a full-screen card layout and runs the swipe-up animators. A
 * launch ends either with a local completion broadcast or with a three-second timer that hides the
 * hint. The first onStartCommand that finds a usable view registers all receivers and builds the
 * window; later starts only pass their intent on.
 */
package com.samsung.android.spay.pay;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.app.Service;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.ContentObserver;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.hardware.display.DisplayManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.samsung.android.sdk.SsdkUnsupportedException;
import com.samsung.android.sdk.cover.Scover;
import com.samsung.android.sdk.cover.ScoverManager;
import com.samsung.android.sdk.cover.ScoverState;
import com.samsung.android.sdk.look.cocktailbar.SlookCocktailManager;
import com.samsung.android.spay.pay.constant.MessageConstants;
import com.samsung.android.spay.pay.constant.ShowFlagConstants;
import com.samsung.android.spay.pay.fwInterface.GpisController;
import com.samsung.android.spay.pay.fwInterface.OnProcessMonitorListener;
import com.samsung.android.spay.pay.fwInterface.OnSepDesktopEventListener;
import com.samsung.android.spay.pay.fwInterface.SamsungAPI;
import com.samsung.android.spay.pay.handler.HintContainer;
import com.samsung.android.spay.pay.handler.IntroHint;
import com.samsung.android.spay.pay.handler.PayHint;
import com.samsung.android.spay.pay.interpolator.SimpleInterpolatorPack;
import com.samsung.android.spay.pay.util.AccessibilityUtils;
import com.samsung.android.spay.pay.util.DisplayUtils;
import com.samsung.android.spay.pay.util.SimpleHandlerSound;
import com.samsung.android.spay.pay.util.SimpleLogUtil;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.Locale;

/**
 * Hint state lives in fields shared by the touch listener, the receivers and the handler
 * callbacks. mHintVisibility collects hide reasons, and mAnimationState and mCurrentViewState
 * decide which touches and which show or hide requests take effect.
 */
public class HintService extends Service {
    /**
     * Extra read from the user-switched broadcast; any user other than the owner sets hide flag
     * 16384.
     */
    private static final String EXTRA_USER_HANDLE = "android.intent.extra.user_handle";
    /**
     * Delay before MSG_LAUNCH_TIMER_SCHEDULE fires. If the launch-completed local broadcast has
     * not removed that message by then, handleActivityStartFail resets the animation state and
     * hides the hint.
     */
    private static final int LAUNCH_FAIL_TIME_THRESHOLD = 3000; // 3 sec
    /**
     * Key and values of the close-system-dialogs extra. In gesture navigation, a home or recents
     * reason that arrives during a launch animation is treated as launch complete.
     */
    private static final String SYSTEM_DIALOG_REASON_KEY = "reason";
    private static final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";
    private static final String SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps";
    /**
     * Starting handle alpha. Internal builds may replace it through HintInternalCallback, and the
     * restore-complete local broadcast reloads it.
     */
    private static final float DEFAULT_ALPHA_VALUE = .25f;
    /**
     * refreshHintContainer rebuilds TAG from this prefix plus the container's tag, so log lines
     * name the active hint type.
     */
    private static final String PREFIX_TAG = "Hint_";
    protected static String TAG = PREFIX_TAG;

    /**
     * Fills unused message args. In MSG_UI_HIDE_HINT, an arg1 equal to this value means no
     * visibility check follows the hide.
     */
    private static final int VALUE_UNKNOWN = -1;
    private static final int VALUE_OFF = 0;
    private static final int VALUE_ON = 1;
    private static final int HINT_GUIDE_ANIMATION_OFFSET_Y = 0;
    /**
     * Secure setting read when lock-task mode starts. A value of 1 makes the end of lock-task mode
     * mark the device as user-locked.
     */
    private static final String LOCK_TO_APP_EXIT_LOCKED = "lock_to_app_exit_locked";

    /**
     * Binder passed with every process-importance call, so the same token raises importance and
     * later clears it in onDestroy.
     */
    private final IBinder mForegroundToken = new Binder();
    private BroadcastReceiver mHintControlReceiver;
    private BroadcastReceiver mUserSwitchReceiver;
    private BroadcastReceiver mLocalControlReceiver;
    private MainUiHandler mUiHandler;
    private MainMsgHandler mMsgHandler;
    private TimerHandler mTimerHandler;
    private SimpleInjectorManager mInjectorManager;
    private GpisController mGpisController;
    private KeyguardManager mKeyguardManager;
    private WindowManager mWindowManager;
    /**
     * Root of the overlay window. It is null until refreshHintContainer inflates it and again
     * after removeDecorView, so most paths null-check it.
     */
    private View mPayHandlerContainer;
    private CardView mCardViewContainer;
    private FrameLayout mPayHintTopContainer;
    private InputMethodManager mInputMethodManager;
    private PowerManager mPowerManager;
    private DisplayManager mDisplayManager;
    private Display mDisplay;
    private Locale mLocale;
    private Float mFontScale;
    private View mHintHandler;
    private FrameLayout mHintLayout;
    private FrameLayout mBgLayout;
    private HintContainer mHintContainer;
    /**
     * Card last placed in the card view. MSG_REFRESH_CARD skips the UI refresh when a new card
     * compares equal, and the card-art refresh broadcast nulls this field to force a reload.
     */
    private WfCardModel mFocusCard;
    /**
     * Extras of the last swipe-up intent. startSimplePay copies them into the launch intent once
     * and then clears them.
     */
    private Bundle mHoldSwipeUpBundleExtras;
    private ScoverManager mScoverManager;
    private ScoverManager.StateListener mScoverListener;
    private DisplayManager.DisplayListener mDisplayEventListener;
    private SlookCocktailManager.OnStateChangeListener mSlookStateChangeListener;
    private OnSepDesktopEventListener mDexEventListener;
    private ContentObserver mDeviceSettingObserver;
    private ValueAnimator mSwipeUpAnimator;
    private ValueAnimator mRotationRestoreAnimation;
    private ValueAnimator mSwipeUpBGAnimator;
    private SimpleHintProcessMonitor mProcessMonitor;
    private View.OnAttachStateChangeListener mViewAttachStateChangeListener;
    /**
     * Wall-clock time of the last ACTION_UP forwarded to the injector. An ACTION_DOWN within 150
     * ms of it counts as a double tap and is injected at once.
     */
    private long mInjectedActionUpTime;
    /**
     * Timestamp of the last applied keyguard-state broadcast; a broadcast carrying the same
     * timestamp is ignored as a duplicate.
     */
    private long mUserLockTimeStamp;
    private float mHandlerAlpha = DEFAULT_ALPHA_VALUE;
    /**
     * Floating-feature multiplier that checkPadding applies to the navigation bar height to size
     * the touch area above the handle.
     */
    private float mFeatureTouchHeightRatio;
    private int mScreenHeightDp;
    private int mScreenDensity;
    private int mSmallestScreenWidthDp;
    /**
     * Screen Y above which a released drag launches pay: the real screen height minus the
     * navigation bar height, or minus the fixed navigation height in gesture mode.
     */
    private int mAppLaunchStartLine;
    private int mRealScreenHeight;
    private int mRealScreenWidth;
    private int mFocusCardTopMargin;
    private int mHintHeight;
    private int mHintGuideOffset;
    private int mCardHeight;
    /**
     * Distance the card covers over a full-screen drag: half the screen height plus half the card
     * height. The touch listener scales it by the drag ratio.
     */
    private int mVerticalCardEndDistance;
    private int mHintWidthSmall;
    private int mHintWidthNormal;
    /**
     * 1, 2 or 4 while the small hint window is shown (see getCurrentHintState), 16 while the
     * full-screen card view is shown, and 0 after setupMainUI. The mask 7 tests for any hint
     * state.
     */
    private int mCurrentViewState;
    /**
     * Extra space above the handle that enlarges the hint window's touch area; getHintViewHeight
     * adds it to mHintHeight.
     */
    private int mHintTopPadding;
    /**
     * Offset added to the start of the card's slide-in animation when a drag starts the card view
     * at a non-zero Y.
     */
    private int mCardViewDragOffsetY;
    /**
     * Distance above the screen bottom that a touch held for injection must pass before it is
     * approved as a swipe-up.
     */
    private int mApproveSwipeUpOffsetY;
    private boolean mIsUserLock;
    private boolean mIsUserLockOccluded;
    private boolean mIsAllResourcesLoaded;
    private boolean mIsNaviGestureMode;
    private boolean mIsNaviHidden;
    private boolean mIsNaviGestureDetailTypeSideAndBottom;
    private boolean mIsOneHandModeEnabled;
    private boolean mIsSamsungHomePkgEnabled;
    private boolean mIsFirstTimeToShowGuide = true;
    private boolean mIsSetLockOnPinWindow;
    /**
     * Written by looperPrepared and read by isPermitLoadResources, which can run on different
     * handlers; hence volatile.
     */
    private volatile boolean mIsHandlerPrepared;
    private boolean mIsAccessibilityEnabled;
    /**
     * True when the configuration is on the foldable main display. In gesture mode the narrow
     * handle is used only when this is false.
     */
    private boolean mIsWinnerMainLcd; // foldable
    private boolean mIsCreated;
    private boolean mIsAttachedToWindow;
    private boolean mIsSamsungHome = true;
    /**
     * Once true, guide animations stop. It is refreshed from the container and from the result of
     * playGuideAnimation.
     */
    private boolean mIsDisableHintGuide;
    private boolean mFeatureDualLCDSupport;
    private boolean mFeatureFingerGestureSupport;
    private boolean mFeaturePerformanceLogging;
    private boolean mFeatureNavibarSupport;
    private boolean mFeatureTouchInjectSupport;
    private boolean mIsTouchEventIgnored;
    private boolean mIsHoldTouchEvent;
    private boolean mIsDarkMode;
    private boolean mIsSentInjectUpEvent;
    /**
     * Set on an ACTION_DOWN inside the handle area. The down is then only stored in the injector,
     * and later moves either forward the touch or, once approved, turn it into a card drag.
     */
    private boolean mIsSkipActionDown;
    /**
     * Set once a held touch moves above mApproveSwipeUpOffsetY; on the next move the held touch
     * becomes a card drag.
     */
    private boolean mIsApproveSwipeUp;
    private boolean mIsReachTopMargin;
    /**
     * Bitmask of hide reasons, whose bits are named in dumpOfHintVisibility. The low 24 bits are
     * general reasons, 0xf000000 holds home-only reasons and 0xf0000000 lock-only reasons, as
     * handleMessage splits them.
     */
    private int mHintVisibility = 0;
    /**
     * Bitmask: 1 while the launch animation runs, 2 during the guide animation, 4 while the card
     * returns to the hint, and 8 once startSimplePay has fired. Mask 9 tests for a launch; mask
     * 0xd also includes the return.
     */
    private int mAnimationState = 0;
    private int mScreenOrientation;
    private int mScreenOrientationBeforeEnterDexmode;
    private int mSmallestScreenWidthDpBeforeEnterDexmode;
    /**
     * Last input-method visibility from the soft-input broadcast, compared with bit 16 to detect a
     * change.
     */
    private boolean mIsSipOn;
    /**
     * Touch position at ACTION_DOWN; ACTION_MOVE measures drag offsets from it. Both stay -1 until
     * the first down.
     */
    private int startRawX = -1;
    private int startRawY = -1;

    /**
     * Binding is refused; the service is driven only by start intents.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * init creates the handlers before their start calls. setHintVisibility needs mPowerManager
     * and mScoverManager from init. makeValueAnimator only builds animators; their listeners touch
     * views that setupMainUI creates later.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        SimpleLogUtil.i(TAG, "onCreate");
        init();
        mMsgHandler.start();
        mTimerHandler.start();
        setHintVisibility();
        makeValueAnimator();
    }

    /**
     * Stores the starting configuration so onConfigurationChanged can detect differences, gets
     * system services and reads feature switches. It creates no views.
     */
    private void init() {

        Configuration conf = getResources().getConfiguration();
        Context context = getApplicationContext();
        mUiHandler = new MainUiHandler(this);
        mMsgHandler = new MainMsgHandler("SimplePay Message", this);
        mTimerHandler = new TimerHandler("SimplePay Timer", this);

        mScreenOrientation = conf.orientation;
        mScreenDensity = conf.densityDpi;
        mScreenHeightDp = conf.screenHeightDp;
        mSmallestScreenWidthDp = conf.smallestScreenWidthDp;
        mIsWinnerMainLcd = SamsungAPI.getManager(context).Configuration_isFoldableMainDisplay(conf);

        mKeyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
        mPowerManager = (PowerManager) getSystemService(POWER_SERVICE);
        mInputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        mDisplayManager = (DisplayManager) getSystemService(Context.DISPLAY_SERVICE);
        mDisplay = mDisplayManager.getDisplay(Display.DEFAULT_DISPLAY);
        mWindowManager = context.getSystemService(WindowManager.class);
        mGpisController = new GpisController();
        mLocale = conf.getLocales().get(0);
        mFontScale = DisplayUtils.getFontScale(conf.fontScale);
        // Dark mode counts only when it is supported and the night bits of uiMode equal
        // UI_MODE_NIGHT_YES; onConfigurationChanged repeats the same test to detect a change.
        mIsDarkMode = HintViewController.isDarkModeSupported()
                && (conf.uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
        // Initial lock state; broadcasts and the keyguard-state receiver keep it current
        // afterwards.
        mIsUserLock = mKeyguardManager.isKeyguardLocked();
        Scover scover = new Scover();
        mScoverManager = new ScoverManager(getApplicationContext());
        // A cover SDK init failure is only logged; setHintVisibility copes with a null cover
        // state.
        try {
            scover.initialize(getApplicationContext());
        } catch (IllegalArgumentException | SsdkUnsupportedException e) {
            SimpleLogUtil.e(TAG, e.toString());
        }
        mFeatureDualLCDSupport = HintViewController.hasFeature("FOLDER_WITH_DUAL_LCD");
        mFeatureFingerGestureSupport = HintViewController.hasFeature("FEATURE_ENABLE_FINGER_GESTURE");
        // In internal builds the handle alpha comes from HintInternalCallback. The listener stores
        // later values and posts MSG_UI_UPDATE_HANDLER_ALPHA, so the view itself is changed on the
        // UI handler.
        if (HintFeature.INTERNAL_BUILD) {
            mFeaturePerformanceLogging = HintViewController.hasFeature("SIMPLEPAY_PERFORMANCE_LOG");
            mHandlerAlpha = HintInternalCallback.getHandlerAlpha();
            HintInternalCallback.setHandlerAlphaListener(alpha -> {
                SimpleLogUtil.i(TAG, "set alpha to mHandlerAlpha : " + alpha);
                mHandlerAlpha = alpha;
                mUiHandler.sendEmptyMessage(MessageConstants.MSG_UI_UPDATE_HANDLER_ALPHA);
            });
        }
        mFeatureNavibarSupport = HintFeature.getInstance(context).SUPPORT_SAMSUNG_SOFT_NAVI_BAR;
        mFeatureTouchInjectSupport = HintFeature.getInstance(context).SUPPORT_SAMSUNG_TOUCH_INJECT;
        mFeatureTouchHeightRatio = SamsungAPI.getManager(context).FloatingFeature_SEC_FLOATING_FEATURE_SPAY_CONFIG_SWIPEUP_HEIGHT();
    }

    /**
     * Builds three reusable animators: card translation, background alpha, and card rotation from
     * -90 to 0 degrees. handleUiMessage sets the translation and alpha targets for each launch.
     */
    private void makeValueAnimator() {
        mSwipeUpAnimator = new ValueAnimator();
        mSwipeUpAnimator.setInterpolator(SimpleInterpolatorPack.ONE_UI_60_BASIC);
        mSwipeUpAnimator.setDuration(DisplayUtils.VI_DURATION);
        mSwipeUpAnimator.addUpdateListener(animator -> {
            float value = (float) animator.getAnimatedValue();
            mHintLayout.setTranslationY(value);
        });

        // Start of the swipe-up animator plays the launch sound and clears bit 1. Its end calls
        // startSimplePay, which sets state 8. Cancel resets the state to 0 so touches are accepted
        // again.
        mSwipeUpAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                startCardUpAnimation();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                endCardUpAnimation();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                mAnimationState = 0;
            }
        });

        // Background alpha animator; it also fades the top container when the pay hint has one.
        mSwipeUpBGAnimator = new ValueAnimator();
        mSwipeUpBGAnimator.setInterpolator(SimpleInterpolatorPack.ONE_UI_60_BASIC);
        mSwipeUpBGAnimator.setDuration(350);
        mSwipeUpBGAnimator.addUpdateListener(animator -> {
            final float alpha = (float) animator.getAnimatedValue();
            mBgLayout.setAlpha(alpha);
            if (mPayHintTopContainer != null) {
                mPayHintTopContainer.setAlpha(alpha);
            }
        });
        // Restores the card rotation, which is set to -90 when the card view first appears.
        mRotationRestoreAnimation = ValueAnimator.ofFloat(-90f, 0);
        mRotationRestoreAnimation.setInterpolator(SimpleInterpolatorPack.ONE_UI_60_BASIC);
        mRotationRestoreAnimation.setDuration(350);
        mRotationRestoreAnimation.addUpdateListener(animator -> {
            final float rotate = (float) animator.getAnimatedValue();
            mCardViewContainer.setRotation(rotate);
        });

    }

    /**
     * Builds the startup hide reasons from current device state and ORs them into mHintVisibility.
     * It never clears bits and only requests a hide when at least one is set. Example: screen off
     * with a closed cover gives 1 | 0x80 = 0x81.
     */
    private void setHintVisibility() {
        Context context = getApplicationContext();
        Configuration conf = getResources().getConfiguration();
        // Bit 1 marks screen off.
        int flag = mPowerManager.isInteractive() ? 0 : 1;
        if (SimpleCommonUtils.isExtraLocked(context)) {
            flag |= 0x40000000;
        }
        if (!mFeatureNavibarSupport) {
            if (SamsungAPI.getManager(context).InputMethodManager_isInputMethodShown(mInputMethodManager, mHintLayout)) {
                flag |= 0x10;
            }
        }
        if (SamsungAPI.getManager(context).ActivityManager_getCurrentUser() != SamsungAPI.getManager(context).UserHandle_USER_OWNER()) {
            flag |= 0x4000;
        }
        // Desktop mode and a connected external display share bit 0x800 (2048).
        if (SamsungAPI.getManager(context).isDexModeEnabled(context, conf)) {
            flag |= 0x800;
        }
        if (HintViewController.isExternalDisplayConnected(context)) {
            flag |= 0x800;
        }
        ScoverState scoverState = mScoverManager.getCoverState();
        // A closed cover (switch state false) sets 0x80; a null state sets nothing.
        if (scoverState != null && !scoverState.getSwitchState()) {
            flag |= 0x80;
        }

        // On dual-display folders an exposed hard keyboard sets bit 8, which the dump labels
        // folder open.
        if (mFeatureDualLCDSupport) {
            if (conf.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_NO) {
                flag |= 8;
            }
        }
        if (flag != 0) {
            updateHintVisibility(flag, true);
        }
    }

    /**
     * Each start intent may replace the hint container and is then passed to handleIntentAction.
     * The first start that finds a usable view also registers receivers and listeners, creates the
     * injector and builds the window. START_NOT_STICKY is returned, and the service stopped, when
     * there is no view, emergency mode is on or the hint is disabled.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        int returnType = START_STICKY;
        if (intent != null) {
            String intentAction = intent.getAction();
            SimpleLogUtil.i(TAG, "onStartCommand : " + mIsCreated + " , " + intentAction);
            // Only a higher hint_type replaces the current container; an equal or lower type is
            // ignored, so a higher type is never replaced by a lower one.
            int hintType = intent.getIntExtra("hint_type", HintViewController.getDefaultHintType());
            final boolean isPersistProcess = intent.getBooleanExtra("hint_process_is_persist", false);
            SimpleLogUtil.i(TAG, "isPersistProcess : " + isPersistProcess);
            // Importance follows the extra on every start, so a later start without it clears the
            // importance.
            setImportantProcess(isPersistProcess);
            if (mHintContainer == null || hintType > mHintContainer.getType()) {
                SimpleLogUtil.i(TAG, "Hint created, type : " + hintType);
                refreshHintContainer(hintType);
                mIsDisableHintGuide = mHintContainer.isDisableGuideAnimation(getApplicationContext());

                // Before first creation, the attach listener set up later does the visibility
                // check instead.
                if (mIsCreated) {
                    checkHintVisibility();
                }
            }

            // Setup runs only until mIsCreated is set; later starts go straight to the intent
            // action.
            if (!mIsCreated) {
                returnType = super.onStartCommand(intent, flags, startId);
                if (mPayHandlerContainer == null) {
                    SimpleLogUtil.w(TAG, "Hint Status - onStartCommand - stop service - decor view is null : stop service");
                    returnType = START_NOT_STICKY;
                } else if (SamsungAPI.getManager(getApplicationContext()).EmergencyManager_isEmergencyMode(getApplicationContext())) {
                    SimpleLogUtil.w(TAG, "Hint Status - onStartCommand - stop service - emergency mode is enabled : stop service");
                    returnType = START_NOT_STICKY;
                } else if (mHintContainer.isDisabled()) {
                    SimpleLogUtil.w(TAG, "Hint Status - onStartCommand - stop service - hint disabled : stop service");
                    returnType = START_NOT_STICKY;
                }

                if (returnType == START_NOT_STICKY) {
                    stopUiService();
                } else {
                    // The newly inflated view starts hidden and becomes visible only through
                    // MSG_UI_SHOW_HINT.
                    if (mPayHandlerContainer.getVisibility() == View.VISIBLE) {
                        mPayHandlerContainer.setVisibility(View.GONE);
                    }

                    SimpleLogUtil.d(TAG, "Hint register all receivers");
                    Context context = getApplicationContext();
                    // Each listener is created once and reused; the null checks keep a repeated
                    // setup from creating new instances.
                    if (mProcessMonitor == null) {
                        mProcessMonitor = new SimpleHintProcessMonitor(context, new OnProcessMonitorListener() {
                            @Override
                            public void onForegroundActivitiesChanged() {
                                // Foreground changes re-check visibility only when neither the
                                // launch animation (1) nor the launch itself (8) is in progress,
                                // so the card is not hidden mid-launch.
                                if ((mAnimationState & 9) == 0) {
                                    checkHintVisibility();
                                }
                            }

                            @Override
                            public void onHomePackageChanged() {
                                SimpleLogUtil.i(TAG, "home pkg info changed : " + Integer.toHexString(mAnimationState));
                                if ((mAnimationState & 9) == 0) {
                                    checkHintVisibility();
                                }
                            }
                        });
                    }
                    if (mSlookStateChangeListener == null) {
                        mSlookStateChangeListener = new SlookCocktailManager.OnStateChangeListener() {
                            @Override
                            public void onPositionChanged(int position) {

                            }

                            @Override
                            public void onVisibilityChanged(int visibility) {

                            }

                            // Edge-panel window type 1 clears flag 64 and re-checks visibility;
                            // type 2 sets it and hides the hint. Other values are only logged.
                            @Override
                            public void onCocktailBarWindowTypeChanged(int windowType) {
                                SimpleLogUtil.i(TAG, "Edge - onCocktailBarWindowTypeChanged : " + windowType);
                                switch (windowType) {
                                    case 1:
                                        handleHintVisibility(64, false);
                                        break;
                                    case 2:
                                        handleHintVisibility(64, true);
                                        break;
                                    default:
                                        SimpleLogUtil.v(TAG, "Receive wrong window type");
                                        break;
                                }
                            }

                            @Override
                            public void onBackgroundTypeChanged(int backgroundType) {

                            }
                        };
                        SlookCocktailManager.getInstance(context).setOnStateChangeListener(mSlookStateChangeListener);
                    }
                    if (mScoverListener == null) {
                        // A closed cover sets 0x80 and an open cover clears it; the re-check is
                        // skipped once the view has been removed.
                        mScoverListener = new ScoverManager.StateListener() {
                            @Override
                            public void onCoverStateChanged(ScoverState scoverState) {
                                boolean coverOpen = scoverState.getSwitchState();
                                SimpleLogUtil.i(TAG, "ScoverManager onCoverStateChanged : " + scoverState);
                                updateHintVisibility(128, !coverOpen);
                                if (mPayHandlerContainer != null) {
                                    checkHintVisibility();
                                }
                            }
                        };
                    }
                    mScoverManager.registerListener(mScoverListener);

                    if (mDexEventListener == null) {
                        mDexEventListener = new OnSepDesktopEventListener() {
                            @Override
                            public void onDesktopDockConnectionChanged(boolean connected) {
                            }

                            // States of 4 and above count as desktop mode, and flag 2048 changes
                            // only on a real transition. Entering desktop mode saves the current
                            // width and orientation. On exit, if they no longer match, the process
                            // kills itself so it restarts with a fresh context.
                            @Override
                            public void onDesktopModeStateChanged(int state) {
                                boolean isDexEnabled = false;
                                if (state >= 4) {
                                    isDexEnabled = true;
                                }
                                if (isModeEnabled(2048) != isDexEnabled) {
                                    SimpleLogUtil.i(TAG, "Hint Status - Dex Event : " + isDexEnabled);
                                    handleHintVisibility(2048, isDexEnabled);
                                    if (isDexEnabled) {
                                        mSmallestScreenWidthDpBeforeEnterDexmode = mSmallestScreenWidthDp;
                                        mScreenOrientationBeforeEnterDexmode = mScreenOrientation;
                                    } else if (isUseDesktopModeContext()) {
                                        SimpleLogUtil.i(TAG, "Restart process - dex mode is end but use wrong context");
                                        android.os.Process.killProcess(android.os.Process.myPid());
                                    }
                                }
                            }

                            @Override
                            public void onDesktopModeChanged(boolean hideWallpaper) {
                            }
                        };
                    }
                    SamsungAPI.getManager(context).registerDexModeListener(mDexEventListener, getApplicationContext());

                    // Display events are tracked only in internal builds. With the
                    // external-display feature, changes on a non-default display set or clear flag
                    // 2048, and every change asks the message handler to re-read the display rate.
                    if (HintFeature.INTERNAL_BUILD && mDisplayEventListener == null) {
                        mDisplayEventListener = new DisplayManager.DisplayListener() {
                            @Override
                            public void onDisplayAdded(int displayId) {
                            }

                            @Override
                            public void onDisplayChanged(int displayId) {
                                if (HintViewController.hasFeature("FEATURE_DISABLE_EXTERNAL_DISPLAY")) {
                                    boolean externalEnabled = false;
                                    // A change on display 0 leaves externalEnabled false, which
                                    // clears 2048 if it was set.
                                    if (displayId != 0) {
                                        externalEnabled = HintViewController.isExternalDisplayConnected(context);
                                    }
                                    if (isModeEnabled(2048) != externalEnabled) {
                                        handleHintVisibility(2048, externalEnabled);
                                    }
                                }
                                mMsgHandler.sendEmptyMessage(MessageConstants.MSG_CHECK_DISPLAY_RATE);
                            }

                            @Override
                            public void onDisplayRemoved(int displayId) {
                                if (HintViewController.hasFeature("FEATURE_DISABLE_EXTERNAL_DISPLAY")) {
                                    if (displayId != Display.DEFAULT_DISPLAY) {
                                        handleHintVisibility(2048, false);
                                    }
                                }
                            }
                        };
                        mDisplayManager.registerDisplayListener(mDisplayEventListener, null);
                    }

                    registerSimpleHintReceivers();
                    // mIsCreated must be true before setUpInfo, which does nothing otherwise.
                    mIsCreated = true;
                    // The injector starts with the current window token; setupMainUI recreates it,
                    // and the attach listener updates the token once the view is in the window.
                    mInjectorManager = new SimpleInjectorManager(getApplicationContext(), mPayHandlerContainer.getWindowToken(),
                            mPowerManager);
                    setUpInfo();
                }
            }

            // On a start that is stopping the service, the intent action is not handled, so no
            // launch begins.
            if (returnType != START_NOT_STICKY) {
                handleIntentAction(intent);
            }
        } else {
            SimpleLogUtil.w(TAG, "onStartCommand : intent is null");
        }
        return returnType;
    }

    /**
     * True when orientation or smallest width differ from the values saved on entering desktop
     * mode. Example: 360 dp saved and 600 dp now returns true.
     */
    private boolean isUseDesktopModeContext() {
        return mScreenOrientationBeforeEnterDexmode != mScreenOrientation || mSmallestScreenWidthDpBeforeEnterDexmode != mSmallestScreenWidthDp;
    }

    /**
     * Undoes the setup: it clears importance, unregisters receivers and listeners, finishes the
     * handlers and the observer, then removes the overlay window. mIsCreated is cleared.
     */
    @Override
    public void onDestroy() {
        SimpleLogUtil.i(TAG, "onDestroy : ");
        Context context = getApplicationContext();
        setImportantProcess(false);
        unRegisterSimpleHintReceivers();
        if (mScoverListener != null) {
            mScoverManager.unregisterListener(mScoverListener);
            mScoverListener = null;
        }
        if (mDexEventListener != null) {
            SamsungAPI.getManager(getApplicationContext()).unregisterDexModeListener(mDexEventListener, getApplicationContext());
        }
        if (mDisplayEventListener != null) {
            mDisplayManager.unregisterDisplayListener(mDisplayEventListener);
        }
        if (mHintLayout != null) {
            mHintLayout.setOnTouchListener(null);
        }
        if (mMsgHandler != null) {
            mMsgHandler.finish();
        }
        if (mDeviceSettingObserver != null) {
            getContentResolver().unregisterContentObserver(mDeviceSettingObserver);
        }
        if (mTimerHandler != null) {
            mTimerHandler.finish();
        }
        if (mUiHandler != null) {
            mUiHandler.removeCallbacksAndMessages(null);
        }
        if (mProcessMonitor != null) {
            mProcessMonitor.onDestroy();
        }

        if (mSlookStateChangeListener != null) {
            SlookCocktailManager.getInstance(context).setOnStateChangeListener(null);
            mSlookStateChangeListener = null;
        }

        removeDecorView();
        if (HintFeature.INTERNAL_BUILD) {
            HintInternalCallback.setHandlerAlphaListener(null);
        }
        mIsCreated = false;
        SimpleHandlerSound.releaseInstance();
        super.onDestroy();
    }

    /**
     * setupMainUI always runs and marks resources loaded. When loading is not yet permitted
     * (looper not prepared, not portrait, or desktop mode), the flag is cleared again so
     * refreshUiRes rebuilds the UI later.
     */
    private void setUpInfo() {
        if (mIsCreated) {
            setupDeviceScreenInfo();
            setupMainUI();
            if (isPermitLoadResources()) {
                hintResourceInfoLog("Hint Res - CREATE");
            } else {
                hintResourceInfoLog("Hint Res - HOLD");
                mIsAllResourcesLoaded = false;
            }
        }
    }

    /**
     * Compares the new configuration with cached values and decides whether to recompute screen
     * metrics and re-check visibility. A change of fold display, smallest width, density or dark
     * mode marks resources unloaded, so the next main-looper readiness check rebuilds the UI. A
     * height change in portrait only recomputes metrics.
     */
    @Override
    public void onConfigurationChanged(Configuration conf) {
        super.onConfigurationChanged(conf);
        boolean instanceRefresh = false;
        boolean visibilityCheckRequired = false;
        boolean isWinnerMain = SamsungAPI.getManager(getApplicationContext()).Configuration_isFoldableMainDisplay(conf);
        boolean isDarkMode = HintViewController.isDarkModeSupported()
                && (conf.uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
        if (mScreenOrientation != conf.orientation) {
            mScreenOrientation = conf.orientation;
            visibilityCheckRequired = true;
        }
        // Any of these four differences refreshes all cached metrics and forces a UI rebuild.
        if (mIsWinnerMainLcd != isWinnerMain || mSmallestScreenWidthDp != conf.smallestScreenWidthDp
                || mScreenDensity != conf.densityDpi || isDarkMode != mIsDarkMode) {
            SimpleLogUtil.i(TAG, "Hint Res - density : " + mScreenDensity + " to "
                    + conf.densityDpi + " , sw : " + mSmallestScreenWidthDp + " to "
                    + conf.smallestScreenWidthDp + " , h dp : " + mScreenHeightDp + " to "
                    + conf.screenHeightDp);
            mScreenDensity = conf.densityDpi;
            mScreenHeightDp = conf.screenHeightDp;
            mSmallestScreenWidthDp = conf.smallestScreenWidthDp;
            mIsDarkMode = isDarkMode;
            visibilityCheckRequired = true;
            instanceRefresh = true;
            mIsAllResourcesLoaded = false;
        } else if (mScreenHeightDp != conf.screenHeightDp && mScreenOrientation != Configuration.ORIENTATION_LANDSCAPE) {

            SimpleLogUtil.v(TAG, "Hint Res - screen height : " + mScreenHeightDp + " to " + conf.screenHeightDp);
            visibilityCheckRequired = true;
            instanceRefresh = true;
            mScreenHeightDp = conf.screenHeightDp;
        }

        mIsWinnerMainLcd = isWinnerMain;

        // Bit 8 changes only when the hard-keyboard state disagrees with it, so repeated
        // configurations do not trigger repeated checks.
        if (mFeatureDualLCDSupport) {
            boolean lastVisible = isModeEnabled(8);
            if ((conf.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_NO && !lastVisible)
                    || (conf.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_YES && lastVisible)) {
                updateHintVisibility(8, conf.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_NO);
                visibilityCheckRequired = true;
            }
        }

        Locale locale = conf.getLocales().get(0);
        float fontScale = conf.fontScale;

        // A locale change is checked first, and a font-scale change only when the locale is
        // unchanged. Either one redraws the card only when resources are loaded and a card is
        // present.
        if (mLocale != null && !mLocale.equals(locale)) {
            mLocale = locale;
            if (mIsAllResourcesLoaded && mCardViewContainer.getChildCount() > 0) {
                SimpleLogUtil.i(TAG, "Config Change - Locale - refresh card view");
                mUiHandler.sendEmptyMessage(MessageConstants.MSG_UI_REFRESH_CARD);
            }
        } else if (mFontScale != fontScale) {
            mFontScale = fontScale;
            if (mIsAllResourcesLoaded && mCardViewContainer.getChildCount() > 0) {
                SimpleLogUtil.i(TAG, "Config Change - Font scale - refresh card view");
                mUiHandler.sendEmptyMessage(MessageConstants.MSG_UI_REFRESH_CARD);
            }
        }

        if (mIsCreated) {
            if (instanceRefresh) {
                setupDeviceScreenInfo();
                refreshDynamicVars(getResources());
            }

            if (visibilityCheckRequired) {
                checkHintVisibility();
            }
        }
    }

    /**
     * Builds a new non-focusable, wrap-content overlay at bottom centre that may extend into the
     * short-edge cutout. updateSimpleViewLayout then adjusts the size and flags for the hint or
     * card state.
     */
    public WindowManager.LayoutParams getWindowLayoutParams() {
        SimpleLogUtil.i(TAG, "getWindowLayoutParams");
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                2024,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                        | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_SPLIT_TOUCH
                        | WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                PixelFormat.TRANSLUCENT);
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;

        // this will affect if the keyboard will overlap the layout
        params.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN;
        params.semAddPrivateFlags(64);
        params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        // On API 31 and above only navigation-bar insets are fitted. On API 30 every inset type
        // except status bars and cutout is fitted. Both fit only the left and right sides; below
        // API 30 no fitting is set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R) {
                SimpleLogUtil.i(TAG, "S fit");
                params.setFitInsetsTypes(WindowInsets.Type.navigationBars());
            } else {
                SimpleLogUtil.i(TAG, "R fit");
                int excludeSystemBarPolicy = ~(WindowInsets.Type.statusBars() | WindowInsets.Type.displayCutout());
                params.setFitInsetsTypes(excludeSystemBarPolicy);
            }

            params.setFitInsetsSides(WindowInsets.Side.LEFT | WindowInsets.Side.RIGHT);
        } else {
            SimpleLogUtil.i(TAG, "Under R");
        }
        params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        params.setTitle(getClass().getName());

        return params;
    }

    /**
     * Skipped in stub builds; otherwise raises or clears process importance using mForegroundToken
     * and this process id.
     */
    private void setImportantProcess(boolean isImportant) {
        if (!HintFeature.INTERNAL_STUB_BUILD) {
            SimpleLogUtil.i(TAG, "setImportantProcess : " + isImportant);
            SamsungAPI.getManager(getApplicationContext()).ActivityManager_setProcessImportant(
                    (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE), mForegroundToken,
                    android.os.Process.myPid(), isImportant);
        }
    }

    /**
     * Releases the old container, removes the old window and inflates a new root view. It then
     * creates a PayHint for the pay type and an IntroHint for any other value. The new view is not
     * yet in a window; setupMainUI adds it.
     */
    private void refreshHintContainer(int hintType) {
        if (mHintContainer != null) {
            mHintContainer.release();
        }

        if (mPayHandlerContainer != null) {
            mPayHandlerContainer.setVisibility(View.GONE);
            removeDecorView();
            mPayHandlerContainer = null;
        }
        Context context = getApplicationContext();
        mPayHandlerContainer = LayoutInflater.from(context).inflate(R.layout.pay_handler, null);

        if (hintType == HintViewController.HINT_TYPE_PAY_HINT) {
            mHintContainer = new PayHint(context);
        } else {
            mHintContainer = new IntroHint(context);
        }


        // In internal builds only, the creation callback runs on a new thread and reads
        // mHintContainer when it runs.
        new Thread(() -> {
            if (HintFeature.INTERNAL_BUILD) {
                HintInternalCallback.onHintCreated(getApplicationContext(), mHintContainer.getType());
            }
        }).start();

        TAG = PREFIX_TAG + mHintContainer.getTag();
        // Clearing the flag makes refreshUiRes run setupMainUI for the new view.
        mIsAllResourcesLoaded = false;
    }

    /**
     * UI resources load only after looperPrepared has read settings, in portrait, and outside
     * desktop mode (flag 2048).
     */
    private boolean isPermitLoadResources() {
        return mIsHandlerPrepared && (mScreenOrientation == Configuration.ORIENTATION_PORTRAIT) && !isModeEnabled(2048);
    }

    /**
     * A swipe-up intent stores its extras, wakes the screen and then chooses a path. From screen
     * off it runs screen-on handling; with a visible or missing view it launches directly; with a
     * hidden view it shows the hint, and MSG_UI_SHOW_HINT launches for swipe-up statuses.
     */
    private void handleIntentAction(Intent intent) {
        final String action = intent.getAction();

        if (action != null) {
            SimpleLogUtil.i(TAG, "handle action : " + action);
            switch (action) {
                case "com.samsung.android.spay.swipeup":
                    mHoldSwipeUpBundleExtras = intent.getExtras();
                    SimpleLogUtil.i(TAG, "action swipe up, has bundle : " + (mHoldSwipeUpBundleExtras != null));
                    if (!mPowerManager.isInteractive()) {
                        SamsungAPI.getManager(getApplicationContext()).PowerManager_semWakeUp(mPowerManager, "spay:" + TAG);
                    }
                    if (isPermitLoadResources()) {
                        // isInteractive is read again here, after the wake-up request above.
                        if (!mPowerManager.isInteractive()) {
                            handleScreenOn(ShowFlagConstants.ARG_SHOW_HINT_SCREENOFF_SWIPEUP);
                        } else if (mPayHandlerContainer == null || mPayHandlerContainer.getVisibility() != View.GONE) {
                            startSimplePayByIntent(ShowFlagConstants.ARG_SHOW_HINT_SWIPEUP);
                        } else {
                            showHint(ShowFlagConstants.ARG_SHOW_HINT_SWIPEUP);
                        }
                    } else {
                        // Without a usable UI, the launch sound plays and the activity starts with
                        // no card animation.
                        startCardUpAnimation();
                        startSimplePay();
                    }
                    break;
                case "com.samsung.android.spay.navibar":
                    startSimplePayByIntent(ShowFlagConstants.ARG_SHOW_HINT_SWIPEUP);
                    break;
                default:
                    break;
            }
        }
    }

    private void hintResourceInfoLog(String header) {
        SimpleLogUtil.i(TAG,
                header + " = dex : " + isModeEnabled(2048) + " , real h : " + mRealScreenHeight
                        + " , port : " + (mScreenOrientation == Configuration.ORIENTATION_PORTRAIT) + " , density : "
                        + mScreenDensity + " , sw : " + mSmallestScreenWidthDp);
    }

    /**
     * Reads the real screen size and the card top margin for the current hint type. It must run
     * before initView and refreshDynamicVars, which derive distances from mRealScreenHeight.
     */
    private void setupDeviceScreenInfo() {
        mRealScreenHeight = SimpleCommonUtils.getRealScreenHeight(getApplicationContext());
        mRealScreenWidth = SimpleCommonUtils.getRealScreenWidth(getApplicationContext());
        mFocusCardTopMargin = HintViewController.getCardTopMargin(mHintContainer.getType(), getResources());
    }

    /**
     * The intro hint paints default card art, dark or light, as the container background, layers
     * in the default logo when there is one, and has no top container. The pay hint uses a
     * transparent background with a stroke foreground and refills its top container from an
     * optional custom layout, which starts hidden and fully transparent.
     */
    private void setCardViewContainer() {
        Context context = getApplicationContext();
        Drawable defaultLogo = HintViewController.getDefaultLogoResource(context);
        boolean isDarkModeSupport = HintViewController.isDarkModeSupported();
        mCardViewContainer = mPayHandlerContainer.findViewById(R.id.simple_hint_container);
        if (mHintContainer.getType() == HintViewController.HINT_TYPE_INTRO_HINT) {
            if (defaultLogo != null) {
                // The cast expects the card art drawable to be a LayerDrawable with a
                // pay_default_card_logo layer.
                LayerDrawable icon = (LayerDrawable) ContextCompat.getDrawable(context, isDarkModeSupport
                        ? R.drawable.pay_handler_default_card_art : R.drawable.pay_handler_default_card_art_light);
                if (icon != null) {
                    icon.setDrawableByLayerId(R.id.pay_default_card_logo, defaultLogo);
                }
                mCardViewContainer.setBackground(icon);
            } else {
                mCardViewContainer.setBackgroundResource(isDarkModeSupport
                        ? R.drawable.pay_handler_default_card_art : R.drawable.pay_handler_default_card_art_light);
            }
            mCardViewContainer.setForeground(null);
            mPayHintTopContainer = null;
        } else {
            mPayHintTopContainer = mPayHandlerContainer.findViewById(R.id.pay_handler_top_container);
            mPayHintTopContainer.setVisibility(View.GONE);
            mPayHintTopContainer.setAlpha(0f);
            if (mPayHintTopContainer.getChildCount() > 0) {
                mPayHintTopContainer.removeAllViews();
            }
            // A resource id of 0 means no custom top view; a missing resource is only logged.
            if (HintViewController.getCustomTopViewResId() != 0) {
                try {
                    LayoutInflater.from(context).inflate(HintViewController.getCustomTopViewResId(), mPayHintTopContainer);
                } catch (Resources.NotFoundException e) {
                    SimpleLogUtil.w(TAG, "no resource : " + e.toString());
                }
            }

            mCardViewContainer.setBackgroundResource(android.R.color.transparent);
            mCardViewContainer.setForeground(ContextCompat.getDrawable(context, R.drawable.pay_handler_card_stroke));
        }
    }

    /**
     * Adds the root view to the window manager, binds child views, computes padding and sizes,
     * sets accessibility text, resets view and animation state and attaches listeners. Once
     * attached, the attach listener triggers a forced visibility check.
     */
    private void setupMainUI() {
        Context context = getApplicationContext();
        // 1. create view
        if (mPayHandlerContainer.getWindowToken() != null) {
            // A non-null window token means the view is already in a window. It is removed and
            // replaced with a new inflation, because WindowManager rejects adding the same view
            // twice.
            mIsAttachedToWindow = false;
            mPayHandlerContainer.removeOnAttachStateChangeListener(mViewAttachStateChangeListener);
            mWindowManager.removeView(mPayHandlerContainer);
            mPayHandlerContainer = LayoutInflater.from(context).inflate(R.layout.pay_handler, null);
        }

        // 2. add the view in window
        mWindowManager.addView(mPayHandlerContainer, getWindowLayoutParams());

        // 3. find the views
        setCardViewContainer();
        // Must follow setupDeviceScreenInfo, because mVerticalCardEndDistance uses
        // mRealScreenHeight.
        initView();

        // 4. set up resource
        checkPadding();
        // refreshDynamicVars sizes mBgLayout, which initView has just found; refreshHintWidth
        // needs mHintHandler.
        refreshDynamicVars(getResources());
        refreshHintWidth();

        // 5. set up info
        if (HintFeature.INTERNAL_BUILD) {
            SimpleLogUtil.i(TAG, "handler alpha setup : " + mHandlerAlpha);
            mHintHandler.setAlpha(mHandlerAlpha);
        }
        if (!HintViewController.isDarkModeSupported()) {
            mBgLayout.setBackgroundResource(R.color.pay_handler_base_color_light);
        }

        // Announces the handle to accessibility services as focused.
        mHintHandler.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED);

        int labelRes = context.getApplicationInfo().labelRes;
        // An app without a label resource gets an empty string in the content description.
        String spayLabel = labelRes == 0 ? "" : context.getString(labelRes);

        ViewCompat.setAccessibilityDelegate(mHintHandler, new AccessibilityUtils.RoleDescriptionAccessibilityDelegate(
                getString(R.string.accessibility_button)));
        mHintHandler.setContentDescription(getString(R.string.launch_samsung_simple_pay_app, spayLabel));

        // With the view state reset to 0, the next hint-layout update always applies a hint state
        // (1, 2 or 4) instead of returning early.
        mAnimationState = 0;
        mCurrentViewState = 0;
        mFocusCard = null;
        mIsAllResourcesLoaded = true;

        // 6. setting view listener
        addViewAttachStateChangeListener();
        setTouchListener();
        // A new injector is created for the new view; the attach listener later gives it the real
        // window token.
        mInjectorManager = new SimpleInjectorManager(context, mPayHandlerContainer.getWindowToken(), mPowerManager);
    }

    /**
     * Binds views and reads dimensions. Example: a real height of 2400 and a card height of 600
     * give mVerticalCardEndDistance = 1200 + 300 = 1500.
     */
    private void initView() {
        mHintHandler = mPayHandlerContainer.findViewById(R.id.pay_hint_handler);
        mHintHandler.setAlpha(DEFAULT_ALPHA_VALUE);
        mHintLayout = mPayHandlerContainer.findViewById(R.id.simple_hint_layout);
        mBgLayout = mPayHandlerContainer.findViewById(R.id.bg_layout);

        Resources res = getResources();
        mHintHeight = res.getDimensionPixelSize(R.dimen.pay_handler_height);
        mHintGuideOffset = res.getDimensionPixelSize(R.dimen.pay_handler_guide_animation_offset);
        mCardHeight = res.getDimensionPixelSize(R.dimen.pay_handler_card_height);
        mVerticalCardEndDistance = (mRealScreenHeight / 2) + (mCardHeight / 2);
        mHintWidthNormal = res.getDimensionPixelSize(R.dimen.pay_handler_width);
        mHintWidthSmall = res.getDimensionPixelSize(R.dimen.pay_handler_width_small);
        mApproveSwipeUpOffsetY = res.getDimensionPixelSize(R.dimen.pay_handler_swipe_up_offset_y);
    }

    /**
     * On attach, the injector gets the now-valid window token and a forced visibility check runs.
     * On detach, mIsAttachedToWindow is cleared, so handleMessage stops requesting shows.
     */
    private void addViewAttachStateChangeListener() {
        mViewAttachStateChangeListener = new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                SimpleLogUtil.i(TAG, "onViewAttachedToWindow and call checkHintVisibility");
                if (mPayHandlerContainer != null) {
                    mInjectorManager.updateWindowToken(mPayHandlerContainer.getWindowToken());
                }
                mIsAttachedToWindow = true;
                checkHintVisibility(ShowFlagConstants.ARG_SHOW_HINT_FORCE);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                mIsAttachedToWindow = false;
                SimpleLogUtil.e(TAG, "onViewDetachedFromWindow");
            }
        };
        mPayHandlerContainer.addOnAttachStateChangeListener(mViewAttachStateChangeListener);
    }

    /**
     * One listener handles the whole gesture. While no launch or return animation runs and the
     * view is visible, touches either go to the injector (taps in the handle area) or drive the
     * card drag and decide between launch and return. Otherwise the event is forwarded or dropped,
     * and the rest of the gesture is ignored.
     */
    private void setTouchListener() {
        mPayHandlerContainer.setOnTouchListener((v, event) -> {
            boolean isLaunchSimplePay = false;
            int action = event.getAction() & MotionEvent.ACTION_MASK;
            int eventX, eventY;
            // In one-handed mode on API 33 and above, local coordinates are used. A Y within the
            // hint height is moved to screen space; for example, hint height 200, screen 2400 and
            // local Y 50 become 2250.
            if (mIsOneHandModeEnabled && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                eventX = (int) event.getX();
                eventY = (int) event.getY();
                if (eventY <= getHintViewHeight()) {
                    eventY += mRealScreenHeight - getHintViewHeight();
                }
            } else {
                eventX = (int) event.getRawX();
                eventY = (int) event.getRawY();
            }

            // Per-gesture flags reset on every down, before the animation check, so no flag
            // carries over from an earlier gesture.
            if (action == MotionEvent.ACTION_DOWN) {
                setIgnoreTouchEvent(false);
                mIsHoldTouchEvent = true;
                mIsSentInjectUpEvent = false;
                mIsSkipActionDown = false;
                mIsApproveSwipeUp = false;

                startRawX = eventX;
                startRawY = eventY;
            }
            // Mask 0xd covers the launch animation (1), the return animation (4) and a started
            // launch (8); the guide animation (2) does not block touches.
            if ((mAnimationState & 0xd) == 0
                    && (mPayHandlerContainer == null || mPayHandlerContainer.getVisibility() == View.VISIBLE)) {
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        if (mFeaturePerformanceLogging) {
                            HintInternalCallback.onPerformanceEvtReceived(100, mIsUserLock);
                        }
                        // During the guide animation, a down near the bottom or inside the hint
                        // layout cancels the animation and moves the hint to the finger. Any other
                        // down while animating ignores the gesture.
                        if ((mAnimationState & 7) != 0) {
                            if ((mAnimationState & 2) != 0
                                    && eventY >= mRealScreenHeight - mHintGuideOffset
                                    || SimpleCommonUtils.touchInsideView(mHintLayout, eventX, eventY)) {
                                SimpleLogUtil.i(TAG, "ACTION_DOWN, animating. try to cancel it.");
                                cancelHintViewAnim();
                                mHintLayout.setTranslationY(eventY);
                            } else {
                                SimpleLogUtil.i(TAG, "ACTION_DOWN, animating. skip.");
                                setIgnoreTouchEvent(true);
                            }
                        } else if ((mCurrentViewState & 7) == 0) {
                            SimpleLogUtil.i(TAG, "ACTION_DOWN, not hint view. ignore");
                            setIgnoreTouchEvent(true);
                        } else {
                            // A down within 150 ms of a forwarded up is injected at once as the
                            // second tap. Any other down is only stored in the injector until the
                            // finger's movement decides the outcome.
                            if (mInjectedActionUpTime != 0 && System.currentTimeMillis() < mInjectedActionUpTime + 150) {
                                SimpleLogUtil.i(TAG, "ACTION_DOWN - double tap hint area");
                                mIsSkipActionDown = false;
                                mIsSentInjectUpEvent = true;
                                mInjectorManager.inject(event);
                                mInjectedActionUpTime = 0;
                            } else {
                                SimpleLogUtil.i(TAG, "ACTION_DOWN - touch hint area");
                                mIsSkipActionDown = true;
                                mIsSentInjectUpEvent = true;
                                mInjectorManager.setDownEvent(event);
                            }
                        }
                        SimpleLogUtil.i(TAG, "doActionDownEventCalled api is called");
                        HintViewController.doActionDownEventCalled();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (mIsTouchEventIgnored) {
                            SimpleLogUtil.v(TAG, "ACTION_MOVE, prevent code is enabled. return");
                            break;
                        }

                        // A positive moveOffY means the finger went up. dragOffsetRatio is that
                        // distance over the screen height; for example, 480 px on a 2400 px screen
                        // gives 0.2.
                        int moveOffX = startRawX - eventX;
                        int moveOffY = startRawY - eventY;
                        float dragOffsetRatio = (float) moveOffY / mRealScreenHeight;

                        // The input-missing timer stops once the finger is above the launch line.
                        // It starts when a held touch turns into a drag below that line.
                        if (eventY <= mAppLaunchStartLine) {
                            mTimerHandler.setInputMissingTimer(false);
                        }
                        // A held down becomes a drag at once when touch injection is unsupported,
                        // or after a previous move approved the swipe.
                        if (mIsSkipActionDown) {
                            if (!mFeatureTouchInjectSupport || mIsApproveSwipeUp) {
                                mIsSkipActionDown = false;
                                mIsSentInjectUpEvent = false;

                                if (eventY > mAppLaunchStartLine) {
                                    mTimerHandler.setInputMissingTimer(true);
                                }
                                // Translation follows the finger. X = swipe offset dimension ×
                                // horizontal fraction; Y = height − end distance × ratio; rotation
                                // = 20° × horizontal fraction. Example: width 1080 with the finger
                                // 540 px right gives 10°; ratio 0.2 with end distance 1500 on 2400
                                // gives Y 2100.
                                mHintLayout.setTranslationX(
                                        getResources().getDimensionPixelSize(R.dimen.pay_handler_swipe_up_offset_y) * (-moveOffX
                                                / (float) mRealScreenWidth));
                                mHintLayout.setTranslationY(mRealScreenHeight - (mVerticalCardEndDistance * dragOffsetRatio));
                                mHintLayout.setRotation(((float) -moveOffX / mRealScreenWidth * 20));
                                // With updateWindow false this only posts
                                // MSG_UI_UPDATE_VIEW_STATE, so the card layout is applied on the
                                // UI handler with this Y as its start.
                                updateSimpleViewLayout(false, false, eventY);
                            } else {
                                mIsSentInjectUpEvent = true;
                                // Before approval, moves are injected only after the injector's
                                // tap timeout and only when the device is not locked.
                                boolean isInTapTimeOut = mInjectorManager.isTapTimeOut();

                                if (isInTapTimeOut && !mIsUserLock) {
                                    mInjectorManager.inject(event);
                                }
                                // Passing mApproveSwipeUpOffsetY above the bottom approves the
                                // swipe; the next move starts the drag.
                                if (eventY <= mRealScreenHeight - mApproveSwipeUpOffsetY) {
                                    mIsApproveSwipeUp = true;
                                }
                            }
                        } else {
                            // A touch that was not held for injection drags the card from its
                            // first move.
                            mIsSentInjectUpEvent = false;
                            mHintLayout.setTranslationX(
                                    getResources().getDimensionPixelSize(R.dimen.pay_handler_swipe_up_offset_y) * (-moveOffX
                                            / (float) mRealScreenWidth));
                            mHintLayout.setTranslationY(mRealScreenHeight - (mVerticalCardEndDistance * dragOffsetRatio));
                            mHintLayout.setRotation(((float) -moveOffX / mRealScreenWidth * 20));
                            mIsReachTopMargin = false;
                        }

                        // Background fades are queued at the front with at most one pending, so
                        // the fade keeps up with the finger. A down already injected is cancelled
                        // once the card is being dragged.
                        if (!mIsSentInjectUpEvent) {
                            if (!mUiHandler.hasMessages(MessageConstants.MSG_UI_UPDATE_BG_EFFECT_BY_TOUCH)) {
                                mUiHandler.sendMessageAtFrontOfQueue(
                                        mUiHandler.obtainMessage(MessageConstants.MSG_UI_UPDATE_BG_EFFECT_BY_TOUCH, (float) eventY));
                            }
                            if (mFeatureTouchInjectSupport && mInjectorManager.isSentDownEvent() && !mInjectorManager.isSentCancelEvent()) {
                                mInjectorManager.forceInjectCancelEvent(event);
                            }
                        }

                        // A second pointer aborts the launch and returns the card to the hint.
                        if (event.getPointerCount() > 1) {
                            SimpleLogUtil.i(TAG, "multi touch detected during swipe up. cancel launch pay");
                            convertHintFromCardView();
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        mIsHoldTouchEvent = false;
                        if (mIsTouchEventIgnored) {
                            SimpleLogUtil.i(TAG, "ACTION_UP, prevent code is enabled. return");
                            mIsSentInjectUpEvent = false;
                        } else if (mFeatureTouchInjectSupport && mIsSentInjectUpEvent) {
                            mIsSentInjectUpEvent = false;
                            if (mIsAccessibilityEnabled && mInjectorManager.isInTapArea(eventX, eventY)) {
                                SimpleLogUtil.i(TAG, "ACTION_UP, launch simple pay by accessibility double tap");
                                startSimplePayByIntent(ShowFlagConstants.ARG_SHOW_HINT_SWIPEUP);
                            } else {
                                SimpleLogUtil.i(TAG, "ACTION_UP, forward click to navigation bar");
                                mInjectedActionUpTime = System.currentTimeMillis();
                                mInjectorManager.inject(event);
                            }
                        } else {
                            SimpleLogUtil.i(TAG, "ACTION_UP");
                            mIsSentInjectUpEvent = false;
                            mTimerHandler.setInputMissingTimer(false);
                            // When unlocked, a release launches only over the home package; if
                            // another app is in front, the hint is hidden.
                            boolean isPackageChanged = true;
                            if (!mIsUserLock && !isHomePackageRunning()) {
                                isPackageChanged = false;
                                SimpleLogUtil.i(TAG, "Other Package is started");
                            }

                            float offSetY = mHintLayout.getTranslationY();
                            // A release with translation between 0 and mAppLaunchStartLine and no
                            // animation launches. Example: with a line of 2256 on a 2400 screen, a
                            // release at 2100 launches and one at 2300 returns the card.
                            if (!isPackageChanged) {
                                hideHint("ACTION UP : Not Home package");
                            } else if (offSetY > 0f && offSetY < mAppLaunchStartLine
                                    && mAnimationState == 0) {
                                SimpleLogUtil.i(TAG, "ACTION_UP isStartingSimplePayApp, v.getY() : " + offSetY);
                                if (mFeaturePerformanceLogging) {
                                    HintInternalCallback.onPerformanceEvtReceived(101, mIsUserLock);
                                }
                                mUiHandler.sendMessageAtFrontOfQueue(mUiHandler.obtainMessage(MessageConstants.MSG_UI_LAUNCH_ANIMATION));
                                isLaunchSimplePay = true;
                            } else if ((mCurrentViewState & 7) != 0 && mIsAccessibilityEnabled
                                    && mInjectorManager.isInTapArea(eventX, eventY)) {
                                SimpleLogUtil.i(TAG, "ACTION_UP, launch simple pay by accessibility double tap");
                                startSimplePayByIntent(ShowFlagConstants.ARG_SHOW_HINT_SWIPEUP);
                                isLaunchSimplePay = true;
                            } else {
                                SimpleLogUtil.i(TAG, "Action UP, else case!! mAppLaunchStartLine: " + mAppLaunchStartLine + ", hintY : "
                                        + offSetY + " , isTouchEventIgnored : " + mIsTouchEventIgnored + " , animState : " + Integer.toHexString(mAnimationState));
                                convertHintFromCardView();
                            }
                        }
                        SimpleLogUtil.i(TAG, "doActionUpEventCalled api is called");
                        HintViewController.doActionUpEventCalled(isLaunchSimplePay);
                        // Rotation resets after every up and cancel; the launch animation restores
                        // the card container rotation separately.
                        mHintLayout.setRotation(0f);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        SimpleLogUtil.w(TAG, "ACTION_CANCEL");
                        // A cancelled injected gesture is forwarded, so the receiver also sees a
                        // cancel.
                        if (mFeatureTouchInjectSupport && mIsSentInjectUpEvent) {
                            mIsSentInjectUpEvent = false;
                            mInjectorManager.inject(event);
                        } else {
                            convertHintFromCardView();
                        }
                        SimpleLogUtil.i(TAG, "doActionCancelEventCalled api is called");
                        HintViewController.doActionCancelEventCalled();
                        mHintLayout.setRotation(0f);
                        break;
                    default:
                        break;
                }
            } else {
                // Events that arrive while blocked are still forwarded when the gesture was
                // already being injected, so that sequence stays complete.
                if (mFeatureTouchInjectSupport && mIsSentInjectUpEvent) {
                    SimpleLogUtil.i(TAG, "ACTION_touch event " + MotionEvent.actionToString(action) + " is skipped by "
                            + Integer.toHexString(mAnimationState) + " , forward event to navigation bar");

                    mInjectorManager.inject(event);
                } else {
                    SimpleLogUtil.i(TAG, "ACTION_touch event " + MotionEvent.actionToString(action) + " is skipped by "
                            + Integer.toHexString(mAnimationState));
                }

                mIsHoldTouchEvent = false;
                setIgnoreTouchEvent(true);
            }
            return true; // must return true to process ACTION_MOVE.
        });
    }

    /**
     * Requires every bit of flag to be set; for the single-bit flags used here this is a plain bit
     * test.
     */
    private boolean isModeEnabled(int flag) {
        return (mHintVisibility & flag) == flag;
    }

    /**
     * Gesture navigation off the foldable main display uses the narrow width and image; every
     * other case uses the normal ones.
     */
    private void refreshHintWidth() {
        int currentHintWidth = mHintWidthNormal;
        if (mIsNaviGestureMode && !mIsWinnerMainLcd) {
            currentHintWidth = mHintWidthSmall;
            mHintHandler.setBackgroundResource(R.drawable.wallet_img_handler_small_100);
        } else {
            mHintHandler.setBackgroundResource(R.drawable.wallet_img_handler_100);
        }
        ViewGroup.LayoutParams layoutParams = mHintHandler.getLayoutParams();
        layoutParams.width = currentHintWidth;
        mHintHandler.setLayoutParams(layoutParams);
    }

    /**
     * Only sets or clears bits. Callers must request a visibility check themselves, as
     * handleHintVisibility does.
     */
    private void updateHintVisibility(int flag, boolean isAdd) {

        // 1. Add or Remove flag
        if (isAdd) {
            mHintVisibility |= flag;
        } else {
            mHintVisibility &= ~flag;
        }
    }

    /**
     * Adding a reason hides the hint at once. Removing one queues a full check, since other
     * reasons may still apply. Removing flag 256 requests a show without the guide animation.
     */
    private void handleHintVisibility(int flag, boolean isAdd) {
        updateHintVisibility(flag, isAdd);
        if (isAdd) {
            hideHint(Integer.toHexString(flag));
        } else {
            int startStatus = ShowFlagConstants.ARG_SHOW_HINT_NORMAL;
            if (flag == 256) {
                startStatus = ShowFlagConstants.ARG_SHOW_HINT_NO_GUIDE;
            }

            checkHintVisibility(startStatus);
        }
    }

    /**
     * The current focus card is passed into the runnable before the thread starts, so a later
     * change of mFocusCard does not alter what gets cached.
     */
    private void loadCardOnCache() {
        if (mFocusCard != null) {
            new Thread(new Runnable() {
                private WfCardModel mThreadFocusCard;

                private Runnable setFocusCard(WfCardModel focusCard) {
                    mThreadFocusCard = focusCard;
                    return this;
                }

                @Override
                public void run() {
                    HintViewController.loadCardOnCache(HintService.this.getApplicationContext(), mThreadFocusCard);
                }
            }.setFocusCard(mFocusCard), "FC_ASHS-1").start();
        }
    }

    /**
     * Requests a CPU boost and asks the message handler to disable the GPIS hint, which it does
     * only while locked.
     */
    private void boostCPU() {
        SamsungAPI.getManager(getApplicationContext()).doBoostCPU(getApplicationContext());
        mMsgHandler.sendEmptyMessage(MessageConstants.MSG_DISABLE_GPIS_HINT);
    }

    /**
     * Launches without a drag (intent, gesture or accessibility tap). It refuses unless the view
     * is visible in a hint state with no animation, no finger down and no launch already queued.
     * Otherwise it puts the hint at its rest Y and posts MSG_UI_LAUNCH_ANIMATION at the front of
     * the queue with the status.
     */
    private void startSimplePayByIntent(int status) {
        boolean isVisible = mPayHandlerContainer != null && mPayHandlerContainer.getVisibility() == View.VISIBLE;
        if (!isVisible || (mCurrentViewState & 7) == 0
                || mAnimationState != 0 || mIsHoldTouchEvent
                || mUiHandler.hasMessages(MessageConstants.MSG_UI_LAUNCH_ANIMATION)) {
            SimpleLogUtil.i(TAG, "Receive intent flick or finger - skip to launch simple pay, isVisible : "
                    + isVisible + " , anim state : " + Integer.toHexString(mAnimationState) + " , status : "
                    + status + " , state : " + Integer.toHexString(mCurrentViewState));
        } else {
            SimpleLogUtil.i(TAG, "Receive intent flick or finger - launch simple pay : " + status);
            boostCPU();
            mHintLayout.setTranslationY(getHintViewStartPosY());
            mUiHandler.sendMessageAtFrontOfQueue(Message.obtain(mUiHandler, MessageConstants.MSG_UI_LAUNCH_ANIMATION,
                    status, VALUE_UNKNOWN));
            if (mFeaturePerformanceLogging) {
                HintInternalCallback.onPerformanceEvtReceived(102, mIsUserLock);
            }
        }
    }

    /**
     * State 8 prevents a second launch. It stays set until the launch completes, fails on the
     * timer or the screen turns off. The method sends the permission-protected start broadcast,
     * closes system dialogs, then starts the container's activity with any held swipe-up extras.
     */
    private void startSimplePay() {
        if (mAnimationState != 8) {
            mAnimationState = 8;
            if (mFeaturePerformanceLogging) {
                HintInternalCallback.onPerformanceEvtReceived(103, mIsUserLock);
            }

            Intent intent = new Intent();
            intent.setAction("com.samsung.android.spay.simplepay");
            sendBroadcast(intent, "com.samsung.android.spay.permission.SIMPLE_PAY");
            sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
            HintViewController.doBeforeStartActivity(mFocusCard);
            try {
                intent = mHintContainer.getLaunchActivityIntent();
                if (intent != null) {
                    if (mHoldSwipeUpBundleExtras != null) {
                        intent.putExtras(mHoldSwipeUpBundleExtras);
                        mHoldSwipeUpBundleExtras = null;
                    }
                    startActivity(intent);
                    SimpleLogUtil.i(TAG, "start App - simple pay : " + mIsUserLock);
                } else {
                    SimpleLogUtil.w(TAG, "start App - simple pay fail, intent is null");
                }

            } catch (ActivityNotFoundException e) {
                SimpleLogUtil.e(TAG, e);
            }
        }
    }

    /**
     * Refreshes the lock state and clears the screen-off bit. It re-reads soft-input visibility
     * only when unlocked without navigation bar support, and clears a stale screen-off-music bit
     * whose service is no longer running. Statuses above ARG_SHOW_HINT_FORCE show directly; others
     * go through the full check.
     */
    private void handleScreenOn(int status) {
        boolean isInputMethodShowing;
        mIsUserLock = mKeyguardManager.isKeyguardLocked();

        updateHintVisibility(1, false);
        if (!mFeatureNavibarSupport && !mIsUserLock) {
            isInputMethodShowing = SamsungAPI.getManager(getApplicationContext()).InputMethodManager_isInputMethodShown(mInputMethodManager, mHintLayout);
            updateHintVisibility(16, isInputMethodShowing);
        }
        if (isModeEnabled(32768)) {
            if (!SimpleCommonUtils.isServiceRunning(getApplicationContext(), "com.samsung.android.app.music.som.ScreenOffMusicService")) {
                SimpleLogUtil.i(TAG, "music is died. exceptional case");
                updateHintVisibility(32768, false);
            }
        }

        if (status > ShowFlagConstants.ARG_SHOW_HINT_FORCE) {
            showHint(status);
        } else {
            checkHintVisibility(status);
        }
    }

    /**
     * The state is reset before hideHint so the hide is not skipped for a launch in progress;
     * NORMAL makes a visibility check follow.
     */
    private void handleActivityStartFail() {
        mAnimationState = 0;
        hideHint("Launch Simple pay fail", ShowFlagConstants.ARG_SHOW_HINT_NORMAL);
    }

    /**
     * Registers three receivers, each created once. The first handles system and platform
     * broadcasts that toggle hide bits. The second handles user-present and user-switch events for
     * all users. The third handles app-local events for launch completion, card art, restore and
     * locking.
     */
    private void registerSimpleHintReceivers() {
        if (mHintControlReceiver == null) {
            mHintControlReceiver = new BroadcastReceiver() {

                @Override
                public void onReceive(Context context, Intent intent) {
                    String action = intent.getAction();
                    if (action != null) {
                        // While dreaming, the lock state is refreshed before each broadcast is
                        // handled.
                        boolean isDream = isModeEnabled(2);
                        if (isDream) {
                            mIsUserLock = mKeyguardManager.isKeyguardLocked();
                        }
                        SimpleLogUtil.i(TAG, "onReceive() action=" + action);
                        switch (action) {
                            case "com.sec.android.app.music.intent.action.NOTIFY_SCREEN_OFF_MUSIC":
                            case "com.samsung.android.app.music.chn.intent.action.NOTIFY_SCREEN_OFF_MUSIC":
                                handleHintVisibility(32768, intent.getBooleanExtra("visible", false));
                                break;
                            case "com.sec.android.intent.action.BLACK_MEMO":
                                handleHintVisibility(1024,
                                        "show".equals(intent.getStringExtra("state")));
                                break;
                            case "com.sec.knox.keyguard.show":
                                updateHintVisibility(0x1000000, intent.getBooleanExtra("isShown", false));
                                checkHintVisibility();
                                break;
                            // Screen off cancels any touch hold and animation, sets bit 1, and
                            // clears 0x1000000, 8192, 4096, 1024, 512 and 16, which together make
                            // 0x1003610.
                            case Intent.ACTION_SCREEN_OFF:
                                mIsHoldTouchEvent = false;
                                mAnimationState = 0;
                                updateHintVisibility(1, true);
                                updateHintVisibility(0x1003610, false);
                                break;
                            case Intent.ACTION_SCREEN_ON:
                                // Screen on is handled only when a screen-off was recorded.
                                if (isModeEnabled(1)) {
                                    handleScreenOn(ShowFlagConstants.ARG_SHOW_HINT_REFRESH);
                                } else {
                                    SimpleLogUtil.i(TAG, "skip handle screen on");
                                }
                                break;
                            case Intent.ACTION_USER_PRESENT:
                                // If screen off is still recorded while the screen is interactive,
                                // the full screen-on path runs. Otherwise an unlock only clears
                                // the lock state and requests a refresh check.
                                if (isModeEnabled(1) && mPowerManager.isInteractive()) {
                                    SimpleLogUtil.i(TAG, "Hint Status - User present : exceptional case - Try to check FORCE SHOW or HIDE");
                                    handleScreenOn(ShowFlagConstants.ARG_SHOW_HINT_REFRESH);
                                } else if (mIsUserLock) {
                                    SimpleLogUtil.i(TAG, "Hint Status - User present : Try to check FORCE SHOW or HIDE");
                                    mIsUserLock = false;
                                    checkHintVisibility(ShowFlagConstants.ARG_SHOW_HINT_REFRESH);
                                } else {
                                    SimpleLogUtil.i(TAG, "Hint Status - User present : skip.");
                                }
                                break;
                            case "com.samsung.systemui.statusbar.NOTIFICATION_EXPAND":
                                // An expanded panel sets bit 4 and hides the hint. On the lock
                                // screen outside a dream, a collapsed panel compares the keyguard
                                // state and forces a refresh check only when it changed.
                                Bundle bundle = intent.getExtras();
                                if (bundle != null) {
                                    boolean isExpandState = bundle.getBoolean("expandState", false);
                                    updateHintVisibility(4, isExpandState);
                                    SimpleLogUtil.i(TAG, "isExpandState : " + isExpandState + " , user lock : "
                                            + mIsUserLock + " , dream start : " + isDream);
                                    if (isExpandState) {
                                        hideHint("Notification Expand");
                                    } else if (mIsUserLock && !isDream) {
                                        boolean isKeyguardLocked = mKeyguardManager.isKeyguardLocked();
                                        if (isKeyguardLocked != mIsUserLock) {
                                            SimpleLogUtil.i(TAG, "Hint Status - Noti Expand : Try to check FORCE SHOW or HIDE");
                                            mIsUserLock = isKeyguardLocked;
                                            checkHintVisibility(ShowFlagConstants.ARG_SHOW_HINT_REFRESH);
                                        } else {
                                            checkHintVisibility();
                                        }
                                    }
                                }
                                break;
                            case "com.samsung.internal.policy.impl.Keyguard.PCW_LOCKED":
                                mIsUserLock = true;
                                handleHintVisibility(0x40000000, true);
                                break;
                            case "com.samsung.internal.policy.impl.Keyguard.PCW_UNLOCKED":
                                if (!isDream) {
                                    mIsUserLock = mKeyguardManager.isKeyguardLocked();
                                }
                                handleHintVisibility(0x40000000, false);
                                break;
                            case "com.android.systemui.statusbar.ANIMATING":
                                // When unlocked, a status-bar animation sets bit 4 while the
                                // screen is on (clears it while off), then hides the hint.
                                if (!mIsUserLock) {
                                    updateHintVisibility(4, !isModeEnabled(1));
                                    hideHint("Animating Status Bar");
                                }
                                break;
                            case "android.intent.action.DREAMING_STARTED":
                                handleHintVisibility(2, true);
                                break;
                            case "android.intent.action.DREAMING_STOPPED":
                                handleHintVisibility(2, false);
                                break;
                            case "com.samsung.systemui.statusbar.COLLAPSED":
                                updateHintVisibility(4, false);
                                checkHintVisibility(ShowFlagConstants.ARG_CONDITION_STATUS_BAR_COLLAPSED);
                                break;
                            case "com.samsung.systemui.statusbar.EXPANDED":
                                updateHintVisibility(4, true);
                                hideHint("Expand Status Bar");
                                break;
                            case "com.samsung.android.action.LOCK_TASK_MODE":
                                // The lock setting is read when pinning starts; unpinning with it
                                // enabled marks the device locked and re-checks.
                                boolean isLockSet = intent.getBooleanExtra("enable", false);
                                if (isLockSet) {
                                    int exitType = Settings.Secure.getInt(getContentResolver(), LOCK_TO_APP_EXIT_LOCKED, 0);
                                    mIsSetLockOnPinWindow = exitType == 1;
                                } else if (mIsSetLockOnPinWindow) {
                                    mIsUserLock = true;
                                    checkHintVisibility();
                                }
                                SimpleLogUtil.i(TAG, "Lock task mode : " + isLockSet + " , set lock before unPin : " + mIsSetLockOnPinWindow);
                                break;
                            case "com.samsung.keyguard.KEYGUARD_STATE_UPDATE":
                                boolean showing = intent.getBooleanExtra("showing", false);
                                boolean occluded = intent.getBooleanExtra("occluded", false);
                                boolean bouncerShowing = intent.getBooleanExtra("bouncerShowing", false);
                                long timeStamp = intent.getLongExtra("timeStamp", 0L);

                                // Keyguard updates are de-duplicated by timestamp. A bouncer sets
                                // 0x10000000 and hides, refreshing the extra-lock bit 0x40000000
                                // when newly locked. A showing keyguard without bouncer re-checks.
                                // A hidden keyguard after a lock clears 0x40000000 and re-checks.
                                // mIsUserLock takes the showing value last, so these branches see
                                // the previous state.
                                if (mUserLockTimeStamp == timeStamp) {
                                    SimpleLogUtil.i(TAG, "Lock Status - skip, showing : " + showing
                                            + " , bouncer showing : " + bouncerShowing + " , occluded : " + occluded
                                            + " , timestamp : " + timeStamp);
                                } else {
                                    SimpleLogUtil.i(TAG, "Lock Status - update, showing : " + showing
                                            + " , bouncer showing : " + bouncerShowing + " , occluded : "
                                            + occluded + " , timestamp : " + timeStamp);
                                    mIsUserLockOccluded = occluded;
                                    mUserLockTimeStamp = timeStamp;
                                    updateHintVisibility(0x10000000, bouncerShowing);

                                    if (showing) {
                                        if (bouncerShowing) {
                                            if (!isModeEnabled(0x40000000) && !mIsUserLock) {
                                                boolean isExtraLocked = SimpleCommonUtils.isExtraLocked(getApplicationContext());
                                                updateHintVisibility(0x40000000, isExtraLocked);

                                                if (isExtraLocked) {
                                                    SimpleLogUtil.i(TAG, "Lock Status - extra locked");
                                                }
                                            }
                                            hideHint("Bouncer Showing Event");
                                        } else {
                                            if (isModeEnabled(0x40000000)) {
                                                updateHintVisibility(0x40000000, SimpleCommonUtils.isExtraLocked(getApplicationContext()));
                                            }
                                            checkHintVisibility();
                                        }
                                    } else if (mIsUserLock) {
                                        updateHintVisibility(0x40000000, false);
                                        checkHintVisibility();
                                    }
                                    mIsUserLock = showing;
                                }
                                break;
                            case "com.android.keyguard.servicebox.STATE_CHANGED":
                                // Service box state 1 hides the hint; any other value, including a
                                // missing extra (-1), clears the flag.
                                boolean isServiceBoxShowing = intent.getIntExtra("state", -1) == 1;
                                handleHintVisibility(0x20000000, isServiceBoxShowing);
                                break;
                            case Intent.ACTION_CLOSE_SYSTEM_DIALOGS:
                                // Used only during a gesture-mode launch animation; a home or
                                // recents reason then counts as launch complete.
                                if (mIsNaviGestureMode && mAnimationState != 0) {
                                    String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
                                    SimpleLogUtil.i(TAG, "ACTION_CLOSE_SYSTEM_DIALOGS reason :" + reason);
                                    if (SYSTEM_DIALOG_REASON_HOME_KEY.equals(reason)
                                            || SYSTEM_DIALOG_REASON_RECENT_APPS.equals(reason)) {
                                        launchComplete();
                                    }
                                }
                                break;
                            case "com.samsung.android.mdx.quickboard.action.ACTION_NOTIFY_OPEN":
                                handleHintVisibility(8192, true);
                                break;
                            case "com.samsung.android.mdx.quickboard.action.ACTION_NOTIFY_CLOSE":
                                handleHintVisibility(8192, false);
                                break;
                            case "com.samsung.android.bixby.intent.action.CLIENT_VIEW_STATE_UPDATED":
                                // View state 1 sets flag 512; any other value clears it.
                                int viewState = intent.getIntExtra("com.samsung.android.bixby.intent.extra.VIEW_STATE", -1);
                                SimpleLogUtil.i(TAG, "b state : " + viewState);
                                handleHintVisibility(512, viewState == 1);
                                break;
                            case "com.samsung.android.spay.gesture.fingerprint":
                                if (mIsUserLock) {
                                    SimpleLogUtil.i(TAG, "Skip quick gesture, lock");
                                } else {
                                    startSimplePayByIntent(ShowFlagConstants.ARG_SHOW_HINT_SWIPEUP);
                                }
                                break;
                            case "com.sec.knox.container.INTENT_KNOX_USER_CHANGED":
                                // The container-user bit is set only when a non-zero user_id is
                                // present, and the process monitor receives the same value.
                                updateHintVisibility(0x2000000, intent.hasExtra("user_id") && intent.getIntExtra("user_id", 0) != 0);
                                mProcessMonitor.setIsKnoxRunning(isModeEnabled(0x2000000));
                                checkHintVisibility();
                                break;
                            case "com.samsung.intent.action.KSO_SHOW_POPUP":
                                handleHintVisibility(4096, true);
                                break;
                            case "com.samsung.intent.action.KSO_CLOSE_POPUP":
                            case "com.samsung.intent.action.KSO_CLICK_OK":
                                handleHintVisibility(4096, false);
                                break;
                            case "ResponseAxT9Info":// sip event
                                // Acts only when the reported visibility changed or the stored
                                // value disagrees with bit 16. While the screen is off, the bit is
                                // updated without a check.
                                final boolean isSip = intent.getBooleanExtra("AxT9IME.isVisibleWindow", false);
                                boolean isDiff = (mIsSipOn != isModeEnabled(16));
                                if (!(mIsSipOn != isSip || isDiff)) {
                                    break;
                                }

                                mIsSipOn = isSip;
                                if (isModeEnabled(1)) {
                                    updateHintVisibility(16, mIsSipOn);
                                } else {
                                    handleHintVisibility(16, mIsSipOn);
                                }
                                break;
                            case "com.samsung.android.spay.navibar":
                                startSimplePayByIntent(ShowFlagConstants.ARG_SHOW_HINT_SWIPEUP);
                                break;
                            case "com.sec.android.app.launcher.intent.action.UPDATE_SPAY_HANDLER":
                                // The handle shows when the home app is the built-in one and
                                // either button navigation is used, the default page is shown, or
                                // the gesture type is side-and-bottom without default-home-only
                                // visibility. Flag 0x4000000 takes the inverse; it is re-applied
                                // even when unchanged if the handle should show but the view is
                                // hidden.
                                boolean isHomeAppSamsung = intent.getBooleanExtra("com.sec.android.app.launcher.intent.extra.SPAY_HANDLER_STATE", true);
                                boolean isCurrentDefaultPage = intent.getBooleanExtra("com.sec.android.app.launcher.intent.extra.CURRENT_DEFAULT_PAGE", true);
                                boolean isShowing = false;

                                if (isHomeAppSamsung) {
                                    if (!mIsNaviGestureMode || isCurrentDefaultPage
                                            || (mIsNaviGestureDetailTypeSideAndBottom && !HintInternalCallback.isVisibleDefaultHomeOnly())) {
                                        isShowing = true;
                                    }
                                }
                                SimpleLogUtil.i(TAG, "home change, s home : " + isHomeAppSamsung + " , default : " + isCurrentDefaultPage
                                        + " , gesture : " + mIsNaviGestureMode + " , s result : " + isShowing + " , prev : " + mIsSamsungHome);
                                if (mIsSamsungHome != isShowing || (isShowing && mPayHandlerContainer != null && mPayHandlerContainer.getVisibility() != View.VISIBLE)) {
                                    mIsSamsungHome = isShowing;
                                    handleHintVisibility(0x4000000, !mIsSamsungHome);
                                }
                                break;
                            default:
                                SimpleLogUtil.v(TAG, "Receive wrong action : " + action);
                                break;
                        }
                    }
                }
            };

            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_DREAMING_STARTED);
            filter.addAction(Intent.ACTION_DREAMING_STOPPED);
            filter.addAction("com.android.systemui.statusbar.ANIMATING");
            filter.addAction("com.samsung.systemui.statusbar.COLLAPSED");
            filter.addAction("com.sec.knox.keyguard.show");
            filter.addAction("com.samsung.systemui.statusbar.EXPANDED");
            filter.addAction("com.samsung.android.action.LOCK_TASK_MODE");
            filter.addAction("com.samsung.keyguard.KEYGUARD_STATE_UPDATE");
            filter.addAction("com.samsung.android.bixby.intent.action.CLIENT_VIEW_STATE_UPDATED");
            filter.addAction("com.sec.android.app.launcher.intent.action.UPDATE_SPAY_HANDLER");
            filter.addAction("com.android.keyguard.servicebox.STATE_CHANGED");
            filter.addAction("com.sec.android.app.music.intent.action.NOTIFY_SCREEN_OFF_MUSIC");
            filter.addAction("com.samsung.android.app.music.chn.intent.action.NOTIFY_SCREEN_OFF_MUSIC");
            filter.addAction("com.sec.android.intent.action.BLACK_MEMO");
            filter.addAction("com.samsung.intent.action.KSO_SHOW_POPUP");
            filter.addAction("com.samsung.intent.action.KSO_CLICK_OK");
            filter.addAction("com.samsung.intent.action.KSO_CLOSE_POPUP");
            filter.addAction("com.samsung.android.mdx.quickboard.action.ACTION_NOTIFY_OPEN");
            filter.addAction("com.samsung.android.mdx.quickboard.action.ACTION_NOTIFY_CLOSE");
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            filter.addAction(Intent.ACTION_SCREEN_ON);
            filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            if (mFeatureNavibarSupport) {
                filter.addAction("com.samsung.android.spay.navibar");
            } else {
                filter.addAction("ResponseAxT9Info");
            }
            if (mFeatureFingerGestureSupport) {
                filter.addAction("com.samsung.android.spay.gesture.fingerprint");
            }
            // On API 34 and above with a matching target SDK, a context-registered receiver must
            // declare whether it is exported, so RECEIVER_EXPORTED is passed.
            if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) &&
                    (getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE)) {
                registerReceiver(mHintControlReceiver, filter, Context.RECEIVER_EXPORTED);
            } else {
                registerReceiver(mHintControlReceiver, filter);
            }
        }

        if (mUserSwitchReceiver == null) {
            mUserSwitchReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {

                    // Read before handling, because the user-present branch clears bit 1.
                    boolean isScreenOff = isModeEnabled(1);
                    String action = intent.getAction();
                    SimpleLogUtil.i(TAG, "onReceive() action=" + action);

                    if (Intent.ACTION_USER_PRESENT.equals(action)) {
                        if (isScreenOff && mPowerManager.isInteractive()) {
                            SimpleLogUtil.i(TAG, "Hint Status - User present : exceptional case - Try to check FORCE SHOW or HIDE");
                            mIsUserLock = false;
                            updateHintVisibility(1, false);
                            checkHintVisibility(ShowFlagConstants.ARG_SHOW_HINT_REFRESH);
                        } else if (mIsUserLock) {
                            SimpleLogUtil.i(TAG, "Hint Status - User present : Try to check FORCE SHOW or HIDE");
                            mIsUserLock = false;
                            checkHintVisibility(ShowFlagConstants.ARG_SHOW_HINT_REFRESH);
                        } else {
                            SimpleLogUtil.i(TAG, "Hint Status - User present : skip.");
                        }
                    } else if (SamsungAPI.getManager(context).Intent_ACTION_USER_SWITCHED().equals(action)) {
                        int userId = intent.getIntExtra(EXTRA_USER_HANDLE, 0);
                        mIsUserLock = mKeyguardManager.isKeyguardLocked();
                        // Any user other than the owner sets 16384 and hides the hint; the owner
                        // clears it.
                        handleHintVisibility(16384, userId != SamsungAPI.getManager(context).UserHandle_USER_OWNER());
                    }
                }
            };

            Context context = getApplicationContext();
            IntentFilter filter = new IntentFilter();
            filter.addAction(SamsungAPI.getManager(context).Intent_ACTION_USER_SWITCHED());
            filter.addAction(Intent.ACTION_USER_PRESENT);
            SamsungAPI.getManager(context).Context_registerReceiverAsUser(this,
                    mUserSwitchReceiver, SamsungAPI.getManager(context).UserHandle_ALL(), filter, null, null);
        }

        if (mLocalControlReceiver == null) {
            // Local receiver for FMM, launch completed, card art refresh and smart switch restore events
            mLocalControlReceiver = new BroadcastReceiver() {

                @Override
                public void onReceive(Context context, Intent intent) {

                    String action = intent.getAction();
                    SimpleLogUtil.i(TAG, "onReceive() action=" + action);
                    if (action != null) {
                        switch (action) {
                            case "com.samsung.android.app.spay.action.FMM_APPLOCK":
                            case "com.samsung.android.app.spay.action.FMM_WIPEOUT":
                                hideHint("FMM Lock");
                                break;
                            case "com.samsung.android.spay.SIMPLEPAY_LAUNCH_COMPLETED":
                                // The fail timer is removed first so it cannot hide the hint after
                                // a successful launch.
                                mTimerHandler.removeMessages(MessageConstants.MSG_LAUNCH_TIMER_SCHEDULE);
                                launchComplete();
                                break;
                            case "com.samsung.android.spay.SIMPLEPAY_REFRESH_CARD_ART":
                                SimpleLogUtil.i(TAG, "mIsNeedToUpdateCardView : true");
                                // With the focus card null, the next MSG_REFRESH_CARD treats any
                                // card as new.
                                mFocusCard = null;
                                break;
                            case "com.samsung.android.spay.common.smartswitch.ACTION_SMART_SWITCH_RESTORE_COMPLETE":
                                mHandlerAlpha = HintInternalCallback.getHandlerAlpha();
                                mUiHandler.sendEmptyMessage(MessageConstants.MSG_UI_UPDATE_HANDLER_ALPHA);
                                SimpleLogUtil.i(TAG, "ACTION_SMART_SWITCH_RESTORE_COMPLETE case : " + mHandlerAlpha);
                                break;
                            default:
                                SimpleLogUtil.v(TAG, "Receive wrong action : " + action);
                                break;
                        }
                    }
                }
            };

            IntentFilter filter = new IntentFilter();
            filter.addAction("com.samsung.android.app.spay.action.FMM_APPLOCK");
            filter.addAction("com.samsung.android.app.spay.action.FMM_WIPEOUT");
            filter.addAction("com.samsung.android.spay.SIMPLEPAY_LAUNCH_COMPLETED");
            filter.addAction("com.samsung.android.spay.SIMPLEPAY_REFRESH_CARD_ART");
            filter.addAction("com.samsung.android.spay.common.smartswitch.ACTION_SMART_SWITCH_RESTORE_COMPLETE");
            LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(mLocalControlReceiver, filter);
        }
    }

    /**
     * Clears the animation state before posting the hide so the hide is not skipped; NORMAL makes
     * a visibility check follow.
     */
    private void launchComplete() {
        if (mFeaturePerformanceLogging) {
            HintInternalCallback.onPerformanceEvtReceived(104, mIsUserLock);
        }
        mAnimationState = 0;
        hideHint("Launch Simple pay", ShowFlagConstants.ARG_SHOW_HINT_NORMAL);
    }

    /**
     * Each field is nulled so a later registration creates new receivers.
     */
    private void unRegisterSimpleHintReceivers() {
        if (mHintControlReceiver != null) {
            unregisterReceiver(mHintControlReceiver);
            mHintControlReceiver = null;
        }

        if (mUserSwitchReceiver != null) {
            unregisterReceiver(mUserSwitchReceiver);
            mUserSwitchReceiver = null;
        }

        if (mLocalControlReceiver != null) {
            LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(mLocalControlReceiver);
            mLocalControlReceiver = null;
        }
    }

    /**
     * Clears bit 1, drops pending background-fade messages so a queued fade cannot override the
     * animator, and plays the launch sound on its own thread.
     */
    private void startCardUpAnimation() {
        mAnimationState &= 0xfffffffe;
        mUiHandler.removeMessages(MessageConstants.MSG_UI_UPDATE_BG_EFFECT_BY_TOUCH);
        new Thread(() -> SimpleHandlerSound.getInstance(getApplicationContext()).play(SimpleHandlerSound.LAUNCH),
                "FC_ASHS-3").start();
    }

    private void endCardUpAnimation() {
        startSimplePay();
    }

    /**
     * Also stores whether the launcher is the built-in one, which the 0x4000000 home check and the
     * dump read. Without a monitor it returns false, which hides the hint when unlocked.
     */
    private boolean isHomePackageRunning() {
        if (mProcessMonitor != null) {
            final boolean isHomePkgRunning = mProcessMonitor.isHomePackageRunning();
            mIsSamsungHomePkgEnabled = mProcessMonitor.isSamsungLauncher();
            return isHomePkgRunning;
        }
        return false;
    }

    /**
     * The touch timer returns the card to the hint. The launch timer, unless the completion
     * broadcast removed it, treats the launch as failed.
     */
    void handleTimerMessage(Message msg) {
        switch (msg.what) {
            case MessageConstants.MSG_TOUCH_TIMER_SCHEDULE:
                convertHintFromCardView();
                break;
            case MessageConstants.MSG_LAUNCH_TIMER_SCHEDULE:
                SimpleLogUtil.i(TAG, "Count Down Timer - process changed event not occurred, start simple pay activity failed.");
                handleActivityStartFail();
                break;
            default:
                SimpleLogUtil.v(TAG, "Receive wrong message : " + msg.what);
                break;
        }
    }

    /**
     * Registers one observer, dispatching on the message handler, for accessibility and navigation
     * settings, and reads their current values. Only then does it set mIsHandlerPrepared, which
     * allows resources to load.
     */
    void looperPrepared() {
        Context context = getApplicationContext();
        if (mDeviceSettingObserver == null) {
            mDeviceSettingObserver = new ContentObserver(mMsgHandler.getHandler()) {
                @Override
                public void onChange(boolean selfChange, Uri uri) {
                    ContentResolver re = getContentResolver();
                    Context context = getApplicationContext();
                    if (uri.equals(Settings.Secure.getUriFor("enabled_accessibility_services"))) {
                        mIsAccessibilityEnabled = AccessibilityUtils.isVoiceAssistantEnabled(re);
                        SimpleLogUtil.i(TAG, "accessibility service enabled change, enabled : " + mIsAccessibilityEnabled);
                    } else if (mFeatureNavibarSupport) {
                        // A gesture-mode change recomputes padding only in one-handed mode, then
                        // forces a visibility check.
                        if (uri.equals(Settings.Global.getUriFor("navigation_bar_gesture_while_hidden"))) {
                            mIsNaviGestureMode = Settings.Global.getInt(re, "navigation_bar_gesture_while_hidden", 0) == 1;
                            SimpleLogUtil.i(TAG, "navi mode gesture change, enable : " + mIsNaviGestureMode + " , one hand mode : " + mIsOneHandModeEnabled);
                            if(mIsOneHandModeEnabled){
                                checkPadding();
                            }
                            checkHintVisibility(ShowFlagConstants.ARG_SHOW_HINT_FORCE);
                        } else if (uri.equals(Settings.Global.getUriFor("navigationbar_hide_bar_enabled"))) {
                            mIsNaviHidden = Settings.Global.getInt(re, "navigationbar_hide_bar_enabled", 0) == 1;
                            SimpleLogUtil.i(TAG, "navi mode hidden change, enable : " + mIsNaviHidden);
                        } else if (uri.equals(Settings.Global.getUriFor("navigation_bar_gesture_detail_type"))) {
                            // The default of 1 is compared with the side-and-bottom value from
                            // SimpleConstants.
                            mIsNaviGestureDetailTypeSideAndBottom = Settings.Global.getInt(re, "navigation_bar_gesture_detail_type", 1) == SimpleConstants.DEVICE_SETTINGS_GESTURE_TYPE_SIDE_AND_BOTTOM;
                            SimpleLogUtil.i(TAG, "navi mode gesture detail type change, side and bottom : " + mIsNaviGestureDetailTypeSideAndBottom);
                        } else if (uri.equals(
                                Settings.System.getUriFor(SamsungAPI.getManager(context).Settings_OneHandAnyScreenRunning()))) {
                            mIsOneHandModeEnabled = Settings.System.getInt(re,
                                    SamsungAPI.getManager(context).Settings_OneHandAnyScreenRunning(), 0) == 1;
                            SimpleLogUtil.i(TAG, "one hand mode change, enable : " + mIsOneHandModeEnabled + " , navi gesture : " + mIsNaviGestureMode);
                            // One-handed mode changes padding only with button navigation.
                            if (!mIsNaviGestureMode) {
                                checkPadding();
                                checkHintVisibility(ShowFlagConstants.ARG_SHOW_HINT_FORCE);
                            }
                        }
                    }
                }
            };

            ContentResolver re = getContentResolver();
            re.registerContentObserver(Settings.Secure.getUriFor("enabled_accessibility_services"), false, mDeviceSettingObserver);
            if (mFeatureNavibarSupport) {
                re.registerContentObserver(Settings.Global.getUriFor("navigation_bar_gesture_while_hidden"), false, mDeviceSettingObserver);
                re.registerContentObserver(Settings.Global.getUriFor("navigationbar_hide_bar_enabled"), false, mDeviceSettingObserver);
                if (HintFeature.INTERNAL_BUILD && Build.VERSION.SDK_INT > Build.VERSION_CODES.R) {
                    re.registerContentObserver(Settings.Global.getUriFor("navigation_bar_gesture_detail_type"), false, mDeviceSettingObserver);
                }
                re.registerContentObserver(
                        Settings.System.getUriFor(SamsungAPI.getManager(context).Settings_OneHandAnyScreenRunning()), false,
                        mDeviceSettingObserver);
            }
        }

        ContentResolver re = getContentResolver();
        mIsAccessibilityEnabled = AccessibilityUtils.isVoiceAssistantEnabled(re);
        if (mFeatureNavibarSupport) {
            mIsNaviGestureMode = Settings.Global.getInt(re, "navigation_bar_gesture_while_hidden", 0) == 1;
            mIsNaviHidden = Settings.Global.getInt(re, "navigationbar_hide_bar_enabled", 0) == 1;
            mIsOneHandModeEnabled = Settings.System.getInt(re, SamsungAPI.getManager(context).Settings_OneHandAnyScreenRunning(), 0) == 1;
            if (HintFeature.INTERNAL_BUILD && Build.VERSION.SDK_INT > Build.VERSION_CODES.R) {
                mIsNaviGestureDetailTypeSideAndBottom = Settings.Global.getInt(re, "navigation_bar_gesture_detail_type", 1) == SimpleConstants.DEVICE_SETTINGS_GESTURE_TYPE_SIDE_AND_BOTTOM;
            }
        }

        SimpleLogUtil.i(TAG, "accessibility : " + mIsAccessibilityEnabled + " , gesture : "
                + " , side and bottom : " + mIsNaviGestureDetailTypeSideAndBottom + mIsNaviGestureMode + " , hidden : "
                + mIsNaviHidden + " , one hand mode : " + mIsOneHandModeEnabled);
        mIsHandlerPrepared = true;
    }

    /**
     * Handles message-handler work: visibility decisions, card refresh, guide animation, display
     * rate and GPIS control. Anything that touches views is posted to mUiHandler.
     */
    void handleMessage(Message msg) {
        int status = msg.arg1;
        SimpleLogUtil.v(TAG, "handleMessage : " + msg.what + " , arg 1 : " + status + " , arg 2 : " + msg.arg2);
        switch (msg.what) {
            case MessageConstants.MSG_HINT_VISIBILITY_CONTROL:
                String hideReason = HintVisibilityController.getHideReason(getApplicationContext());
                // Reasons are checked in order: an external hide reason, landscape, hint disabled
                // on lock or home, any general flag, then lock-only or home-only flags. The first
                // match is the hide reason; with none, the hint is shown if attached. Example:
                // only 0x10 set gives the reason "10".
                int flag = mHintVisibility & 0xffffff;
                if (hideReason != null) {
                    // do nothing
                } else if (mScreenOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                    hideReason = "Landscape mode";
                } else if (mIsUserLock && !mHintContainer.isLockEnabled(getApplicationContext())) {
                    hideReason = "Disable on keyguard";
                } else if (!mIsUserLock && !mHintContainer.isHomeEnabled(getApplicationContext())) {
                    hideReason = "Disable on home";
                } else if (flag != 0) {
                    hideReason = Integer.toHexString(flag);
                } else {
                    boolean isLock = true;
                    Context context = getApplicationContext();
                    final boolean isHomePkgRunning = isHomePackageRunning();

                    if (mIsUserLock) {
                        flag = mHintVisibility & 0xf0000000;
                        boolean isKeyguardShowing = SamsungAPI.getManager(context).KeyguardManager_isKeyguardShowingAndNotOccluded(mKeyguardManager);
                        // On API 33 and below, the keyguard showing-and-not-occluded result
                        // decides whether the lock screen is in front; above that, isLock stays
                        // true.
                        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.TIRAMISU) {
                            isLock = isKeyguardShowing;
                        }
                        // An app over the keyguard hides the hint unless the home package is
                        // running.
                        if ((mIsUserLockOccluded || !isLock) && !isHomePkgRunning) {
                            hideReason = "App is launched over Keyguard : " + isLock + " , " + mIsUserLockOccluded;
                        } else if (flag != 0) {
                            hideReason = Integer.toHexString(flag);
                        }
                    } else {
                        flag = mHintVisibility & 0xf000000;

                        if (!isHomePkgRunning) {
                            hideReason = "Home Package Not Running";
                        } else if (SamsungAPI.getManager(context).isStatusBarPanelExpand(getApplicationContext())
                                && status != ShowFlagConstants.ARG_CONDITION_STATUS_BAR_COLLAPSED) {
                            hideReason = "Status Bar Panel Expanded";
                        } else if (flag != 0) {
                            // Flag 0x4000000 on its own is ignored when the launcher is not the
                            // built-in one.
                            if (flag == 0x4000000 && !mIsSamsungHomePkgEnabled) {
                                // do nothing
                            } else {
                                hideReason = Integer.toHexString(flag);
                            }
                        }
                    }
                }
                if (hideReason != null) {
                    hideHint(hideReason);
                } else if (mIsAttachedToWindow) {
                    showHint(status);
                }
                break;
            case MessageConstants.MSG_REFRESH_CARD:
                // With a card id in obj, the card is looked up by id and arg2; without one, arg2
                // is passed on as a type. A failed lookup falls back to the current focus card,
                // and a card equal to the shown one ends the message with no UI work.
                boolean hasFrontCardId = false;
                String focusCardId = (String) msg.obj;
                if (focusCardId != null) {
                    hasFrontCardId = true;
                }

                mFocusCardTopMargin = HintViewController.getCardTopMargin(mHintContainer.getType(), getResources());
                WfCardModel newCard = null;
                int type = VALUE_UNKNOWN;
                if (hasFrontCardId) {
                    newCard = HintViewController.getCard(getApplicationContext(), msg.arg2, focusCardId);
                } else {
                    type = msg.arg2;
                }

                if (newCard == null) {
                    newCard = HintViewController.getFocusCard(getApplicationContext());
                }

                if (newCard != null) {
                    if (mFocusCard != null) {
                        if (HintViewController.compareCard(mFocusCard, newCard)) {
                            break;
                        }
                        mFocusCard = newCard;
                    } else {
                        mFocusCard = newCard;
                    }

                    if (hasFrontCardId) {
                        mUiHandler.sendEmptyMessage(MessageConstants.MSG_UI_REFRESH_CARD);
                    } else {
                        mUiHandler.sendMessage(Message.obtain(mUiHandler, MessageConstants.MSG_UI_REFRESH_CARD,
                                status, type));
                    }
                    loadCardOnCache();
                }
                break;
            case MessageConstants.MSG_HINT_GUIDE_ANIMATION:
                // The first guide request after the service starts is skipped.
                if (mIsFirstTimeToShowGuide) {
                    SimpleLogUtil.i(TAG, "Is first time to show guide anim. skip to improve performance");
                    mIsFirstTimeToShowGuide = false;
                    break;
                }
                // The guide plays only when not disabled, when unlocked and for a NORMAL show. It
                // hides the handle, lets the container decide whether later guides are disabled,
                // and posts a card layout with start Y 0, which selects the guide bounce.
                if (!mIsDisableHintGuide) {
                    mIsDisableHintGuide = mHintContainer.isDisableGuideAnimation(getApplicationContext());
                    if (!mIsDisableHintGuide && !mIsUserLock) {
                        if (status == ShowFlagConstants.ARG_SHOW_HINT_NORMAL) {
                            mHintHandler.setVisibility(View.GONE);
                            mIsDisableHintGuide = mHintContainer.playGuideAnimation(getApplicationContext());
                            updateSimpleViewLayout(false, false, 0);
                        }
                    }
                }
                break;
            case MessageConstants.MSG_CHECK_DISPLAY_RATE:
                mGpisController.updateDisplayRate(mDisplay);
                break;
            case MessageConstants.MSG_DISABLE_GPIS_HINT:
                if (mIsUserLock) {
                    mGpisController.disableGpisHint(getApplicationContext());
                }
                break;
            default:
                SimpleLogUtil.v(TAG, "Receive wrong message : " + msg.what);
                break;
        }
    }

    /**
     * Runs on mUiHandler; window layout and hint visibility change here for show, hide, launch and
     * return.
     */
    void handleUiMessage(Message msg) {
        final int status = msg.arg1;
        switch (msg.what) {
            case MessageConstants.MSG_UI_LAUNCH_ANIMATION:
                // 1. decide start Y position( status = start immediately or swipe up etc. )
                float startY;
                // Swipe-up statuses start from the hint's rest position; a drag release starts
                // from the current translation.
                if (status >= ShowFlagConstants.ARG_SHOW_HINT_SWIPEUP) {
                    startY = getHintViewStartPosY();
                } else {
                    startY = mHintLayout.getTranslationY();
                }
                // 2. prevent click event
                mAnimationState = 1;

                // 3. start animation
                Configuration config = getResources().getConfiguration();
                // In landscape there is no animation: the launch sound plays and the activity
                // starts.
                if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    startCardUpAnimation();
                    startSimplePay();
                } else {
                    // The card layout is applied before the animators read the current
                    // translation. Y then animates to the card top margin, background alpha to 1,
                    // X back to centre and rotation to 0.
                    updateSimpleViewLayout(false, false, startY);
                    mSwipeUpAnimator.setFloatValues(mHintLayout.getTranslationY(), mFocusCardTopMargin);
                    mSwipeUpBGAnimator.setFloatValues(mBgLayout.getAlpha(), 1f);
                    mSwipeUpAnimator.start();
                    mSwipeUpBGAnimator.start();
                    DisplayUtils.makeValueAnimator(mHintLayout, mHintLayout.getTranslationX(), 0, false) // if hint view is not center position, recover it.
                            .start();
                    mRotationRestoreAnimation.start();
                }
                // 4. start check the failed launch
                mTimerHandler.removeMessages(MessageConstants.MSG_LAUNCH_TIMER_SCHEDULE);
                // Any earlier fail timer was removed first, so only the latest launch is timed.
                mTimerHandler.sendEmptyMessageDelayed(MessageConstants.MSG_LAUNCH_TIMER_SCHEDULE, LAUNCH_FAIL_TIME_THRESHOLD);
                break;
            case MessageConstants.MSG_UI_HINT_EFFECT_FROM_CARDVIEW:
                float offset = mHintLayout.getTranslationY();
                // Return target is the hint rest Y plus half the card height. Example: screen
                // 2400, hint view height 216 and card height 600 give 2184 + 300 = 2484.
                float endY = getHintViewStartPosY() + (mCardHeight / 2F);

                SimpleLogUtil.d(TAG, "showHintFromCardView(), v.getY: " + offset + " , nextY " + endY);

                cancelHintViewAnim();
                ValueAnimator transitionY = DisplayUtils.makeValueAnimator(mHintLayout, offset, endY, true);
                transitionY.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        // State 4 blocks touches during the return. At the end it is reset before
                        // hideHint so the hide is not skipped, and NO_GUIDE re-checks visibility
                        // without a guide animation.
                        mAnimationState = 4;
                        setIgnoreTouchEvent(true);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        mAnimationState = 0;
                        hideHint("Go Back to hint from card view", ShowFlagConstants.ARG_SHOW_HINT_NO_GUIDE);
                    }
                });
                transitionY.start();

                DisplayUtils.makeValueAnimator(mHintLayout, mHintLayout.getTranslationX(), 0, false) // if hint view is not center position, recover it.
                        .start();
                break;
            case MessageConstants.MSG_UI_UPDATE_BG_EFFECT_BY_TOUCH:
                float swipeOffsetY = (float) msg.obj;
                // Fades apply only once the card layout (state 16) is in place.
                if (mCurrentViewState == 16) {
                    updateBgEffect(swipeOffsetY);
                } else {
                    SimpleLogUtil.d(TAG, "The view is not card view yet, skip effects");
                }
                break;
            case MessageConstants.MSG_UI_REFRESH_CARD:
                // Replaces the container's child with the focus card's view, or with the default
                // card image when no view is available.
                if (mFocusCard != null) {
                    View cardView = HintViewController.getCardView(getApplicationContext(), mFocusCard);
                    if (mCardViewContainer.getChildCount() > 0) {
                        mCardViewContainer.removeAllViews();
                    }
                    if (cardView != null) {
                        SimpleLogUtil.i(TAG, "refresh card view : " + mFocusCard.cardType);
                        mCardViewContainer.addView(cardView);
                    } else {
                        SimpleLogUtil.i(TAG, "refresh card view : default card");
                        cardView = DisplayUtils.getDefaultCardImage(getApplicationContext());
                        mCardViewContainer.addView(cardView);
                    }
                }
                break;
            case MessageConstants.MSG_UI_UPDATE_VIEW_STATE:
                // Posted by updateSimpleViewLayout; status 16 requests the card layout, and any
                // other status the hint layout.
                updateSimpleViewLayout(true, status != 16,
                        msg.obj != null ? (float) msg.obj : -1);
                break;
            case MessageConstants.MSG_UI_SHOW_HINT:
                showBlock:
                {
                    // A refresh-or-higher status may show over the card view only when forced,
                    // which returns the card first. Lower statuses are skipped while animating or
                    // already visible.
                    if (status >= ShowFlagConstants.ARG_SHOW_HINT_REFRESH) {
                        if (mCurrentViewState == 16) {
                            if (status != ShowFlagConstants.ARG_SHOW_HINT_FORCE) {
                                break showBlock;
                            }
                            convertHintFromCardView();
                        }
                    } else if (mAnimationState != 0) {
                        SimpleLogUtil.i(TAG, "Hint Status - skip show : Simple pay is starting now");
                        break showBlock;
                    } else if (mPayHandlerContainer.getVisibility() == View.VISIBLE) {
                        SimpleLogUtil.i(TAG, "Hint Status - already visible, skip show");
                        break showBlock;
                    }
                    // show the simple hint
                    SimpleLogUtil.i(TAG, "Hint Status - SHOW, y : " + mHintLayout.getTranslationY());
                    // Applies the hint layout, requests a card refresh for the pay hint and a
                    // guide animation, then resets the translation and makes the view visible.
                    updateSimpleViewLayout(true, true, -1);

                    if (mHintContainer.getType() == HintViewController.HINT_TYPE_PAY_HINT) {
                        mMsgHandler.sendEmptyMessage(MessageConstants.MSG_REFRESH_CARD);
                    }
                    mMsgHandler.sendMessage(Message.obtain(mMsgHandler.getHandler(), MessageConstants.MSG_HINT_GUIDE_ANIMATION,
                            status, VALUE_UNKNOWN));
                    mHintLayout.setTranslationY(0);
                    mPayHandlerContainer.setVisibility(View.VISIBLE);
                }
                // Swipe-up statuses launch right after the show, even when the show itself was
                // skipped.
                if (status >= ShowFlagConstants.ARG_SHOW_HINT_SWIPEUP) {
                    startSimplePayByIntent(status);
                }
                break;
            case MessageConstants.MSG_UI_HIDE_HINT:
                // A status other than VALUE_UNKNOWN schedules a visibility check with that status
                // after the hide, so one message both hides and re-evaluates.
                boolean hasCheckVisibilityMsg = status != VALUE_UNKNOWN;
                String logReason = null;
                try {
                    logReason = (String) msg.obj;
                    logReason = makeReason(logReason);
                } catch (ClassCastException | NullPointerException e) {
                    logReason = makeReason(null);
                }
                // Hides are skipped during a launch (bits 1 or 8), so the card stays on screen
                // until the launch finishes.
                if ((mAnimationState & 9) != 0) {
                    SimpleLogUtil.i(TAG, "Hint Status - skip hide : Simple pay is starting now");
                } else if (mPayHandlerContainer.getVisibility() == View.VISIBLE) {
                    mPayHandlerContainer.setVisibility(View.GONE);
                    SimpleLogUtil.i(TAG, "Hint Status - HIDE : " + logReason);
                    cancelHintViewAnim();
                    clearBgResources();
                    updateSimpleViewLayout(true, true, -1);
                } else {
                    SimpleLogUtil.i(TAG, "Hint Status - already invisible, skip hide : " + logReason);
                }
                if (hasCheckVisibilityMsg) {
                    checkHintVisibility(status);
                }
                break;
            case MessageConstants.MSG_UI_UPDATE_HANDLER_ALPHA:
                SimpleLogUtil.i(TAG, "handler alpha update : " + mHandlerAlpha);
                mHintHandler.setAlpha(mHandlerAlpha);
                break;
            default:
                SimpleLogUtil.v(TAG, "Receive wrong message : " + msg.what);
                break;
        }
    }

    /**
     * Prefixes the reason with the hex hide flags when any are set. Example: flags 0x84 with
     * reason "x" give "[84] - x"; no reason and no flags give "empty".
     */
    private String makeReason(String reason) {
        final String HINT_HIDE_MARK_EMPTY = "empty";
        if (reason == null) {
            if (mHintVisibility != 0) {
                return Integer.toHexString(mHintVisibility);
            }
            return HINT_HIDE_MARK_EMPTY;
        }

        if (mHintVisibility != 0) {
            return String.format("[%s] - %s", Integer.toHexString(mHintVisibility), reason);
        }
        return reason;
    }

    /**
     * Ignoring touches also stops the input-missing timer.
     */
    private void setIgnoreTouchEvent(boolean enable) {
        if (enable) {
            mTimerHandler.setInputMissingTimer(false);
        }
        mIsTouchEventIgnored = enable;
    }

    /**
     * Cancels a running view animation (guide bounce or slide-in) and clears state 2. When bit 1
     * is set it also cancels the swipe-up animator, whose cancel listener resets the state.
     */
    private void cancelHintViewAnim() {
        Animation anim = mHintLayout.getAnimation();
        if (anim != null) {
            SimpleLogUtil.i(TAG, "hint vi cancel");
            anim.cancel();
            mHintLayout.clearAnimation();
            if (mAnimationState == 2) {
                SimpleLogUtil.i(TAG, "hint vi flag clear");
                mAnimationState = 0;
            }
        }
        if ((mAnimationState & 1) != 0) {
            mSwipeUpAnimator.cancel();
            mAnimationState = 0;
        }
    }

    /**
     * Top of the hint window in screen coordinates; for example, 2400 − (156 + 60) = 2184.
     */
    private int getHintViewStartPosY() {
        return mRealScreenHeight - getHintViewHeight();
    }

    private int getHintViewHeight() {
        return mHintTopPadding + mHintHeight;
    }

    private void checkHintVisibility() {
        checkHintVisibility(ShowFlagConstants.ARG_SHOW_HINT_NORMAL);
    }

    private void checkHintVisibility(int state) {
        mMsgHandler.sendMessage(Message.obtain(mMsgHandler.getHandler(), MessageConstants.MSG_HINT_VISIBILITY_CONTROL, state,
                VALUE_UNKNOWN));
    }

    /**
     * Returns 1 for gesture navigation off the foldable main display, 4 for one-handed mode with
     * button navigation, and 2 otherwise. These are the hint values of mCurrentViewState.
     */
    private int getCurrentHintState() {
        if (mIsNaviGestureMode) {
            if (!mIsWinnerMainLcd) {
                return 1;
            }
        } else {
            if (mIsOneHandModeEnabled) {
                return 4;
            }
        }
        return 2;
    }

    /**
     * Update WindowManager layout for hint view or card view
     *
     * @param launchState true : hint, false : card view
     */
    private void updateSimpleViewLayout(boolean updateWindow, boolean launchState, float startY) {
        // With updateWindow false, it only posts MSG_UI_UPDATE_VIEW_STATE so the change happens on
        // mUiHandler. Otherwise the hint state sizes the window to the handle and clears
        // keep-screen-on, while the card state fills the screen, keeps it on and may start the
        // slide-in. Both return early when the state is unchanged.
        if (updateWindow) {
            WindowManager.LayoutParams params = getWindowLayoutParams();
            if (launchState) {
                // Navigation bar state is match to current hint view
                int hintState = getCurrentHintState();

                if (mCurrentViewState == hintState) {
                    return;
                }

                // Coming from the card view or the initial state, the handle is shown and the card
                // and background are cleared.
                if ((mCurrentViewState & 7) == 0) {
                    mHintHandler.setVisibility(View.VISIBLE);
                    mCardViewContainer.setVisibility(View.GONE);
                    clearBgResources();
                }
                mCurrentViewState = hintState;
                params.width = hintState == 1 ? mHintWidthSmall : mHintWidthNormal;
                params.height = getHintViewHeight();
                params.flags &= ~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                params.semAddPrivateFlags(64);
                mHintLayout.setRotation(0f);
                mHintLayout.setPadding(0, mHintTopPadding, 0, 0);

                refreshHintWidth();
            } else {
                if (mCurrentViewState == 16) {
                    return;
                }
                mCurrentViewState = 16;
                params.width = WindowManager.LayoutParams.MATCH_PARENT;
                params.height = WindowManager.LayoutParams.MATCH_PARENT;
                params.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                mHintHandler.setVisibility(View.GONE);
                mCardViewContainer.setVisibility(View.VISIBLE);
                mCardViewContainer.setRotation(-90f);

                params.semClearPrivateFlags(64);
                mHintLayout.setPadding(0, 0, 0, 0);
                // A startY of -1 means a layout change only. Otherwise the background shows and
                // the CPU is boosted. With no animation running, start Y 0 plays the guide bounce
                // and any other Y slides the card in.
                if (startY != -1) {
                    setupBackgroundResources();
                    boostCPU();
                    if (mAnimationState == 0) {
                        TranslateAnimation initAnimationY;
                        if (startY == 0) {
                            SimpleLogUtil.i(TAG, "startHintGuideAnimation");
                            float startGuideOffsetY = mRealScreenHeight - mHintGuideOffset;
                            // The guide moves up from the screen bottom by mHintGuideOffset and
                            // back, with one reverse repeat of 700 ms. When it ends, the card
                            // returns to the hint unless it was cancelled.
                            initAnimationY = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                                    Animation.ABSOLUTE, mRealScreenHeight, Animation.ABSOLUTE, startGuideOffsetY);
                            initAnimationY.setRepeatCount(1);
                            initAnimationY.setRepeatMode(Animation.REVERSE);
                            initAnimationY.setInterpolator(SimpleInterpolatorPack.SINE_IN_OUT_80);
                            initAnimationY.setDuration(700);
                            initAnimationY.setFillAfter(true);
                            initAnimationY.setFillBefore(true);
                            initAnimationY.setStartTime(330);
                            initAnimationY.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {
                                    mAnimationState = 2;
                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    // Animation.cancel() sets the start time to Long.MIN_VALUE,
                                    // which tells a cancel apart from a normal end.
                                    if (animation != null && animation.getStartTime() == Long.MIN_VALUE) {
                                        SimpleLogUtil.d(TAG, "hint guide animation is canceled");
                                    } else {
                                        hideHint("Go Back to hint from card view", ShowFlagConstants.ARG_SHOW_HINT_NO_GUIDE);
                                    }
                                    mAnimationState = 0;
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {
                                }
                            });
                        } else {
                            // The slide-in starts at the finger's distance above the bottom plus
                            // the drag offset; for example, 2400 − 2100 + 40 = 340.
                            float startOffsetY = mRealScreenHeight - startY + mCardViewDragOffsetY;
                            initAnimationY = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                                    Animation.ABSOLUTE, startOffsetY, Animation.ABSOLUTE, 0f);
                            initAnimationY.setInterpolator(SimpleInterpolatorPack.ONE_UI_60_BASIC);
                            initAnimationY.setDuration(DisplayUtils.VI_DURATION);
                        }
                        mHintLayout.startAnimation(initAnimationY);
                    }
                }
            }

            SimpleLogUtil.i(TAG, "Hint Status - update view layout - request : " + (launchState ? "hint" : "card")
                    + " , height from : " + mPayHandlerContainer.getHeight() + " , to : " + params.height);

            // Shrinking a hint window sets the no-move-animation private flag; growing it, or the
            // card view, clears the flag.
            if (mCurrentViewState != 16 && mPayHandlerContainer.getHeight() > params.height) {
                SamsungAPI.getManager(getApplicationContext()).WindowManager_updatePrivateFlagNoMoveAnimation(params, true);
            } else {
                SamsungAPI.getManager(getApplicationContext()).WindowManager_updatePrivateFlagNoMoveAnimation(params, false);
            }
            mWindowManager.updateViewLayout(mPayHandlerContainer, params);
        } else {
            mUiHandler.sendMessage(
                    Message.obtain(mUiHandler, MessageConstants.MSG_UI_UPDATE_VIEW_STATE, launchState ? 7 : 16, VALUE_UNKNOWN, startY));
        }
    }

    private void setupBackgroundResources() {
        mBgLayout.setVisibility(View.VISIBLE);
        if (mPayHintTopContainer != null) {
            mPayHintTopContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Restores the intro card's alpha or hides the pay top container, then hides the background
     * and sets its alpha to 0 so the next drag fades in from zero.
     */
    private void clearBgResources() {
        if (mHintContainer.getType() == HintViewController.HINT_TYPE_INTRO_HINT) {
            mCardViewContainer.setAlpha(1f);
        } else {
            if (mPayHintTopContainer != null) {
                mPayHintTopContainer.setVisibility(View.GONE);
                mPayHintTopContainer.setAlpha(0f);
            }
        }

        mBgLayout.setVisibility(View.GONE);
        mBgLayout.setAlpha(0f);
    }

    private void hideHint(String logReason) {
        hideHint(logReason, VALUE_UNKNOWN);
    }

    /**
     * Posts a hide with reason as arg1; VALUE_UNKNOWN means no check follows.
     */
    private void hideHint(String logReason, int reason) {
        mUiHandler.sendMessage(Message.obtain(mUiHandler, MessageConstants.MSG_UI_HIDE_HINT, reason, VALUE_UNKNOWN, logReason));
    }

    private void showHint(int state) {
        mUiHandler.sendMessage(Message.obtain(mUiHandler, MessageConstants.MSG_UI_SHOW_HINT, state, VALUE_UNKNOWN));
    }

    /**
     * Does nothing while any animation state is set, and keeps at most one pending return message.
     */
    private void convertHintFromCardView() {
        if (mAnimationState == 0) {
            if (mUiHandler.hasMessages(MessageConstants.MSG_UI_HINT_EFFECT_FROM_CARDVIEW)) {
                mUiHandler.removeMessages(MessageConstants.MSG_UI_HINT_EFFECT_FROM_CARDVIEW);
            }
            mUiHandler.sendEmptyMessage(MessageConstants.MSG_UI_HINT_EFFECT_FROM_CARDVIEW);
        }
    }

    /**
     * Alpha grows as the finger rises: 1 − y / height; for example, y 1800 on 2400 gives 0.25.
     */
    private void updateBgEffect(float swipeOffsetY) {
        float alpha = 1f - (swipeOffsetY / mRealScreenHeight);
        mBgLayout.setAlpha(alpha);
        if (mPayHintTopContainer != null) {
            mPayHintTopContainer.setAlpha(alpha);
        }
    }

    /**
     * Rebuilds the UI once when resources are marked unloaded and loading is permitted.
     */
    private void refreshUiRes() {
        if (!mIsAllResourcesLoaded && isPermitLoadResources()) {
            if (mFeatureTouchInjectSupport) {
                mInjectorManager.refreshTapRadius();
            }
            hintResourceInfoLog("Hint Res - REFRESH");
            setupMainUI();
        }
    }

    /**
     * Sizes the touch area above the handle. With one-handed button navigation or no touch
     * injection there is no padding. Otherwise padding = navigation height × ratio − handle
     * height, falling back to the fixed navigation height when that is negative. Example: 144 ×
     * 1.5 − 60 = 156.
     */
    private void checkPadding() {
        Resources res = getResources();
        int naviHeight = 0;
        if (mFeatureNavibarSupport) {
            if ((mIsOneHandModeEnabled && !mIsNaviGestureMode) || !mFeatureTouchInjectSupport) {
                mHintTopPadding = 0;
                mCardViewDragOffsetY = res.getDimensionPixelSize(R.dimen.pay_handler_card_drag_offset_y_default);
            } else {
                naviHeight = mIsNaviGestureMode ? res.getDimensionPixelOffset(R.dimen.pay_handler_fixed_navi_height)
                        : SimpleCommonUtils.getHeightNaviBar(getApplicationContext());
                mHintTopPadding = (int) (naviHeight * mFeatureTouchHeightRatio - mHintHeight);

                if (mHintTopPadding < 0) {
                    SimpleLogUtil.w(TAG, "abnormal case, changed fixed nav height : " + mHintTopPadding + " , nav : "
                            + naviHeight + " , ratio : " + mFeatureTouchHeightRatio);
                    mHintTopPadding = (int) (res.getDimensionPixelOffset(R.dimen.pay_handler_fixed_navi_height)
                            * mFeatureTouchHeightRatio - mHintHeight);
                }
                mCardViewDragOffsetY = res.getDimensionPixelSize(R.dimen.pay_handler_card_drag_offset_y_long);
            }
        } else {
            mHintTopPadding = res.getDimensionPixelSize(R.dimen.pay_handler_default_top_padding);
            mCardViewDragOffsetY = res.getDimensionPixelSize(R.dimen.pay_handler_card_drag_offset_y_default);
        }

        SimpleLogUtil.i(TAG, "padding : " + mHintTopPadding + " , nav : " + naviHeight + " , h : " + mHintHeight
                + " , " + mIsOneHandModeEnabled + " , " + mIsNaviGestureMode);
    }

    /**
     * Recomputes the launch line and stretches the background to the real screen height.
     */
    private void refreshDynamicVars(Resources res) {
        mAppLaunchStartLine = mRealScreenHeight - (mIsNaviGestureMode
                ? res.getDimensionPixelOffset(R.dimen.pay_handler_fixed_navi_height) : SimpleCommonUtils.getHeightNaviBar(getApplicationContext()));

        if (mFeatureNavibarSupport && mBgLayout != null) {
            ViewGroup.LayoutParams bgLayoutParams = mBgLayout.getLayoutParams();
            bgLayoutParams.height = mRealScreenHeight;
            mBgLayout.setLayoutParams(bgLayoutParams);
        }
    }

    /**
     * Stops the service when the hint is disabled, and rejects work when there is no view or, if
     * attachment is required, the view is not attached. On the main looper with checkUpdateRes it
     * first rebuilds stale UI. Without an attachment requirement it returns true; otherwise only
     * when resources are loaded.
     */
    boolean isReadyToHandleMessage(boolean needAttach, boolean checkUpdateRes) {
        if (mHintContainer != null && mHintContainer.isDisabled()) {
            SimpleLogUtil.w(TAG, "Hint Status - stop service. DISABLED hint.");
            stopUiService();
            return false;
        } else if (mPayHandlerContainer == null) {
            return false;
        } else if (needAttach && !mPayHandlerContainer.isAttachedToWindow()) {
            SimpleLogUtil.w(TAG, "Hint Status - view is not attached yet.");
            return false;
        } else if (checkUpdateRes && (Looper.myLooper() == Looper.getMainLooper())) {
            refreshUiRes();
        }

        return !needAttach || mIsAllResourcesLoaded;
    }

    /**
     * Stops foreground, removes the window and stops the service; onDestroy then releases
     * everything else.
     */
    private void stopUiService() {
        stopForeground(true);
        removeDecorView();
        stopSelf();
    }

    /**
     * removeView throws IllegalArgumentException for a view that is not attached; that case is
     * only logged.
     */
    private void removeDecorView() {
        try {
            if (mPayHandlerContainer != null) {
                mWindowManager.removeView(mPayHandlerContainer);
                mPayHandlerContainer = null;
            }
        } catch (IllegalArgumentException e) {
            SimpleLogUtil.i(TAG, "Already remove this view : " + mPayHandlerContainer);
        }
    }

    /**
     * Writes feature, variable, UI and visibility state for a service dump; any exception is
     * caught and logged.
     */
    @Override
    protected void dump(FileDescriptor fd, PrintWriter writer, String[] args) {
        try {
            writer.println("[Feature State]");
            writer.print("dualLcd=" + mFeatureDualLCDSupport);
            writer.print(" performance=" + mFeaturePerformanceLogging);
            writer.println(" finger gesture=" + mFeatureFingerGestureSupport);
            writer.print("navibar=" + mFeatureNavibarSupport);
            writer.print(" , hidden=" + mIsNaviHidden);
            writer.print(" , gesture=" + mIsNaviGestureMode);
            writer.print(" , side and bottom=" + mIsNaviGestureDetailTypeSideAndBottom);
            writer.print(" ratio=" + mFeatureTouchHeightRatio);
            writer.println(" touchSupport=" + mFeatureTouchInjectSupport);

            writer.println("[Variable State]");
            writer.print("disableHintGuide=" + mIsDisableHintGuide);
            writer.print(" animState=" + Integer.toHexString(mAnimationState));
            writer.print("userLock=" + mIsUserLock);
            writer.print(" userLockOccluded=" + mIsUserLockOccluded);
            writer.println(" pinWindow=" + mIsSetLockOnPinWindow);
            writer.print("enable accessibility=" + mIsAccessibilityEnabled);
            writer.print(" reachTopMargin=" + mIsReachTopMargin);
            writer.print(" approveSwipeUp=" + mIsApproveSwipeUp);
            writer.println(" sentInjectUpEvent=" + mIsSentInjectUpEvent);

            writer.println("[UI State]");
            writer.print("payhandlerContainer vis=" + (mPayHandlerContainer != null ? mPayHandlerContainer.getVisibility()
                    : null));
            writer.print(" allResourcesLoaded=" + mIsAllResourcesLoaded);
            writer.println(" current state=" + Integer.toHexString(mCurrentViewState));
            writer.print("height=" + mHintHeight);
            writer.print(" padding=" + mHintTopPadding);
            writer.println(" realHeight=" + mRealScreenHeight);
            writer.print("prepared=" + mIsHandlerPrepared);
            writer.print(" created=" + mIsCreated);
            writer.print(" density=" + mScreenDensity);
            writer.print(" sw=" + mSmallestScreenWidthDp + "dp");
            writer.println(" orientation=" + mScreenOrientation);
            writer.print("skipActionDown=" + mIsSkipActionDown);
            writer.print(" touchEventIgnored=" + mIsTouchEventIgnored);

            writer.println("[Visibility Control State]");
            dumpOfHintVisibility(writer);

            if (HintFeature.INTERNAL_BUILD) {
                writer.println("[Card]");
                writer.println("count=" + HintInternalCallback.onResponseCardCount(getApplicationContext()));
            }
        } catch (Exception e) {
            SimpleLogUtil.w(TAG, "exception - " + e.getMessage());
        }
    }

    /**
     * Splits mHintVisibility into general, lock and home groups and prints SHOW for an empty
     * group, or otherwise the name of each set bit.
     */
    private void dumpOfHintVisibility(PrintWriter writer) {
        final String CLORON_SP = " | ";
        writer.print("hint flag, ALL=");
        int flag = mHintVisibility & 0xffffff;
        int lockFlag = mHintVisibility & 0xf0000000;
        int naturalFlag = mHintVisibility & 0xf000000;
        if (flag == 0) {
            writer.print("SHOW");
        } else {
            if (isModeEnabled(1))
                writer.print("Screen off" + CLORON_SP);
            if (isModeEnabled(2))
                writer.print("Dream start" + CLORON_SP);
            if (isModeEnabled(4))
                writer.print("StatusBar Expand" + CLORON_SP);
            if (isModeEnabled(8))
                writer.print("Folder Open" + CLORON_SP);
            if (isModeEnabled(16))
                writer.print("Sip on" + CLORON_SP);
            if (isModeEnabled(64))
                writer.print("Edge Enable" + CLORON_SP);
            if (isModeEnabled(128))
                writer.print("Scover Close" + CLORON_SP);
            if (isModeEnabled(256))
                writer.print("Hide By App" + CLORON_SP);
            if (isModeEnabled(512))
                writer.print("Bixby Voice" + CLORON_SP);
            if (isModeEnabled(1024))
                writer.print("Black Memo" + CLORON_SP);
            if (isModeEnabled(2048))
                writer.print("Dex mode" + CLORON_SP);
            if (isModeEnabled(4096))
                writer.print("Pocket Mode" + CLORON_SP);
            if (isModeEnabled(16384))
                writer.print("Not Owner" + CLORON_SP);
            if (isModeEnabled(32768))
                writer.print("Screen off music" + CLORON_SP);
        }

        writer.print(" , LOCK=");
        if (lockFlag == 0) {
            writer.print("SHOW");
        } else {
            if (isModeEnabled(0x40000000))
                writer.print("FMM,RMM,CARRIER Lock" + CLORON_SP);
            if (isModeEnabled(0x10000000))
                writer.print("Bouncer" + CLORON_SP);
            if (isModeEnabled(0x20000000))
                writer.print("Service Box" + CLORON_SP);
        }

        writer.print(" , HOME=");
        if (naturalFlag == 0) {
            writer.print("SHOW");
        } else {
            if (isModeEnabled(0x1000000))
                writer.print("Knox Lock" + CLORON_SP);
            if (isModeEnabled(0x2000000))
                writer.print("Knox Mode" + CLORON_SP);
            if (isModeEnabled(0x4000000))
                writer.print("Not Home Focus , " + mIsSamsungHomePkgEnabled + CLORON_SP);
        }
        writer.println();

        writer.print("hint others, Home.AppHome=" + isHomePackageRunning());
        HintViewController.getAdditionalDumpOfHintVisibility(getApplicationContext(), writer);
        writer.println();
    }
}
