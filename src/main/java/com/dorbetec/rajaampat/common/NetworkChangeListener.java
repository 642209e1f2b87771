/*
 * Broadcast receiver that, on each delivered broadcast, resends server calls stored as
 * unsuccessful in the FCM_TOKEN table. Each stored row names the endpoint it hit. Failed
 * register-message-token rows resend the token, and failed update-cards rows send a card update
 * with an empty list. Both go through a new SamsungPayServerInteractorImpl built on the
 * application context.
 */
package com.dorbetec.rajaampat.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.orm.SugarRecord;
import com.dorbetec.rajaampat.SamsungPayApplication;
import com.dorbetec.rajaampat.interactor.SamsungPayServerInteractor;
import com.dorbetec.rajaampat.interactor.SamsungPayServerInteractorImpl;
import com.dorbetec.rajaampat.model.entity.FcmToken;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class NetworkChangeListener extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		// Reads the whole table with a raw query; rows whose isSuccess is true are skipped below.
		List<FcmToken> fcmTokens = SugarRecord.findWithQuery(FcmToken.class, "SELECT * FROM FCM_TOKEN");
		if (fcmTokens != null && fcmTokens.size() > 0) {
			for (FcmToken fcmToken : fcmTokens) {
				Timber.d("alif: checkFcmToken %s %s", fcmToken.getEndpointHit(), fcmToken.isSuccess());
				if (!fcmToken.isSuccess()) {
					SamsungPayServerInteractor mInteractor = new SamsungPayServerInteractorImpl(SamsungPayApplication.getContext());
					// Endpoint names matching neither literal are ignored; TextUtils.equals
					// returns false when only one side is null.
					if (TextUtils.equals("register-message-token", fcmToken.getEndpointHit())) {
						mInteractor.sendFCMToken(fcmToken.getToken());
					} else if (TextUtils.equals("update-cards", fcmToken.getEndpointHit())) {
						mInteractor.updateCard(new ArrayList<>(), fcmToken.getToken());
					}
				}
			}
		} else {
			Timber.d("alif: fcmToken table is null");
		}
	}
}
