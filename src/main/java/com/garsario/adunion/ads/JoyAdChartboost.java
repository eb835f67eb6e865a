package com.garsario.adunion.ads;

import android.app.Activity;
import android.util.Log;

/**
 * Chartboost   :    chartboost
 * No Chartboost SDK is in this build, so init reports the network not supported.
 */
public class JoyAdChartboost extends JoyAdAdapter{
	private static final String TAG = "JoyAdChartboost";
	private final JoyAdType mLocalType = JoyAdType.chartboost;
	private static boolean mHaveCb = false;

	/** Whether Chartboost's init succeeded. */
	public static boolean getHaveCb() {
		return mHaveCb;
	}

	@Override
	public boolean initAd() {
		Log.e(TAG, "Chartboost sdk not found!");
		mHaveCb = false;
		adResult(mLocalType, JoyAdRcdType.init, mHaveCb);
		return mHaveCb;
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
