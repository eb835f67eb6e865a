package com.garsario.adunion.ads;

import android.app.Activity;
import android.util.Log;

/**
 * AdColony   :    adcolony
 * No AdColony SDK is in this build, so init reports the network not supported.
 */
public class JoyAdAdcolony extends JoyAdAdapter{
	private static final String TAG = "JoyAdAdcolony";
	private final JoyAdType mLocalType = JoyAdType.adcolony;

	@Override
	public boolean initAd() {
		Log.e(TAG, "AdColony sdk not found!");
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
