/*
 * Stand-in for i-mobile's ad listener (the i-mobile SDK, not served by any registry here): the
 * base type of the shell's ImobileWallListener. A full-screen spot reports shown and then
 * closed, on the main thread.
 */
package jp.co.imobile.sdkads.android;

public abstract class ImobileSdkAdListener {
	public void onAdShowCompleted() {
	}

	public void onAdCloseCompleted() {
	}
}
