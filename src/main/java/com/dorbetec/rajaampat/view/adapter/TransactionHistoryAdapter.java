/*
 * Lists transaction view models as rows that show the merchant title, the formatted amount, a
 * coloured status and the local date and time. Each bind hands the model to
 * TransactionViewHolder.setData. It also sets a row click listener that reports the model and its
 * position through the base Adapter's itemClick().
 */
package com.dorbetec.rajaampat.view.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dorbetec.framework.android.commons.adapter.Adapter;
import com.dorbetec.framework.android.commons.adapter.ViewHolder;
import com.dorbetec.rajaampat.R;
import com.dorbetec.rajaampat.common.Commons;
import com.dorbetec.rajaampat.model.viewmodel.TransactionVM;
import com.dorbetec.rajaampat.utility.DateTimeCurrencyUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class TransactionHistoryAdapter extends Adapter<TransactionVM> {
    public TransactionHistoryAdapter(Context context) {
        super(context);
    }

    @Override
    public int onIndexItemViewType(int i) {
        // A single row type is used for all positions.
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(Context context, ViewGroup viewGroup, int i) {
        return new TransactionViewHolder(viewGroup);
    }

    @Override
    public void onBindItemViewHolder(ViewHolder viewHolder, int position) {
        final TransactionVM data = getItemObject(position);
        viewHolder.setData(data);

        // The listener keeps the model and position of this bind; rebinding the holder replaces
        // it.
        viewHolder.setOnClickListener(v -> itemClick().onItemClick(data, position));

    }

    private static class TransactionViewHolder extends ViewHolder<TransactionVM> {
        TextView tvMerchantName, tvDateTime, tvAmount, tvStatus;

        public TransactionViewHolder(ViewGroup parent) {
            super(parent, R.layout.adapter_transaction_item);

            tvMerchantName = findViewById(R.id.merchant_name);
            tvDateTime = findViewById(R.id.date);
            tvAmount = findViewById(R.id.amount);
            tvStatus = findViewById(R.id.bottom_additional_text);
        }

        @Override
        public void setData(TransactionVM data) {
            String amountFormatted = DateTimeCurrencyUtils.formatAmount(data.getTransactionAmount(), data.getCurrency());
            tvMerchantName.setText(data.getOrderTitle());
            tvAmount.setText(amountFormatted);
            tvStatus.setText(data.getStatus());
            // The status is compared case-insensitively with the localized complete and
            // in-progress strings; any other status, including one written in another language,
            // gets the third colour.
            if (data.getStatus().equalsIgnoreCase(getContext().getString(R.string.status_complete))) {
                tvStatus.setTextColor(ContextCompat.getColor(getContext(), R.color.color_11a85f_11a85f));
            } else if (data.getStatus().equalsIgnoreCase(getContext().getString(R.string.status_in_progress))) {
                tvStatus.setTextColor(ContextCompat.getColor(getContext(), R.color.color_e65b17_e65b17));
            } else {
                tvStatus.setTextColor(ContextCompat.getColor(getContext(), R.color.color_d93e36_d93e36));
            }

            // New formatters are built on each bind because SimpleDateFormat holds parse state and
            // is not thread-safe.
            try {
                // The stored time is a UTC timestamp with a literal Z, so it is parsed in UTC
                // rather than in the device zone.
                SimpleDateFormat sdfOriginTime = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.getDefault());
                sdfOriginTime.setTimeZone(TimeZone.getTimeZone("UTC"));
                Date parsedDate = sdfOriginTime.parse(data.getTransactionTime());

                SimpleDateFormat sdfLocalTime = new SimpleDateFormat ("dd.MM.yyyy HH:mm:ss", Locale.getDefault());
                // Converts to the device zone: a time of 10:00:00Z on a device at UTC+2 shows as
                // 12:00:00, with the date in day.month.year order.
                sdfLocalTime.setTimeZone(TimeZone.getDefault());
                String formattedDate = sdfLocalTime.format(parsedDate);
                tvDateTime.setText(formattedDate);
            } catch (ParseException e) {
                // On a parse failure the error is logged and tvDateTime is cleared, so a recycled row
                // does not keep its previous text.
                tvDateTime.setText("");
                Commons.logError(e.getMessage());
            }
        }
    }

}
