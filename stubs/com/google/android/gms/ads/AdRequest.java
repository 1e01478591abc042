/*
 * Stand-in for Google Mobile Ads' AdRequest (Play services, not served by any registry here):
 * a request that only carries the test devices named on it; nothing is sent anywhere.
 */
package com.google.android.gms.ads;

import java.util.ArrayList;
import java.util.List;

public class AdRequest {
	public static final String DEVICE_ID_EMULATOR = "emulator";

	final List<String> testDevices;

	AdRequest(List<String> testDevices) {
		this.testDevices = testDevices;
	}

	public static class Builder {
		private final List<String> testDevices = new ArrayList<String>();

		public Builder addTestDevice(String deviceId) {
			testDevices.add(deviceId);
			return this;
		}

		public AdRequest build() {
			return new AdRequest(new ArrayList<String>(testDevices));
		}
	}
}
