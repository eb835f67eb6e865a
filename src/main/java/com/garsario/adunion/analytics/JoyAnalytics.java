/*
 * Logs session starts, session stops and counted events through one shared instance.
 */
package com.garsario.adunion.analytics;

import android.app.Activity;
import android.util.Log;

/**
 * Event analytics: logs the sessions and events JoyAd sends. No analytics backend is in this build.
 */
public class JoyAnalytics {
	private static final String TAG = "JoyAnalytics";
	private static JoyAnalytics sInstance = null;

	/**
	 * act is not kept; the first call creates the instance and later calls return it.
	 */
	public static synchronized JoyAnalytics sharedInstance(Activity act) {
		if (sInstance == null)
			sInstance = new JoyAnalytics();
		return sInstance;
	}

	public void onStart() {
		Log.i(TAG, "session start");
	}

	public void onStop() {
		Log.i(TAG, "session stop");
	}

	/**
	 * count is only logged, as "x" followed by the number.
	 */
	public void recordEvent(String key, int count) {
		Log.i(TAG, "event " + key + " x" + count);
	}
}
