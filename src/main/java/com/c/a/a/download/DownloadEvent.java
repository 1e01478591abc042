/*
 * Lists the two events DownloadManager reports to its observers.
 */
package com.c.a.a.download;

enum DownloadEvent {
    DownloadCompleted, DownloadCancelled;

}
