package com.umeng.socialize.bean;

/**
 * Stand-in for the Umeng share SDK's share targets (WeChat chat and Moments).
 */
public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE
}
