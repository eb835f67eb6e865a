package com.garsario.adunion.ads;

import android.app.Activity;
import android.util.Log;

/**
 * PlayHaven   :    playhaven
 * No PlayHaven SDK is in this build, so init reports the network not supported.
 */
public class JoyAdPlayhaven extends JoyAdAdapter{
	private static final String TAG = "JoyAdPlayhaven";
	private final JoyAdType mLocalType = JoyAdType.playhaven;

	@Override
	public boolean initAd() {
		Log.e(TAG, "PlayHaven sdk not found!");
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
