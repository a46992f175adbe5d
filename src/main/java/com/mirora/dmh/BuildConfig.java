package com.mirora.dmh;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  @Deprecated
  public static final String APPLICATION_ID = "com.mirora.dmh";
  public static final String BUILD_TYPE = "release";
  public static final String LIBRARY_PACKAGE_NAME = "com.mirora.dmh";
  public static final String applicationId = "com.example.defubaoapp";
  public static final boolean testMode = false;
  public static final int appId = 734;
  public static final String app_name = "拿下钱包";
  public static final String channel = "xiaomi";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 108;
  public static final String VERSION_NAME = "1.0.8";
}
