/*
 * Queries the remote history endpoint for the stored user's transactions and returns the list
 * carried in the response body. The query options combine stored preferences with a time window.
 * Every failure path yields an empty list rather than null.
 */
package com.dorbetec.rajaampat.interactor;

import android.content.Context;

import com.dorbetec.framework.android.base.AppBase;
import com.dorbetec.framework.android.base.Interactor;
import com.dorbetec.rajaampat.common.Commons;
import com.dorbetec.rajaampat.datasource.local.Preferences;
import com.dorbetec.rajaampat.datasource.remote.APIDana;
import com.dorbetec.rajaampat.datasource.remote.data.DanaResponse;
import com.dorbetec.rajaampat.model.entity.Transaction;
import com.dorbetec.rajaampat.utility.DateTimeCurrencyUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import retrofit2.Call;
import retrofit2.Response;

public class TransactionHistoryInteractorImpl extends Interactor implements TransactionHistoryInteractor{

    public TransactionHistoryInteractorImpl(AppBase appBase) {
        super(appBase);
    }

    public TransactionHistoryInteractorImpl(Context context) {
        super(context);
    }

    @Override
    public List<Transaction> getTransactionFromServer(String status, int period) {
        // The query carries the stored user id and a window whose start the date utility derives
        // from period and whose end is its no-argument value. It also sets a fixed size of 99 and
        // passes the caller's status through unchanged.
        HashMap<String, String> options = new HashMap<String, String>();
        options.put("sbaasId", Preferences.getSbaasUserid().toString());
        options.put("fromDate", DateTimeCurrencyUtils.getEpochTimeInSeconds(period).toString());
        options.put("toDate", DateTimeCurrencyUtils.getEpochTimeInSeconds().toString());
        options.put("size", "99");
        options.put("status", status);

        // A fresh random UUID is generated for every call and sent alongside the stored token and
        // public id.
        Call<DanaResponse.TransactionHistoryResponse> call = APIDana.endpoint()
                .transactionHistory(Preferences.getToken(), UUID.randomUUID().toString(),
                        Preferences.getDanaPublicId(), options);

        try {
            Response<DanaResponse.TransactionHistoryResponse> response = call.execute();

            // Only status 200 with a body returns data. Other codes and a null body are logged and
            // return an immutable empty list, so callers must not add to the result.
            if (response.code() == 200) {

                if (response.body() != null) {

                    List<Transaction> transactions = response.body().responseData;

                    Commons.logApplication("getTransactions FromServerByPage size %d period %d", transactions.size(), period);
                    Commons.logApplication("getTransactionFromDB from server by page size : %d ; currentTime %d", transactions.size(), System.currentTimeMillis());
                    return transactions;
                } else {
                    Commons.logApplication("getTransactions response.code %d", response.code());
                    return Collections.emptyList();
                }


            } else {
                Commons.logApplication("getTransactions response.code %d", response.code());
                return Collections.emptyList();
            }
        } catch (Exception e) {
            // A null responseData fails at the size log and lands here as well, so it also ends as
            // an empty list.
            Commons.logError("getTransactions FromServerByPage %s", e.getMessage());
        }

        return Collections.emptyList();
    }
}
