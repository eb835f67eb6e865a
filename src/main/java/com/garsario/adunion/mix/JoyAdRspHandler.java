/*
 * Passes each network's init result to the one registered observer, on the observer's handler when
 * it has one.
 */
package com.garsario.adunion.mix;

import com.garsario.adunion.ads.JoyAdAdapter.JoyAdType;

/**
 * Hands each network's init result to the one registered observer. Results are posted to the
 * observer's handler, so they arrive one at a time on its thread and the chain does not recurse.
 */
public class JoyAdRspHandler {
	private static JoyAdObserver sObserver = null;

	public static void regObserver(JoyAdObserver o) {
		// Registering replaces any earlier observer; there is only one at a time.
		sObserver = o;
	}

	public static void unregObserver() {
		sObserver = null;
	}

	public static void checkAdSupport(final JoyAdType type, final boolean isSupport) {
		// Read once into a local so an unregister during this call cannot change where the result
		// goes.
		final JoyAdObserver o = sObserver;
		// With no observer the result is dropped.
		if (o == null)
			return;
		if (o.hdr == null) {
			// Without a handler the observer runs at once on this thread, inside the reporting
			// call.
			o.onAdSupport(type, isSupport);
		} else {
			o.hdr.post(new Runnable() {
				public void run() {
					o.onAdSupport(type, isSupport);
				}
			});
		}
	}
}
