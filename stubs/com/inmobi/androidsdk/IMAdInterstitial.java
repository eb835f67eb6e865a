// Stand-in for the InMobi SDK's IMAdInterstitial: it never loads an ad, sends nothing off the
// machine, and answers every request with "no fill".
package com.inmobi.androidsdk;

import android.app.Activity;

public class IMAdInterstitial {
	public enum State { INIT, READY }

	private IMAdInterstitialListener mListener;

	public IMAdInterstitial(Activity act, String appId) {
	}

	public void setIMAdInterstitialListener(IMAdInterstitialListener l) {
		mListener = l;
	}

	public void loadNewAd(IMAdRequest req) {
		if (mListener != null)
			mListener.onAdRequestFailed(this, IMAdRequest.ErrorCode.NO_FILL);
	}

	/**
	 * This stub always returns INIT, unlike the SDK, which gives READY once an ad has loaded.
	 */
	public State getState() {
		return State.INIT;
	}

	public void show() {
	}
}
