package jp.obdeTia;

import android.view.MotionEvent;
import android.view.View;

/**
 * A see-through view laid over an ad icon: a touch sends the click event (category, label,
 * slot) and goes on to the icon underneath.
 */
class AdIconView extends View {
    private final GameController host;
    private final String category;
    private final String label;
    private final String slot;

    AdIconView(GameController host, String category, String label, String slot) {
        super(host.activity);
        this.host = host;
        this.category = category;
        this.label = label;
        this.slot = slot;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN sends, so each touch counts once.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            GameController.sendEventWithLabel(
                    host.activity, host.config.trackingId, category, label, slot);
        }
        // False lets the touch reach the icon underneath; since ACTION_DOWN is not consumed, the
        // rest of the gesture skips this view.
        return false;
    }
}
