/*
 * Shows one transaction passed in the intent extra "transactionVM" and lets the user copy its
 * transaction id. onCreate builds the presenter, binds the text views and fills them only when the
 * extra is present. The status text picks the status color and, for anything not complete or in
 * progress, reveals a help button that asks the presenter to open DANA. The timestamp is parsed as
 * UTC and shown in the device time zone. The copy icon passes the id to the presenter, and this
 * class's copyToClipboard places text on the system clipboard. Fold status reports are ignored.
 */
package com.dorbetec.rajaampat.view.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.dorbetec.framework.android.base.Factory;
import com.dorbetec.rajaampat.R;
import com.dorbetec.rajaampat.common.Commons;
import com.dorbetec.rajaampat.datasource.local.Preferences;
import com.dorbetec.rajaampat.model.viewcallback.TransactionDetailViewCallback;
import com.dorbetec.rajaampat.model.viewmodel.TransactionVM;
import com.dorbetec.rajaampat.presenter.TransactionDetailPresenter;
import com.dorbetec.rajaampat.presenter.TransactionDetailPresenterImpl;
import com.dorbetec.rajaampat.utility.DateTimeCurrencyUtils;
import com.dorbetec.rajaampat.utility.fold.SpayFoldAbleCallback;
import com.dorbetec.rajaampat.utility.fold.SpayFoldDeviceManager;
import com.dorbetec.rajaampat.view.commons.SpayInsetsHelper;
import com.dorbetec.rajaampat.view.commons.SpayTextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import timber.log.Timber;

public class TransactionDetailActivity extends BaseActivity implements TransactionDetailViewCallback, SpayFoldAbleCallback {

    /**
     * Set only when the intent carries the extra; otherwise it stays null and no view is filled or
     * listener attached.
     */
    private TransactionVM transactionVM;
    private TransactionDetailPresenter transactionDetailPresenter;

    SpayTextView merchantName;
    SpayTextView status;
    SpayTextView danaId;
    SpayTextView merchantId;
    SpayTextView transactionId;
    SpayTextView transactionTime;
    SpayTextView total;

    private ImageView copyButton;
    private ConstraintLayout danaHelpButton;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transaction_detail);
        setupActionBar(R.string.title_transaction_detail);
        SpayInsetsHelper.setOnApplyWindowInsetsListener(findViewById(R.id.transaction_detail_root_view));

        transactionDetailPresenter = Factory.build().presenter(this, TransactionDetailPresenterImpl.class);
        merchantName = findViewById(R.id.transaction_detail_merchant_name);
        status = findViewById(R.id.transaction_detail_status);
        danaId = findViewById(R.id.transaction_detail_dana_id);
        merchantId = findViewById(R.id.transaction_detail_merchant_id);
        transactionId = findViewById(R.id.transaction_detail_transaction_id);
        transactionTime = findViewById(R.id.transaction_detail_transaction_time);
        total = findViewById(R.id.transaction_detail_total_payment);
        copyButton = findViewById(R.id.iv_copy);
        danaHelpButton = findViewById(R.id.dana_help_button);

        // Without the extra the screen keeps the layout's default texts, and neither the copy icon
        // nor the help button gets a click listener.
        if (getIntent().getParcelableExtra("transactionVM") != null){
            transactionVM = getIntent().getParcelableExtra("transactionVM");
            // The amount is formatted together with the transaction's own currency, not a fixed
            // one.
            String formattedAmount = DateTimeCurrencyUtils.formatAmount(transactionVM.getTransactionAmount(), transactionVM.getCurrency());
            merchantName.setText(transactionVM.getOrderTitle());
            status.setText(transactionVM.getStatus());
            // This field shows the name stored in Preferences, not a value carried by the
            // transaction.
            danaId.setText(Preferences.getDanaName());
            merchantId.setText(transactionVM.getMerchantOrderId());
            transactionId.setText(transactionVM.getTransactionId());

            total.setText(formattedAmount);

            // Statuses are compared, ignoring case, with string resources of the current locale,
            // so a status reading "COMPLETE" matches a resource text "Complete".
            if (transactionVM.getStatus().equalsIgnoreCase(getString(R.string.status_complete))) {
                status.setTextColor(ContextCompat.getColor(this,R.color.color_11a85f_11a85f));
            } else if (transactionVM.getStatus().equalsIgnoreCase(getString(R.string.status_in_progress))) {
                status.setTextColor(ContextCompat.getColor(this,R.color.color_e65b17_e65b17));
            } else {
                status.setTextColor(ContextCompat.getColor(this, R.color.color_d93e36_d93e36));
                danaHelpButton.setVisibility(View.VISIBLE);
                danaHelpButton.setOnClickListener(view -> transactionDetailPresenter.openDana());
            }

            try {
                // The 'Z' is a quoted literal and seconds have no fraction, so a timestamp with
                // fractional seconds before the Z fails to match and throws ParseException.
                SimpleDateFormat transactionTimeFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.getDefault());
                // Since the Z is read only as a literal, no offset comes from the text; this zone
                // makes the parsed time count as UTC.
                transactionTimeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                Date date = transactionTimeFormat.parse(transactionVM.getTransactionTime());
                SimpleDateFormat formatter = new SimpleDateFormat("dd MMM yyyy - HH:mm", Locale.getDefault());
                // Output uses the device zone; for example, 10:00 UTC is shown as 17:00 on a
                // device set to UTC+7.
                formatter.setTimeZone(TimeZone.getDefault());
                String formattedDate = formatter.format(date);

                transactionTime.setText(formattedDate);
            } catch (ParseException e) {
                // Only the time view is left unset on failure; all other fields were filled before
                // the try.
                Commons.logError(e.getMessage());
            }

            // The lambda reads the id from transactionVM when the icon is clicked, not when the
            // listener is set.
            this.copyButton.setOnClickListener(btn -> transactionDetailPresenter.copyToClipboard(transactionVM.getTransactionId()));
        }
    }

    @Override
    public void copyToClipboard(String copiedText) {
        ClipboardManager clipboard = (ClipboardManager) this.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("Copied Text", copiedText);
        clipboard.setPrimaryClip(clip);
        Timber.d("Copy to Clipboard");
    }

    @Override
    public void onIsFoldAble(SpayFoldDeviceManager.FoldStatus status) {

    }
}
