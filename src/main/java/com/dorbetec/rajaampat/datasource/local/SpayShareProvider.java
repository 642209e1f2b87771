/*
 * Serves cross-app reads through the ContentProvider call channel; the query, insert, update,
 * delete and getType entry points return null or zero. A GET_global call first checks that the
 * calling package holds the read permission. It then maps the arg key to a Bundle whose "value"
 * string is "1" or "0", taken from the account interactor or the lock-screen state. onCreate has
 * to run before call, because getBundle reads the interactor it creates.
 */
package com.dorbetec.rajaampat.datasource.local;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.dorbetec.rajaampat.common.Commons;
import com.dorbetec.rajaampat.interactor.SamsungAccountInteractor;
import com.dorbetec.rajaampat.interactor.SamsungAccountInteractorImpl;

import timber.log.Timber;

public class SpayShareProvider extends ContentProvider {

  public static final String READ_SPAY_SHARE_PERMISSION =
      "com.samsung.android.spay.permission.READ_SPAY_SHARE";
  public static final String SPAY_PROVISIONING_STATUS =
      "samsung_pay_provisioning_status";
  public static final String SPAY_QUICK_ACCESS_DEEPLINK =
      "samsung_pay_setting_quickaccess_deeplink";
  public static final String CALL_METHOD_GET_GLOBAL = "GET_global";

  /**
   * Assigned in onCreate and read only by getBundle, so it stays null until the provider has been
   * created.
   */
  private SamsungAccountInteractor samsungAccountInteractor;
  @Override public boolean onCreate() {
    samsungAccountInteractor = new SamsungAccountInteractorImpl(getContext());
    return false;
  }

  @Override public Cursor query(Uri uri, String[] strings, String s, String[] strings1, String s1) {
    return null;
  }

  @Override public String getType(Uri uri) {
    return null;
  }

  @Override public Uri insert(Uri uri, ContentValues contentValues) {
    return null;
  }

  @Override public int update(Uri uri, ContentValues contentValues, String s, String[] strings) {
    return 0;
  }

  @Override public int delete(Uri uri, String s, String[] strings) {
    return 0;
  }

  /**
   * Any method other than GET_global returns null with no permission check. For GET_global the
   * check runs before any value is read, so a caller without the permission gets a
   * SecurityException, not a Bundle. A key that getBundle does not know also returns null.
   */
  @Override public Bundle call(String method, String arg, Bundle extra) {
    Timber.d("method:" + method + ",arg:" + arg);
    switch (method) {
      case CALL_METHOD_GET_GLOBAL:
        checkPermission();
        Timber.d("after check permission");
        Bundle bundle = getBundle(arg);
        Timber.d("bundle:" + (bundle != null ? bundle.getString("value") : null));
        return bundle;
      default:
        break;
    }
    return null;
  }

  /**
   * Checks the package of the current caller, not this app, against the package manager. Any
   * result other than PERMISSION_GRANTED aborts the call by throwing.
   */
  private void checkPermission() {
    if (getContext().getPackageManager().checkPermission(READ_SPAY_SHARE_PERMISSION, getCallingPackage()) != PackageManager.PERMISSION_GRANTED) {
      throw new SecurityException(String.format("Permission denial: read to secure settings requires %1$s", READ_SPAY_SHARE_PERMISSION));
    }
  }

  /**
   * equals is called on the constant, so a null or unknown key returns null instead of throwing.
   * The two keys use opposite polarity: for the provisioning key, logged in gives "1", while for
   * the deep-link key, being on the lock screen gives "0".
   */
  private Bundle getBundle(String key) {
    if (SPAY_PROVISIONING_STATUS.equals(key)) {
      Bundle bundle = new Bundle();
      bundle.putString("value", samsungAccountInteractor.isSamsungAccountLoggedInApp() ? "1" : "0");
      return bundle;
    } else if (SPAY_QUICK_ACCESS_DEEPLINK.equals(key)) {
      Bundle bundle = new Bundle();
      bundle.putString("value", Commons.isOnLockScreen() ? "0" : "1");
      return bundle;
    } else {
      return null;
    }
  }
}
