package com.jiamm.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Stand-in for the maker SDK's image downloader: on a worker thread it downloads an image URL into
 * a file under the given directory, decodes it no larger than the given size (px, longer side) and
 * hands the Bitmap (null when the URL is empty or the download fails) to the listener on the main
 * thread.
 */
public class MJSdkImageDownLoader {

    public interface AsyncImageLoaderListener {
        void onImageLoader(int flag, Bitmap bitmap);
    }

    private final String dir;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public MJSdkImageDownLoader(Activity activity, String dir) {
        this.dir = dir;
    }

    public void loadImage(final int flag, final String url, final String path, final String name,
                          final int size, final AsyncImageLoaderListener listener) {
        new Thread() {
            @Override
            public void run() {
                final Bitmap bitmap = download(url, path != null ? path : new File(dir, name).getPath(), size);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) listener.onImageLoader(flag, bitmap);
                    }
                });
            }
        }.start();
    }

    private Bitmap download(String url, String path, int size) {
        if (url == null || url.length() == 0) return null;
        File file = new File(path);
        try {
            if (file.getParentFile() != null) file.getParentFile().mkdirs();
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(20000);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                conn.disconnect();
                return null;
            }
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(file);
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
            out.close();
            in.close();
            conn.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
            file.delete();
            return null;
        }
        return decode(path, size);
    }

    private Bitmap decode(String path, int size) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        int longer = Math.max(opts.outWidth, opts.outHeight);
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = 1;
        while (size > 0 && longer / (opts.inSampleSize * 2) >= size) opts.inSampleSize *= 2;
        Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
        if (bitmap == null || size <= 0) return bitmap;
        longer = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (longer <= size) return bitmap;
        float scale = (float) size / longer;
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
    }
}
