/*
 * Turns a touch on an AnimatedImageView into opening its URL in whichever app handles ACTION_VIEW,
 * then records the click. The view's clicked flag is shared with this listener and decides whether
 * a touch is handled again.
 */
package jp.obdeTia;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;

import java.util.List;

class AdClickListener implements View.OnTouchListener {
    final AnimatedImageView view;
    private final Context context;
    private final String url;

    AdClickListener(AnimatedImageView view, Context context, String url) {
        this.view = view;
        this.context = context;
        this.url = url;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Touch listeners get the down event first, so the link opens on first contact, and the
        // following move and up events land here and are consumed.
        if (AdClickListener.this.view.clicked) return true;

        AdClickListener.this.view.clicked = true;

        // 外部のブラウザを開くコード
        PackageManager pm = context.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Needed for startActivity when context is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        List<ResolveInfo> acts = pm.queryIntentActivities(intent, 0);
        // With no handler the link is neither opened nor reported, yet clicked stays set.
        if (acts.size() > 0) {
            context.startActivity(intent);

            if (AdClickListener.this.view.host != null) {
                GameController.sendEventWithLabel(AdClickListener.this.view.host.activity,
                        "UA-00000000-0", "AdClickData", AdClickListener.this.view.adId, AdClickListener.this.view.slot + "_a");

                DebugLog.logAll("AdClickData", AdClickListener.this.view.adId, AdClickListener.this.view.slot + "_a");

            }
        }
        return true;
    }
}
