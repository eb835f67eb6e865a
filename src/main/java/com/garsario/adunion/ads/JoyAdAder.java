package com.garsario.adunion.ads;

import android.app.Activity;
import android.util.Log;

/**
 * Ader   :    ader
 * No Ader SDK is in this build, so init reports the network not supported.
 */
public class JoyAdAder extends JoyAdAdapter{
	private static final String TAG = "JoyAdAder";
	private final JoyAdType mLocalType = JoyAdType.ader;

	@Override
	public boolean initAd() {
		Log.e(TAG, "Ader sdk not found!");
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
