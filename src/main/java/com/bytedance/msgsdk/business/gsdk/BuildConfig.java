package com.bytedance.msgsdk.business.gsdk;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String SRC_INFO = "HEAD-5e9c77d-dirty";
  @Deprecated
  public static final String APPLICATION_ID = "com.bytedance.msgsdk.business.gsdk";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final String sdkName = "com.bytedance.cloudplay:bussiness_gsdk";
  public static final int VERSION_CODE = 1020051;
  public static final String VERSION_NAME = "1.2.0-rc.1-oversea";
  public static final String LIBRARY_PACKAGE_NAME = "com.bytedance.msgsdk.business.gsdk";
}
