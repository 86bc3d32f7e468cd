package cn.valririo.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.jaiky.imagespickers.ImageLoader;

import java.io.File;

/**
 * Glide image loading for the app; also the image picker's loader.
 */
public class GlideUtil implements ImageLoader {
    private static GlideUtil instance;
    private Context context;

    private GlideUtil(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Keeps the application context of the latest caller.
     */
    public static GlideUtil getInstance(Context context) {
        if (instance == null) {
            instance = new GlideUtil(context);
        } else {
            instance.context = context.getApplicationContext();
        }
        return instance;
    }

    @Override
    public void displayImage(String url, ImageView imageView) {
        Glide.with(imageView).load(url).into(imageView);
    }

    public void displayImage(String url, ImageView imageView, int errorRes) {
        Glide.with(imageView).load(url).apply(new RequestOptions().error(errorRes)).into(imageView);
    }

    /**
     * Avatar or logo picked just now: not taken from the caches, which may hold an older picture
     * at the same path.
     */
    public void displayHead(String path, ImageView imageView) {
        Glide.with(imageView).load(path)
                .apply(new RequestOptions().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE))
                .into(imageView);
    }

    /**
     * Blocks until the image is in Glide's disk cache and returns that file, or null when it could
     * not be fetched. Call it off the main thread.
     */
    public File downloadImage(String url) {
        try {
            return Glide.with(context).downloadOnly().load(url).submit().get();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Main thread only.
     */
    public void clearMemory() {
        Glide.get(context).clearMemory();
    }

    /**
     * Background thread only.
     */
    public void clearDiskCache() {
        Glide.get(context).clearDiskCache();
    }
}
