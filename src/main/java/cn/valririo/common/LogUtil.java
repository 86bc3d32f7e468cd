/*
 * Writes debug-level log lines under a fixed tag or one the caller gives.
 */
package cn.valririo.common;

import android.util.Log;

/**
 * Debug log through android.util.Log.
 */
public class LogUtil {
    private static final String TAG = "beldara";

    public static void trace(String msg) {
        trace(TAG, msg);
    }

    public static void trace(String tag, String msg) {
        // A null message is logged as the text null.
        Log.d(tag, String.valueOf(msg));
    }
}
