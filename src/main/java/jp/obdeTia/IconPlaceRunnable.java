/*
 * The placement pass runs once per call: it picks a network, builds its view, frees the slot and
 * adds the new layout to the root. AST icons then get their ads through the one shared IconLoader.
 */
package jp.obdeTia;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.directtap.DirectTap;

import java.util.ArrayList;
import java.util.Iterator;

import jp.co.imobile.sdkads.android.ImobileIconParams;
import jp.co.imobile.sdkads.android.ImobileSdkAd;
import jp.maru.mrd.IconCell;
import jp.maru.mrd.IconLoader;
import jp.tjkapp.adfurikunsdk.AdfurikunLayout;

/**
 * Builds the icon ad layouts on the UI thread: slot shift+i gets a network picked by weight (each
 * network once while others remain), placed at fs[i] plus its starting shift ss[i], in design
 * units. A layout is kept in iconLayouts under network*100 + slot (1 AST, 2 i-mobile, 3 DirectTap,
 * 4 adfurikun); an earlier layout of the same slot is dropped.
 */
class IconPlaceRunnable implements Runnable {
    final AdController controller;
    private final float[][] positions;
    private final int count;
    private final int shift;
    private final float[][] starts;

    IconPlaceRunnable(AdController controller, float[][] fs, int n, int shift, float[][] ss) {
        this.controller = controller;
        positions = fs;
        count = n;
        this.shift = shift;
        starts = ss;
    }

    public void run() {
        GameController host = controller.host;
        float scale = host.displayHelper.scale;
        ArrayList used = new ArrayList();
        for (int i = 0; i < count; i++) {
            int slot = i + shift;
            // The used list is shared across slots of this pass; a null name ends the loop, so
            // later slots keep whatever they held before.
            String name = controller.pickAdName(AdController.iconNames, used);
            if (name == null) break;
            int network = 1;
            while (!AdController.iconNames[network - 1].equals(name)) network++;
            View icon = makeIcon(host, network);

            // The iterator's remove drops the old key while walking the map, so no
            // concurrent-modification error occurs. For example, key 203 gives 203 % 100 = 3,
            // which is slot 3 whatever its network.
            for (Iterator it = controller.iconLayouts.keySet().iterator(); it.hasNext(); ) {
                Integer id = (Integer) it.next();
                if (id % 100 != slot) continue;
                FrameLayout old = (FrameLayout) controller.iconLayouts.get(id);
                if (old.getParent() != null) ((ViewGroup) old.getParent()).removeView(old);
                it.remove();
            }

            FrameLayout layout = new FrameLayout(host.activity);
            layout.addView(icon);
            // Each icon box is 72 design units square. At scale 2 it is 144 by 144 pixels, placed
            // from the root's top left.
            layout.setLayoutParams(new FrameLayout.LayoutParams((int) (72 * scale), (int) (72 * scale), Gravity.TOP | Gravity.LEFT));
            // With fs[i] = (10, 20), ss[i] = (5, 0) and scale 2, the layout sits at (30, 40)
            // pixels.
            layout.setTranslationX((positions[i][0] + starts[i][0]) * scale);
            layout.setTranslationY((positions[i][1] + starts[i][1]) * scale);
            // Network 2 in slot 3 gives key 203. Slots must stay below 100 for id % 100 to give
            // the slot back.
            controller.iconLayouts.put(network * 100 + slot, layout);
            host.rootLayout.addView(layout);
        }
        // AST cells are filled only once loading starts, after every cell of the pass has been
        // added.
        if (controller.iconLoader != null) controller.iconLoader.startLoading();
    }

    private View makeIcon(GameController host, int network) {
        switch (network) {
            case 1:
                // A single IconLoader is made on first need and shared by every AST cell.
                if (controller.iconLoader == null)
                    controller.iconLoader = new IconLoader(host.config.astIconId, host.activity);
                IconCell cell = new IconCell(host.activity, null);
                cell.addToIconLoader(controller.iconLoader);
                return cell;
            case 2:
                FrameLayout frame = new FrameLayout(host.activity);
                ImobileIconParams params = new ImobileIconParams();
                params.setIconNumber(1);
                ImobileSdkAd.showAd(host.activity, host.config.imobileExtraSpotId, frame, params);
                return frame;
            case 3:
                return new DirectTap.Icon(host.activity).setIconSize(69).build();
            // Any other number, which is 4 here, builds a rotating adfurikun layout.
            default:
                AdfurikunLayout ad = new AdfurikunLayout(host.activity);
                ad.setAdfurikunAppKey(host.config.adfuriAppKey);
                ad.startRotateAd();
                return ad;
        }
    }
}
