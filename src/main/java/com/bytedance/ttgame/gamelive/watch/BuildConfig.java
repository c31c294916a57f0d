package com.bytedance.ttgame.gamelive.watch;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String LIBRARY_PACKAGE_NAME = "com.bytedance.ttgame.gamelive.watch";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 1000218131;
  public static final String VERSION_NAME = "1.0.2.i18n-alpha.111";
  // Field from product flavor: i18n
  public static final String FLAVOR = "i18n";
}
