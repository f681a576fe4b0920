package com.zenrenix.android.tempmeasure.jp;

public final class BuildConfig {
    public static final String APPLICATION_ID = "com.zenrenix.android.tempmeasure.jp";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final String FLAVOR = "a00";
    public static final int VERSION_CODE = 120;
    public static final String VERSION_NAME = "1.0.5";
}
