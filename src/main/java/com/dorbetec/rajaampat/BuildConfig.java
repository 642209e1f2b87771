package com.dorbetec.rajaampat;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.samsung.android.rajaampat";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "issuerprod";
  public static final int VERSION_CODE = 320100000;
  public static final String VERSION_NAME = "3.2.01.0";
}
