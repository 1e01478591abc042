/*
 * Declares callbacks for a download starting, delivering a DownloadResult, and finishing.
 */
package com.c.a.a.download;

import com.c.a.a.model.DownloadResult;

public interface DownloadListener {

    void onDownloadStarted();
    void onDownloadResult(DownloadResult result);

    void onDownloadFinished();
}
