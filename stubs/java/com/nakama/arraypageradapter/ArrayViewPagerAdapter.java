package com.nakama.arraypageradapter;

// Stand-in for com.nakama.arraypageradapter (ArrayPagerAdapter library, not on Maven Central):
// a ViewPager adapter over a list of items whose pages are views made by getView. Like the
// library, it keeps its own copy of the items given to the constructor: clear() empties that
// copy, not the caller's list.

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class ArrayViewPagerAdapter<T> extends PagerAdapter {

    private final List<T> items;

    public ArrayViewPagerAdapter(List<T> items) {
        this.items = new ArrayList<>(items);
    }

    public abstract View getView(LayoutInflater inflater, ViewGroup container, T item, int position);

    /** Removes every item. */
    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = getView(LayoutInflater.from(container.getContext()), container, items.get(position), position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
