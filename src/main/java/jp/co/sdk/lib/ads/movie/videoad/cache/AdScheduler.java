package jp.co.sdk.lib.ads.movie.videoad.cache;

import android.os.Handler;
import android.os.Looper;

import jp.co.adkit.sdk.ads.media.player.model.AdCache;

/**
 * Puts an ad back in the registry after the given seconds, so it comes round again once that
 * time has passed.
 */
public class AdScheduler {
	public static void schedule(final AdCache cache, int seconds) {
		// Runs on the main thread. The long multiply keeps large delays from overflowing int; the
		// put replaces any entry with the same id.
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			public void run() {
				AdCache.getAds().put(cache.adId, cache);
			}
		}, seconds * 1000L);
	}
}
