package com.jiamm.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Stand-in for the maker SDK's ToastUtil: shows a real Toast with the application context given
 * to init. Calls from a worker thread are posted to the main thread.
 */
public class ToastUtil {
    private static Context sContext;
    private static Handler sHandler;

    public static void init(Context context) {
        sContext = context.getApplicationContext();
        sHandler = new Handler(Looper.getMainLooper());
    }

    public static void showMessage(String msg) {
        showMessage(msg, Toast.LENGTH_SHORT);
    }

    public static void showMessage(int resId) {
        showMessage(resId, Toast.LENGTH_SHORT);
    }

    public static void showMessage(int resId, int duration) {
        if (sContext == null) return;
        showMessage(sContext.getString(resId), duration);
    }

    public static void showMessage(final String msg, final int duration) {
        if (sContext == null) return;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(sContext, msg, duration).show();
        } else {
            sHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(sContext, msg, duration).show();
                }
            });
        }
    }
}
