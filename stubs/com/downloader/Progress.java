package com.downloader;

/**
 * Stand-in for PRDownloader's Progress: bytes written so far and the total from the reply.
 */
public class Progress {

    public final long currentBytes;
    public final long totalBytes;

    Progress(long currentBytes, long totalBytes) {
        this.currentBytes = currentBytes;
        this.totalBytes = totalBytes;
    }
}
