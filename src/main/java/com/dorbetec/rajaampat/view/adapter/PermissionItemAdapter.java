/*
 * Shows a list of Android permission names as rows, each with an icon, a bold title and a
 * description. The constructor fills assetMap with the resources for each known permission before
 * it hands the list to the base Adapter. Each row's holder looks its permission up in that map
 * when it is bound. A permission with no map entry binds nothing, so the row's views keep what
 * they had.
 */
package com.dorbetec.rajaampat.view.adapter;

import android.Manifest;
import android.content.Context;
import android.os.Build;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorbetec.framework.android.commons.adapter.Adapter;
import com.dorbetec.framework.android.commons.adapter.ViewHolder;
import com.dorbetec.rajaampat.R;
import com.dorbetec.rajaampat.common.Commons;
import com.dorbetec.rajaampat.view.commons.SpayTextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class PermissionItemAdapter extends Adapter<String> {
    private Context context;
    /**
     * Maps a permission name to a three-element list in fixed order (drawable, title string,
     * description string); setData reads the elements by index 0, 1 and 2.
     */
    private HashMap<String, List<Integer>> assetMap = new HashMap<>();

    public PermissionItemAdapter(Context context, List<String> dataList) {
        super(context);
        this.context = context;

        // drawable, text, desc
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            assetMap.put(Manifest.permission.POST_NOTIFICATIONS,
                    new ArrayList<>(Arrays.asList(R.drawable.image_bell, R.string.notification, R.string.notification_desc)));
        }
        assetMap.put(Manifest.permission.CAMERA,
                new ArrayList<>(Arrays.asList(R.drawable.image_camera, R.string.camera, R.string.camera_desc)));
        assetMap.put(Manifest.permission.READ_PHONE_STATE,
                new ArrayList<>(Arrays.asList(R.drawable.image_phone, R.string.phone, R.string.phone_desc)));
        assetMap.put(Manifest.permission.GET_ACCOUNTS,
                new ArrayList<>(Arrays.asList(R.drawable.image_contact, R.string.contact, R.string.contact_desc)));
        assetMap.put(Manifest.permission.ACCESS_FINE_LOCATION,
                new ArrayList<>(Arrays.asList(R.drawable.image_location, R.string.location, R.string.location_desc)));
        assetMap.put(Manifest.permission.READ_EXTERNAL_STORAGE,
                new ArrayList<>(Arrays.asList(R.drawable.image_camera, R.string.external_storage, R.string.external_storage_desc)));

        // Called last so the map is complete before any row can be bound.
        setDataList(dataList);
    }

    @Override
    public int onIndexItemViewType(int i) {
        // A single row type is used for every position.
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(Context context, ViewGroup parent, int viewType) {
        return new PermissionItemAdapter.MessageViewHolder(parent);
    }

    @Override
    public void onBindItemViewHolder(ViewHolder holder, int position) {
        ((MessageViewHolder) holder).setData(getItemObject(position));
    }

    /**
     * Inner rather than static, so setData can read the adapter's assetMap and context.
     */
    private class MessageViewHolder extends ViewHolder<String> {
        SpayTextView txt_title;
        SpayTextView txt_desc;
        ImageView imageView;

        public MessageViewHolder(ViewGroup parent) {
            super(parent, R.layout.adapter_permission);
            txt_title = findViewById(R.id.permission_text);
            txt_desc = findViewById(R.id.permission_desc);
            imageView = findViewById(R.id.permission_icon);
        }

        @Override
        public void setData(String permission) {
            // An unknown permission returns here without touching the views.
            if (!assetMap.containsKey(permission)) return;

            List<Integer> strId = assetMap.get(permission);
            // strId ->icon, text, desc
            imageView.setImageDrawable(context.getDrawable(strId.get(0)));
            txt_title.setText(context.getString(strId.get(1)), Commons.fontSamsungOne700());
            txt_desc.setText(context.getString(strId.get(2)), Commons.fontSamsungOne400());
        }
    }
}
