package cn.jpush.im.android.api.callback;

import java.io.File;

/**
 * Stand-in for the JMessage IM SDK's media download callback; called on the main thread with
 * responseCode 0 and the local file, or a non-zero code when there is no file.
 */
public abstract class DownloadCompletionCallback {

    public abstract void onComplete(int responseCode, String responseMessage, File file);
}
