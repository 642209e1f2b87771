/*
 * Shows a paged list of messages with pull-to-refresh and an update card that can appear on top.
 * onCreate builds the presenter through Factory, wires the RecyclerView, adapter, dialogs and
 * refresh layout, and then asks the presenter for the first page. Results come back through the
 * MessageListViewCallback methods, which replace or append the adapter's data and drive the
 * refresh spinner. Scrolling to the end, tapping a row, tapping the update card and pulling to
 * refresh each hand control back to the presenter. The update card's visibility comes from the
 * stored update code, checked on creation and again after every full list load.
 */
package com.dorbetec.rajaampat.view.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dorbetec.framework.android.base.Factory;
import com.dorbetec.framework.android.commons.adapter.Adapter;
import com.dorbetec.rajaampat.R;
import com.dorbetec.rajaampat.common.AnalyticsTool;
import com.dorbetec.rajaampat.common.Commons;
import com.dorbetec.rajaampat.common.notification.InAppUpdate;
import com.dorbetec.rajaampat.datasource.local.Preferences;
import com.dorbetec.rajaampat.model.entity.Version;
import com.dorbetec.rajaampat.model.viewcallback.MessageListViewCallback;
import com.dorbetec.rajaampat.model.viewmodel.MessageVM;
import com.dorbetec.rajaampat.presenter.MessageListPresenter;
import com.dorbetec.rajaampat.presenter.MessageListPresenterImpl;
import com.dorbetec.rajaampat.utility.fold.SpayFoldAbleCallback;
import com.dorbetec.rajaampat.utility.fold.SpayFoldDeviceManager;
import com.dorbetec.rajaampat.view.adapter.MessageListAdapter;
import com.dorbetec.rajaampat.view.commons.SpayInsetsHelper;
import com.dorbetec.rajaampat.view.commons.SpayTextView;
import com.dorbetec.rajaampat.view.commons.dialog.SpayDialog;

import java.util.List;

import timber.log.Timber;

