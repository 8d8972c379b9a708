package com.dalvaria;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.dalvaria";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "user";
  public static final int VERSION_CODE = 47;
  public static final String VERSION_NAME = "0.2.36-user";
  public static final String DEVICE_ID = "user";
  public static final String LICENSE_API_URL = "https://license-server.example/wp-json/license/v1/status";
  public static final Boolean SHOW_OVERLAY_PREVIEW = false;
}
