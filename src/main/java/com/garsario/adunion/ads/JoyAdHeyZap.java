package com.garsario.adunion.ads;

import android.app.Activity;
import android.util.Log;

/**
 * HeyZap   :    heyzap
 * No HeyZap SDK is in this build, so init reports the network not supported.
 */
public class JoyAdHeyZap extends JoyAdAdapter{
	private static final String TAG = "JoyAdHeyZap";
	private final JoyAdType mLocalType = JoyAdType.heyzap;

	@Override
	public boolean initAd() {
		Log.e(TAG, "HeyZap sdk not found!");
		adResult(mLocalType, JoyAdRcdType.init, false);
		return false;
	}

	@Override
	public void resumeAd(Activity act) {
	}

	@Override
	public void releaseAd() {
	}

	@Override
	public void showAd() {
	}

	@Override
	public JoyAdType getTypeId() {
		return mLocalType;
	}

	@Override
	public void showOtherGameAd() {
	}
}
