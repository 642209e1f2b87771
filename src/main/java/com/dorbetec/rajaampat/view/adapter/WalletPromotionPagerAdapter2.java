/*
 * Binds promotion view models into pages of banner images for a RecyclerView-based pager, one
 * banner for each list entry. onBindViewHolder loads the banner through Picasso in
 * WalletPromotionVH.setData. It also sets a click listener that reports the bound promotion to
 * WalletPromotionPager2Listener. The list is kept by reference, so clear() empties the caller's
 * list as well.
 */
package com.dorbetec.rajaampat.view.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.dorbetec.rajaampat.R;
import com.dorbetec.rajaampat.common.Commons;
import com.dorbetec.rajaampat.model.viewmodel.PromotionVM;

import java.util.List;

/**
 * Pager adapter showing promotion banners, one page per item in the list.
 */
public class WalletPromotionPagerAdapter2 extends RecyclerView.Adapter<WalletPromotionPagerAdapter2.WalletPromotionVH> {
    /**
     * The caller's list itself, not a copy; getItemCount and the click handlers read it by
     * position.
     */
    private List<PromotionVM> promotionVMList;

    private WalletPromotionPager2Listener listener;
    public WalletPromotionPagerAdapter2(List<PromotionVM> promotionVMList, WalletPromotionPager2Listener listener) {
        this.promotionVMList = promotionVMList;
        this.listener = listener;
    }

    @Override
    public WalletPromotionVH onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_ads, parent, false);
        return new WalletPromotionVH(view);
    }

    @Override
    public void onBindViewHolder(WalletPromotionVH holder, int position) {
        holder.setData(promotionVMList.get(position), position);
        // The click looks up the item by the position captured at bind time, not by the holder's
        // current position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onWalletPromotionPager2Clicked(promotionVMList.get(position));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return promotionVMList.size();
    }

    /**
     * Notifies only when there was something to remove, so clearing a null or empty list causes no
     * refresh.
     */
    public void clear() {
        if (promotionVMList != null && promotionVMList.size() > 0) {
            promotionVMList.clear();
            notifyDataSetChanged();
        }
    }

    public class WalletPromotionVH extends RecyclerView.ViewHolder {
        private View root;
        private ImageView imageView;
        /**
         * Only stored and logged in setData.
         */
        private String imageUrl;

        public WalletPromotionVH(View root) {
            super(root);
            this.root = root;
            this.imageView = root.findViewById(R.id.ads_banner);
        }

        public void setData(PromotionVM data, int position) {
            imageUrl = data.getImageUrl();
            Commons.logApplication("WalletPromotionPagerAdapter2 position: %d // imageUrl %s", position, imageUrl);
            // Promotions created by "apk" show the bundled banner drawable scaled to fit inside
            // the view; the others load their image URL. Both show the placeholder until the image
            // arrives.
            if (TextUtils.equals(data.getPromotionCreatedBy(), "apk")) {
                Picasso.get().load(R.drawable.banner_initiate).placeholder(R.drawable.placeholder_keen).fit().centerInside().into(imageView);
            } else {
                Picasso.get().load(imageUrl).placeholder(R.drawable.placeholder_keen).into(imageView);
            }
        }
    }

    /**
     * Receives the promotion whose banner was tapped.
     */
    public interface WalletPromotionPager2Listener {
        void onWalletPromotionPager2Clicked(PromotionVM data);
    }
}
