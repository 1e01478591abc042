/*
 * Handles one asset fetch from VideoCache.fetchAsync. On success it reads the whole response,
 * stores the bytes keyed by URL through AdDataStore and decodes the same bytes into a Drawable. It
 * then passes the stored path and the Drawable to the listener, such as MediaCallback,
 * CompanionCallback or IconCallback.
 */
package jp.co.a.a.b.a.a.video;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.io.BufferedInputStream;
import java.util.Map;

import jp.co.adkit.sdk.ads.media.player.storage.AdDataStore;
import jp.co.talrolor.callback.ObjectListener;
import jp.co.adkit.sdk.core.graphics.ImageDecoder;
import jp.co.io.stream.StreamUtil;
import jp.co.quaroro.http.ResponseHandler;

class FetchResponseHandler extends ResponseHandler {
    private final Context context;
    private final ObjectListener listener;
    private final String url;

    FetchResponseHandler(String url, Context context, ObjectListener listener) {
        this.url = url;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void onFailure(String error) {
        // The listener is not called on failure, so the AdCache's drawable field keeps its
        // previous value.
        super.onFailure(error);
    }

    @Override
    public void onSuccess(String statusCode, BufferedInputStream stream, Map headers) {
        super.onSuccess(statusCode, stream, headers);
        // The stream is read fully into memory once so that the same bytes can be both saved and
        // decoded.
        byte[] data = StreamUtil.readAll(stream);
        String path = AdDataStore.storeBytes(this.url, data, this.context);
        Drawable drawable = ImageDecoder.decodeDrawable(data);
        this.listener.handle(path, drawable);
    }
}
