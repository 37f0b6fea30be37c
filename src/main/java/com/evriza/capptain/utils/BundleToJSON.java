package com.evriza.capptain.utils;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

/** Writes a bundle as a JSON object: nested bundles as objects, numbers and booleans as such, other values as strings. */
public final class BundleToJSON {

	public static String toString(Bundle bundle) {
		return toJSON(bundle).toString();
	}

	private static JSONObject toJSON(Bundle bundle) {
		JSONObject json = new JSONObject();
		for (String key : bundle.keySet()) {
			Object value = bundle.get(key);
			if (value instanceof Bundle)
				value = toJSON((Bundle) value);
			else if (value != null && !(value instanceof Number || value instanceof Boolean))
				value = String.valueOf(value);
			try {
				json.put(key, value);
			} catch (JSONException e) {
				// Not a finite number: left out
			}
		}
		return json;
	}
}
