/*
 * Declares Chartboost as a network whose SDK is missing and keeps the result of its init in a
 * static flag others can read.
 */
package com.garsario.adunion.ads;

/**
 * Chartboost   :    chartboost
 * No Chartboost SDK is in this build, so init reports the network not supported.
 */
public class JoyAdChartboost extends JoyAdNoSdk{
	private static boolean mHaveCb = false;

	public JoyAdChartboost() {
		super(JoyAdType.chartboost, "Chartboost");
	}

	/** Whether Chartboost's init succeeded. */
	public static boolean getHaveCb() {
		return mHaveCb;
	}

	@Override
	public boolean initAd() {
		// JoyAdNoSdk.initAd always returns false, so this flag stays false.
		mHaveCb = super.initAd();
		return mHaveCb;
	}
}
