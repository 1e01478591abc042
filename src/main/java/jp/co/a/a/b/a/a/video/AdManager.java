/*
 * Keeps two static listener registries and delivers ad events to them. notifyEvent with a VideoAd
 * walks the video listeners and hands each matching one to an EventDispatcher posted through
 * ThreadUtil.runOnMainThread. notifyEvent with an ad id posts a single EventNotifier the same way.
 */
package jp.co.a.a.b.a.a.video;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import jp.co.a.a.b.a.videoad.AdEventListener;
import jp.co.a.a.b.a.videoad.VideoAd;
import jp.co.a.a.b.a.videoad.VideoAdListener;
import jp.co.talrolor.log.DebugLog;
import jp.co.a.a.a.threads.ThreadUtil;
import jp.co.talrolor.util.StringHelper;

public class AdManager {
    /**
     * Maps an ad id to a VideoAdListener; registering again under the same key replaces the
     * earlier listener.
     */
    private static final HashMap videoListeners = new HashMap();
    /**
     * Maps a non-empty category to an AdEventListener; a second put under the same category
     * replaces the first.
     */
    static final HashMap eventListeners = new HashMap();

    public static HashMap getVideoListeners() {
        return videoListeners;
    }

    public static void notifyEvent(String type, String adId) {
        ThreadUtil.runOnMainThread(new EventNotifier(adId, type));
    }

    public static void notifyEvent(String type, VideoAd videoAd) {
        Iterator it = getVideoListeners().entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            String adId = (String) entry.getKey();
            // A null videoAd reaches no listener. A key "ad1" only gets ads whose adId is "ad1",
            // while a key that StringHelper.isEmpty accepts gets every ad. Keys are never null
            // because addVideoListener turns null into "".
            if (videoAd != null && (adId.equals(videoAd.adId) || StringHelper.isEmpty(adId))) {
                dispatch(type, videoAd, (VideoAdListener) entry.getValue());
            }
        }
    }

    private static void dispatch(String type, VideoAd videoAd, VideoAdListener listener) {
        // The listener is not called directly here; the call is wrapped and handed to
        // ThreadUtil.runOnMainThread.
        ThreadUtil.runOnMainThread(new EventDispatcher(type, listener, videoAd));
    }

    public static void addEventListener(String category, AdEventListener listener) {
        DebugLog.log("notifyEventForLP addDelegate 1 " + category);
        // Null or empty categories are ignored and nothing is stored for them.
        if (!TextUtils.isEmpty(category)) {
            DebugLog.log("notifyEventForLP addDelegate 2 " + category);
            if (category == null) {
                category = "";
            }
            eventListeners.put(category, listener);
        }
    }

    public static void addVideoListener(String key, VideoAdListener listener) {
        // A null key is stored as "", which notifyEvent then treats as matching every ad.
        if (key == null) {
            key = "";
        }
        videoListeners.put(key, listener);
    }

    public static void clearEventListeners() {
        eventListeners.clear();
    }
}
