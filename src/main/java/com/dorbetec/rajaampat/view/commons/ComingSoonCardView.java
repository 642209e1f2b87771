/*
 * Card holder for a placeholder card that only adapts its background image size to the fold state
 * and ignores clicks.
 */
package com.dorbetec.rajaampat.view.commons;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.dorbetec.rajaampat.R;
import com.dorbetec.rajaampat.utility.fold.SpayFoldDeviceManager;

public class ComingSoonCardView extends IssuerCardBase2 implements View.OnClickListener {

    public ComingSoonCardView(Context context, View view) {
        super(context, view);
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * Folding screens get the small card dimensions and others get the regular ones. getDimension
     * returns pixels as a float and the int cast truncates, so 10.7 becomes 10.
     */
    public void onFoldStatus(SpayFoldDeviceManager.FoldStatus foldStatus) {
        View cardImage = viewRoot.findViewById(R.id.iv_issuer_card_bg);
        ViewGroup.LayoutParams cardParams = cardImage.getLayoutParams();

        if (foldStatus.isFoldingScreen()) {
            cardParams.height = (int) context.getResources().getDimension(R.dimen.issuer_card_height_small);
            cardParams.width = (int) context.getResources().getDimension(R.dimen.issuer_card_width_small);
        } else {
            cardParams.height = (int) context.getResources().getDimension(R.dimen.issuer_card_height);
            cardParams.width = (int) context.getResources().getDimension(R.dimen.issuer_card_width);
        }
        // Reassigning the params makes the view request a new layout, so the new size takes
        // effect.
        cardImage.setLayoutParams(cardParams);
    }
}
