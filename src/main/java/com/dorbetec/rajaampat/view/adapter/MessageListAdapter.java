/*
 * Lists messages on top of the framework Adapter base class, which supplies items through
 * getItemObject, the click callback through itemClick, and a separate load-more row. Each message
 * row shows the title, a publish time formatted relative to the current day, and an optional
 * thumbnail loaded with Picasso. The load-more row shows whatever string it is given. Both holder
 * classes are static and read their views through the base holder's findViewById.
 */
package com.dorbetec.rajaampat.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.dorbetec.framework.android.commons.adapter.Adapter;
import com.dorbetec.framework.android.commons.adapter.ViewHolder;
import com.dorbetec.rajaampat.R;
import com.dorbetec.rajaampat.common.Commons;
import com.dorbetec.rajaampat.model.viewmodel.MessageVM;
import com.dorbetec.rajaampat.view.commons.SpayImageView;
import com.dorbetec.rajaampat.view.commons.SpayTextView;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MessageListAdapter extends Adapter<MessageVM> {

    public MessageListAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(Context context, ViewGroup parent, int viewType) {
        return new MessageViewHolder(parent);
    }

    @Override
    public void onBindItemViewHolder(com.dorbetec.framework.android.commons.adapter.ViewHolder holder, int position) {
        // Declared final so the click listener captures the item bound at this moment.
        final MessageVM messageVM = getItemObject(position);
        holder.setData(messageVM);
        holder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reports the captured item together with the position it had when bound.
                itemClick().onItemClick(messageVM,position);
            }
        });
    }

    @Override
    public int onIndexItemViewType(int i) {
        // Every index uses the same item view type.
        return 0;
    }

    @Override
    public LoadMoreHolder onCreateLoadmoreViewHolder(Context context, ViewGroup parent, int viewType) {
        return new LoadMoreMessage(parent);
    }

    @Override
    public void onBindLoadMore(LoadMoreHolder holder, int pos) {}

    private static class MessageViewHolder extends ViewHolder<MessageVM> {

        SpayTextView messageBody;
        SpayTextView messagePublishedDate;
        SpayTextView noticeText;

        public MessageViewHolder(ViewGroup parent) {
            super(parent, R.layout.adapter_message_card);
            messageBody = (SpayTextView) findViewById(R.id.message_adapter_title);
            messagePublishedDate = (SpayTextView) findViewById(R.id.message_adapter_published_date);
            noticeText = (SpayTextView) findViewById(R.id.message_adapter_notice);
            // The bold typeface is set once per holder; setData never changes it.
            noticeText.setTypeface(Commons.fontSamsungOne700());
        }

        @Override
        public void setData(MessageVM data) {
            messageBody.setText(data.getMessageTitle(), Commons.fontSamsungOne400());
            // The "today" test compares the day-of-year ("DDD") and year strings of now and of the
            // message time in the default time zone. Both must match, because a day-of-year value
            // such as 045 recurs every year.
            long dateTime = System.currentTimeMillis();
            String dateNow = (new SimpleDateFormat("DDD")
                    .format(new Date(dateTime)));
            String yearNow = (new SimpleDateFormat("yyyy")
                    .format(new Date(dateTime)));
            String dateData = "";

            long messageTime = data.getMessagePublishedDate();

            String dateMessage = (new SimpleDateFormat("DDD")
                    .format(new Date(messageTime)));
            String yearMessage = (new SimpleDateFormat("yyyy")
                    .format(new Date(messageTime)));

            // Examples: a message from today at 09:05 shows the localized "today" string plus "
            // 09:05"; an earlier message this year shows "03 Feb 14:20"; a message from another
            // year shows "03 Feb 23".
            if (dateNow.equalsIgnoreCase(dateMessage) && yearNow.equalsIgnoreCase(yearMessage)) {
                dateData = (new SimpleDateFormat("HH:mm")
                        .format(new Date(messageTime)));
                dateData = getContext().getString(R.string.card_notice_time_today) + " " + dateData;
            } else {
                if (!yearNow.equalsIgnoreCase(yearMessage)) {
                    dateData = (new SimpleDateFormat("dd MMM yy")
                            .format(new Date(messageTime)));
                } else {
                    dateData = (new SimpleDateFormat("dd MMM HH:mm")
                            .format(new Date(messageTime)));
                }
            }

            messagePublishedDate.setText(dateData, Commons.fontSamsungOne400());

            // Looked up on every bind rather than kept as a holder field.
            SpayImageView imageView = (SpayImageView) findViewById(R.id.message_image);
            if (data.getMessageImageUrl() != null && !data.getMessageImageUrl().isEmpty()) {
                // The 30px right padding leaves room beside the thumbnail. It is reset to 0 in the
                // other branch because the holder is recycled.
                messageBody.setPadding(0, 0, 30, 0);
                imageView.setVisibility(View.VISIBLE);
                // Picasso requires a target size before centerCrop, so the image is resized to
                // 80x80 pixels and then cropped to fill that size.
                Picasso.get()
                        .load(data.getMessageImageUrl())
                        .placeholder(R.drawable.placeholder_keen)
                        .resize(80, 80)
                        .centerCrop()
                        .into(imageView);

            } else {
                messageBody.setPadding(0, 0, 0, 0);
                imageView.setVisibility(View.GONE);
            }

        }
    }

    private static class LoadMoreMessage extends LoadMoreHolder {

        private TextView text;

        public LoadMoreMessage(ViewGroup parent) {
            super(parent, R.layout.custom_item_loadmore);
            text = (TextView) findViewById(R.id.text);
        }

        @Override
        public void setData(Object data) {
            // The load-more payload is cast to String; a value of any other type throws
            // ClassCastException.
            text.setText((String) data);
        }
    }

}
