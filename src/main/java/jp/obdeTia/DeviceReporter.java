package jp.obdeTia;

import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;

/**
 * Reports the device (language, platform, OS level) once per install through the analytics
 * tracker, shows short notices, and fetches house-ad icons from the banner image server.
 */
public class DeviceReporter {
    final GameController game;

    public DeviceReporter(GameController gameController) {
        game = gameController;
    }

    /**
     * Picks by weight in rotation: each item holds as many turns of a round as its weight, and
     * cycle * step chooses the turn. Null when the list has no weight.
     */
    public static BannerItem pick(List items, int cycle, int step, String kind) {
        // Example: weights 2, 1 and 3 give total 6. With cycle 4 and step 1, turn is 4. It passes
        // the first item (turn becomes 2) and the second (turn becomes 1). 1 < 3 picks the third.
        int total = 0;
        for (int i = 0; i < items.size(); i++) {
            total += ((BannerItem) items.get(i)).weight;
        }
        DebugLog.log("pick", kind, Integer.valueOf(cycle), Integer.valueOf(total));
        if (total <= 0) {
            return null;
        }
        int turn = (cycle * step) % total;
        for (int i = 0; i < items.size(); i++) {
            BannerItem item = (BannerItem) items.get(i);
            if (turn < item.weight) {
                return item;
            }
            turn -= item.weight;
        }
        return null;
    }

    /**
     * Takes up the saved mark of a report made on an earlier run, so it is not sent again.
     */
    public void prepare() {
        // Null when no list is saved under "UUID". close() accepts null.
        Node2 node = game.prefs.open("UUID");
        if (node != null && node.flag) {
            game.isDeviceReported = true;
        }
        game.prefs.close(node);
    }

    /**
     * Sends the device report if the controller's conditions allow it now.
     */
    public void execute() {
        game.reportDeviceInfo();
    }

    public void report() {
        execute();
    }

    /**
     * Sends each name/value pair as an analytics event and marks the report done for good, on
     * the user id's saved list.
     */
    public void sendParams(String... params) {
        // Values are read as name/value pairs. An odd last value is ignored.
        for (int i = 0; i + 1 < params.length; i += 2) {
            GameController.sendEventWithLabel(game.activity, game.config.trackingId, "device", params[i], params[i + 1]);
        }
        game.isDeviceReported = true;
        // store may still be null here, because it is used directly below.
        game.prefs.load();
        // prefs.open("UUID") reads this back as node.flag in prepare().
        game.prefs.store.edit().putBoolean("flag:UUID", true).apply();
    }

    /**
     * Shows the lines as one notice with an OK button.
     */
    public void showDialog(String[] messages) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < messages.length; i++) {
            if (i > 0) {
                text.append("\n");
            }
            text.append(messages[i]);
        }
        game.prefs.showAlert(new AlertTask(null, text.toString(), "OK", null, null));
    }

    /**
     * Loads the house ad's image in the background and hands it to the title banner on the UI
     * thread; a failure tells the banner there is no ad.
     */
    public void requestIcon(final String id) {
        new Thread(new Runnable() {
            public void run() {
                Drawable icon = null;
                try {
                    // The file name is the id plus "_j" or "_e" by language, for example
                    // "abc_j.gif".
                    URLConnection connection = new URL("http://ap.banners.example/php/newApp/adBannerImage/" + id
                            + "_" + (GameController.isJapanese ? "j" : "e") + ".gif").openConnection();
                    // Short timeouts let a slow server end quickly in markNoAd().
                    connection.setConnectTimeout(2000);
                    connection.setReadTimeout(2000);
                    InputStream in = connection.getInputStream();
                    // decodeStream returns null for data it cannot decode, which the UI-thread
                    // check catches.
                    icon = new BitmapDrawable(game.activity.getResources(), BitmapFactory.decodeStream(in));
                    in.close();
                } catch (Exception e) {
                    DebugLog.log("requestIcon", id, e.toString());
                }
                final Drawable loaded = icon;
                game.activity.runOnUiThread(new Runnable() {
                    public void run() {
                        // An id that is no longer in bannerItems also ends in markNoAd().
                        BannerItem item = BannerItem.findByName(game.bannerItems, id);
                        if (loaded != null && ((BitmapDrawable) loaded).getBitmap() != null && item != null) {
                            game.titleBanner.setIconImage(loaded, item);
                        } else {
                            game.titleBanner.markNoAd();
                        }
                    }
                });
            }
        }).start();
    }
}
