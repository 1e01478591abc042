package jp.obdeTia;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * The app's saved data and small services: numbers, number lists and strings kept in
 * SharedPreferences, installed packages, maths, and messages shown on the UI thread.
 * Every key holds a list of numbers; a single value is a list of one. Writes go straight into
 * the preferences, so calls made before load() read and keep the saved values.
 */
public class Prefs {
    GameController host;
    SharedPreferences store;
    ProgressDialog progressDialog;
    private Random rng = new Random();

    public Prefs(GameController gameController) {
        host = gameController;
    }

    /**
     * Opens the save file; every accessor opens it on first use, so this may come late.
     */
    public void load() {
        if (store == null) {
            // The file is the package name plus ".save", private to the app.
            store = host.activity.getSharedPreferences(host.packageName + ".save", Context.MODE_PRIVATE);
        }
    }

    /**
     * Writes everything to disk now, because the process may be killed after onStop.
     */
    public void save() {
        load();
        // commit() writes synchronously, unlike the apply() used by the setters.
        store.edit().commit();
    }

    // ---- number lists

    public Node2 open(String key) {
        load();
        // Null when nothing is saved under the key.
        String s = store.getString(key, null);
        if (s == null) {
            return null;
        }
        Node2 node = new Node2();
        // An empty string gives an empty list. split would give one empty element, which next()
        // could not parse.
        node.values = s.length() == 0 ? new String[0] : s.split(",");
        // The flag is kept separately, under "flag:" plus the key.
        node.flag = store.getBoolean("flag:" + key, false);
        return node;
    }

    public Node2 openReader(String key) {
        return open(key);
    }

    public Node2 findNode(String key) {
        return open(key);
    }

    /**
     * Returns the next number of the list, or null at its end.
     */
    public Number next(Node2 node) {
        // A missing list and the end of a list both give null.
        if (node == null || node.position >= node.values.length) {
            return null;
        }
        // A value that is not a whole number throws NumberFormatException.
        return Long.valueOf(node.values[node.position++]);
    }

    public Number readNumber(Node2 node) {
        return next(node);
    }

    public void close(Node2 node) {
        if (node != null) {
            // After close(), next() returns null. The node cannot be reread.
            node.position = node.values.length;
        }
    }

    public void closeReader(Node2 node) {
        close(node);
    }

    public void release(Node2 node) {
        close(node);
    }

    public StoreHandle openWriter(String key) {
        return new StoreHandle(key);
    }

    /**
     * Writing 3 and then 7 gives "3,7".
     */
    public void writeInt(int value, StoreHandle handle) {
        if (handle.values.length() > 0) {
            handle.values.append(',');
        }
        handle.values.append(value);
    }

    public void closeWriter(StoreHandle handle) {
        load();
        // Replaces the whole list under the key. apply() writes to disk in the background.
        store.edit().putString(handle.key, handle.values.toString()).apply();
    }

    /**
     * The first number saved under the key, or null when nothing is saved.
     */
    public Number getNumber(String key) {
        Node2 node = open(key);
        // Only the first number is returned. The rest of the list is ignored.
        Number n = next(node);
        close(node);
        return n;
    }

    public Number loadNumber(String key) {
        return getNumber(key);
    }

    /**
     * Replaces any saved list with a list of this one number.
     */
    public void putInt(String key, int value) {
        StoreHandle handle = openWriter(key);
        writeInt(value, handle);
        closeWriter(handle);
    }

    public void saveInt(String key, int value) {
        putInt(key, value);
    }

    public void putValue(String key, int value) {
        putInt(key, value);
    }

    // ---- strings

    public String getString(String key) {
        load();
        // The "str:" prefix keeps strings apart from number lists of the same key. For example,
        // "name" is stored as "str:name".
        return store.getString("str:" + key, null);
    }

    public String loadString(String key) {
        return getString(key);
    }

    public void putString(String key, String value) {
        load();
        store.edit().putString("str:" + key, value).apply();
    }

    public void saveString(String key, String value) {
        putString(key, value);
    }

