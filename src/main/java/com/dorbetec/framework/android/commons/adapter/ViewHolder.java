/*
 * Base holder that inflates its item layout without attaching it to the parent, leaving the
 * attaching to RecyclerView. It also offers access to the item view's context, its child views and
 * its click hooks. Subclasses bind one item of type T in setData.
 */
package com.dorbetec.framework.android.commons.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

@SuppressWarnings("All")
public abstract class ViewHolder<T> extends RecyclerView.ViewHolder {

    public ViewHolder(ViewGroup parent, int layoutId) {
        super(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false));
    }

    public ViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void setData(T object);

    public Context getContext() {
        return itemView.getContext();
    }

    /**
     * The method's own T hides the class's T, so the result is cast to whatever view type the
     * caller assigns it to.
     */
    public <T extends View> T findViewById(int resId) {
        return itemView.findViewById(resId);
    }

    public void setOnClickListener(View.OnClickListener listener) {
        itemView.setOnClickListener(listener);
    }

    public void setOnLongClickListener(View.OnLongClickListener listener) {
        itemView.setOnLongClickListener(listener);
    }

}
