/*
 * Opens the named SharedPreferences, copies in each key from the asset file that the store does
 * not hold yet, and answers string lookups from the store. Before loadAdPriority runs, every
 * lookup returns an empty string. Values already stored are never overwritten: if the store has
 * gamestart=inmobi and the asset has gamestart=airpush, inmobi stays.
 */
package com.garsario.adunion.mix;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.font.loader.FontRegistry;
import android.util.Log;

import java.io.InputStream;
import java.util.Properties;

/**
 * The ad priority table, kept in SharedPreferences: per network "true"/blank to init it, per ad
 * point the networks to ask, and telrelix, switchtime, gameid, inmobi_id. With no server here,
 * keys the store lacks are filled from the asset ad_priority.properties.
 */
public class JoyAdPriorityPref {
	private static final String TAG = "JoyAdPriorityPref";
	private static SharedPreferences sPref = null;

	public static boolean loadAdPriority(Activity act, String name) {
		// The store is opened before the asset read, so lookups work from it even when this method
		// then returns false.
		sPref = act.getSharedPreferences(name, Context.MODE_PRIVATE);
		Properties def = new Properties();
		try {
			InputStream in = FontRegistry.openAsset("ad_priority.properties");
			def.load(in);
			in.close();
		} catch (Exception e) {
			Log.e(TAG, "ad_priority.properties not read: " + e);
			// A failed read returns false and writes no defaults.
			return false;
		}
		SharedPreferences.Editor editor = sPref.edit();
		for (String key : def.stringPropertyNames()) {
			// contains checks the stored keys, not the pending edits, so each asset key is added
			// at most once per load.
			if (!sPref.contains(key))
				editor.putString(key, def.getProperty(key));
		}
		// Returns whether commit wrote the added defaults to storage.
		return editor.commit();
	}

	public static String getInitData(String adTypeName) {
		return getString(adTypeName);
	}

	public static String getString(String key) {
		// A missing key, or a call before loadAdPriority, gives an empty string, never null.
		return sPref == null ? "" : sPref.getString(key, "");
	}

	public static String getId(String key) {
		return getString(key);
	}

	public static String getGameId() {
		return getString("gameid");
	}
}
