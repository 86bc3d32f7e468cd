package cn.jpush.im.android.api.content;

import android.os.Handler;
import android.os.Looper;

import cn.jpush.im.android.api.callback.DownloadCompletionCallback;

import java.io.File;

/**
 * Stand-in for the JMessage IM SDK's file-backed message body (image, video). The in-process
 * service keeps the file itself, so a "download" hands back that file on the main thread.
 */
public abstract class MediaContent extends MessageContent {

    protected File file;

    protected MediaContent(File file) {
        this.file = file;
    }

    public String getLocalPath() {
        return file.getAbsolutePath();
    }

    void deliverFile(final DownloadCompletionCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (file.isFile()) {
                callback.onComplete(0, "Success", file);
            } else {
                callback.onComplete(871310, "file not found", null);
            }
        });
    }
}
