/*
 * Builds the view for each weighted icon entry on the UI thread, chosen by the entry's network
 * name, and stores it in IconEntry.view for TitleUpperBanner.addIconView to pick from. Entries
 * with weight 0, or whose network key in config is empty, keep whatever view they had. The
 * banner's astLoader and ready flags record what was built, so AST, DTAP and ADFURI views are
 * created once per banner, while IMOBILE has no such guard.
 */
package jp.obdeTia;

import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.directtap.DirectTap;

import jp.co.imobile.sdkads.android.ImobileIconParams;
import jp.co.imobile.sdkads.android.ImobileSdkAd;
import jp.maru.mrd.IconCell;
import jp.maru.mrd.IconLoader;
import jp.tjkapp.adfurikunsdk.AdfurikunLayout;

class IconViewInitializer implements Runnable {
    final TitleUpperBanner banner;

    IconViewInitializer(TitleUpperBanner banner) {
        this.banner = banner;
    }

    @Override
    public void run() {

        for (IconEntry item : banner.host.iconEntries) {
            if (AdConfig.isDebug) {
                if (item.network.equals("IMOBILE")) {
                    item.weight = 999999; // デバッグ用
                }
            }

            // A null view keeps the entry out of the weighted pick entirely.
            if (item.weight == 0) continue;

            if (item.network.equals("AST")) {
                if (banner.host.config.astMediaCode.length() > 0) {

                    if (banner.astLoader == null) {
                        banner.astLoader = new IconLoader(banner.host.config.astMediaCode, banner.host.activity);
                        banner.astLoader.setRefreshInterval(20);

                        IconCell cell = new IconCell(banner.host.activity, null);
                        cell.addToIconLoader(banner.astLoader);
                        cell.setTitleColor(Color.alpha(0)); // 透明色

                        // 72 units times the display scale, so the cell keeps its size across
                        // densities.
                        cell.setLayoutParams(new LinearLayout.LayoutParams((int) (72 * banner.host.displayHelper.scale), (int) (72 * banner.host.displayHelper.scale)));
                        item.view = cell;
                    }
                }
            }
            if (item.network.equals("DTAP")) {
                if (banner.host.config.directTapKey.length() > 0) {
                    if (!banner.dtapReady) {
                        banner.dtapReady = true;
                        // The view is not released on detach, because removeIconView detaches it
                        // and addIconView attaches it again later.
                        item.view = new DirectTap.Icon(banner.host.activity).setIconSize(69).setLoadOnCreate(false) // showIconViewで読み込む
                                .setRefreshTimeInterval(20000L).setReleaseOnDetached(false).build();
                    }
                }
            }
            if (item.network.equals("IMOBILE")) {
                if (banner.host.config.imobileSpotId.length() > 0) {
                    // Every run replaces item.view with a new FrameLayout and calls showAd for it
                    // again.
                    banner.imobileReady = true;

                    item.view = new FrameLayout(banner.host.activity);
                    ImobileIconParams iconParams = new ImobileIconParams();

                    iconParams.setIconNumber(1);
                    iconParams.setIconSize(60);
                    iconParams.setIconTitleFontColor("#FFAA00");
                    iconParams.setIconTitleShadowEnable(true);

                    ImobileSdkAd.showAd(banner.host.activity, banner.host.config.imobileSpotId, (FrameLayout) item.view, iconParams);

                    // Uses the host's API level; setLayerType exists only from API 11.
                    if (banner.host.sdkVersion >= Build.VERSION_CODES.HONEYCOMB) {
                        item.view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                    }
                }
            }
            if (item.network.equals("ADFURI")) {
                if (banner.host.config.adfuriAppKey.length() > 0) {
                    if (!banner.adfuriReady) {
                        banner.adfuriReady = true;
                        AdfurikunLayout ad = new AdfurikunLayout(banner.host.activity);
                        ad.setAdfurikunAppKey(banner.host.config.adfuriAppKey);
                        ad.setTransitionType(-2);
                        item.view = ad;
                    }
                }
            }
        }
    }
}
