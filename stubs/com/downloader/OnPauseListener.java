package com.downloader;

/**
 * Stand-in for PRDownloader's OnPauseListener. Listener for a pause (the app never pauses a download).
 */
public interface OnPauseListener {

    void onPause();
}
