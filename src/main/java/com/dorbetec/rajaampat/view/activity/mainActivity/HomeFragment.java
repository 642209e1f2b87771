/*
 * Runs the home screen: a time-of-day greeting with the user's name, a pager of message cards
 * (notices, an app update card, issuer setup), and a promotion pager or grid that auto-advances on
 * a timer. Lifecycle calls drive the presenter, and the presenter calls back into the
 * HomeFragmentViewCallback methods. onResume asks for notices, setNotices or hideMessageAdapter
 * can then ask for promotions, and setPromotion or hidePromotionAdapter fills or hides the
 * promotion panel. The slide timer, the drag flag and the saved pager positions are shared by the
 * lifecycle methods, the page-scroll callbacks and the adapter setters. An NFC listener is active
 * while the fragment is resumed.
 */
package com.dorbetec.rajaampat.view.activity.mainActivity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.nfc.Tag;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.widget.ViewPager2;

import com.dorbetec.framework.android.base.Factory;
import com.dorbetec.rajaampat.R;
import com.dorbetec.rajaampat.common.AnalyticsTool;
import com.dorbetec.rajaampat.common.Commons;
import com.dorbetec.rajaampat.common.IssuerCode;
import com.dorbetec.rajaampat.common.SpayNfcAdapter;
import com.dorbetec.rajaampat.common.notification.InAppUpdate;
import com.dorbetec.rajaampat.datasource.local.Preferences;
import com.dorbetec.rajaampat.model.entity.Version;
import com.dorbetec.rajaampat.model.viewcallback.HomeFragmentViewCallback;
import com.dorbetec.rajaampat.model.viewmodel.MessagePager.AppsUpdate;
import com.dorbetec.rajaampat.model.viewmodel.MessagePager.MessagePagerItem;
import com.dorbetec.rajaampat.model.viewmodel.MessagePager.Notice;
import com.dorbetec.rajaampat.model.viewmodel.PromotionVM;
import com.dorbetec.rajaampat.presenter.HomePresenter;
import com.dorbetec.rajaampat.presenter.HomePresenterImpl;
import com.dorbetec.rajaampat.utility.fold.SpayFoldDeviceManager;
import com.dorbetec.rajaampat.view.adapter.HomePromotionGridViewAdapter;
import com.dorbetec.rajaampat.view.adapter.HomePromotionPagerAdapter2;
import com.dorbetec.rajaampat.view.adapter.MessagePagerAdapter;
import com.dorbetec.rajaampat.view.commons.SpayCommon;
import com.dorbetec.rajaampat.view.commons.SpayExpandableGridView;
import com.dorbetec.rajaampat.view.commons.SpayTextView;
import com.dorbetec.rajaampat.view.commons.SpayViewPager;
import com.dorbetec.rajaampat.view.commons.dialog.SpayDialog;
import com.dorbetec.rajaampat.view.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import timber.log.Timber;

public class HomeFragment extends BaseFragment implements HomeFragmentViewCallback {

    private View      viewRoot;
    private View      messagePanel;
    private View      promotionPanel;

    /**
     * Four dialogs built once in init, each with its own buttons; only updateError and
     * updateGoogleErrorOpenGalaxy are non-cancelable.
     */
    private SpayDialog updatePending,
            updateDownloading,
            updateError,
            updateGoogleErrorOpenGalaxy;
    /**
     * Set to true only when the user presses OK on updateError.
     */
    private boolean    isUpdateErrorShown;

    private MessagePagerAdapter                messagePagerAdapter;
    private HomePromotionPagerAdapter2         promotionPagerAdapterInHomeFragment;
    private HomePromotionGridViewAdapter       promotionGridViewAdapter;
    private HomePresenter                      homePresenter;
    private SpayViewPager                      messagePager;

    private SpayTextView userName;
    private SpayTextView greeting;
    private SpayTextView messagesTitle;
    private SpayTextView promotionTitle;

