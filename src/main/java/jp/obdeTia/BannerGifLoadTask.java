/*
 * Runs the download through AsyncTask: doInBackground delegates to loadGif, which builds a GIF
 * address from bannerId plus a language suffix and decodes the response into a Movie. A decoded
 * Movie is stored in the controller's movie cache under bannerId and passed to showBanner with the
 * tag. Malformed-URL, timeout and other I/O exceptions are only printed and fall through to the
 * null-movie path.
 */
package jp.obdeTia;

import android.graphics.Movie;
import android.os.AsyncTask;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;

/**
 * Background task that fetches the banner's animated GIF, caches the decoded Movie and asks the
 * banner to show it; any failure leaves banner.needLoad set.
 */
class BannerGifLoadTask extends AsyncTask {

    private final String tag;

    private final String bannerId;
    final BannerAd banner;

    BannerGifLoadTask(BannerAd bannerAd, String bannerId, String tag) {
        banner  = bannerAd;
        this.bannerId = bannerId;
        this.tag = tag;
    }

    protected Void loadGif(Object... objArr) {
        DebugLog.log("load animation gif");
        Movie movie = null;
        try {
            StringBuilder sb = new StringBuilder("http://ap.banners.example/php/newApp/adBannerImage/");
            // The file name is bannerId, an underscore, "j" when GameController.isJapanese or "e"
            // otherwise, then ".gif", e.g. id 12 in English gives 12_e.gif.
            sb.append(bannerId).append("_").append(GameController.isJapanese ? "j" : "e").append(".gif");
            URL url = new URL(sb.toString());
            URLConnection connection = url.openConnection();
            // Both timeouts are 2000 ms, so a stalled server ends in SocketTimeoutException
            // instead of holding the background thread.
            connection.setReadTimeout(2000);
            connection.setConnectTimeout(2000);
            BufferedInputStream bis = new BufferedInputStream(connection.getInputStream());
            // Marking the buffered stream lets Movie.decodeStream reset back to the start while it
            // reads up to the reported content length.
            bis.mark(connection.getContentLength());
            movie = Movie.decodeStream(bis);
            bis.close();
            if (movie != null) {
                banner.controller.movies.put(bannerId, movie);
                banner.showBanner(null, movie, tag);
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (SocketTimeoutException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (movie == null) {
            banner.needLoad = true;
            DebugLog.log("loadHouseBanner doInBackground NG");
        }
        return null;
    }


    @Override
    protected Object doInBackground(Object... objArr) {
        return loadGif(objArr);
    }
}
