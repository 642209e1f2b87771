/*
 * Lets callers push notice pages with a has-new flag, promotion view models, requests to hide the
 * adapters, an apps-update page toggle and fold status into an implementer.
 */
package com.dorbetec.rajaampat.model.viewcallback;

import com.dorbetec.framework.android.annotation.Main;
import com.dorbetec.rajaampat.model.viewmodel.MessagePager.MessagePagerItem;
import com.dorbetec.rajaampat.model.viewmodel.PromotionVM;
import com.dorbetec.rajaampat.utility.fold.SpayFoldDeviceManager;

import java.util.List;

@Main
public interface HomeFragmentViewCallback {

    void setNotices(List<MessagePagerItem> mMessagePagerItemList, boolean hasNew);

    void setPromotion(List<PromotionVM> promotionVMList);

    void hideMessageAdapter(boolean isHide);

    /**
     * Takes no flag, unlike the isHide parameter of hideMessageAdapter.
     */
    void hidePromotionAdapter();

    void addAppsUpdateIntoMessagePagerAdapter(boolean shouldShow);

    void onFoldStatusReceived(final SpayFoldDeviceManager.FoldStatus foldStatus);

}
