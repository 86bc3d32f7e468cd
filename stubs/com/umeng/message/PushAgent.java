package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.umeng.message.entity.UMessage;

import java.util.UUID;

/**
 * Stand-in for Umeng push's PushAgent (a push service that can't be had here; the served push
 * AAR binds services that fail under Robolectric). Registration gives this install a device token
 * kept in its own preferences; aliases are recorded; a run or test hands a notification click to
 * the app's handler with clickNotification.
 */
public class PushAgent {
    private static PushAgent instance;
    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private UmengNotificationClickHandler clickHandler;
    private String alias;
    private int appStarts;

    private PushAgent(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new PushAgent(context);
        }
        return instance;
    }

    public void register(final IUmengRegisterCallback callback) {
        SharedPreferences sp = context.getSharedPreferences("umeng_push", Context.MODE_PRIVATE);
        String token = sp.getString("device_token", null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("device_token", token).apply();
        }
        final String deviceToken = token;
        main.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(deviceToken);
            }
        });
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        clickHandler = handler;
    }

    /** Push statistics count the app's starts; with no push server they stay here. */
    public void onAppStart() {
        appStarts++;
    }

    public void addAlias(String alias, String type, final UTrack.ICallBack callback) {
        this.alias = type + ":" + alias;
        main.post(new Runnable() {
            @Override
            public void run() {
                callback.onMessage(true, "");
            }
        });
    }

    public String getAlias() {
        return alias;
    }

    /** A notification with a custom action was tapped. */
    public void clickNotification(UMessage msg) {
        if (clickHandler != null) clickHandler.dealWithCustomAction(context, msg);
    }
}
