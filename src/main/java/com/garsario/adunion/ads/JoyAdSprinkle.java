/*
 * Adapts the house full-screen ad to the network interface. initAd reports whether JoyAdSprinkleAd
 * found its app id and returns the same result. showAd asks for the full-screen ad, and the
 * remaining calls do nothing.
 */
package com.garsario.adunion.ads;

import android.app.Activity;
import android.util.Log;

import com.garsario.adunion.joysprinkle.JoyAdSprinkleAd;

/**
 * Sprinkle   :    sprinkle (the house full-screen ad, JoyAdSprinkleAd)
 */
public class JoyAdSprinkle extends JoyAdAdapter{
	private static final String TAG = "JoyAdSprinkle";
	private final JoyAdType mLocalType = JoyAdType.sprinkle;

	@Override
	public boolean initAd() {
		// With no activity the init is reported failed, and JoyAdSprinkleAd is never created.
		if(mActivity == null){
			Log.e(TAG, "Activity null!");
			adResult(mLocalType, JoyAdRcdType.init, false);
			return false;
		}
		// The result comes from JoyAdSprinkleAd.initAd, true only when sprinkle_appid is set in
		// the local config.
		boolean ok = JoyAdSprinkleAd.GetInstance(mActivity).initAd();
		adResult(mLocalType, JoyAdRcdType.init, ok);
		return ok;
	}

	@Override
	public void resumeAd(Activity act) {
	}

	@Override
	public void releaseAd() {
	}

	@Override
	public void showAd() {
		// Uses the adapter's current activity, which may replace the shared JoyAdSprinkleAd
		// instance.
		JoyAdSprinkleAd.GetInstance(mActivity).showFullAd();
	}

	@Override
	public JoyAdType getTypeId() {
		return mLocalType;
	}

	@Override
	public void showOtherGameAd() {
	}
}
