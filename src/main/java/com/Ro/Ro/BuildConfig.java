package com.Ro.Ro;

public final class BuildConfig {
    public static final String APPLICATION_ID = "com.play.rogt";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final String FLAVOR = "taiwan";
    public static final int VERSION_CODE = 10050;
    public static final String VERSION_NAME = "3.1.0.231116.1";
}
