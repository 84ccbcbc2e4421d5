package com.umeng.socialize;

/**
 * Stand-in for the Umeng share SDK: the keys of the WeChat and QQ open platforms, which only the
 * target apps would check; the stand-in keeps none.
 */
public class PlatformConfig {

    /**
     * Keeps nothing, unlike Umeng, which stores the keys.
     */
    public static void setWeixin(String appId, String appSecret) {
    }

    public static void setQQZone(String appId, String appKey) {
    }
}
