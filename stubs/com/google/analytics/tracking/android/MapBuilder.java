/* Stand-in for Google Analytics v3 MapBuilder (not served): builds the parameter map of a hit. */
package com.google.analytics.tracking.android;

import java.util.HashMap;
import java.util.Map;

public class MapBuilder {

	private final Map<String, String> map = new HashMap<>();

	public static MapBuilder createAppView() {
		return new MapBuilder().set("&t", "appview");
	}

	public static MapBuilder createEvent(String category, String action, String label, Long value) {
		return new MapBuilder().set("&t", "event").set("&ec", category).set("&ea", action).set("&el", label)
				.set("&ev", value == null ? null : Long.toString(value));
	}

	public MapBuilder set(String paramName, String paramValue) {
		if (paramValue != null) {
			map.put(paramName, paramValue);
		}
		return this;
	}

	public Map<String, String> build() {
		return new HashMap<>(map);
	}
}
