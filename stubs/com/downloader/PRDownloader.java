package com.downloader;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for PRDownloader: download(url, dirPath, fileName).build()...start(listener) fetches
 * the url into dirPath/fileName on a worker thread and returns the download id; cancel(id) stops it.
 */
public class PRDownloader {

    private static final AtomicInteger nextId = new AtomicInteger(1);
    static final Map<Integer, DownloadRequest> running = new ConcurrentHashMap<>();

    public static DownloadRequestBuilder download(String url, String dirPath, String fileName) {
        return new DownloadRequestBuilder(url, dirPath, fileName);
    }

    /** Stops the download and deletes its partial file; an unknown or finished id is ignored. */
    public static void cancel(int downloadId) {
        DownloadRequest request = running.get(downloadId);
        if (request != null) request.cancel();
    }

    static int newId() {
        return nextId.getAndIncrement();
    }
}
