package com.dorbetec.library.android.standard;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.dorbetec.library.android.standard";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 105;
  public static final String VERSION_NAME = "0.0.27-SNAPSHOT";
  public static final int MIN_CONFIG_EDITOR_VERSION_CODE = 500;
  public static final String MIN_CONFIG_EDITOR_VERSION_NAME = "5.0.0";
}
