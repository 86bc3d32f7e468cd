package com.jiamm.bluetooth;

import android.util.Log;

/**
 * Stand-in for the maker SDK's Bluetooth service class; the app uses only its LogCat helper, which
 * writes to the Android log.
 */
public class ACSUtilityService {

    public static class LogCat {
        public void e(String tag, String msg) {
            Log.e(tag, msg);
        }
    }
}
