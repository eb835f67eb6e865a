// Stand-in for the Airpush SDK's Airpush class: the smart-wall ad shows nothing and sends no request.
package com.airpush.android;

import android.content.Context;
import android.util.Log;

public class Airpush {
	public Airpush(Context context, Object listener) {
	}

	public void startSmartWallAd() {
		Log.i("Airpush", "stand-in: no ad");
	}
}
