/*
 * Build-time constants that identify this messaging library. They are fixed at compile time, DEBUG
 * is false, and nothing here changes at runtime.
 */
package com.bytedance.game.common.xplaymsgsdk;

public final class XplayBuildConfig {
  public static final boolean DEBUG = false;
  @Deprecated
  public static final String APPLICATION_ID = "com.bytedance.game.common.xplaymsgsdk";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1020051;
  public static final String VERSION_NAME = "1.2.0-rc.1-oversea";
  public static final String LIBRARY_PACKAGE_NAME = "com.bytedance.game.common.xplaymsgsdk";
  public static final String sdkName = "com.bytedance.cloudplay.message:xplaymsgsdk";
  public static final String SRC_INFO = "HEAD-5e9c77d-dirty";
}
