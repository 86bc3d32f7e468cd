package com.downloader;

/**
 * Stand-in for PRDownloader's OnCancelListener. Called on the main thread after PRDownloader.cancel(id).
 */
public interface OnCancelListener {

    void onCancel();
}
