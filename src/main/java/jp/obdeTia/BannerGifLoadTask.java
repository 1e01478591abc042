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

    BannerGifLoadTask(BannerAd bannerAd, String str, String str2) {
        banner  = bannerAd;
        bannerId = str;
        tag = str2;
    }

    protected Void loadGif(Object... objArr) {
        DebugLog.log("load animation gif");
        Movie decodeStream = null;
        try {
            // The file name is "<bannerId>_j.gif" or "<bannerId>_e.gif", chosen by
            // GameController.isJapanese.
            StringBuilder sb = new StringBuilder("http://ap.banners.example/php/newApp/adBannerImage/");
            sb.append(bannerId).append("_").append(GameController.isJapanese ? "j" : "e").append(".gif");
            URL url = new URL(sb.toString());
            URLConnection openConnection = url.openConnection();
            // Both timeouts are 2000 ms, so a stalled server fails fast into the
            // SocketTimeoutException branch.
            openConnection.setReadTimeout(2000);
            openConnection.setConnectTimeout(2000);
            BufferedInputStream bis = new BufferedInputStream(openConnection.getInputStream());
            // Marking the whole content length lets the Movie decoder rewind the buffered stream
            // while it parses.
            bis.mark(openConnection.getContentLength());
            decodeStream = Movie.decodeStream(bis);
            bis.close();
            if (decodeStream != null) {
                banner.controller.movies.put(bannerId, decodeStream);
                banner.showBanner(null, decodeStream, tag);
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (SocketTimeoutException e2) {
            e2.printStackTrace();
        } catch (IOException e3) {
            e3.printStackTrace();
        }
        // A null Movie covers both a decode failure and every caught exception, so all of them
        // request a reload.
        if (decodeStream == null) {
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
