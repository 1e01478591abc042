/*
 * Stand-in for Google Analytics v4's HitBuilders (Play services, not served by any registry
 * here): an event hit as a map of "type" (event), "category", "action", "label", "value"; the
 * fields not set are left out.
 */
package com.google.android.gms.analytics;

import java.util.LinkedHashMap;
import java.util.Map;

public class HitBuilders {
	public static class EventBuilder {
		private final Map<String, String> params = new LinkedHashMap<String, String>();

		public EventBuilder() {
			// Keys here are plain names; Google Analytics uses "&t", "&ec", "&ea", "&el", "&ev".
			params.put("type", "event");
		}

		public EventBuilder setCategory(String category) {
			return set("category", category);
		}

		public EventBuilder setAction(String action) {
			return set("action", action);
		}

		public EventBuilder setLabel(String label) {
			return set("label", label);
		}

		public EventBuilder setValue(long value) {
			return set("value", Long.toString(value));
		}

		private EventBuilder set(String key, String value) {
			if (value != null) params.put(key, value);
			return this;
		}

		public Map<String, String> build() {
			return new LinkedHashMap<String, String>(params);
		}
	}
}
