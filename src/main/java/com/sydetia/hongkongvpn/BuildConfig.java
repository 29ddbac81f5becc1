package com.sydetia.hongkongvpn;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.sydetia.hongkongvpn";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 20261001;
  public static final String VERSION_NAME = "20261001";
}
