package com.zensara.newguide;

public final class BuildConfig {
  public static final String APPLICATION_ID = "com.example.defubaoapp";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 108;
  public static final String VERSION_NAME = "1.0.8";
  public static final boolean DEBUG = false;
  public static final String app_name = "拿下钱包";
  public static final String applicationId = "com.example.defubaoapp";
  public static final int appId = 734;
  public static final String channel = "xiaomi";
  public static final String channelId = "6";
  public static final String modelId = "32";
  public static final String umengKey = "YOUR_UMENG_APP_KEY";
  public static final String umengMessageSecret = "YOUR_UMENG_MESSAGE_SECRET";
  public static final String versionCode = "108";
  public static final boolean testMode = false;
}
