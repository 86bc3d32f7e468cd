package com.jiamm.bluetooth;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the maker SDK's Bluetooth range-finder driver (a device). No range-finder is ever
 * attached here, so each GetDistance (a device search) reports the "not found" state
 * (string jia_device_5) to MeasCallback.GetState on the main thread.
 */
public class MeasUtility {

    public interface MeasCallback {
        void GetResult(byte[] in_data);

        void GetState(String info);
    }

    private final Context context;
    private final MeasCallback callback;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean closed;

    public MeasUtility(Context context, Activity activity, MeasCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public void GetDistance() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (closed || callback == null) return;
                int id = context.getResources().getIdentifier("jia_device_5", "string", context.getPackageName());
                callback.GetState(context.getString(id));
            }
        });
    }

    public void CloseMeasDevice() {
        closed = true;
    }
}
