/*
 * Receives the item id when DownloadManager reports a download completed or cancelled.
 */
package com.c.a.a.download;

public interface DownloadObserver {

    void onDownloadCompleted(String id);
    void onDownloadCancelled(String id);
}
