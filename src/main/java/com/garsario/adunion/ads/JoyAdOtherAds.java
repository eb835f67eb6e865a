/*
 * Keeps one shared instance that holds the activity given to setActivity.
 */
package com.garsario.adunion.ads;

import android.app.Activity;

/**
 * Holds the activity for the ads outside the init chain.
 */
public class JoyAdOtherAds {
	private static JoyAdOtherAds sInstance = null;
	private Activity mActivity = null;

	/**
	 * The first call creates the instance; every later call returns that one.
	 */
	public static synchronized JoyAdOtherAds GetInstance() {
		if (sInstance == null)
			sInstance = new JoyAdOtherAds();
		return sInstance;
	}

	public void setActivity(Activity act) {
		mActivity = act;
	}
}
