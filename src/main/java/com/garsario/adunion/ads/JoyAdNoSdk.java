/*
 * Stands in for each network with no SDK present: initAd logs the missing SDK under the network's
 * name and reports a failed init for its type. Every other call does nothing, and getTypeId
 * returns the type given to the constructor.
 */
package com.garsario.adunion.ads;

import android.app.Activity;
import android.util.Log;

/**
 * A network whose SDK is not in this build: init reports it not supported, once, and the rest
 * does nothing.
 */
public abstract class JoyAdNoSdk extends JoyAdAdapter{
	private final JoyAdType mLocalType;
	private final String mName;

	JoyAdNoSdk(JoyAdType type, String name) {
		mLocalType = type;
		mName = name;
	}

	@Override
	public boolean initAd() {
		Log.e("JoyAd" + mName, mName + " sdk not found!");
		// The failed init result is the network's only report.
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
