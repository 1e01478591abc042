/*
 * Playback callbacks for one VideoAd; VideoPlayerActivity implements them and forwards each to an
 * outside listener.
 */
package jp.co.a.a.b.a.videoad;

public interface VideoAdListener {
	public void onClick(VideoAd ad);
	public void onClose(VideoAd ad);
	public void onConversion(VideoAd ad);
	public void onFailStart(VideoAd ad);
	public void onStart(VideoAd ad);
	public void onStop(VideoAd ad);
}
