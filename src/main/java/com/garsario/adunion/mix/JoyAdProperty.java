/*
 * Loads the asset default.properties into a static Properties and keeps the context that
 * JoyAdRecord writes with. setReadContext must run first; until then get returns null for every
 * key.
 */
package com.garsario.adunion.mix;

import android.content.Context;
import android.font.loader.FontRegistry;
import android.util.Log;

import java.io.InputStream;
import java.util.Properties;

/**
 * The local ad config, the asset default.properties (key=value). get answers null for a key that
 * is not there.
 */
public class JoyAdProperty {
	private static final String TAG = "JoyAdProperty";
	static Context sContext = null;
	private static Properties sProps = new Properties();

	public static void setReadContext(Context ctx) {
		sContext = ctx;
		// A fresh table each call, so a failed read leaves no keys from an earlier load.
		sProps = new Properties();
		try {
			InputStream in = FontRegistry.openAsset("default.properties");
			sProps.load(in);
			in.close();
		} catch (Exception e) {
			Log.e(TAG, "default.properties not read: " + e);
		}
	}

	public static String get(String key) {
		return sProps.getProperty(key);
	}
}
