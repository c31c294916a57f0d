/*
 * Build-time constants that identify the downloader library. They are fixed at compile time and do
 * not change at runtime.
 */
package com.bytedance.hades.downloader;

public final class DownloaderBuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.bytedance.hades.downloader";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "normal";
  public static final int VERSION_CODE = 109000490;
  public static final String VERSION_NAME = "1.9.0.4.lite";
}
