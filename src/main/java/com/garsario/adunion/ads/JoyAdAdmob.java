package com.garsario.adunion.ads;

import android.app.Activity;
import android.util.Log;

/**
 * AdMob   :    admob
 * No AdMob SDK is in this build, so init reports the network not supported.
 */
public class JoyAdAdmob extends JoyAdAdapter{
	private static final String TAG = "JoyAdAdmob";
	private final JoyAdType mLocalType = JoyAdType.admob;

	@Override
	public boolean initAd() {
		Log.e(TAG, "AdMob sdk not found!");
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
