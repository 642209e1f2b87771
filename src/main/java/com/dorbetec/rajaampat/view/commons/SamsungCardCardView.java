/*
 * Card holder for another issuer card that, like the other cards, only resizes its background
 * image to the fold state and does nothing on click.
 */
package com.dorbetec.rajaampat.view.commons;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.dorbetec.rajaampat.R;
import com.dorbetec.rajaampat.utility.fold.SpayFoldDeviceManager;

public class SamsungCardCardView extends IssuerCardBase2 implements View.OnClickListener {

    public SamsungCardCardView(Context context, View view) {
        super(context, view);
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * On a folding screen the background gets the small width and height resources, otherwise the
     * regular pair. The int casts truncate the float pixel values.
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
        // setLayoutParams triggers a relayout, so the new size shows without another call.
        cardImage.setLayoutParams(cardParams);
    }
}
