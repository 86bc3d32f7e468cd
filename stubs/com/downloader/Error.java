package com.downloader;

/**
 * Stand-in for PRDownloader's Error, handed to OnDownloadListener.onError (the app reads none of
 * it).
 */
public class Error {

    private final Throwable cause;

    Error(Throwable cause) {
        this.cause = cause;
    }

    @Override
    public String toString() {
        return "Error: " + cause;
    }
}