    /**
     * A cancelled Timer cannot be rescheduled, so setTimer creates a new Timer every time it
     * starts one; isTimer records whether one is currently running.
     */
    private Timer               timer;
    private boolean             isTimer = false;
    private ViewPager2          promotionPager;
    /**
     * Kept so that a callback registered by an earlier onViewCreated can be unregistered before a
     * new one is added.
     */
    private ViewPager2.OnPageChangeCallback onPageChangeCallback;
    private SpayExpandableGridView promotionGrid;
    /**
     * Set to 1 when a user drag stops the slide timer, so that only a drag-paused timer is
     * restarted when the scroll state changes again.
     */
    private int                 flagTimer    = 0;
    /**
     * msgPosition and promoPosition hold the pager pages saved when the screen stops being
     * visible, so setNotices and setPromotion can restore them after replacing the adapters.
     */
    private int                 msgPosition  = 0;
    private int                 promoPosition  = 0;

    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is built before onCreateView, because init's click listeners and onResume
        // call it.
        homePresenter = (HomePresenter) Factory.build().presenter(this, HomePresenterImpl.class);
    }

    @Nullable
    @Override
    public View onCreateView(
            @NonNull final LayoutInflater inflater,
            @Nullable final ViewGroup container,
            @Nullable final Bundle savedInstanceState) {

        // viewRoot outlives onDestroyView because onDestroyView does not clear it, so init runs
        // only once per fragment instance, and later onCreateView calls return the same views and
        // dialogs.
        if (viewRoot == null) {
            viewRoot = inflater.inflate(R.layout.fragment_home, container, false);
            init();
        }

        // The toolbar is handed to the host again on every onCreateView, but only when the host is
        // a MainActivity.
        FragmentActivity parentActivity = getActivity();
        if (parentActivity instanceof MainActivity) {
            final Toolbar toolbar = viewRoot.findViewById(R.id.toolbar);
            toolbar.setTitle("");
            MainActivity mainActivity = (MainActivity)parentActivity;
            mainActivity.setToolbar(toolbar);
        }

        updateGreeting();
        if (parentActivity != null)
            Commons.registerFCMTopicForActiveUser(getActivity());

        return viewRoot;
    }

    /**
     * Passed to each MessagePagerAdapter that setNotices or hideMessageAdapter creates. Every
     * handler returns early when Commons.isSpamming() is true, before it records analytics or
     * navigates.
     */
    MessagePagerAdapter.MessagePagerActionListener messagePagerListener = new MessagePagerAdapter.MessagePagerActionListener() {

        @Override
        public void onSetupIssuerClicked(final int paymentNetworkId) {
            if (Commons.isSpamming()) return;

            Map<String, String> prop = new HashMap<>();
            prop.put("issuer_id", IssuerCode.getIssuerString(paymentNetworkId));
            AnalyticsTool.recordEvent("card_setup", prop);

            openSetupIssuer(paymentNetworkId);
        }

        @Override
        public void onNoticeClicked(Notice notice) {
            if (Commons.isSpamming()) return;

            Map<String, String> prop = new HashMap<>();
            prop.put("messages_id", Long.toString(notice.getMessageId()));
            AnalyticsTool.recordEvent("card_messages", prop);

            homePresenter.openNotice(notice);
        }

        @Override
        public void onAppsUpdateClicked() {
            if (Commons.isSpamming()) return;

            AnalyticsTool.recordEvent("card_update", true);
            getActivity();
            // When the stored model type equals Version.VERSION_RPT, the update screen opens
            // directly. Otherwise the in-app update deeplink is tried. After a recorded deeplink
            // error, a click opens the update screen once and clears the flag, so the next click
            // tries the deeplink again.
            if (TextUtils.equals(Version.VERSION_RPT, Preferences.getModelType())) {
                homePresenter.openUpdateScreenActivity();
                return;
            }

            if (InAppUpdate.getInstance().isDeeplinkError()) {
                homePresenter.openUpdateScreenActivity();
                InAppUpdate.getInstance().setDeeplinkError(false);
            } else {
                InAppUpdate.getInstance().deeplinkUpdate();
            }
        }

        @Override
        public void onViewMoreClicked() {
            if (Commons.isSpamming()) return;

            AnalyticsTool.recordEvent("card_view_more", true);
            homePresenter.openViewMore();
        }
    };

    /**
     * Shared by the promotion pager adapter and the grid adapter, so a tap in either layout opens
     * the same promotion detail.
     */
    private HomePromotionPagerAdapter2.HomePromotionPager2Listener homePromotionPager2Listener = new HomePromotionPagerAdapter2.HomePromotionPager2Listener() {
        @Override
        public void onHomePromotionPager2Clicked(PromotionVM promotion) {
            if(Commons.isSpamming()) return;
            homePresenter.openPromotionDetail(promotion);
        }
    };

    /**
     * Starting waits 3000 ms, then moves the promotion pager every 3000 ms. The isTimer check
     * keeps repeated starts (onResume, setPromotion, drag end) from scheduling a second Timer.
     * Stopping clears isTimer and cancels any existing Timer.
     */
    private void setTimer(boolean isActive) {
        if (isActive) {
            if (isTimer == false) {
                isTimer = true;
                timer = new Timer();
                timer.scheduleAtFixedRate(new SliderTimer(), 3000, 3000);
            }
        } else {
            isTimer = false;
            if (timer != null){
                timer.cancel();
            }
        }
    }

    /**
     * State 1 is ViewPager's dragging state. A drag stops the slide timer and sets flagTimer. The
     * next state change (settling or idle) restarts the timer once and resets the flag.
     */
    private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrollStateChanged(final int state) {
            if (state == 1) {
                setTimer(false);
                flagTimer = 1;
            } else {
                if (flagTimer == 1) {
                    setTimer(true);
                    flagTimer = 0;
                }
            }
        }

        @Override
        public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(final int position) {

        }
    };

    /**
     * Runs on the Timer's background thread, so the page change is posted to the UI thread, since
     * views may only be changed there.
     */
    private class SliderTimer extends TimerTask {
        @Override
        public void run() {
            // getActivity() is null once the fragment is detached, so the tick does nothing.
            if (getActivity() == null) {
                return;
            }
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (promotionPagerAdapterInHomeFragment == null)
                        return;
                    // Advances one page and wraps at the end: with 4 items at page 3, 3 + 1 < 4
                    // fails, so the pager returns to page 0.
                    if (promotionPager.getCurrentItem() + 1 < promotionPagerAdapterInHomeFragment.getItemCount()) {
                        promotionPager.setCurrentItem(promotionPager.getCurrentItem() + 1);
                    } else {
                        promotionPager.setCurrentItem(0);
                    }
                }
            });
        }
    }

    /**
     * Called only once, right after the layout is inflated. It builds the update dialogs and looks
     * up the views that the later methods rely on being non-null.
     */
    private void init() {
        updatePending = new SpayDialog(getContext(), R.style.SpayBaseDialog);
        updatePending.setTitle(R.string.app_name);
        updatePending.setMessage(getResources().getString(R.string.update_notif_pending_body));
        updatePending.setPositiveButton(getResources().getString(R.string.open), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                Commons.openGoogleStore(getActivity());
            }
        });
        updatePending.setNegativeButton(getResources().getString(R.string.later), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                dialog.dismiss();
            }
        });
        updateDownloading = new SpayDialog(getContext(), R.style.SpayBaseDialog);
        updateDownloading.setTitle(R.string.app_name);
        updateDownloading.setMessage(getResources().getString(R.string.update_notif_downloading_body));
        updateDownloading.setPositiveButton(getResources().getString(R.string.open), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                Commons.openGoogleStore(getActivity());
            }
        });
        updateDownloading.setNegativeButton(getResources().getString(R.string.later), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                dialog.dismiss();
            }
        });
        // This dialog and the next one are built from getActivity() rather than getContext().
        updateError = new SpayDialog(getActivity(), R.style.SpayBaseDialog);
        updateError.setTitle(R.string.app_name);
        updateError.setMessage(getResources().getString(R.string.update_notif_error_body));
        updateError.setCancelable(false);
        updateError.setPositiveButton(getResources().getString(R.string.OK), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                isUpdateErrorShown = true;
            }
        });
        updateGoogleErrorOpenGalaxy = new SpayDialog(getActivity(), R.style.SpayBaseDialog);
        updateGoogleErrorOpenGalaxy.setTitle(R.string.app_name);
        updateGoogleErrorOpenGalaxy.setMessage(getResources().getString(R.string.update_notif_google_error_open_galaxy_body));
        updateGoogleErrorOpenGalaxy.setCancelable(false);
        updateGoogleErrorOpenGalaxy.setPositiveButton(getResources().getString(R.string.update_notif_google_error_open_galaxy_button), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                homePresenter.openUpdateScreenActivity();
            }
        });
        updateGoogleErrorOpenGalaxy.setNegativeButton(getResources().getString(R.string.close), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                dialog.dismiss();
            }
        });

        messagePanel = viewRoot.findViewById(R.id.message_panel);
        messagePager = viewRoot.findViewById(R.id.message_pager);
        // Keeps up to 3 pages on each side of the current page alive, so paging does not rebuild
        // them.
        messagePager.setOffscreenPageLimit(3);

        greeting = viewRoot.findViewById(R.id.greeting);
        userName = viewRoot.findViewById(R.id.username);
        messagesTitle = viewRoot.findViewById(R.id.message_title);
        messagesTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                if (Commons.isSpamming())
                    return;

                // The title tap opens the full message list only when the adapter reports that it
                // has a list.
                if (messagePagerAdapter.isListAvailable()) {
                    AnalyticsTool.recordEvent("btn_messages", true);
                    homePresenter.openViewMore();
                }
            }
        });

        promotionPanel = viewRoot.findViewById(R.id.promotion_panel);
        promotionTitle = viewRoot.findViewById(R.id.promotion_title);
        promotionPager = viewRoot.findViewById(R.id.promotion_pager);
        promotionGrid = viewRoot.findViewById(R.id.gv_promotion_grid);

        promotionPager.setOffscreenPageLimit(3);
        promotionGrid.setExpanded(true);

        // Large devices show every promotion in the expandable grid, and other devices show the
        // sliding pager. onFoldStatusReceived makes the same choice again when the fold state
        // changes.
        if(SpayCommon.isLargeDevice(getContext())) {
            promotionPager.setVisibility(View.GONE);
            promotionGrid.setVisibility(View.VISIBLE);
        } else {
            promotionPager.setVisibility(View.VISIBLE);
            promotionGrid.setVisibility(View.GONE);
        }
    }

    /**
     * The name is hidden when it is empty or contains "N/A" in any letter case, and the greeting
     * then uses the no-user variant. Hours 0–12 get morning, 13–18 afternoon and 19–23 evening.
     * For example, 18:xx gives afternoon and 19:xx gives evening. HOUR_OF_DAY never returns 24.
     */
    private void updateGreeting() {
        userName.setText(Commons.getNameFromDb(), Commons.fontSamsungOne400());

        final int timeOfDay = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);

        boolean isThereUserName = true;
        if (userName.getText().equals("") || TextUtils.isEmpty(userName.getText())
                || userName.getText().toString().toLowerCase().contains("N/A".toLowerCase())) {
            isThereUserName = false;
            userName.setVisibility(View.GONE);
        } else {
            userName.setVisibility(View.VISIBLE);
        }

        String greet = "";
        Timber.d("alif - timeOfDay "+timeOfDay);
        if (timeOfDay >= 0 && timeOfDay <= 12) {
            greet = isThereUserName ? getString(R.string.home_good_morning) : getString(R.string.home_good_morning_no_user);
        } else if (timeOfDay > 12 && timeOfDay <= 18) {
            greet = isThereUserName ? getString(R.string.home_good_afternoon) : getString(R.string.home_good_afternoon_no_user);
        } else if (timeOfDay > 18 && timeOfDay <= 24) {
            greet = isThereUserName ? getString(R.string.home_good_evening) : getString(R.string.home_good_evening_no_user);
        }

        greeting.setText(greet, Commons.fontSamsungOne700(), Typeface.BOLD);
    }

    /**
     * Does nothing until setNotices or hideMessageAdapter has created an adapter.
     */
    @Override
    public void addAppsUpdateIntoMessagePagerAdapter(boolean isUpdate) {
        Timber.d("shlh message pager adapter: %s", messagePagerAdapter);
        Timber.d("shlh have update: %s", isUpdate);

        if (messagePagerAdapter != null) {
            if (isUpdate) {
                messagePagerAdapter.addUpdateCard();
            } else {
                messagePagerAdapter.removeUpdateItem();
            }
        }
    }

    private void openSetupIssuer(int paymentNetworkId) {
        openSetupIssuer(paymentNetworkId, null);
    }

    /**
     * The intent is null for a card tap, and it carries the NFC tag when a tap comes from
     * nfcListener.
     */
    private void openSetupIssuer(int paymentNetworkId, Intent intent) {
        homePresenter.openSetupIssuer(paymentNetworkId, intent);
    }

    /**
     * The title font is set again each time the panel is shown.
     */
    private void messagePanelVisibility(boolean show) {
        if (show) {
            messagePanel.setVisibility(View.VISIBLE);
            messagesTitle.setTypeface(Commons.fontSamsungOne700(), Typeface.BOLD);
        } else {
            messagePanel.setVisibility(View.GONE);
        }
    }

    private void promotionPanelVisibility(boolean show) {
        if (show) {
            promotionPanel.setVisibility(View.VISIBLE);
            promotionTitle.setTypeface(Commons.fontSamsungOne700(), Typeface.BOLD);
        } else {
            promotionPanel.setVisibility(View.GONE);
        }
    }

    /**
     * Stops the slide timer and saves both pager positions, so the pages the user was on survive
     * adapter replacement. Called from onPause, onStop and onDestroy.
     */
    private void onVisibilityGone() {
        setTimer(false);
        msgPosition = messagePager.getCurrentItem();
        promoPosition = promotionPager.getCurrentItem();
    }

    /**
     * The divider between the panels shows only when both the message adapter and the promotion
     * adapter exist and hold at least one item.
     */
    private void setDividerVisibility() {
        if (viewRoot != null) {
            View v = viewRoot.findViewById(R.id.home_fragment_divider_message);
            if (messagePagerAdapter != null && messagePagerAdapter.getCount() > 0
                    && promotionPagerAdapterInHomeFragment != null && promotionPagerAdapterInHomeFragment.getItemCount() > 0) {
                v.setVisibility(View.VISIBLE);
            } else {
                v.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onStop() {
        onVisibilityGone();
        super.onStop();
    }

    @Override
    public void onPause() {
        // NFC reading is restarted with a null listener in place of the nfcListener that onResume
        // passes.
        onVisibilityGone();
        if (getBaseActivity() != null) {
            SpayNfcAdapter.getInstance().startNfcReading(getBaseActivity(), null);
        }
        super.onPause();
    }

    /**
     * Puts a discovered tag into an Intent under the "nfc_intent_filter_data" extra and opens
     * issuer setup with payment network id 2.
     */
    private SpayNfcAdapter.SpayNfcListener nfcListener = new SpayNfcAdapter.SpayNfcListener() {
        @Override
        public void onTagDiscovered(Tag tag) {
            Intent data = new Intent();
            data.putExtra("nfc_intent_filter_data", tag);
            openSetupIssuer(2, data);
        }
    };

    @Override
    public void onDestroy() {
        onVisibilityGone();
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Refreshes notices only while the fragment is attached.
     */
    @Override
    public void onRetryProccess() {
        if (attached)
            homePresenter.updateNotices(true);
    }

    /**
     * Every return to the screen records analytics, refreshes the greeting and asks for notices.
     * The timer is restarted only when the existing promotion adapter has more than one page,
     * because a single page has nowhere to slide.
     */
    @Override
    public void onResume() {
        super.onResume();

        AnalyticsTool.recordEvent("screen_home", true);
        updateGreeting();
        Timber.d("alif onresume home fragment > update notices");
        homePresenter.updateNotices(true);

        if (promotionPager != null && promotionPagerAdapterInHomeFragment != null && promotionPagerAdapterInHomeFragment.getItemCount() > 1) {
            setTimer(true);
        }

        if (getBaseActivity() != null) {
            SpayNfcAdapter.getInstance().startNfcReading(getBaseActivity(), nfcListener);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        Context context = getContext();
        // Moves each page by -(margin + padding) × position, falling back to 24 + 48 = 72 px when
        // there is no context. With offset 72, position 0.5 gives -36 px and position 1 gives -72
        // px. For pages farther than one position away the sign flips, so position -2 gives -144
        // px rather than +144 px.
        ViewPager2.PageTransformer pageTransformer = (page, position) -> {
            int paddingHorizontalPixels = 48; //default
            int pageMarginPixels = 24; //default
            if(context != null) {
                paddingHorizontalPixels =  context.getResources().getDimensionPixelOffset(R.dimen.common_dp_16);
                pageMarginPixels = context.getResources().getDimensionPixelOffset(R.dimen.common_dp_8);
            }
            int offset = pageMarginPixels + paddingHorizontalPixels;
            float transOffsetX = -(offset * position);
            if (position < -1 || position > 1){
                page.setTranslationX(-transOffsetX);
            } else {
                page.setTranslationX(transOffsetX);
            }
        };

        // Posted so it runs after the pager is laid out. The earlier callback is unregistered
        // first, so a recreated view does not stack callbacks. Its drag logic matches
        // onPageChangeListener: state 1 pauses the timer and the next state resumes it.
        promotionPager.post(() -> {
            if (onPageChangeCallback != null) {
                promotionPager.unregisterOnPageChangeCallback(onPageChangeCallback);
            }
            onPageChangeCallback = new ViewPager2.OnPageChangeCallback() {
                @Override
                public void onPageScrollStateChanged(int state) {
                    if (state == 1) {
                        setTimer(false);
                        flagTimer = 1;
                    } else {
                        if (flagTimer == 1) {
                            setTimer(true);
                            flagTimer = 0;
                        }
                    }
                }
            };

            promotionPager.setPageTransformer(pageTransformer);
            promotionPager.registerOnPageChangeCallback(onPageChangeCallback);
        });

        // The message pager's margin comes from the dimension resource, or 24 px when there is no
        // context.
        messagePager.post(() -> {
            if(context != null) {
                int pageMarginPixels = (int) context.getResources().getDimension(R.dimen.common_dp_8);
                messagePager.setPageMargin(pageMarginPixels);
            } else {
                messagePager.setPageMargin(24);
            }
        });
    }

    @Override
    public void setNotices(List<MessagePagerItem> messagePagerItemList, boolean promotionUpdate) {
        Timber.d("alif: setNotices %d", messagePagerItemList.size());
        if (messagePagerAdapter != null)
            messagePagerAdapter.clear();
        messagePanelVisibility(true);
        // The adapter shows the list it was made with, so the new list gets a new adapter.
        messagePagerAdapter = new MessagePagerAdapter(getBaseContext(), messagePagerListener, messagePagerItemList);
        messagePager.setAdapter(messagePagerAdapter);

        if(msgPosition+1 > messagePagerItemList.size()) msgPosition = 0;
        messagePager.setCurrentItem(msgPosition);

        if (promotionUpdate) {
            homePresenter.checkNewPromotion();
        }
    }

    /**
     * The panel shows only when the stored update code is a soft update, and then holds a single
     * AppsUpdate card; otherwise the panel is hidden. A new adapter is made only when none exists,
     * so an adapter from an earlier setNotices keeps its items.
     */
    @Override
    public void hideMessageAdapter(boolean promotionUpdate) {
        List<MessagePagerItem> list = new ArrayList<>();
        if (Preferences.getUpdateCode() == Version.VERSION_CODE_SOFT_UPDATE) {
            messagePanelVisibility(true);
            list.add(new AppsUpdate());
        }

        if (list.size() == 0) {
            messagePanelVisibility(false);
        }

        if (messagePagerAdapter == null) {
            messagePagerAdapter = new MessagePagerAdapter(getBaseContext(), messagePagerListener, list);
            messagePager.setAdapter(messagePagerAdapter);
        }

        if (promotionUpdate)
            homePresenter.checkNewPromotion();
    }

    /**
     * Passes the fold status to the message adapter, then chooses between the grid and the pager
     * again, because the large-device result can change as the fold state changes. Each view is
     * null-checked because this may arrive before init.
     */
    @Override
    public void onFoldStatusReceived(SpayFoldDeviceManager.FoldStatus foldStatus) {
        if (messagePagerAdapter != null) {
            messagePagerAdapter.onIsFoldAble(foldStatus);
        }

        if (SpayCommon.isLargeDevice(getContext())) {
            if(promotionPager != null) {
                promotionPager.setVisibility(View.GONE);
            }
            if(promotionGrid != null) {
                promotionGrid.setVisibility(View.VISIBLE);
            }
        } else {
            if(promotionPager != null) {
                promotionPager.setVisibility(View.VISIBLE);
            }
            if(promotionGrid != null) {
                promotionGrid.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Saves the current page before clearing the old adapter. The pager and the grid then get new
     * adapters over the same list, so both layouts show the same promotions. The saved page is
     * reset to 0 when it is past the end, and the divider and timer are updated to match.
     */
    @Override
    public void setPromotion(List<PromotionVM> promotionList) {
        Timber.d("alif setPromotion %d", promotionList.size());

        if (promotionPagerAdapterInHomeFragment != null) {
            promoPosition = promotionPager.getCurrentItem();
            promotionPagerAdapterInHomeFragment.clear();
        }
        promotionPanelVisibility(true);
        promotionPagerAdapterInHomeFragment = new HomePromotionPagerAdapter2(promotionList, homePromotionPager2Listener);
        promotionPager.setAdapter(promotionPagerAdapterInHomeFragment);
        promotionGridViewAdapter = new HomePromotionGridViewAdapter(promotionList, homePromotionPager2Listener);
        promotionGrid.setAdapter(promotionGridViewAdapter);

        if(promoPosition+1 > promotionList.size()) promoPosition = 0;
        promotionPager.setCurrentItem(promoPosition);

        setDividerVisibility();

        setTimer(true);
    }

    /**
     * Hides the panel, updates the divider, and stops the timer so it does not keep advancing a
     * hidden pager.
     */
    @Override
    public void hidePromotionAdapter() {
        promotionPanelVisibility(false);
        setDividerVisibility();
        setTimer(false);
    }

    /**
     * Rechecks both promotions and messages, but only once onCreate has built the presenter.
     */
    @Override
    public void onPromotionResult() {
        super.onPromotionResult();
        if (homePresenter != null) {
            homePresenter.checkNewPromotion();
            homePresenter.checkNewMessage();
        }
    }
}
