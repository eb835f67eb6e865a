/*
 * Pairs an activity with an optional handler for JoyAdRspHandler, and subclasses decide what to do
 * when a network's init result arrives.
 */
package com.garsario.adunion.mix;

import android.app.Activity;
import android.os.Handler;

import com.garsario.adunion.ads.JoyAdAdapter.JoyAdType;

/**
 * Receives the networks' init results through JoyAdRspHandler, on hdr's thread (or the reporting
 * thread when hdr is null).
 */
public abstract class JoyAdObserver {
	final Activity act;
	/**
	 * Package-private so JoyAdRspHandler can read it; null means results are delivered on the
	 * thread that reports them.
	 */
	final Handler hdr;

	public JoyAdObserver(Activity act, Handler hdr) {
		this.act = act;
		this.hdr = hdr;
	}

	public abstract void onAdSupport(JoyAdType type, boolean isSupport);
}
