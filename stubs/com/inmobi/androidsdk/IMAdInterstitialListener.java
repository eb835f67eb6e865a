// Stand-in for the InMobi SDK's IMAdInterstitialListener callback interface.
package com.inmobi.androidsdk;

public interface IMAdInterstitialListener {
	void onShowAdScreen(IMAdInterstitial ad);
	void onDismissAdScreen(IMAdInterstitial ad);
	void onAdRequestFailed(IMAdInterstitial ad, IMAdRequest.ErrorCode errorCode);
	void onAdRequestLoaded(IMAdInterstitial ad);
	void onLeaveApplication(IMAdInterstitial ad);
}
