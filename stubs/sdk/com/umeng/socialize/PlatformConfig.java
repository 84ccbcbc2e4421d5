package com.umeng.socialize;

/**
 * Stand-in for the Umeng share SDK: the keys of the WeChat and QQ open platforms.
 */
public class PlatformConfig {
    private static String weixinId;
    private static String weixinSecret;
    private static String qqZoneId;
    private static String qqZoneKey;

    public static void setWeixin(String appId, String appSecret) {
        weixinId = appId;
        weixinSecret = appSecret;
    }

    public static void setQQZone(String appId, String appKey) {
        qqZoneId = appId;
        qqZoneKey = appKey;
    }

    /**
     * The open platform app id of the target, null when it was never set.
     */
    static String getAppId(com.umeng.socialize.bean.SHARE_MEDIA platform) {
        switch (platform) {
            case WEIXIN:
            case WEIXIN_CIRCLE:
                return weixinId;
            default:
                return qqZoneId;
        }
    }
}
