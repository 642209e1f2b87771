/*
 * RecyclerView adapter that renders promotion cards from a list it shares by reference with its
 * caller. Each bind passes the item and its position to HomePromotionVH.setData, which loads
 * bundled or remote artwork with Picasso. setData also writes an "n/total" counter, the title and
 * a date range. The bind then attaches a click listener that reports the item through
 * HomePromotionPager2Listener. clear empties the shared list in place and refreshes the adapter.
 */
package com.dorbetec.rajaampat.view.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.dorbetec.rajaampat.R;
import com.dorbetec.rajaampat.common.Commons;
import com.dorbetec.rajaampat.model.viewmodel.PromotionVM;
import com.dorbetec.rajaampat.view.commons.SpayTextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import timber.log.Timber;

public class HomePromotionPagerAdapter2 extends RecyclerView.Adapter<HomePromotionPagerAdapter2.HomePromotionVH> {

    /**
     * Shared with the caller: clear empties this same list object, so the caller's list is emptied
     * as well.
     */
    private List<PromotionVM> promotionVMList;
    private HomePromotionPager2Listener listener;

    @NonNull
    @Override
    public HomePromotionVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_promotion, parent, false);
        return new HomePromotionVH(view);
    }

    @Override
    public void onBindViewHolder(@NonNull HomePromotionVH holder, int position) {
        // The position passed here drives the "n/total" counter and the indicator's tag.
        holder.setData(promotionVMList.get(position), position);
        // Each bind replaces the recycled holder's previous listener. The new listener captures
        // this bind's position and reads the list at click time.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onHomePromotionPager2Clicked(promotionVMList.get(position));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return promotionVMList.size();
    }

    /**
     * The list must be non-null, because getItemCount and onBindViewHolder read it directly. The
     * listener may be null, in which case clicks are ignored.
     */
    public HomePromotionPagerAdapter2(List<PromotionVM> promotionVMList, HomePromotionPager2Listener listener) {
        this.promotionVMList = promotionVMList;
        this.listener = listener;
    }

    /**
     * Non-static inner class so that setData can read promotionVMList.size() for the counter's
     * total.
     */
    public class HomePromotionVH extends RecyclerView.ViewHolder {
        ImageView imageView;
        View viewRoot;
        SpayTextView indicatorTextView;
        SpayTextView body;
        SpayTextView date;

        /**
         * URL of the item last bound to this holder; overwritten on every setData call.
         */
        String imageUrl;

        public HomePromotionVH(@NonNull View itemView) {
            super(itemView);
            viewRoot = itemView;
            imageView = viewRoot.findViewById(R.id.promotion_image);
            indicatorTextView = viewRoot.findViewById(R.id.ads_indicator);
            body = viewRoot.findViewById(R.id.promotion_body);
            date = viewRoot.findViewById(R.id.promotion_date);
        }

        public void setData(PromotionVM promotionVM, int position) {
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageUrl = promotionVM.getImageUrl();
            // Items created by "apk" show the bundled banner; any other creator value, null
            // included, loads imageUrl.
            if (TextUtils.equals(promotionVM.getPromotionCreatedBy(),"apk")) {
                Picasso.get()
                        .load(R.drawable.banner_initiate)
                        .placeholder(R.drawable.placeholder_round)
                        .fit()
                        .into(imageView);
            } else {
                // The placeholder shows while the URL loads. On failure, the only action is a
                // debug log of the error message.
                Picasso.get()
                        .load(imageUrl)
                        .placeholder(R.drawable.placeholder_round)
                        .fit()
                        .into(imageView, new Callback() {
                            @Override
                            public void onSuccess() {
                            }

                            @Override
                            public void onError(Exception e) {
                                Timber.d("picasso error %s", e.getMessage());
                            }
                        });

            }
            // The tag is the position offset by 7001, e.g. position 2 gets tag 7003.
            indicatorTextView.setTag(position + 7001);
            // One-based counter over the current list size, e.g. position 0 in a list of 5 reads
            // "1/5".
            indicatorTextView.setText((position + 1) + "/" + promotionVMList.size(),
                    Commons.fontSamsungOne400());
            body.setText(promotionVM.getPromotionTitle(), Commons.fontSamsungOne400());

            long startPromotionDate = promotionVM.getPromotionStartDate();
            long endPromotionDate = promotionVM.getPromotionEndDate();
            // Epoch milliseconds are formatted as "dd MMM yyyy" in the default locale and time
            // zone, then joined as "start - end".
            String promotionStartDate = (new SimpleDateFormat("dd MMM yyyy")
                    .format(new Date(startPromotionDate)));
            String promotionEndDate = (new SimpleDateFormat("dd MMM yyyy")
                    .format(new Date(endPromotionDate)));
            String fullPromotionDate = promotionStartDate + " - " + promotionEndDate;
            date.setText(fullPromotionDate, Commons.fontSamsungOne400());
            // INVISIBLE rather than GONE keeps the date's space, so cards keep the same layout
            // whether or not they have a period.
            date.setVisibility(promotionVM.isPromotionIsUsingPeriod() ? View.VISIBLE : View.INVISIBLE);
        }
    }

    public interface HomePromotionPager2Listener {
        void onHomePromotionPager2Clicked(PromotionVM promotionVM);
    }

    public void clear() {
        // A null or already empty list is left alone and no change is notified.
        if (promotionVMList != null && promotionVMList.size() > 0) {
            promotionVMList.clear();
            this.notifyDataSetChanged();
        }
    }
}
