package com.umeng.socialize;

/**
 * Stand-in for the Umeng share SDK's platform keys. The stand-in shares through Android's own
 * chooser, so the WeChat keys are only kept.
 */
public class PlatformConfig {

    private static String weixinId;
    private static String weixinSecret;

    public static void setWeixin(String appId, String appSecret) {
        weixinId = appId;
        weixinSecret = appSecret;
    }
}
