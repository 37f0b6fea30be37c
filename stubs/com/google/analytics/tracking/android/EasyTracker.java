/* Stand-in for Google Analytics v3 EasyTracker (not served): keeps and logs the hits, sends nothing. */
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EasyTracker {

	private static final String TAG = "GAV3";
	private static final List<Map<String, String>> SENT_HITS = new ArrayList<>();
	private static EasyTracker instance;

	private EasyTracker() {
	}

	/**
	 * The context is ignored; GA v3 EasyTracker uses it to read settings such as the tracking id
	 * from app resources.
	 */
	public static synchronized EasyTracker getInstance(Context context) {
		if (instance == null) {
			instance = new EasyTracker();
		}
		return instance;
	}

	/** The hits sent so far, oldest first. */
	public static List<Map<String, String>> getSentHits() {
		synchronized (SENT_HITS) {
			return new ArrayList<>(SENT_HITS);
		}
	}

	public void activityStart(Activity activity) {
		send(MapBuilder.createAppView().set("&cd", activity.getClass().getCanonicalName()).build());
	}

	public void activityStop(Activity activity) {
		Log.v(TAG, "activityStop: " + activity.getClass().getCanonicalName());
	}

	public void send(Map<String, String> params) {
		synchronized (SENT_HITS) {
			SENT_HITS.add(new HashMap<>(params));
		}
		Log.v(TAG, "hit: " + params);
	}
}
