/*
 * Appends one line with the package name, "start" and the current time in milliseconds to the ad
 * record when startData is called.
 */
package com.garsario.adunion.start;

import android.app.Activity;

import com.garsario.adunion.mix.JoyAdRecord;

/**
 * Start-up data: each start of the ad union is put in the ad record as "package;start;time".
 */
public class Start {
	public static void startData(Activity act) {
		JoyAdRecord.GetInstance().JoyAppendAdRecord(act.getPackageName() + ";start;" + System.currentTimeMillis());
	}
}
