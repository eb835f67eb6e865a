/*
 * Adapter for InMobi interstitials. initAd needs INTERNET and an app id, taken from
 * JoyAdPriorityPref "inmobi_id" if that is non-empty, otherwise from the mConfigs entry. It then
 * posts to the UI thread the creation of the request and the interstitial with its listener, and
 * reports success from there. showAd asks for a new ad, and the listener shows it once it has
 * loaded.
 */
package com.garsario.adunion.ads;

import android.app.Activity;
import android.util.Log;

import com.inmobi.androidsdk.IMAdInterstitial;
import com.inmobi.androidsdk.IMAdInterstitialListener;
import com.inmobi.androidsdk.IMAdRequest;
import com.garsario.adunion.mix.JoyAdCfgElement;
import com.garsario.adunion.mix.JoyAdPriorityPref;

/**
 * 该类的名称和项目中使用的标识的对应关系如下，添加新的广告平台时请同时添加如下标识信息
 * 类名      :       标识
 * -------------------------------
 * Inmobi   ：    inmobi
 */
public class JoyAdInmobi extends JoyAdAdapter{
	private static final String TAG = "JoyAdInmobi";
	private final JoyAdType mLocalType = JoyAdType.inmobi;
	
	private JoyAdCfgElement mCfg = null;
	private String mAppId = null;
	
	private IMAdRequest mAdRequest;
	private IMAdInterstitial mIMAdInterstitial;
	
	@Override
	public boolean initAd() {
		try{
			if (!mPermissions.contains("android.permission.INTERNET")) {
				Log.e(TAG,
						"Inmobi not support! \r\n"
								+ "Did you forgot to add permissions for Inmobi? \r\n"
								+ "Required permissions :\r\n"
								+ "android.permission.INTERNET\r\n");
				adResult(mLocalType, JoyAdRcdType.init, false);
				return false;
			}
			
			// A non-empty preference value takes precedence over the properties file. An empty
			// string counts as missing.
			String _appId = JoyAdPriorityPref.getId("inmobi_id");
			if(_appId != null && !_appId.equals("")){
				mAppId = _appId;
			}else{
				// The key is present whenever loadCfgFromPro reached inmobi, even if the property
				// was absent. A null id is caught by the check below.
				if(mConfigs.containsKey(mLocalType)){
					mCfg = mConfigs.get(mLocalType);
					mAppId = mCfg.getAppId();
				}else{
					Log.e(TAG, "AppId not found. Please add in web or default.properties.\r\n");
					adResult(mLocalType, JoyAdRcdType.init, false);
					return false;
				}
			}
			
			// Blank ids such as "  " are rejected after trimming.
			if(mAppId == null || mAppId.trim().equals("")){
				Log.e(TAG, "AppId or ZoneId is null. Please check it.\r\n");
				adResult(mLocalType, JoyAdRcdType.init, false);
				return false;
			}else{
				if(Class.forName("com.inmobi.androidsdk.IMAdInterstitial") == null){
					Log.e(TAG, "Inmobi sdk not found!");
					adResult(mLocalType, JoyAdRcdType.init, false);
					return false;
				}else{
					if(mActivity != null){
						// initAd returns true before this runs, so the true result arrives later.
						// A showAd call made before then finds mIMAdInterstitial null and does
						// nothing.
						mActivity.runOnUiThread(new Runnable(){
							@Override
							public void run() {
								mAdRequest = new IMAdRequest();
								mIMAdInterstitial = new IMAdInterstitial(mActivity, mAppId);
								mIMAdInterstitial.setIMAdInterstitialListener(mIMAdInListener);
								adResult(mLocalType, JoyAdRcdType.init, true);
							}
						});
					}else{
						Log.e(TAG, "Activity null!");
						adResult(mLocalType, JoyAdRcdType.init, false);
						return false;
					}
				}
			}
		}catch(Exception e){
			e.printStackTrace();
			Log.e(TAG, "Mojiva init exception!");
			adResult(mLocalType, JoyAdRcdType.init, false);
			return false;
		}
		return true;
	}
	
	/**
	 * Initialised when the object is built, so it already exists when the init runnable attaches
	 * it.
	 */
	private IMAdInterstitialListener mIMAdInListener = new IMAdInterstitialListener(){

		@Override
		public void onShowAdScreen(IMAdInterstitial adInterstitial) {
			Log.e(TAG, "onShowAdScreen");
		}

		@Override
		public void onDismissAdScreen(IMAdInterstitial adInterstitial) {
			Log.e(TAG, "onDismissAdScreen");
		}

		// Load failures are only logged, and no show result is recorded.
		@Override
		public void onAdRequestFailed(IMAdInterstitial adInterstitial,
				IMAdRequest.ErrorCode errorCode) {
			Log.e(TAG, "onAdRequestFailed");
		}

		// Checks the stored interstitial rather than the callback argument. Here they are the same
		// object, since only one is attached.
		@Override
		public void onAdRequestLoaded(IMAdInterstitial adInterstitial) {
			Log.e(TAG, "onAdRequestLoaded");
			// Show the interstitial as soon as it is ready
			if(mIMAdInterstitial.getState() == IMAdInterstitial.State.READY)
				mIMAdInterstitial.show();
		}

		@Override
		public void onLeaveApplication(IMAdInterstitial adInterstitial) {
			Log.e(TAG, "onLeaveApplication");
		}
		
	};

	@Override
	public void releaseAd() {
	}

	@Override
	public void showAd() {
		// Loading is asynchronous. The ad is displayed in onAdRequestLoaded, not here, and nothing
		// is recorded through adResult.
		if(mIMAdInterstitial != null){
			mIMAdInterstitial.loadNewAd(mAdRequest);
		}
	}

	@Override
	public void resumeAd(Activity act) {
	}

	@Override
	public JoyAdType getTypeId() {
		return mLocalType;
	}

	@Override
	public void showOtherGameAd() {
	}
}
