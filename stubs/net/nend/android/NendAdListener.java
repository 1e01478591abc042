/*
 * Stand-in for nend's ad listener (the nend SDK, not served by any registry here). The method
 * names are the ones jp.obdeTia.AdLoadListener implements: a = the ad was received, b = it
 * failed to load; c and d are never sent by the stand-in.
 */
package net.nend.android;

public interface NendAdListener {
	void a(NendAdView view);

	void b(NendAdView view);

	void c(NendAdView view);

	void d(NendAdView view);
}
