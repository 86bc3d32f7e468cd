package cn.jpush.im.android.api.content;

import cn.jpush.im.android.api.callback.DownloadCompletionCallback;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.model.Message;

import java.io.File;

/**
 * Stand-in for the JMessage IM SDK's image message body, holding a local image file.
 */
public class ImageContent extends MediaContent {

    public ImageContent(File image) {
        super(image);
    }

    /** Calls back on the main thread with the image file this content holds. */
    public void downloadOriginImage(Message msg, DownloadCompletionCallback callback) {
        deliverFile(callback);
    }

    @Override
    public ContentType getContentType() {
        return ContentType.image;
    }
}
