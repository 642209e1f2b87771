/*
 * RecyclerView adapter that produces one row per string in itemList, each inflated from
 * blank_layout. Every position reports the single view type OTHER_SETTING. onBindViewHolder writes
 * nothing, so each row shows only what blank_layout itself contains, and only the size of the list
 * affects what appears.
 */
package com.dorbetec.rajaampat.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dorbetec.rajaampat.R;

import java.util.List;

public class IssuerCardSettingAdapter2 extends RecyclerView.Adapter<IssuerCardSettingAdapter2.IssuerCardSettingVH> {
    /**
     * The only value getItemViewType returns, so every row comes from one holder pool.
     */
    private static final int OTHER_SETTING = 0;
    private final Context context;
    private List<String> itemList;

    @NonNull
    @Override
    public IssuerCardSettingVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.blank_layout, parent, false);
        return new IssuerCardSettingVH(view);
    }

    @Override
    public void onBindViewHolder(@NonNull IssuerCardSettingVH holder, int position) {
    }

    @Override
    public int getItemCount() {
        // itemList must be non-null; its size is the row count.
        return itemList.size();
    }

    public IssuerCardSettingAdapter2(Context context, List<String> itemList) {
        this.context = context;
        this.itemList = itemList;
    }

    @Override
    public int getItemViewType(int position) {
        return OTHER_SETTING;
    }

    /**
     * Holds only the inflated row view; no child views are looked up.
     */
    public class IssuerCardSettingVH extends RecyclerView.ViewHolder {
        public IssuerCardSettingVH(@NonNull View itemView) {
            super(itemView);
        }
    }
}
