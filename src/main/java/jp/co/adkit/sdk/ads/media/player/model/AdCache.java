package jp.co.adkit.sdk.ads.media.player.model;

import android.graphics.drawable.Drawable;

import java.util.HashMap;
import java.util.Map;

import jp.co.a.a.b.a.videoad.VideoAd;

/**
 * One registered video ad: its VideoAd, where its video and images come from and are cached, and
 * how the player shows it. All entries live in one registry keyed by ad id.
 */
public class AdCache {
	/**
	 * Shared by the whole process and not synchronized; AdScheduler writes to it on the main
	 * thread.
	 */
	private static final Map<String, AdCache> ads = new HashMap<String, AdCache>();

	public String adId;
	public VideoAd videoAd;
	/** "full" plays full screen; "banner" stands for the full ad held in bannerAd. */
	public String displayMode;
	public AdCache bannerAd;
	public AdCache fallbackCache;
	public Object vastAd;

	/** The video's URL, and the cached file once VideoCache has found it. */
	public String adUrl;
	public String localPath;
	public String mediaUrl;
	public String mediaPath;
	public Drawable mediaDrawable;
	public String companionUrl;
	public Drawable companionDrawable;
	public String iconUrl;
	public Drawable iconDrawable;

	public boolean autoStart;
	/** "ON", "OFF" or "default" (on while no other music plays). */
	public String soundSetting = "default";
	public String orientation = "";
	/** Request headers sent with the video. */
	public HashMap extra = new HashMap();
	/** Playback time in ms at which the conversion is sent; 0 for none. */
	public double conversionTime;
	public boolean showTitle;
	public String titleText = "";
	public boolean showCompanion;
	public float companionDelaySeconds;
	public Stats stats = new Stats();
	public Settings settings = new Settings();
	public LaunchInfo launchInfo = new LaunchInfo();

	String trigger = "";

	public static class Stats {
		/** "100%" sends the conversion when the video completes. */
		public String conversionRate;
	}

	public static class Settings {
		/** Seconds. */
		public float duration;
	}

	public static class LaunchInfo {
		public String videoId;
	}

	/**
	 * Returns the live map, so a put or remove by a caller changes the registry itself.
	 */
	public static Map<String, AdCache> getAds() {
		return ads;
	}

	/**
	 * The registered entry for the ad's id; an ad not yet registered gets a new entry from its
	 * fields.
	 */
	public static AdCache create(VideoAd vi) {
		// A later VideoAd with an id already registered gets the first entry back; its own fields
		// are not copied.
		AdCache cache = ads.get(vi.adId);
		if (cache == null) {
			cache = new AdCache();
			cache.adId = vi.adId;
			cache.videoAd = vi;
			// The display mode starts as the ad's adType.
			cache.displayMode = vi.adType;
			cache.iconUrl = vi.iconUrl;
			ads.put(vi.adId, cache);
		}
		return cache;
	}

	public VideoAd toVideoAd() {
		return videoAd;
	}

	/** The landing page. */
	public String getLink() {
		return videoAd.landingUrl;
	}

	public String getVideoUrl() {
		// The cached file wins once localPath is set; until then the URL is played.
		return localPath != null ? localPath : adUrl;
	}

	/** What ended the ad ("auto" for the auto close), sent as ${trigger} in tracking URLs. */
	public void setTrigger(String trigger) {
		this.trigger = trigger;
	}

	public void trackEvent(String eventName) {
		// Not once: every call fires all URLs of the event again, at position 0.
		TrackingEvent.track(this, eventName, 0, false);
	}
}
