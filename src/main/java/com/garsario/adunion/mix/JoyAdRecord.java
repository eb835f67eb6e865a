/*
 * Appends each record string as one UTF-8 line to the app-private file, through one shared
 * instance. It writes with the context set by JoyAdProperty.setReadContext.
 */
package com.garsario.adunion.mix;

import android.content.Context;
import android.util.Log;

import java.io.FileOutputStream;

/**
 * The ad record: one "package;type;init|show;result" line per event, appended to the app's file
 * adrecord.txt.
 */
public class JoyAdRecord {
	private static final String TAG = "JoyAdRecord";
	private static JoyAdRecord sInstance = null;

	public static synchronized JoyAdRecord GetInstance() {
		if (sInstance == null)
			sInstance = new JoyAdRecord();
		return sInstance;
	}

	/**
	 * synchronized, so lines from different threads never interleave. The file is opened in append
	 * mode and closed for each record.
	 */
	public synchronized void JoyAppendAdRecord(String record) {
		try {
			FileOutputStream out = JoyAdProperty.sContext.openFileOutput("adrecord.txt", Context.MODE_APPEND);
			out.write((record + "\n").getBytes("UTF-8"));
			out.close();
		} catch (Exception e) {
			Log.e(TAG, "record not written: " + record);
		}
	}
}
