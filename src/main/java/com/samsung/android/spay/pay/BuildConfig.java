package com.samsung.android.spay.pay;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.samsung.android.spay.pay";
  public static final String BUILD_TYPE = "release";
  public static final boolean IS_OFFICIAL_VERSION = false;
  public static final boolean IS_INTERNAL_BUILD = false;
  public static final boolean IS_INTERNAL_STUB_BUILD = false;
}
