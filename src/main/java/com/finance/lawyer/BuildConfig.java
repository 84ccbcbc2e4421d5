package com.finance.lawyer;

public final class BuildConfig {
    public static final boolean debug = false;
    public static final String applicationId = "com.finance.lawyer";
    public static final String buildType = "release";
    public static final String flavor = "Online";
    public static final int versionCode = 1000000;
    public static final String versionName = "1.0.0";
    public static final boolean logEnabled = false;
    public static final String channel = "Online";
    public static final String apiVersion = "1.0";
    public static final String productCode = "LAWYER";
    public static final String appCode = "acme";
}
