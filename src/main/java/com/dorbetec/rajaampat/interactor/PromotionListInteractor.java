/*
 * Contract for reading promotions and default banners from the database, refreshing both from the
 * server, fetching one scheduled promotion by scheduling id, and building a built-in default list.
 */
package com.dorbetec.rajaampat.interactor;

import com.dorbetec.framework.android.annotation.Background;
import com.dorbetec.rajaampat.model.entity.Promotion;
import com.dorbetec.rajaampat.model.entity.PromotionDefault;

import java.util.List;

@Background
public interface PromotionListInteractor {

    Promotion getPromotionFromDatabase(Long id);

    List<Promotion> getPromotionsFromDatabase();

    void getPromotionFromServer();

    List<PromotionDefault> getDefaultPromotionFromDatabase();
    void getDefaultPromotionFromServer();
    Promotion requestScheduledPromotionDetail(long id, String schedulingId);

    List<PromotionDefault> getInitiatePromotion();
}
