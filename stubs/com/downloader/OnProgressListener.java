package com.downloader;

/**
 * Stand-in for PRDownloader's OnProgressListener. Called on the main thread as bytes arrive.
 */
public interface OnProgressListener {

    void onProgress(Progress progress);
}
