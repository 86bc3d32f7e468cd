package org.android.agoo.xiaomi;

import android.content.Context;

/**
 * Stand-in for Umeng push's Xiaomi vendor channel. There is no Xiaomi push here: it only records
 * that registration was asked, with which app id.
 */
public class MiPushRegistar {

    private static String appId;

    public static void register(Context context, String appId, String appKey) {
        MiPushRegistar.appId = appId;
    }

    /** The app id of the last registration, null if none was asked. */
    public static String getRegisteredAppId() {
        return appId;
    }
}