public class MessageListActivity extends BaseActivity implements MessageListViewCallback,
        SwipeRefreshLayout.OnRefreshListener, SpayFoldAbleCallback {
    /**
     * Shows the spinner for both the first load and pull-to-refresh, because onShowLoading and
     * onRefresh share this one view.
     */
    SwipeRefreshLayout mSwipeRefreshLayout;
    View updateButton;
    private RecyclerView messageList;
    private MessageListAdapter messageListAdapter;
    private MessageListPresenter messageListPresenter;
    private LinearLayout updateLayout;
    private SpayDialog updatePending;
    private SpayDialog updateDownloading;
    private SpayDialog updateError;
    private SpayDialog updateGoogleErrorOpenGalaxy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AnalyticsTool.recordEvent("screen_message_list", true);
        setContentView(R.layout.activity_list_message);
        SpayInsetsHelper.setOnApplyWindowInsetsListener(findViewById(R.id.list_message_root_view));

        // The presenter is built before the adapter and the click listeners, since each of them
        // calls into it.
        messageListPresenter = (MessageListPresenter) Factory.build().presenter(this, MessageListPresenterImpl.class);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        messageList = findViewById(R.id.messageList);
        messageList.setLayoutManager(layoutManager);

        messageListAdapter = new MessageListAdapter(this);
        messageListAdapter.setRecyclerView(messageList);
        // The listener fields are already set here, because field initializers run before onCreate
        // is called.
        messageListAdapter.setOnLoadMoreListener(onLoadMoreListener);

        // Each update dialog is built once with its buttons. The two download-state dialogs offer
        // the store or a dismissal, and the last two are marked non-cancelable.
        updatePending = new SpayDialog(this, R.style.SpayBaseDialog);
        updatePending.setTitle(R.string.app_name);
        updatePending.setMessage(getResources().getString(R.string.update_notif_pending_body));
        updatePending.setPositiveButton(getResources().getString(R.string.open), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Commons.openGoogleStore(MessageListActivity.this);
            }
        });
        updatePending.setNegativeButton(getResources().getString(R.string.later), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        updateDownloading = new SpayDialog(this, R.style.SpayBaseDialog);
        updateDownloading.setTitle(R.string.app_name);
        updateDownloading.setMessage(getResources().getString(R.string.update_notif_downloading_body));
        updateDownloading.setPositiveButton(getResources().getString(R.string.open), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Commons.openGoogleStore(MessageListActivity.this);
            }
        });
        updateDownloading.setNegativeButton(getResources().getString(R.string.later), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        updateError = new SpayDialog(this, R.style.SpayBaseDialog);
        updateError.setTitle(R.string.app_name);
        updateError.setMessage(getResources().getString(R.string.update_notif_error_body));
        updateError.setCancelable(false);
        updateError.setPositiveButton(getResources().getString(R.string.OK), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        updateGoogleErrorOpenGalaxy = new SpayDialog(this, R.style.SpayBaseDialog);
        updateGoogleErrorOpenGalaxy.setTitle(R.string.app_name);
        updateGoogleErrorOpenGalaxy.setMessage(getResources().getString(R.string.update_notif_google_error_open_galaxy_body));
        updateGoogleErrorOpenGalaxy.setCancelable(false);
        updateGoogleErrorOpenGalaxy.setPositiveButton(getResources().getString(R.string.update_notif_google_error_open_galaxy_button), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Sends the user to the in-app update screen instead of the store route that
                // failed.
                messageListPresenter.openUpdateScreen();
            }
        });
        updateGoogleErrorOpenGalaxy.setNegativeButton(getResources().getString(R.string.close), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        // Tapping the update card picks one of three routes. The RPT model type always opens the
        // update screen. After a recorded deeplink error it opens the update screen and clears the
        // flag, so the next tap tries the deeplink again. Otherwise it starts the deeplink update.
        updateButton = findViewById(R.id.tv_message_card_button_text);
        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Commons.isSpamming()) return;
                AnalyticsTool.recordEvent("card_update", true);
                // TextUtils.equals is null-safe, so a missing stored model type counts as not RPT
                // and falls through to the in-app update branch.
                if (TextUtils.equals(Version.VERSION_RPT, Preferences.getModelType())) {
                    messageListPresenter.openUpdateScreen();
                } else {
                    if (InAppUpdate.getInstance().isDeeplinkError()) {
                        messageListPresenter.openUpdateScreen();
                        InAppUpdate.getInstance().setDeeplinkError(false);
                    } else {
                        InAppUpdate.getInstance().deeplinkUpdate();
                    }
                }
            }
        });

        messageListAdapter.setOnItemClickListener(onItemClickListener);

        updateLayout = findViewById(R.id.update_layout);
        ImageView cardIcon = findViewById(R.id.iv_message_card_picture);
        // GONE removes the icon and its space. INVISIBLE keeps the time's space, which holds the
        // card layout steady.
        cardIcon.setVisibility(View.GONE);
        TextView cardNoticeTime = findViewById(R.id.tv_message_card_notice_time);
        cardNoticeTime.setVisibility(View.INVISIBLE);
        mSwipeRefreshLayout = findViewById(R.id.swipe_container);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary,
                android.R.color.holo_green_dark,
                android.R.color.holo_orange_dark,
                android.R.color.holo_blue_dark);
        // Starts the first load. The list stays empty until onRequestListMessageResult fills it.
        messageListPresenter.requestMessageList();

        // Sets the card from the stored update code right away, before any result arrives.
        hideorShowUpdateLayout();

        setupActionBar(R.string.samsung_pay_messages_title_uppercase);
        setFont();
    }

    private void setFont() {
        SpayTextView titleCard = findViewById(R.id.tv_message_card_title);
        // Applies the heavier typeface to the title and the lighter one to the body. The button
        // text sits on the same view as the click handler above.
        titleCard.setText(R.string.card_update_title, Commons.fontSamsungOne700(), 1);
        SpayTextView bodyCard = findViewById(R.id.tv_message_card_body);
        bodyCard.setText(R.string.card_update_body_1, Commons.fontSamsungOne400());
        SpayTextView spayCard = findViewById(R.id.tv_message_card_button_text);
        spayCard.setText(R.string.card_update_button, Commons.fontSamsungOne400(), 1);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A notification launch with pass_to_detail opens the detail screen straight away. A
        // missing notificationID reaches the presenter as -1L.
        boolean isOpenDetail = getIntent().getBooleanExtra("pass_to_detail", false);
        if (isOpenDetail) {
            long messageId = getIntent().getLongExtra("notificationID", -1L);
            messageListPresenter.openDetailActivity(messageId);
        } else {
            Timber.d("msgListActivity onAttachedToWindow: isOpenDetail " + isOpenDetail);
        }
    }

    /**
     * Turns on the adapter's loading footer before asking for the next page.
     * onLoadMoreMessageResult turns it off again.
     */
    private Adapter.OnLoadMoreListener onLoadMoreListener = new Adapter.OnLoadMoreListener() {
        @Override
        public void onLoadMore() {
            // load more notification list item
            messageListAdapter.showLoadingMore(true);
            messageListPresenter.loadMoreMessages();
        }
    };

    /**
     * The spam guard drops rapid repeat taps, so only one detail screen opens per burst.
     */
    private Adapter.OnItemClickListener<MessageVM> onItemClickListener = new Adapter.OnItemClickListener<MessageVM>() {
        @Override
        public void onItemClick(MessageVM item, int pos) {
            if (Commons.isSpamming()) return;
            messageListPresenter.openDetailActivity(item, pos);
        }
    };

    @Override
    public void onShowLoading(boolean isShow) {
        if (isShow) {
            Timber.i("entering onshowloading 1");
            mSwipeRefreshLayout.setRefreshing(true);
        } else {
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Replaces the whole list and redraws every row, then re-checks the update code so the card
     * matches the latest stored state.
     */
    @Override
    public void onRequestListMessageResult(List<MessageVM> messageVMList) {
        hideorShowUpdateLayout();
        messageListAdapter.setDataList(messageVMList);
        messageListAdapter.notifyDataSetChanged();
    }

    @Override
    public void onLoadMoreMessageResult(List<MessageVM> messageVMList) {
        // Hides the footer before appending, so new rows are not placed after a stale loading row.
        messageListAdapter.showLoadingMore(false);
        messageListAdapter.addDataList(messageVMList);
    }

    @Override
    public void onRefresh() {
        AnalyticsTool.recordEvent("pull_refresh", true);
        messageListPresenter.requestMessageList();
    }

    private void hideorShowUpdateLayout() {
        // The card is visible only when the stored code equals the soft-update constant. Every
        // other code hides it completely.
        if (Preferences.getUpdateCode() == Version.VERSION_CODE_SOFT_UPDATE) {
            updateLayout.setVisibility(View.VISIBLE);
        } else {
            updateLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onIsFoldAble(SpayFoldDeviceManager.FoldStatus currentRatio) {
        AnalyticsTool.recordFlexModeEvent(currentRatio, "screen_message_list");
    }
}
