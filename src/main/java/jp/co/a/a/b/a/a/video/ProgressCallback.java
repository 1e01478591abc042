/*
 * Sends a progress tracking event when its offset is reached, unless the event is already marked
 * triggered. The current position, formatted by TimeUtil, fills the "${duration}" macro.
 */
package jp.co.a.a.b.a.a.video;

import java.util.HashMap;

import jp.co.adkit.sdk.ads.media.player.model.TrackingEvent;
import jp.co.talrolor.callback.Callback;
import jp.co.a.a.a.time.TimeUtil;

class ProgressCallback extends Callback {
    final TrackingVideoController owner;
    private final TrackingEvent event;

    ProgressCallback(TrackingVideoController controller, TrackingEvent event) {
        this.owner = controller;
        this.event = event;
    }

    @Override
    public void completionBlock() {
        super.completionBlock();
        if (!this.event.triggered) {
            String currentTime = TimeUtil.formatMilliseconds(this.owner.getCurrentPosition());
            // A fresh map is built on each firing and holds only this one macro.
            final HashMap hashMap = new HashMap();
            hashMap.put("${duration}", currentTime);
            TrackingEvent.track(hashMap, this.event);
        }
    }
}
