/*
 * Base class and shared static state for the ad-network adapters. loadCfg must run first: it
 * stores the activity, copies the app's requested permissions into mPermissions, loads network
 * priorities, and reads each network's keys from JoyAdProperty into mConfigs. Subclasses implement
 * initAd and showAd, check mPermissions and mConfigs, and report each outcome through adResult.
 * adResult passes init outcomes to JoyAdRspHandler.checkAdSupport and appends a
 * semicolon-separated record line. showProgressBar shows a non-cancelable spinner for a set number
 * of seconds.
 */
package com.garsario.adunion.ads;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.CountDownTimer;
import android.util.Log;

import com.garsario.adunion.mix.JoyAdCfgElement;
import com.garsario.adunion.mix.JoyAdPriorityPref;
import com.garsario.adunion.mix.JoyAdProperty;
import com.garsario.adunion.mix.JoyAdRecord;
import com.garsario.adunion.mix.JoyAdRspHandler;
import com.garsario.adunion.mix.JoyAdSupportContainter;

import java.util.ArrayList;
import java.util.HashMap;

abstract public class JoyAdAdapter{
	/**
	 * Shared by every subclass and set only in loadCfg, so adapters that use it in initAd or
	 * showAd need loadCfg to have run first.
	 */
	protected static Activity mActivity = null;
	private ProgressDialog dialog = null; 
	/**
	 * Refreshed from JoyAdSupportContainter on every showProgressBar call, so the initial true has
	 * no lasting effect.
	 */
	private Boolean mHaveShowBar = true;
	
	/**
	 * Subclasses test this with contains. Calling loadCfg again appends the same names a second
	 * time, which does not change those checks.
	 */
	protected static ArrayList<String> mPermissions = new ArrayList<String>();
	/**
	 * Holds one entry per network that loadCfgFromPro reached. releaseCfg empties it, after which
	 * subclasses that fall back to it fail their init.
	 */
	protected static HashMap<JoyAdType, JoyAdCfgElement> mConfigs = new HashMap<JoyAdType, JoyAdCfgElement>();
	private static final String TAG = "JoyAdAdapter";
	/**
	 * Constant names are also the property key prefixes, through toString. For example, airpush
	 * reads "airpush_appid".
	 */
	public static enum JoyAdType {
		none, adcolony, ader, admob, airpush, chartboost, domob, flurryagent, googleanalytics, greystripe, heyzap, inmobi, inmobiinterad, telrelix, jumptap, leadbolt, maxtype, millennialmedia, mobclix, mojiva, playhaven, revmob, sprinkle, tapjoy
	}
	/**
	 * Its name becomes the third field of each record line.
	 */
	protected enum JoyAdRcdType {
		init, show
	}
	
	abstract public boolean initAd();
	abstract public void resumeAd(Activity act);
	abstract public void releaseAd();
	abstract public void showAd();
	abstract public void showOtherGameAd();
	abstract public JoyAdType getTypeId();
	
	/**
	 * The steps run in a set order. mActivity is assigned before loadPermissionActivitys because
	 * that method reads mPackageName from mActivity. setReadContext runs before loadCfgFromPro
	 * reads properties. Any failure is only logged, and the caller gets no result.
	 */
	public static void loadCfg(Activity act) {
		mActivity = act;
		try {
			loadPermissionActivitys(act);
			JoyAdProperty.setReadContext(mActivity);
			if (loadPriorityCfg(mActivity)) {
				Log.e(TAG, "Load priority data.");
			} else {
				Log.e(TAG, "Load priority data failed.");
			}
			if (loadCfgFromPro(mActivity)) {
				Log.e(TAG, "Load config param from local file.");
			} else {
				Log.e(TAG, "Failed to load config param .");
			}
		} catch (Exception e) {
			Log.e(TAG, "Load config failed!");
		}
	}
	
