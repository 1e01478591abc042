/*
 * Routes ad load outcomes from both the Google ads AdListener callbacks and the Nend listener into
 * one BannerAd. A successful load marks the banner shown, and a failure raises its failCount and
 * restarts it. The open and close callbacks track whether a full-screen ad view is up. setLabel
 * returns this, so a listener can be built and labelled in one expression; the label only appears
 * in debug logs.
 */
package jp.obdeTia;

import com.google.android.gms.ads.AdListener;

import net.nend.android.NendAdListener;
import net.nend.android.NendAdView;

class AdLoadListener extends AdListener implements NendAdListener {
    BannerAd banner;
    String label;

    AdLoadListener(BannerAd bannerAd) {
        banner = bannerAd;
    }


    AdLoadListener setLabel(String label) {
        this.label = label;
        return this;
    }

    void onReceived() {
        StringBuilder sb = new StringBuilder("onReceive  ");
        sb.append(this.label);
        DebugLog.log(sb.toString());
        this.banner.adShown = true;
    }


    void onFail(String reason) {
        StringBuilder sb = new StringBuilder("fail Ad ");
        sb.append(reason);
        sb.append(" ");
        sb.append(this.label);
        DebugLog.log(sb.toString());
        // failCount is raised before restartAdsense is called.
        this.banner.failCount++;
        this.banner.restartAdsense();
    }

    public void a(NendAdView nendAdView) {
        onReceived();
    }

    public void b(NendAdView nendAdView) {
        // Nend failures carry no reason text, so the log shows just the prefix and the label.
        onFail("");
    }

    public void c(NendAdView nendAdView) {
    }

    public void d(NendAdView nendAdView) {
    }

    /**
     * fullScreenOpen is true only while the ad's full-screen view is open.
     */
    public void onAdClosed() {
        this.banner.fullScreenOpen = false;
    }

    /**
     * The error code becomes the failure reason, e.g. errorCode 3 gives "ErrorCode 3".
     */
    public void onAdFailedToLoad(int errorCode) {
        StringBuilder sb = new StringBuilder("ErrorCode ");
        sb.append(errorCode);
        onFail(sb.toString());
    }

    public void onAdLeftApplication() {
    }

    public void onAdLoaded() {
        onReceived();
    }

    public void onAdOpened() {
        this.banner.fullScreenOpen = true;
    }
}
