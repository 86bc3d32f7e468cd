package com.downloader;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Stand-in for PRDownloader's DownloadRequest: one download over HttpURLConnection on a worker
 * thread; every listener is called on the main thread.
 */
public class DownloadRequest {

    private final String url;
    private final String dirPath;
    private final String fileName;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private OnStartOrResumeListener onStartOrResumeListener;
    private OnPauseListener onPauseListener; // kept only: nothing pauses a download
    private OnCancelListener onCancelListener;
    private OnProgressListener onProgressListener;
    private OnDownloadListener onDownloadListener;
    private int downloadId;
    private volatile boolean cancelled;

    DownloadRequest(String url, String dirPath, String fileName) {
        this.url = url;
        this.dirPath = dirPath;
        this.fileName = fileName;
    }

    public DownloadRequest setOnStartOrResumeListener(OnStartOrResumeListener listener) {
        onStartOrResumeListener = listener;
        return this;
    }

    public DownloadRequest setOnPauseListener(OnPauseListener listener) {
        onPauseListener = listener;
        return this;
    }

    public DownloadRequest setOnCancelListener(OnCancelListener listener) {
        onCancelListener = listener;
        return this;
    }

    public DownloadRequest setOnProgressListener(OnProgressListener listener) {
        onProgressListener = listener;
        return this;
    }

    /** Starts the download and returns its id (for PRDownloader.cancel). */
    public int start(OnDownloadListener listener) {
        onDownloadListener = listener;
        downloadId = PRDownloader.newId();
        PRDownloader.running.put(downloadId, this);
        // Each download gets a new thread, unlike PRDownloader, which runs downloads on its own
        // executor.
        new Thread() {
            @Override
            public void run() {
                download();
            }
        }.start();
        return downloadId;
    }

    void cancel() {
        cancelled = true;
    }

    private void download() {
        File file = new File(dirPath, fileName);
        try {
            post(new Runnable() {
                @Override
                public void run() {
                    if (onStartOrResumeListener != null) onStartOrResumeListener.onStartOrResume();
                }
            });
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            int code = conn.getResponseCode();
            if (code < 200 || code >= 300) throw new IOException("HTTP " + code + " for " + url);
            final long total = conn.getContentLength();
            new File(dirPath).mkdirs();
            InputStream in = conn.getInputStream();
            // The file is written from its first byte on every start, unlike PRDownloader, which
            // can resume a partial download. Here a cancel or error deletes the file.
            OutputStream out = new FileOutputStream(file);
            byte[] buf = new byte[8192];
            long current = 0;
            int n;
            try {
                while (!cancelled && (n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                    current += n;
                    // The callers divide by totalBytes, so no progress without a known length.
                    if (onProgressListener != null && total > 0) {
                        final Progress progress = new Progress(current, total);
                        post(new Runnable() {
                            @Override
                            public void run() {
                                if (!cancelled) onProgressListener.onProgress(progress);
                            }
                        });
                    }
                }
            } finally {
                out.close();
                in.close();
                conn.disconnect();
            }
            if (cancelled) {
                file.delete();
                finish(new Runnable() {
                    @Override
                    public void run() {
                        if (onCancelListener != null) onCancelListener.onCancel();
                    }
                });
                return;
            }
            finish(new Runnable() {
                @Override
                public void run() {
                    onDownloadListener.onDownloadComplete();
                }
            });
        } catch (final IOException e) {
            file.delete();
            finish(new Runnable() {
                @Override
                public void run() {
                    if (cancelled) {
                        if (onCancelListener != null) onCancelListener.onCancel();
                    } else {
                        onDownloadListener.onError(new Error(e));
                    }
                }
            });
        }
    }

    private void finish(Runnable last) {
        PRDownloader.running.remove(downloadId);
        post(last);
    }

    private void post(Runnable r) {
        mainHandler.post(r);
    }
}
