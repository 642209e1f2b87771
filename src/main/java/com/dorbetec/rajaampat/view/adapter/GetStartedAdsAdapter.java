/*
 * Classic PagerAdapter for a banner carousel whose page count equals the number of banners added
 * through addItem. Each page inflates the ads layout, shows a fixed bundled image center-cropped,
 * and adds that view to the container. The inflated view itself is returned as the page key:
 * isViewFromObject compares it by identity and destroyItem removes it. Page titles are read from
 * the banner list.
 */
package com.dorbetec.rajaampat.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.dorbetec.rajaampat.R;
import com.dorbetec.rajaampat.datasource.remote.data.SbaasResponse;

import java.util.ArrayList;
import java.util.List;

public class GetStartedAdsAdapter extends PagerAdapter {

    private Context context;
    /**
     * Holds only the page most recently built; every instantiateItem call overwrites it.
     */
    private ViewGroup layout;
    private List<SbaasResponse.Banner> items;

    public GetStartedAdsAdapter(Context context) {
        this.context = context;
        this.items = new ArrayList<>();
    }

    /**
     * Does not notify the pager. ViewPager only picks up the larger count after
     * notifyDataSetChanged is called on this adapter.
     */
    public void addItem(SbaasResponse.Banner item) {
        this.items.add(item);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LayoutInflater inflater = LayoutInflater.from(context);
        layout = (ViewGroup) inflater.inflate(R.layout.adapter_ads, container, false);
        ImageView img = layout.findViewById(R.id.ads_banner);
        img.setScaleType(ImageView.ScaleType.CENTER_CROP);
        img.setImageResource(R.drawable.ic_blurred_image_complete);
        container.addView(layout);
        return layout;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The object returned by instantiateItem is the page view itself, so identity comparison
        // is enough.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Positions past the end of the list give an empty title instead of throwing an index
        // exception.
        if (position >= items.size()) {
            return "";
        } else {
            SbaasResponse.Banner item = items.get(position);
            return item.getTitle();
        }
    }
}
