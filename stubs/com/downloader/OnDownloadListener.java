package com.downloader;

/**
 * Stand-in for PRDownloader's OnDownloadListener. Called on the main thread when a download ends.
 */
public interface OnDownloadListener {

    void onDownloadComplete();

    void onError(Error error);
}
