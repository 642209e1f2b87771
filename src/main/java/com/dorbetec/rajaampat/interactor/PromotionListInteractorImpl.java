/*
 * Maintains two local tables, promotions and default banners, which the server calls refresh and
 * the database getters read back. getPromotionFromServer prunes promotions that have already
 * started, upserts new or newer ones and advances a stored latest created date.
 * getDefaultPromotionFromServer replaces the whole default-banner table and advances its own
 * stored update mark, which is also sent with its request. getPromotionsFromDatabase returns only
 * promotions whose start-to-end window contains the current time. requestScheduledPromotionDetail
 * uses a local copy that has already started and otherwise asks the server.
 */
package com.dorbetec.rajaampat.interactor;

import android.content.Context;

import com.orm.SugarRecord;
import com.dorbetec.framework.android.base.AppBase;
import com.dorbetec.framework.android.base.Interactor;
import com.dorbetec.rajaampat.common.Commons;
import com.dorbetec.rajaampat.datasource.local.Preferences;
import com.dorbetec.rajaampat.datasource.remote.APIClient;
import com.dorbetec.rajaampat.datasource.remote.data.SbaasResponseWrapper;
import com.dorbetec.rajaampat.model.entity.Promotion;
import com.dorbetec.rajaampat.model.entity.PromotionDefault;
import com.dorbetec.rajaampat.utility.flag.FlagBank;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class PromotionListInteractorImpl extends Interactor implements PromotionListInteractor {

    public PromotionListInteractorImpl(AppBase appBase) {
        super(appBase);
    }

    public PromotionListInteractorImpl(Context context) {
        super(context);
    }

    /**
     * Returns null when no row has the id; the branch only chooses the log line.
     */
    @Override
    public Promotion getPromotionFromDatabase(Long id) {


        Promotion promotion = SugarRecord.findById(Promotion.class, id);

        if(promotion!=null) {
            Commons.logApplication("getPromotionFromDatabase with id %d", promotion.getId());
        }
        else {
            Commons.logApplication("getPromotionFromDatabase is null");
        }

        return promotion;
    }

    @Override
    public List<Promotion> getPromotionsFromDatabase() {

        List<Promotion> promotionList;
        String query;
        long currentTime = System.currentTimeMillis();

        try {
            // Both bounds are inclusive, so a promotion whose END_DATE equals now is still
            // returned. Results are ordered by latest start first.
            query = "SELECT * FROM PROMOTION WHERE (START_DATE <= " + currentTime + " AND END_DATE >= "+currentTime+" ) ORDER BY START_DATE DESC";

            promotionList = SugarRecord.findWithQuery(Promotion.class, query);
            Commons.logApplication("getPromotionsFromDatabase size %d", promotionList.size());
            return promotionList;
        }
        catch (Exception e){
            Commons.logError("getPromotionsFromDatabase %s",e.getMessage());
            return null;
        }

    }

    @Override
    public List<PromotionDefault> getDefaultPromotionFromDatabase() {
        try {
            List<PromotionDefault> listPromotionDefaults = SugarRecord.listAll(PromotionDefault.class);

            Commons.logApplication("getDefaultPromotionFromDatabase size %d", listPromotionDefaults.size());

            return listPromotionDefaults;
        }
        catch (Exception e){
            Commons.logError("getDefaultPromotionFromDatabase %s",e.getMessage());
            return null;
        }
    }

    /**
     * Always requests with 0L, and the stored last-promotion date is read before the call so the
     * loop can raise it.
     */
    @Override
    public void getPromotionFromServer() {

        Call<SbaasResponseWrapper<List<Promotion>>> call = APIClient.endpoint().getPromotionList(0L);

        try {

                long lastPromoDate = Preferences.getHitLastPromotionDate();

                Response<SbaasResponseWrapper<List<Promotion>>> response = call.execute();

                if (response.code() == 200) {

                    // Runs only on a 200, before the upserts. It removes every promotion that has
                    // started, including active ones. Those sent again by the server find no row
                    // in findById and are inserted afresh.
                    String query = "DELETE FROM PROMOTION WHERE START_DATE < "+System.currentTimeMillis();
                    SugarRecord.executeQuery(query);

                    List<Promotion> promotionList = response.body().data;

                    int size = promotionList.size();

                    Commons.logApplication("getPromotionFromServer size %d", promotionList.size());

                    for (int i = 0; i < size; i++) {

                        Promotion promotion = SugarRecord.findById(Promotion.class, promotionList.get(i).getId());

                        // Same upsert rule as messages: absent, or a strictly newer updatedDate.
                        if (promotion == null || promotionList.get(i).getUpdatedDate()>promotion.getUpdatedDate()) {

                            // Only promotions that are actually saved can raise the mark. For
                            // example, with 500 stored and saved items created at 400 and 700, the
                            // mark becomes 700.
                            if(promotionList.get(i).getCreatedDate()>lastPromoDate)
                                lastPromoDate = promotionList.get(i).getCreatedDate();

                            promotion = new Promotion();

                            promotion.setId(promotionList.get(i).getId());
                            promotion.setEndDate(promotionList.get(i).getEndDate());
                            promotion.setStartDate(promotionList.get(i).getStartDate());
                            promotion.setType(promotionList.get(i).getType());
                            promotion.setCreatedBy(promotionList.get(i).getCreatedBy());
                            promotion.setSegmentId(promotionList.get(i).getSegmentId());
                            promotion.setCreatedDate(promotionList.get(i).getCreatedDate());
                            promotion.setDelete(promotionList.get(i).isDelete());
                            promotion.setTitle(promotionList.get(i).getTitle());
                            promotion.setDescription(promotionList.get(i).getDescription());
                            promotion.setUpdatedBy(promotionList.get(i).getUpdatedBy());
                            promotion.setSbaasFileId(promotionList.get(i).getSbaasFileId());
                            promotion.setAndroidNotif(promotionList.get(i).isAndroidNotif());
                            promotion.setUpdatedDate(promotionList.get(i).getUpdatedDate());
                            promotion.setImageUrl(promotionList.get(i).getImageUrl());
                            promotion.setUrl(promotionList.get(i).getUrl());
                            promotion.setUsingPeriod(promotionList.get(i).isUsingPeriod());

                            SugarRecord.save(promotion);
                            Commons.logApplication("getPromotion saved as %d", promotionList.get(i).getId());

                        }
                    }
                    // Written once after the loop, and only on a 200.
                    Preferences.setHitLastPromotionDate(lastPromoDate);

                }


        } catch(Exception e){
            Commons.logError("getPromotionFromServer %s", e.getMessage());
        }
    }

    /**
     * The stored last update goes out with the request, so it affects what the server returns.
     */
    @Override
    public void getDefaultPromotionFromServer() {
        Call<SbaasResponseWrapper<List<PromotionDefault>>> call = APIClient.endpoint().getDefaultBanner(Preferences.getDefaultBannerLastUpdate());

        try {
            Response<SbaasResponseWrapper<List<PromotionDefault>>> response = call.execute();
            if (response.code() == 200) {
                // The table is cleared on any 200, even when the data list is empty, which leaves
                // no default banners.
                SugarRecord.deleteAll(PromotionDefault.class);

                // Captured once, so each item is compared with the original value, not a running
                // maximum. For example, with 100 stored and items at 300 then 200, both are
                // written and 200 remains.
                long lastUpdate = Preferences.getDefaultBannerLastUpdate();

                List<PromotionDefault> promotionList = response.body().data;

                int size = promotionList.size();

                Commons.logApplication("getPromotionFromServer size %d", promotionList.size());

                for (int i = 0; i < size; i++) {
                    if(promotionList.get(i).getUpdatedDate()>lastUpdate) {
                        Preferences.setDefaultBannerLastUpdate(promotionList.get(i).getUpdatedDate());
                    }
                    PromotionDefault promotion = new PromotionDefault();

                    // Every saved row is given the same fixed id.
                    promotion.setId(FlagBank.DEFAULT_PROMOTION_ID);
                    promotion.setCreatedBy(promotionList.get(i).getCreatedBy());
                    promotion.setType(promotionList.get(i).getType());
                    promotion.setDelete(promotionList.get(i).isDelete());
                    promotion.setTitle(promotionList.get(i).getTitle());
                    promotion.setDescription(promotionList.get(i).getDescription());
                    promotion.setUpdatedDate(promotionList.get(i).getUpdatedDate());
                    promotion.setImageUrl(promotionList.get(i).getImageUrl());
                    promotion.setUrl(promotionList.get(i).getUrl());

                    SugarRecord.save(promotion);
                }

            }
            else if(response.code()!=304){
                Commons.logError("getDefaultBanner FAILED %d", response.code());
            }

        } catch(Exception e){
            Commons.logError("getDefaultPromotionFromServer %s", e.getMessage());
        }
    }

    /**
     * A local promotion is used only if it has already started. One that is missing or not yet
     * started sends the request by schedulingId instead.
     */
    @Override
    public Promotion requestScheduledPromotionDetail(long promotionId, String schedulingId) {

        Promotion scheduledPromo = SugarRecord.findById(Promotion.class, promotionId);
        if (scheduledPromo != null && scheduledPromo.getStartDate() <= System.currentTimeMillis()) {
            return scheduledPromo;
        }

        Call<SbaasResponseWrapper<List<Promotion>>> call = APIClient.endpoint().getScheduledPromotion(schedulingId);

        try {

            Response<SbaasResponseWrapper<List<Promotion>>> response = call.execute();

            if (response.code() == 200) {
                Promotion promotion = response.body().data.get(0);

                // The server copy is returned only if it has not started yet. A 200 with an
                // already-started first item, an empty list (which throws) or a non-200 code all
                // give null.
                if (promotion != null && promotion.getStartDate() >= System.currentTimeMillis()) {
                    return promotion;
                }

            } else {
                return null;
            }

        } catch (Exception e) {
            Commons.logError("requestScheduledPromotionDetail %s", e.getMessage());
            return null;
        }
        return null;
    }

    /**
     * Builds a one-item list in memory with the fixed default id and type 3, without reading or
     * writing the database or the network.
     */
    @Override
    public List<PromotionDefault> getInitiatePromotion() {
        List<PromotionDefault> promotionDefaults = new ArrayList<>();

        PromotionDefault promotionDefault = new PromotionDefault();
        promotionDefault.setId(FlagBank.DEFAULT_PROMOTION_ID);
        promotionDefault.setCreatedBy("apk");
        promotionDefault.setType(3);
        promotionDefault.setDelete(false);
        promotionDefault.setTitle("INTRODUCING SAMSUNG PAY");
        promotionDefault.setUrl("https://pay.example/id/promo");

        promotionDefaults.add(promotionDefault);

        return promotionDefaults;
    }
}
