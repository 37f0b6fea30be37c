package com.orange.w2paris;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "net.orange_vallee.w2paris_kte";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "kte";
  public static final int VERSION_CODE = 154;
  public static final String VERSION_NAME = "1.5.1";
  public static final String CLIENT_ID = "YOUR_CLIENT_ID";
  public static final String URL_VERSION = "v1";
  public static final boolean disableLogin = false;
  public static final boolean enableBeacon = false;
  public static final boolean enableComment = BuildConfig.disableLogin & true;
  public static final boolean isCouponEnabled = false;
  public static final boolean isHalalEnabled = false;
  public static final String[] TRACKING_TOOLS = {"googleAnalytics","capptain"};
  public static final String CAPPTAIN_APPID = "";
}
