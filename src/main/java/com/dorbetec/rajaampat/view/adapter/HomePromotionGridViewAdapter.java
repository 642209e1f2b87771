/*
 * Binds a list of promotions into cells of an AdapterView such as a grid, reusing convertView when
 * one is passed in. Each cell loads its picture with Picasso, either a bundled banner for items
 * created by "apk" or the item's remote image. It then sets the title and a "start - end" date
 * range and hides the position indicator. Clicks go through the listener interface declared by
 * HomePromotionPagerAdapter2, so one listener type serves both adapters.
 */
package com.dorbetec.rajaampat.view.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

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

public class HomePromotionGridViewAdapter extends BaseAdapter {

    /**
     * Held by reference, so getCount and getItem read the caller's list as it is at the time of
     * each call.
     */
    private List<PromotionVM> promotionVMList;
    /**
     * May be null; clicks are then ignored.
     */
    private HomePromotionPagerAdapter2.HomePromotionPager2Listener listener;

    public HomePromotionGridViewAdapter(
            List<PromotionVM> promotionVMList,
            HomePromotionPagerAdapter2.HomePromotionPager2Listener listener
    ) {
        this.promotionVMList = promotionVMList;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return promotionVMList.size();
    }

    @Override
    public PromotionVM getItem(int position) {
        return promotionVMList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not stay with an item when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell keeps the previous item's content, so every field below is rewritten.
        // The child views are looked up again on each call because no holder is cached.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_promotion, parent, false);
        }
        PromotionVM promotionVM = getItem(position);

        ImageView imageView = convertView.findViewById(R.id.promotion_image);
        SpayTextView indicatorTextView = convertView.findViewById(R.id.ads_indicator);
        SpayTextView body = convertView.findViewById(R.id.promotion_body);
        SpayTextView date = convertView.findViewById(R.id.promotion_date);

        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        String imageUrl = promotionVM.getImageUrl();

        // TextUtils.equals treats null as unequal to "apk", so a null creator takes the
        // remote-image branch.
        if (TextUtils.equals(promotionVM.getPromotionCreatedBy(),"apk")) {
            Picasso.get()
                    .load(R.drawable.banner_initiate)
                    .placeholder(R.drawable.placeholder_round)
                    .fit()
                    .into(imageView);
        } else {
            // The placeholder shows while the URL loads. On failure, the only action here is a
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

        // This adapter never shows the position counter that the pager adapter fills in.
        indicatorTextView.setVisibility(View.GONE);
        body.setText(promotionVM.getPromotionTitle(), Commons.fontSamsungOne400());

        long startPromotionDate = promotionVM.getPromotionStartDate();
        long endPromotionDate = promotionVM.getPromotionEndDate();
        // Dates are epoch milliseconds formatted in the default locale and time zone. For example,
        // start 0 and end 86400000 in UTC give "01 Jan 1970 - 02 Jan 1970".
        String promotionStartDate = (new SimpleDateFormat("dd MMM yyyy")
                .format(new Date(startPromotionDate)));
        String promotionEndDate = (new SimpleDateFormat("dd MMM yyyy")
                .format(new Date(endPromotionDate)));
        String fullPromotionDate = promotionStartDate + " - " + promotionEndDate;
        date.setText(fullPromotionDate, Commons.fontSamsungOne400());
        // INVISIBLE rather than GONE keeps the date's space, so cells with and without a promotion
        // period keep the same layout.
        date.setVisibility(promotionVM.isPromotionIsUsingPeriod() ? View.VISIBLE : View.INVISIBLE);
        // The listener captures the position and re-reads the item at click time, so it reports
        // whatever item then sits at that index.
        convertView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onHomePromotionPager2Clicked(getItem(position));
            }
        });
        return convertView;
    }
}