	/**
	 * Each network gets a new JoyAdCfgElement filled from "<type>_<suffix>" keys, and the suffixes
	 * differ per network. An exception stops the sequence part-way: entries already put stay,
	 * later networks are missing, and false is returned. For example, if the mobclix read throws,
	 * only airpush and chartboost are in mConfigs.
	 */
	private static boolean loadCfgFromPro(Activity act) {
		boolean result = true; 
		JoyAdCfgElement tmpCfg = new JoyAdCfgElement();
		try {
			tmpCfg.setAppId(JoyAdProperty.get(JoyAdType.airpush.toString() + "_appid"));
			tmpCfg.setAppKey(JoyAdProperty.get(JoyAdType.airpush.toString() + "_appkey"));
			tmpCfg.setAppSignature(JoyAdProperty.get(JoyAdType.airpush.toString() + "_appsignatures"));
			mConfigs.put(JoyAdType.airpush, tmpCfg);
			
			// A new instance is required here. Reusing the previous one would overwrite airpush's
			// values and leave both keys pointing at one object.
			tmpCfg = new JoyAdCfgElement();
			tmpCfg.setAppId(JoyAdProperty.get(JoyAdType.chartboost.toString() + "_appid"));
			tmpCfg.setAppKey(JoyAdProperty.get(JoyAdType.chartboost.toString() + "_appkey"));
			tmpCfg.setAppSignature(JoyAdProperty.get(JoyAdType.chartboost.toString() + "_appsignatures"));
			mConfigs.put(JoyAdType.chartboost, tmpCfg);
			
			tmpCfg = new JoyAdCfgElement();
			tmpCfg.setAppId(JoyAdProperty.get(JoyAdType.mobclix.toString() + "_appid"));
			mConfigs.put(JoyAdType.mobclix, tmpCfg);
			
			tmpCfg = new JoyAdCfgElement();
			tmpCfg.setAppId(JoyAdProperty.get(JoyAdType.millennialmedia.toString() + "_appid"));
			tmpCfg.setAppKey(JoyAdProperty.get(JoyAdType.millennialmedia.toString() + "_appkey"));
			tmpCfg.setAppSignature(JoyAdProperty.get(JoyAdType.millennialmedia.toString() + "_appsignatures"));
			mConfigs.put(JoyAdType.millennialmedia, tmpCfg);
			
			tmpCfg = new JoyAdCfgElement();
			tmpCfg.setAppId(JoyAdProperty.get(JoyAdType.flurryagent.toString() + "_appid"));
			tmpCfg.setAdspace(JoyAdProperty.get(JoyAdType.flurryagent.toString() + "_adspace"));
			mConfigs.put(JoyAdType.flurryagent, tmpCfg);
			
			tmpCfg = new JoyAdCfgElement();
			tmpCfg.setAppToken(JoyAdProperty.get(JoyAdType.playhaven.toString() + "_token"));
			tmpCfg.setAppSecret(JoyAdProperty.get(JoyAdType.playhaven.toString() + "_secret"));
			tmpCfg.setPlacement(JoyAdProperty.get(JoyAdType.playhaven.toString() + "_placement"));
			mConfigs.put(JoyAdType.playhaven, tmpCfg);
			
			tmpCfg = new JoyAdCfgElement();
			tmpCfg.setAppId(JoyAdProperty.get(JoyAdType.adcolony.toString() + "_appid"));
			tmpCfg.setZoneId(JoyAdProperty.get(JoyAdType.adcolony.toString() + "_zoneid"));
			mConfigs.put(JoyAdType.adcolony, tmpCfg);
			
			tmpCfg = new JoyAdCfgElement();
			tmpCfg.setAppId(JoyAdProperty.get(JoyAdType.tapjoy.toString() + "_appid"));
			tmpCfg.setAppKey(JoyAdProperty.get(JoyAdType.tapjoy.toString() + "_appkey"));
			tmpCfg.setNonRewardedId(JoyAdProperty.get(JoyAdType.tapjoy.toString() + "_nonrewardedid"));
			mConfigs.put(JoyAdType.tapjoy, tmpCfg);
			
			tmpCfg = new JoyAdCfgElement();
			tmpCfg.setAppId(JoyAdProperty.get(JoyAdType.sprinkle.toString() + "_appid"));
			mConfigs.put(JoyAdType.sprinkle, tmpCfg);
			
			tmpCfg = new JoyAdCfgElement();
			tmpCfg.setSectionId(JoyAdProperty.get(JoyAdType.leadbolt.toString() + "_sectionid"));
			mConfigs.put(JoyAdType.leadbolt, tmpCfg);
			
			tmpCfg = new JoyAdCfgElement();
			tmpCfg.setAppId(JoyAdProperty.get(JoyAdType.mojiva.toString() + "_appid"));
			tmpCfg.setZoneId(JoyAdProperty.get(JoyAdType.mojiva.toString() + "_zoneid"));
			mConfigs.put(JoyAdType.mojiva, tmpCfg);
			
			tmpCfg = new JoyAdCfgElement();
			tmpCfg.setAppId(JoyAdProperty.get(JoyAdType.greystripe.toString() + "_appid"));
			mConfigs.put(JoyAdType.greystripe, tmpCfg);
			
			tmpCfg = new JoyAdCfgElement();
			// inmobi reads the key "inmobi_id", not "_appid". JoyAdInmobi falls back to this
			// entry's app id.
			tmpCfg.setAppId(JoyAdProperty.get(JoyAdType.inmobi.toString() + "_id"));
			mConfigs.put(JoyAdType.inmobi, tmpCfg);
			
			tmpCfg = new JoyAdCfgElement();
			tmpCfg.setAppId(JoyAdProperty.get(JoyAdType.inmobiinterad.toString() + "_appid"));
			mConfigs.put(JoyAdType.inmobiinterad, tmpCfg);
			
			tmpCfg = new JoyAdCfgElement();
			tmpCfg.setAppId(JoyAdProperty.get(JoyAdType.admob.toString() + "_appid"));
			mConfigs.put(JoyAdType.admob, tmpCfg);
			
			tmpCfg = new JoyAdCfgElement();
			tmpCfg.setPublisherId(JoyAdProperty.get(JoyAdType.jumptap.toString() + "_publisherid"));
			tmpCfg.setSpotId(JoyAdProperty.get(JoyAdType.jumptap.toString() + "_spotid"));
			tmpCfg.setSiteId(JoyAdProperty.get(JoyAdType.jumptap.toString() + "_siteid"));
			mConfigs.put(JoyAdType.jumptap, tmpCfg);
			
			tmpCfg = new JoyAdCfgElement();
			tmpCfg.setAppId(JoyAdProperty.get(JoyAdType.ader.toString() + "_appid"));
			mConfigs.put(JoyAdType.ader, tmpCfg);
			
			tmpCfg = new JoyAdCfgElement();
			tmpCfg.setAppId(JoyAdProperty.get(JoyAdType.revmob.toString() + "_appid"));
			mConfigs.put(JoyAdType.revmob, tmpCfg);
			
			tmpCfg = new JoyAdCfgElement();
			tmpCfg.setAppId(JoyAdProperty.get(JoyAdType.googleanalytics.toString() + "_appid"));
			mConfigs.put(JoyAdType.googleanalytics, tmpCfg);
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}
	
	/**
	 * Takes the requested permission names from the package's PackageInfo. If the lookup or the
	 * loop throws, the exception is logged, mPermissions keeps whatever was added before it, and
	 * later permission checks fail.
	 */
	private static void loadPermissionActivitys(Activity act) {
		try {
			PackageManager pm = act.getPackageManager();
			if (null != pm) {
				Log.i(TAG, "Current App permissions:");
				PackageInfo pi = pm.getPackageInfo(act.getPackageName(),
						PackageManager.GET_PERMISSIONS);
				// This is the only place mPackageName is set. Until loadCfg has run, recordAd logs
				// an error instead of recording.
				mPackageName = mActivity.getPackageName();
				for (String pem : pi.requestedPermissions) {
					mPermissions.add(pem);
					Log.i(TAG, pem);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "loadPermissionActivitys exception!");
		}
	}
	
	private static String mPackageName = null;
	/**
	 * Each record has the form "package;type;init|show;true|false". For example, a successful
	 * InMobi init gives "<pkg>;inmobi;init;true".
	 */
	private static void recordAd(JoyAdType adType, JoyAdRcdType rcdType, boolean result){
		if (mPackageName != null) {
			String recordStr = mPackageName + ";" + adType.toString() + ";" + rcdType.toString() + ";" + result;
			JoyAdRecord.GetInstance().JoyAppendAdRecord(recordStr);
		} else {
			Log.e(TAG, "recordAd failed, package name null!");
		}
	}
	
	/**
	 * Init outcomes also go to checkAdSupport, while show outcomes are only logged. Both kinds are
	 * recorded afterwards.
	 */
	protected static void adResult(JoyAdType adType, JoyAdRcdType rcdType, boolean result){
		if (rcdType == JoyAdRcdType.init) {
			JoyAdRspHandler.checkAdSupport(adType, result);
		} else
			Log.v(TAG, adType.toString()+ " show result : " + result);
		
		recordAd(adType, rcdType, result);
	}
	
	private static boolean loadPriorityCfg(Activity act) {
		return JoyAdPriorityPref.loadAdPriority(act, "ad");
	}
	
	/**
	 * Clears only mConfigs. mActivity, mPermissions and mPackageName keep their values.
	 */
	public static void releaseCfg() {
		mConfigs.clear();
	}
	
	protected void showProgressBar(){
		showProgressBar(5);
	}
	
	/**
	 * time is in seconds. For example, 7 becomes 7000 ms, and onFinish dismisses the dialog after
	 * about 7 s, with empty ticks each second. The dialog is created once per adapter instance and
	 * reused on later calls. Nothing happens when the container's flag is false.
	 */
	protected void showProgressBar(int time){
		mHaveShowBar = JoyAdSupportContainter.getInstance().getHaveShowBar();
		if(mHaveShowBar){
			int showTime = time * 1000;
			if(dialog == null){
				dialog = new ProgressDialog(mActivity);
				dialog.setCancelable(false);
				dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				dialog.setMessage("Loading....");
			}
			dialog.show();
			new CountDownTimer(showTime, 1000){
				@Override
				public void onTick(long millisUntilFinished) {
				}

				@Override
				public void onFinish() {
					dialog.dismiss();
				}
				
			}.start();
		}
	}
}
