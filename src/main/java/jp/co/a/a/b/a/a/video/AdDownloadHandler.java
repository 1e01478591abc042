/*
 * Receives the result of a queued ad download started by VideoCache.queueDownload. On success it
 * stores the stream for the AdCache through AdDataStore. On either outcome it removes the ad URL
 * from VideoCache.pendingUrls.
 */
package jp.co.a.a.b.a.a.video;

import android.content.Context;

import java.io.BufferedInputStream;
import java.util.Map;

import jp.co.adkit.sdk.ads.media.player.model.AdCache;
import jp.co.adkit.sdk.ads.media.player.storage.AdDataStore;
import jp.co.quaroro.http.ResponseHandler;

class AdDownloadHandler extends ResponseHandler {
    private final AdCache adCache;
    private final Context context;

    AdDownloadHandler(AdCache cache, Context context) {
        this.adCache = cache;
        this.context = context;
    }

    @Override
    public void onFailure(String error) {
        super.onFailure(error);
        // Removing the URL on failure as well keeps it from staying pending, which would make
        // loadCached report a miss and queueDownload refuse to retry.
        VideoCache.pendingUrls.remove(this.adCache.adUrl);
    }

    @Override
    public void onSuccess(String statusCode, BufferedInputStream stream, Map headers) {
        super.onSuccess(statusCode, stream, headers);
        AdDataStore.storeAd(this.adCache, stream, this.context);
        VideoCache.pendingUrls.remove(this.adCache.adUrl);
    }
}
