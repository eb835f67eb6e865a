/*
 * Checks the local config for a house-ad app id and asks for the full-screen ad by a broadcast
 * intent. One instance is shared, bound to the last activity it was asked for.
 */
package com.garsario.adunion.joysprinkle;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.garsario.adunion.mix.JoyAdProperty;
import com.telrelix.sprinkle.service.SprinkleConstIntens;

/**
 * The house full-screen ad. It needs sprinkle_appid in the local config; showing it asks the
 * house-ad service by broadcast. That service is not in this build, so nothing shows.
 */
public class JoyAdSprinkleAd {
	private static final String TAG = "JoyAdSprinkleAd";
	private static JoyAdSprinkleAd sInstance = null;
	private final Activity mActivity;

	private JoyAdSprinkleAd(Activity act) {
		mActivity = act;
	}

	public static synchronized JoyAdSprinkleAd GetInstance(Activity act) {
		// A call with a different activity replaces the instance, so the broadcast always goes
		// from the activity passed most recently.
		if (sInstance == null || sInstance.mActivity != act)
			sInstance = new JoyAdSprinkleAd(act);
		return sInstance;
	}

	public boolean initAd() {
		String appId = JoyAdProperty.get("sprinkle_appid");
		// A missing key gives null and a key set to spaces counts as empty, so both report false.
		boolean ok = appId != null && !appId.trim().equals("");
		Log.i(TAG, "sprinkle init " + ok);
		return ok;
	}

	public void showFullAd() {
		// The broadcast is sent whether or not initAd succeeded.
		mActivity.sendBroadcast(new Intent(SprinkleConstIntens.CONST_SHOW_FULLSCREEN_AD));
		Log.i(TAG, "show full ad asked");
	}
}
