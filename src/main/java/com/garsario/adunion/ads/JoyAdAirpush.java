/*
 * Adapter for the Airpush network. initAd checks three permissions, reads the app id and key from
 * manifest meta-data, and reports the outcome through adResult without creating any SDK object.
 * showAd shows the spinner for 7 seconds, then on the UI thread creates the Airpush instance on
 * first use and starts a smart wall ad. Resume, release and the other-game ad do nothing.
 */
package com.garsario.adunion.ads;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.airpush.android.Airpush;
import com.garsario.adunion.mix.JoyAdCfgElement;

/**
 * 该类的名称和项目中使用的标识的对应关系如下，添加新的广告平台时请同时添加如下标识信息
 * 类名      :       标识
 * -------------------------------
 * Airpush   ：    airpush
 */
public class JoyAdAirpush extends JoyAdAdapter{
	private static final String TAG = "JoyAdAirpush";
	/**
	 * Tags every adResult call from this adapter.
	 */
	private final JoyAdType mLocalType = JoyAdType.airpush;
	
	private JoyAdCfgElement mCfg = null;
	private String _appId = null;
	private String _appKey = null;
	
	/**
	 * Created on the first showAd and reused on later calls.
	 */
	private Airpush mAirpush;
	
	/**
	 * Needs INTERNET, ACCESS_NETWORK_STATE and READ_PHONE_STATE. The id and key come from manifest
	 * meta-data, not from mConfigs. Every outcome is reported through adResult; each failure also
	 * returns false.
	 */
	@Override
	public boolean initAd() {
		try{
			if (!mPermissions.contains("android.permission.INTERNET")
					|| !mPermissions.contains("android.permission.ACCESS_NETWORK_STATE")
					|| !mPermissions.contains("android.permission.READ_PHONE_STATE")) {
				Log.e(TAG,
						"Airpush not support! \r\n"
								+ "Did you forgot to add permissions for Airpush? \r\n"
								+ "Required permissions :\r\n"
								+ "android.permission.INTERNET\r\n"
								+ "android.permission.ACCESS_NETWORK_STATE\r\n"
								+ "android.permission.READ_PHONE_STATE\r\n");
				adResult(mLocalType, JoyAdRcdType.init, false);
				return false;
			}
			// If the manifest has no meta-data or lacks either key, get or toString throws. The
			// catch below then reports a failed init.
			ApplicationInfo applicationInfo = mActivity.getPackageManager()
					.getApplicationInfo(mActivity.getPackageName(),
							PackageManager.GET_META_DATA);
			Bundle bundle = applicationInfo.metaData;
			_appId = bundle.get("com.airpush.android.APPID").toString();
			_appKey = bundle.get("com.airpush.android.APIKEY").toString();
			
			if(_appId == null || _appId.trim().equals("") 
					|| _appKey == null || _appKey.trim().equals("")){
				Log.e(TAG, "AppId or ApiKey not found in Manifest. Please add.\r\n");
				adResult(mLocalType, JoyAdRcdType.init, false);
				return false;
			}else{
				if(Class.forName("com.airpush.android.Airpush") == null){
					Log.e(TAG, "Airpush sdk not found!");
					adResult(mLocalType, JoyAdRcdType.init, false);
					return false;
				}else{
					// On success, init is reported as true right away. The SDK object is only
					// built later, in showAd.
					if(mActivity != null){
						adResult(mLocalType, JoyAdRcdType.init, true);
					}else{
						Log.e(TAG, "Activity null!");
						adResult(mLocalType, JoyAdRcdType.init, false);
						return false;
					}
				}
			}
		}catch(Exception e){
			e.printStackTrace();
			Log.e(TAG, "Airpush init exception!");
			adResult(mLocalType, JoyAdRcdType.init, false);
			return false;
		}
		return true;
	}

	@Override
	public void resumeAd(Activity act) {
	}

	@Override
	public void releaseAd() {
	}

	@Override
	public void showAd() {
		// Runs on the calling thread before the ad work is posted to the UI thread.
		showProgressBar(7);
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Created lazily on the UI thread with the stored activity, so it needs loadCfg to
				// have set mActivity.
				if(mAirpush == null)
					mAirpush = new Airpush(mActivity,null);
				mAirpush.startSmartWallAd();
				Log.e(TAG, "airpush end");
			}
		});
	}

	@Override
	public JoyAdType getTypeId() {
		return mLocalType;
	}

	@Override
	public void showOtherGameAd() {
	}
}
