/*
 * Static helpers that read device state through a Context: the system auto-time setting, the
 * installed version of the com.osp.app.signin package, root status, manufacturer, and whether the
 * active network uses Wi-Fi, cellular or Ethernet. One helper also forces the app's font scale
 * back to 1. The class keeps no fields, so the helpers can be called in any order.
 */
package com.dorbetec.rajaampat.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.dorbetec.library.android.standard.util.CommonUtil;

public class DeviceUtil {

	public static boolean isDeviceTimeAutomatic(Context context) {
		// AUTO_TIME defaults to 0, so a missing setting counts as manual time; only the value 1
		// means automatic.
		return Settings.System.getInt(context.getContentResolver(), Settings.System.AUTO_TIME, 0) == 1;
	}

	public static boolean isUsingCorrectSamsungAccountPackage(Context context) {
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo info = pm.getPackageInfo("com.osp.app.signin", PackageManager.GET_META_DATA);
			// Any version code below 150200 fails the check; for example, 150199 returns false and
			// 150200 returns true.
			if (info.versionCode < 150200) {
				return false;
			}
			return true;
		} catch (Exception e) {
			// A missing package throws here, is logged, and falls through to false.
			Commons.logError("isUsingCorrectSamsungAccountPackage %s", e.getMessage());
		}
		return false;
	}

	public static void adjustFontScale(Context context) {
		Configuration configuration = context.getResources().getConfiguration();
		configuration.fontScale = 1;
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		// Refills the resources' metrics from the default display before scaledDensity is
		// recomputed from them.
		wm.getDefaultDisplay().getMetrics(metrics);
		// Because fontScale is 1, scaledDensity equals density, so sp sizes match dp; for example,
		// density 2.0 gives scaledDensity 2.0 whatever the user's font setting.
		metrics.scaledDensity = configuration.fontScale * metrics.density;
		context.getResources().updateConfiguration(configuration, metrics);
	}

	public static boolean isDeviceRooted(Context context) {
		// skip check root if SEP build
		if ("sep".equalsIgnoreCase("release")) {
			return false;
		}

		if ("release".equalsIgnoreCase("debug") && ("issuerprod").equalsIgnoreCase("issuerstg")) {
			return false;
		}

		return CommonUtil.isRooted(context);
	}

	public static boolean isDeviceSamsung() {
		if (Build.MANUFACTURER.equals("samsung")) {
			return true;
		}
		return false;
	}

	public static boolean isNetworkConnected(Context ctx) {
		ConnectivityManager connMgr = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkCapabilities caps = connMgr.getNetworkCapabilities(connMgr.getActiveNetwork());
		// No active network gives null capabilities and so false; a network with none of the three
		// listed transports also gives false.
		return caps != null && (caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
				|| caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
				|| caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET));
	}
}
