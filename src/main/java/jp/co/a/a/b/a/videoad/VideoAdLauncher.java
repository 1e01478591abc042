/*
 * Static entry points for ad playback. Listener registration forwards to AdManager. launch picks
 * which ad id to play from the cached entry's display mode, then starts VideoPlayerActivity with
 * that id.
 */
package jp.co.a.a.b.a.videoad;

import android.app.Activity;
import android.content.Intent;

import java.util.Map;

import jp.co.adkit.sdk.ads.media.player.model.AdCache;
import jp.co.a.a.b.a.a.video.AdManager;

public class VideoAdLauncher {
	public static void reset() {
		AdManager.clearEventListeners();
	}

	public static void launch(String adId, Activity parent) {
		Map<String, AdCache> ads = AdCache.getAds();
		AdCache cache = ads.get(adId);

		// The id must have an AdCache entry. "full" plays this id and "banner" plays the id of its
		// bannerAd. A null or other mode, or a banner with no bannerAd, starts nothing.
		// VideoPlayerActivity plays only entries whose mode is "full".
		if ("full".equals(cache.displayMode)) {
			startPlayerActivity(adId, parent);
		} else if ("banner".equals(cache.displayMode)) {
			if (cache.bannerAd != null) {
				startPlayerActivity(cache.bannerAd.adId, parent);
			}
		}
	}

	public static void setEventListener(String adId, AdEventListener listener) {
		AdManager.addEventListener(adId, listener);
	}

	public static void setVideoListener(String adId, VideoAdListener listener) {
		AdManager.addVideoListener(adId, listener);
	}

	private static void startPlayerActivity(String adId, Activity parent) {
		Intent intent = new Intent(parent, VideoPlayerActivity.class);
		// VideoPlayerActivity reads the id back under this same key.
		intent.putExtra("INTENT_KEY_VideoAdId", adId);
		parent.startActivity(intent);
	}
}
