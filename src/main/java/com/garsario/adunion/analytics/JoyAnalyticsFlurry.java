/*
 * Logs session starts, session ends, page views and events with or without parameters through one
 * shared instance.
 */
package com.garsario.adunion.analytics;

import android.app.Activity;
import android.util.Log;

import java.util.Map;

/**
 * Session analytics: logs the sessions, page views and events JoyAd sends. No Flurry SDK is in
 * this build.
 */
public class JoyAnalyticsFlurry {
	private static final String TAG = "JoyAnalyticsFlurry";
	private static JoyAnalyticsFlurry sInstance = null;

	/**
	 * act is not kept; the first call creates the instance and later calls return it.
	 */
	public static synchronized JoyAnalyticsFlurry GetInstance(Activity act) {
		if (sInstance == null)
			sInstance = new JoyAnalyticsFlurry();
		return sInstance;
	}

	public void onStartSession() {
		Log.i(TAG, "session start");
	}

	public void onEndSession() {
		Log.i(TAG, "session end");
	}

	public void onPageView() {
		Log.i(TAG, "page view");
	}

	public void logEvent(String eventId) {
		Log.i(TAG, "event " + eventId);
	}

	public void logEvent(String eventId, Map<String, String> parameters) {
		// The parameters appear in the log as the map's toString form.
		Log.i(TAG, "event " + eventId + " " + parameters);
	}
}
