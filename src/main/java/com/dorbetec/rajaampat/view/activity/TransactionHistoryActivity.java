/*
 * Lists the user's transactions in a RecyclerView with swipe-to-refresh and a filter dialog. Every
 * list request passes the dialog's current status and period values to the presenter, on creation
 * and on each swipe. Results return through onRequestListTransactionResult, which toggles the
 * empty-state label and replaces the adapter data. onShowLoading drives the refresh spinner. A
 * tapped row, unless dropped by the spam check, is handed to the presenter to open its detail
 * screen.
 */
package com.dorbetec.rajaampat.view.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dorbetec.framework.android.base.Factory;
import com.dorbetec.framework.android.commons.adapter.Adapter;
import com.dorbetec.rajaampat.R;
import com.dorbetec.rajaampat.common.Commons;
import com.dorbetec.rajaampat.model.viewcallback.TransactionHistoryViewCallback;
import com.dorbetec.rajaampat.model.viewmodel.TransactionVM;
import com.dorbetec.rajaampat.presenter.TransactionHistoryPresenter;
import com.dorbetec.rajaampat.presenter.TransactionHistoryPresenterImpl;
import com.dorbetec.rajaampat.utility.fold.SpayFoldAbleCallback;
import com.dorbetec.rajaampat.utility.fold.SpayFoldDeviceManager;
import com.dorbetec.rajaampat.view.adapter.TransactionHistoryAdapter;
import com.dorbetec.rajaampat.view.commons.SpayInsetsHelper;
import com.dorbetec.rajaampat.view.commons.dialog.TransactionFilterDialog;

import java.util.List;

import timber.log.Timber;

public class TransactionHistoryActivity extends BaseActivity implements TransactionHistoryViewCallback, SwipeRefreshLayout.OnRefreshListener, SpayFoldAbleCallback {

    /**
     * Its spinner follows onShowLoading, so it also spins for the first load, which no swipe
     * started.
     */
    SwipeRefreshLayout mSwipeRefreshLayout;

    private TransactionHistoryAdapter transactionHistoryAdapter;
    private TransactionHistoryPresenter transactionHistoryPresenter;

    private TextView noTransaction;

    /**
     * Shares the presenter with this activity; its status and period values are the filter sent
     * with every list request.
     */
    TransactionFilterDialog transactionFilterDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transaction_history);

        // Must be built before the filter dialog, which receives this presenter at creation.
        transactionHistoryPresenter = Factory.build().presenter(this, TransactionHistoryPresenterImpl.class);

        SpayInsetsHelper.setOnApplyWindowInsetsListener(findViewById(R.id.transaction_history_root_view));

        // set layoutManager for recyclerView
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);

        // set addItemDecoration recyclerView
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, layoutManager.getOrientation());
        // Replaces the decoration's default divider with the app's black line drawable.
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(this, R.drawable.divider_line_black));

        // get Id's from xml
        RecyclerView recyclerView = findViewById(R.id.transaction_history_list);
        noTransaction = findViewById(R.id.no_transaction_tv);

        // set recyclerView adapter properties
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(dividerItemDecoration);
        transactionHistoryAdapter = new TransactionHistoryAdapter(this);
        transactionHistoryAdapter.setRecyclerView(recyclerView);
        // The listener is a field initialized during construction, so it is already non-null here
        // even though it is declared further down.
        transactionHistoryAdapter.setOnItemClickListener(onItemClickListener);

        transactionFilterDialog = TransactionFilterDialog.getInstance(this, transactionHistoryPresenter);
        ImageView filterWhite = findViewById(R.id.iv_filter);
        // Both the filter icon and its label open the same dialog.
        filterWhite.setOnClickListener(view -> transactionFilterDialog.show());
        TextView textFilter = findViewById(R.id.tv_filter);
        textFilter.setOnClickListener(view -> transactionFilterDialog.show());

        // get SwipeRefreshLayout id from xml
        mSwipeRefreshLayout = findViewById(R.id.swipe_container);
        // A swipe calls onRefresh on this activity.
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary,
                android.R.color.holo_green_dark,
                android.R.color.holo_orange_dark,
                android.R.color.holo_blue_dark);

        // Reset runs before the first request, so the initial load uses whatever status and period
        // values reset leaves.
        transactionFilterDialog.reset();
        transactionHistoryPresenter.requestTransactionList(transactionFilterDialog.getStatusValue(), transactionFilterDialog.getPeriodValue());

        setupActionBar(R.string.title_transaction_history);
    }

    @Override
    public void onShowLoading(boolean showLoading) {
        if(showLoading){
            Timber.i("entering onshowloading 1");
            // Setting refreshing to true shows the spinner even when the load did not start from a
            // swipe.
            mSwipeRefreshLayout.setRefreshing(true);
        }else{
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onRequestListTransactionResult(List<TransactionVM> data) {
        // An empty result shows the label; INVISIBLE keeps the label's layout space when it is
        // hidden, unlike GONE.
        if (data.isEmpty()) {
            noTransaction.setVisibility(View.VISIBLE);
        } else {
            noTransaction.setVisibility(View.INVISIBLE);
        }
        // The whole list is replaced and every row rebound, with no item-level change tracking.
        transactionHistoryAdapter.setDataList(data);
        transactionHistoryAdapter.notifyDataSetChanged();
    }

    @Override
    public void onRefresh() {
        // A swipe reuses the current filter selection instead of resetting it.
        transactionHistoryPresenter.requestTransactionList(transactionFilterDialog.getStatusValue(), transactionFilterDialog.getPeriodValue());
    }

    private final Adapter.OnItemClickListener<TransactionVM> onItemClickListener = new Adapter.OnItemClickListener<TransactionVM>() {
        @Override
        public void onItemClick(TransactionVM data, int position) {
            // When Commons.isSpamming() reports true, the tap is dropped and no detail screen is
            // opened.
            if (Commons.isSpamming()) {
                return;
            }
            // Only the tapped view model is passed on; the position is not used.
            transactionHistoryPresenter.openDetailActivity(data);

        }
    };

    /**
     * Fold status changes are ignored on this screen.
     */
    @Override
    public void onIsFoldAble(SpayFoldDeviceManager.FoldStatus status) {

    }
}
