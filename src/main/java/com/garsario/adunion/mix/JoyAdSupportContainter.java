/*
 * Keeps the adapters whose init succeeded, keyed by type name, and picks the adapter for an ad
 * point by walking that point's comma list from JoyAdPriorityPref. resumeAd and releaseAd reach
 * every stored adapter, and releaseAd also empties the map.
 */
package com.garsario.adunion.mix;

import android.app.Activity;

import com.garsario.adunion.ads.JoyAdAdapter;
import com.garsario.adunion.ads.JoyAdAdapter.JoyAdType;

import java.util.HashMap;

/**
 * The networks whose init succeeded, by type name. An ad point is served by the first of them in
 * the point's priority list (JoyAdPriorityPref, e.g. gamestart=inmobi,airpush).
 */
public class JoyAdSupportContainter {
	private static JoyAdSupportContainter sInstance = null;
	private final HashMap<String, JoyAdAdapter> mSupports = new HashMap<String, JoyAdAdapter>();
	private boolean mHaveShowBar = false;

	public static synchronized JoyAdSupportContainter getInstance() {
		if (sInstance == null)
			sInstance = new JoyAdSupportContainter();
		return sInstance;
	}

	public synchronized void addSupport(JoyAdType type, JoyAdAdapter ad) {
		// Keyed by the type's toString, and a second add of the same type replaces the first.
		mSupports.put(type.toString(), ad);
	}

	public synchronized JoyAdAdapter getSupport(String adPoint) {
		// With gamestart=inmobi,airpush and only airpush added, inmobi misses and airpush is
		// returned. An unknown point gives an empty string, which splits to one blank name, so the
		// result is null.
		for (String type : JoyAdPriorityPref.getString(adPoint.trim()).split(",")) {
			JoyAdAdapter ad = mSupports.get(type.trim());
			if (ad != null)
				return ad;
		}
		return null;
	}

	/**
	 * Not synchronized, unlike the map methods; it is a plain flag for callers to set and read.
	 */
	public void setHaveShowBar(boolean show) {
		mHaveShowBar = show;
	}

	public boolean getHaveShowBar() {
		return mHaveShowBar;
	}

	public synchronized void resumeAd(Activity act) {
		for (JoyAdAdapter ad : mSupports.values())
			ad.resumeAd(act);
	}

	public synchronized void releaseAd() {
		for (JoyAdAdapter ad : mSupports.values())
			ad.releaseAd();
		// Cleared after each adapter's releaseAd, so getSupport returns null until adapters are
		// added again.
		mSupports.clear();
	}
}
