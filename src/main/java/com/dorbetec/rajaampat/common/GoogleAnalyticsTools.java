package com.dorbetec.rajaampat.common;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import androidx.core.app.ActivityCompat;

import com.google.common.hash.Hashing;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.dorbetec.rajaampat.datasource.local.Preferences;

import java.nio.charset.StandardCharsets;

public class GoogleAnalyticsTools {

	/**
	 * Sets the user id, spay_user_id, spay_device_id and a default timestamp parameter for all
	 * later events.
	 */
	public static void initUserProperty(Context context) {
		FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);

		// Default user id until the app instance id is available
		mFirebaseAnalytics.setUserId("0");

		// Use the app instance ID as user id once it is retrieved
		mFirebaseAnalytics.getAppInstanceId().addOnCompleteListener(task -> {
			if (task.isSuccessful()) {
				// Runs asynchronously; if retrieval fails the user id stays "0".
				mFirebaseAnalytics.setUserId(task.getResult());
			}
		});

		if (Preferences.isLogInSamsungPay()) {
			mFirebaseAnalytics.setUserProperty("spay_user_id", Preferences.getSbaasUserid().toString());
		} else {
			mFirebaseAnalytics.setUserProperty("spay_user_id", "0");
		}

		// Getting Device Id for user property
		String deviceId = "";
		// Without this permission the stored UUID from Preferences is used instead of IMEI or
		// serial.
		if (ActivityCompat.checkSelfPermission(context, "android.permission.READ_PRIVILEGED_PHONE_STATE") == PackageManager.PERMISSION_GRANTED) {
			// get unique DeviceId
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// Null from a slot is treated as empty so the concatenation below never contains
			// "null".
			String imei1 = tm.getImei(0) == null ? "" : tm.getImei(0); // for SIM1
			String imei2 = tm.getImei(1) == null ? "" : tm.getImei(1); // for SIM2
			// order the two IMEIs so the result does not depend on the slot
			if (imei1.compareTo(imei2) > 0) {
				String temp = imei1;
				imei1 = imei2;
				imei2 = temp;
			}
			// Example: slots holding "B" and "A" both give "AB".
			deviceId = imei1 + imei2;

			// if no IMEI then get SERIAL
			if (deviceId.isEmpty()) {
				// Reached only when neither slot returned an IMEI.
				deviceId = Build.getSerial();
			}
		} else {
			deviceId = Preferences.getDeviceUUID();
		}

		// SHA-256 hex is 64 characters; keeping the first 36 fits the Firebase user property value
		// limit of 36 characters.
		if (!deviceId.isEmpty()) {
			// sent deviceId (hashed) for 1st property
			mFirebaseAnalytics.setUserProperty("spay_device_id", Hashing.sha256().hashString(deviceId, StandardCharsets.UTF_8).toString().substring(0,36));
		} else {
			mFirebaseAnalytics.setUserProperty("spay_device_id", "0");
		}

		// add timestamp as default event parameter
		Bundle follow = new Bundle();
		// The value is fixed when this runs, so every later event carries this same time until
		// init runs again.
		follow.putLong("timestamp", System.currentTimeMillis());
		mFirebaseAnalytics.setDefaultEventParameters(follow);
	}

	/**
	 * Log a google analytics event name without extra properties.
	 *
	 * @param context context of the application
	 * @param event event name
	 */
	public static void logEvent(Context context, GoogleAnalyticsEvent event) {
		// A null bundle logs the event with no extra parameters.
		logEvent(context, event, null);
	}

	/**
	 * Log a google analytics event name with an extra bundle of properties passed in.
	 *
	 * @param context context of the application
	 * @param event event name
	 * @param paramBundle bundle of properties that you want to add to the log event
	 */
	public static void logEvent(Context context, GoogleAnalyticsEvent event, Bundle paramBundle) {
		FirebaseAnalytics.getInstance(context).logEvent(event.getName(), paramBundle);
	}
}
