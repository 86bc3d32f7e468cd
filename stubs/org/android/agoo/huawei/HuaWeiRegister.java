package org.android.agoo.huawei;

import android.content.Context;

/**
 * Stand-in for Umeng push's Huawei vendor channel. There is no Huawei push here: it only records
 * that registration was asked.
 */
public class HuaWeiRegister {

    private static boolean registered;

    public static void register(Context context) {
        registered = true;
    }

    public static boolean isRegistered() {
        return registered;
    }
}
