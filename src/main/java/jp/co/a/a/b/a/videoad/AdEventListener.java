/*
 * Callbacks WebAdView raises through its delegate: an external browser was opened, a close was
 * requested, or loading failed.
 */
package jp.co.a.a.b.a.videoad;

public interface AdEventListener {
	public void onLaunchExternalBrowser();
	public void onClose();
	public void onFail();
}
