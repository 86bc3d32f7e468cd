package com.umeng.socialize;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

/**
 * Stand-in for the Umeng share SDK's share builder. open() hands the share to Android as an
 * ACTION_SEND text chooser (title, text and link) started from the activity, then tells the
 * listener onStart and onResult, or onError when nothing can take it. The platform reported is
 * the first one of the display list.
 */
public class ShareAction {

    private Activity activity;
    private String text;
    private UMWeb web;
    private SHARE_MEDIA[] displayList = new SHARE_MEDIA[0];
    private UMShareListener listener;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        this.web = web;
        return this;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... list) {
        this.displayList = list;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public void open() {
        final SHARE_MEDIA platform = displayList.length > 0 ? displayList[0] : null;
        String title = web != null ? web.getTitle() : null;
        StringBuilder body = new StringBuilder();
        for (String part : new String[]{title, text != null ? text : (web != null ? web.getDescription() : null),
                web != null ? web.toUrl() : null}) {
            if (TextUtils.isEmpty(part)) continue;
            if (body.length() > 0) body.append('\n');
            body.append(part);
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, title);
        send.putExtra(Intent.EXTRA_TEXT, body.toString());
        Throwable error = null;
        report(() -> {
            if (listener != null) listener.onStart(platform);
        });
        try {
            activity.startActivity(Intent.createChooser(send, title));
        } catch (ActivityNotFoundException e) {
            error = e;
        }
        final Throwable failure = error;
        report(() -> {
            if (listener == null) return;
            if (failure == null) {
                listener.onResult(platform);
            } else {
                listener.onError(platform, failure);
            }
        });
    }

    private void report(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
