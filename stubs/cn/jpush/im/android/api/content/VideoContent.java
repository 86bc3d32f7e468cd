package cn.jpush.im.android.api.content;

import cn.jpush.im.android.api.callback.DownloadCompletionCallback;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.model.Message;

import java.io.File;

/**
 * Stand-in for the JMessage IM SDK's video message body, holding a local video file.
 */
public class VideoContent extends MediaContent {

    public VideoContent(File video) {
        super(video);
    }

    /** Calls back on the main thread with the video file this content holds. */
    public void downloadVideoFile(Message msg, DownloadCompletionCallback callback) {
        deliverFile(callback);
    }

    @Override
    public ContentType getContentType() {
        return ContentType.video;
    }
}
