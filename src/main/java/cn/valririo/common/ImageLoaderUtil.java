package cn.valririo.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.util.HashSet;
import java.util.Set;

/**
 * Universal-Image-Loader (1.8.x, whose listener the callers import) set up once at app start,
 * used to fetch bitmaps by URL.
 */
public class ImageLoaderUtil {
    private static ImageLoaderUtil instance;
    private static Context appContext;
    /** Target views of the loads in progress, held until each load ends. */
    private static final Set<ImageView> loading = new HashSet<>();

    private ImageLoaderUtil() {
    }

    public static void initImageLoader(Context context) {
        appContext = context.getApplicationContext();
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .build();
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .defaultDisplayImageOptions(options)
                .build();
        ImageLoader.getInstance().init(config);
    }

    public static ImageLoaderUtil getInstance() {
        if (instance == null) {
            instance = new ImageLoaderUtil();
        }
        return instance;
    }

    /**
     * Loads the bitmap; the listener gets started, then complete (with the bitmap), failed or
     * cancelled.
     */
    public void loadImage(String url, final ImageLoadingListener listener) {
        // UIL 1.8's own loadImage keeps its stand-in ImageView only weakly: once it is garbage
        // collected mid-download the load ends as "cancelled" and the caller never gets the
        // bitmap. So the stand-in is kept here until the load ends.
        final ImageView target = new ImageView(appContext);
        loading.add(target);
        ImageLoader.getInstance().displayImage(url, target, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {
                listener.onLoadingStarted(s, view);
            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {
                loading.remove(target);
                listener.onLoadingFailed(s, view, failReason);
            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                loading.remove(target);
                listener.onLoadingComplete(s, view, bitmap);
            }

            @Override
            public void onLoadingCancelled(String s, View view) {
                loading.remove(target);
                listener.onLoadingCancelled(s, view);
            }
        });
    }
}
