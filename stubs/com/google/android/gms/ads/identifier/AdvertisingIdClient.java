/*
 * Stand-in for Google Play services' AdvertisingIdClient (not served by any registry here).
 * Only the members the tree calls; it answers with an id of its own making that stays the
 * same for the install (kept in the app's private preferences), tracking not limited.
 */
package com.google.android.gms.ads.identifier;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class AdvertisingIdClient {
	public static class Info {
		private final String id;
		private final boolean limitAdTracking;

		public Info(String id, boolean limitAdTracking) {
			this.id = id;
			this.limitAdTracking = limitAdTracking;
		}

		public String getId() {
			return id;
		}

		public boolean isLimitAdTrackingEnabled() {
			return limitAdTracking;
		}
	}

	/**
	 * Allowed on the main thread here, unlike Play services, which throws.
	 */
	public static Info getAdvertisingIdInfo(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("advertising_id_stand_in", Context.MODE_PRIVATE);
		String id = prefs.getString("id", null);
		if (id == null) {
			id = UUID.randomUUID().toString();
			prefs.edit().putString("id", id).commit();
		}
		return new Info(id, false);
	}
}