    public void saveStrings(String key1, String value1, String key2, String value2, String key3, String value3) {
        putString(key1, value1);
        putString(key2, value2);
        putString(key3, value3);
    }

    // ---- ints by group and key; each group is a preferences file of its own

    public int getInt(String group, String key, int defaultValue) {
        // Each group is its own preferences file, separate from the ".save" file.
        return host.activity.getSharedPreferences(group, Context.MODE_PRIVATE).getInt(key, defaultValue);
    }

    public int loadInt(String group, String key, int defaultValue) {
        return getInt(group, key, defaultValue);
    }

    public void putInt(String group, String key, int value) {
        host.activity.getSharedPreferences(group, Context.MODE_PRIVATE).edit().putInt(key, value).apply();
    }

    public void saveInt(String group, String key, int value) {
        putInt(group, key, value);
    }

    // ---- installed packages

    /**
     * Names of the installed packages that start with the prefix.
     */
    public ArrayList findPackages(String prefix, boolean unused) {
        ArrayList names = new ArrayList();
        List<PackageInfo> packages = host.activity.getPackageManager().getInstalledPackages(0);
        for (PackageInfo info : packages) {
            if (info.packageName.startsWith(prefix)) {
                names.add(info.packageName);
            }
        }
        return names;
    }

    public ArrayList findInstalledPackages(String prefix, boolean unused) {
        return findPackages(prefix, unused);
    }

    /**
     * Index of the package among the installed ones, -1 when it is not installed.
     */
    public int findPackage(String name) {
        // The index is a position in this call's package list. Only -1 has a fixed meaning.
        List<PackageInfo> packages = host.activity.getPackageManager().getInstalledPackages(0);
        for (int i = 0; i < packages.size(); i++) {
            if (packages.get(i).packageName.equals(name)) {
                return i;
            }
        }
        return -1;
    }

    // ---- maths

    public float distance(float x1, float y1, float x2, float y2) {
        return (float) Math.sqrt((x2 - x1) * (x2 - x1) + (y2 - y1) * (y2 - y1));
    }

    public float distance(TouchPoint a, TouchPoint b) {
        return distance(a.x, a.y, b.x, b.y);
    }

    /**
     * Turns the point about (cx, cy) by angle radians, in place.
     */
    public void rotatePoint(TouchPoint p, float cx, float cy, float angle) {
        float cos = (float) Math.cos(angle);
        float sin = (float) Math.sin(angle);
        float dx = p.x - cx;
        float dy = p.y - cy;
        // dx and dy hold the old offsets, so the new y still uses the old x. For example, (1, 0)
        // turned by pi/2 about the origin gives (0, 1).
        p.x = cx + dx * cos - dy * sin;
        p.y = cy + dx * sin + dy * cos;
    }

    /**
     * Turns the four x,y pairs of the quad about (cx, cy) by angle radians, in place.
     */
    public void rotateQuad(float[] quad, float cx, float cy, float angle) {
        TouchPoint p = new TouchPoint(0.0f, 0.0f);
        // One point is reused for every pair. An odd last value is left unchanged.
        for (int i = 0; i + 1 < quad.length; i += 2) {
            p.x = quad[i];
            p.y = quad[i + 1];
            rotatePoint(p, cx, cy, angle);
            quad[i] = p.x;
            quad[i + 1] = p.y;
        }
    }

    /**
     * 0 to n-1.
     */
    public int random(int n) {
        // n must be above 0, or nextInt throws IllegalArgumentException.
        return rng.nextInt(n);
    }

    public int randomInt(int n) {
        return random(n);
    }

    /**
     * 0 up to f.
     */
    public float randomFloat(float f) {
        // nextFloat is in [0, 1), so the result is in [0, f).
        return rng.nextFloat() * f;
    }

    // ---- messages, always shown on the UI thread

    public void showAlert(AlertTask task) {
        // The activity is set here, so callers can build an AlertTask without it.
        task.activity = host.activity;
        host.activity.runOnUiThread(task);
    }

    public void showAlert(String title, String message) {
        showAlert(new AlertTask(title, message, "OK", null, null));
    }

