/*
 * Declares a single callback through which a DownloadResult is delivered.
 */
package com.c.a.a.model;

public interface ResultListener {

    void onResult(DownloadResult result);
}
