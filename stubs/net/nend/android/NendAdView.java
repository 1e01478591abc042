/*
 * Stand-in for nend's banner view (the nend SDK, not served by any registry here): a solid box
 * with "nend" on it. A load reports received (a) on the main thread when an api key is given,
 * failed (b) when it is not.
 */
package net.nend.android;

import android.content.Context;

import standin.AdBox;

public class NendAdView extends AdBox {
	private final String apiKey;
	private NendAdListener listener;

	public NendAdView(Context context, String apiKey) {
		super(context, 0xff2e9e44, "nend", 320, 50);
		this.apiKey = apiKey;
	}

	public void setListener(NendAdListener listener) {
		this.listener = listener;
	}

	public void loadAd() {
		postToMain(() -> {
			if (apiKey == null || apiKey.length() == 0) {
				if (listener != null) listener.b(this);
				return;
			}
			setLoaded();
			if (listener != null) listener.a(this);
		});
	}
}