    public void showMessage(String title, String message) {
        showAlert(title, message);
    }

    /**
     * A toast of the given length (0 short, 1 long) placed by gravity and offsets in pixels.
     */
    public void showMessage(final String text, final int duration, final int gravity, final int x, final int y) {
        host.activity.runOnUiThread(new Runnable() {
            public void run() {
                // 0 and 1 are the values of Toast.LENGTH_SHORT and Toast.LENGTH_LONG.
                Toast toast = Toast.makeText(host.activity, text, duration);
                toast.setGravity(gravity, x, y);
                toast.show();
            }
        });
    }

    public void hideProgress() {
        host.activity.runOnUiThread(new Runnable() {
            public void run() {
                // Show and hide are both posted to the UI thread, so they run in call order.
                if (progressDialog != null) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
            }
        });
    }

    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) host.activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo is null when no network is active.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public void showOfflineMessage() {
        if (GameController.isJapanese) {
            showAlert("通信エラー", "ネットワークに接続してください");
        } else {
            showAlert("Network Error", "Please connect to the network");
        }
    }

    public void openUrl(String url) {
        try {
            host.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            DebugLog.log("openUrl", url, e.toString());
        }
    }

    /**
     * The fallback when nothing of the game's own can be shown: the app's store page.
     */
    public void openFallback() {
        // storeUrl must end right where a package name follows.
        openUrl(host.storeUrl + host.packageName);
    }

    /**
     * Audio paused for a dialog or the network error comes back.
     */
    public void resume() {
        host.audioController.resume();
    }

    /**
     * A bought ad removal (the saved "Ads" flag) keeps the ads away.
     */
    public boolean isAdSuppressed() {
        Number ads = getNumber("Ads");
        // Only a saved value of exactly 1 counts as removed.
        return ads != null && ads.intValue() == 1;
    }

    public void onScreenSizeChanged() {
        DebugLog.log("onScreenSizeChanged", GameController.surfaceWidth, GameController.surfaceHeight);
    }


    // ---- ranking and rank cards

    /** The card the Twitter share posts ("gkc<mode>"; TweetPoster sends "gkc<mode>.png"). */
    String shareCardName;

    /**
     * True while the ranking's fetch progress is showing, so no tip is put over it.
     */
    public boolean isBusy() {
        return progressDialog != null && progressDialog.isShowing();
    }

    /**
     * Holds the music while the ranking or a rank card is open; resumeMusic() lets it go on.
     */
    public void pauseMusic() {
        host.audioController.pause();
    }

    public void resumeMusic() {
        host.audioController.resume();
    }

    /**
     * The ranking request is going out: its progress shows until the answer's hideProgress().
     */
    public void onRequestStart() {
        showProgress();
    }

    public void showProgress() {
        host.activity.runOnUiThread(new Runnable() {
            public void run() {
                // Only one dialog exists at a time. A repeated call keeps the first.
                if (progressDialog == null) {
                    progressDialog = new ProgressDialog(host.activity);
                    progressDialog.setMessage(GameController.isJapanese ? "通信中・・・" : GameController.isKorean ? "통신중・・・" : "Now Loading・・・");
                    progressDialog.show();
                }
            }
        });
    }

    /**
     * Share on a rank card: TwitterActivity logs in if needed, then the tweet goes out with the
     * card's image, name + ".png".
     */
    public void tweetCard(String name) {
        shareCardName = name;
        // The host is left in a static field of TwitterActivity for the activity about to start.
        TwitterActivity.pendingState = host;
        host.activity.startActivity(new Intent(host.activity, TwitterActivity.class));
    }

    /**
     * Save/Send on a rank card: the card's image, name + ".png", is handed on to the app the user
     * picks.
     */
    public void sendCard(String name) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/png");
        // The image is taken from the app's files directory under the card name plus ".png".
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(host.activity.getFileStreamPath(name + ".png")));
        host.activity.startActivity(Intent.createChooser(intent, GameController.isJapanese ? "カードの画像を送る" : "Send the card"));
    }
}
