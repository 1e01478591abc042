/*
 * Hands every touch on the banner's close button to CloseRunnable on the UI thread and consumes
 * it; CloseRunnable acts on the first only.
 */
package jp.obdeTia;

import android.view.MotionEvent;
import android.view.View;

class CloseTouchListener implements View.OnTouchListener {
    final TitleUpperBanner banner;

    CloseTouchListener(TitleUpperBanner banner) {
        this.banner = banner;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        banner.host.activity.runOnUiThread(new CloseRunnable(this, v));
        return true;
    }
}
