/*
 * Data for one ad: ids, URLs, a tracking URL list that starts empty rather than null, and a pixel
 * size. Its two methods pass the size or the id on to helpers in other packages.
 */
package jp.co.a.a.b.a.videoad;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import jp.co.talrolor.device.DeviceInfo;
import jp.co.adkit.sdk.ads.media.player.model.AdCache;
import jp.co.a.a.b.a.a.video.VideoCache;

public class VideoAd {
	public String adId;
	public String adType;
	public String iconUrl;
	public String landingUrl;
	public List trackingUrl = new ArrayList();
	public int width;
	public int height;
	public boolean completed;

	public float aspectRatio()
	{
		return DeviceInfo.ratio(this.width, this.height);
	}

	public boolean isInstalled(Context context) {
		AdCache cache = AdCache.getAds().get(this.adId);
		return VideoCache.loadCached(cache, context);
	}
}
