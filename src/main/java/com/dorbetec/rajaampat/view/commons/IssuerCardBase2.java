/*
 * RecyclerView view holder base that keeps the context and the item root view, so the card
 * subclasses can look up their child views.
 */
package com.dorbetec.rajaampat.view.commons;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class IssuerCardBase2 extends RecyclerView.ViewHolder {
    protected Context context;
    protected View viewRoot;
    public boolean isDestroy;
    public IssuerCardBase2(Context context, View itemView) {
        super(itemView);
        this.context = context;
        this.viewRoot = itemView;
    }
}
