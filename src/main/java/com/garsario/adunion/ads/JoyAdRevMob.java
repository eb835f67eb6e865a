package com.garsario.adunion.ads;

import android.app.Activity;
import android.util.Log;

/**
 * RevMob   :    revmob
 * No RevMob SDK is in this build, so init reports the network not supported.
 */
public class JoyAdRevMob extends JoyAdAdapter{
	private static final String TAG = "JoyAdRevMob";
	private final JoyAdType mLocalType = JoyAdType.revmob;

	@Override
	public boolean initAd() {
		Log.e(TAG, "RevMob sdk not found!");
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
