/*
 * Owns one VideoAdController, created on the first playVideoAd call and reused for later ads.
 * Callers bind an ad with playVideoAd, then start it with prepareToPlay. stopPlayback and
 * detaching from the window both call restart, which stops playback and reports a stop. Views are
 * built only on API 14 or later outside the layout editor; otherwise every view field stays null.
 */
package jp.co.a.a.b.a.a.video;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import jp.co.a.a.b.a.videoad.VideoAd;
import jp.co.adkit.sdk.ads.media.player.model.AdCache;
import jp.co.talrolor.log.DebugLog;
import jp.co.vendor.sdk.common.ui.ViewUtils;

public class VideoAdView extends DefaultAdLayout {
    /** Shown in full-screen mode: the close button. */
    protected View fullScreenView;
    /** The companion image, shown at its delay. */
    protected ImageView companionView;

    /**
     * インタフェースの初期化だけ行う。
     * 
     * @param c
     */
    public VideoAdView(Context c) {
        super(c);
        setupView();
    }

    private void setupView() {
        // API 14以上かつ編集モード外の場合のみビューを構築する
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH
                && !isInEditMode()) {
            requestLayout();
            initViews();
            fullScreenView = closeButton;
            // Added last, so it draws above the other children; it is pinned to the bottom at full
            // width and starts hidden.
            companionView = new ImageView(getContext());
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            companionView.setLayoutParams(layoutParams);
            companionView.setVisibility(View.INVISIBLE);
            addView(companionView);
        }
    }

    /**
     * Shows the ad's media image over the video, as its poster and end frame.
     */
    public void showMediaImage(VideoAd vi) {
        // A fresh AdCache is built only to read mediaDrawable. A null drawable leaves the current
        // image unchanged.
        Drawable drawable = AdCache.create(vi).mediaDrawable;
        if (drawable != null) {
            setImage(drawable);
        }
    }

    /**
     * 広告をセットし、コントローラを作成または再設定する。
     * 
     * @param vi
     * @param activity
     */
    public void playVideoAd(VideoAd vi, Activity activity) {
        ViewUtils.resetLayout(imageView);
        // For an existing controller, the running ad is stopped before the new ad is swapped in
        // and the controller is reset.
        if (videoController != null) {
            videoController.restart();
            videoController.setVideoAd(vi);
            videoController.reset();
        } else {
            // On the first call, one instance serves as both controller, for the tap listeners,
            // and videoController.
            videoController = new VideoAdController(vi, this, activity);
            controller = videoController;
        }
    }

    public void prepareToPlay() {
        // Does nothing until playVideoAd has created a controller.
        if (videoController != null) {
            DebugLog
                    .log("コード計測adViewInnerの中のprepareToPlay()の前");
            videoController.startVideo();
            DebugLog
                    .log("コード計測adViewInnerの中のprepareToPlay()の後");
        }
    }

    public void stopPlayback() {
        if (videoController != null) {
            videoController.restart();
        }

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Leaving the window stops playback, so the video does not keep running off-screen.
        if (videoController != null) {
            videoController.restart();
        }

    }

}
