/*
 * Declares HeyZap as a network whose SDK is missing, under the heyzap type.
 */
package com.garsario.adunion.ads;

/**
 * HeyZap   :    heyzap
 * No HeyZap SDK is in this build, so init reports the network not supported.
 */
public class JoyAdHeyZap extends JoyAdNoSdk{
	public JoyAdHeyZap() {
		super(JoyAdType.heyzap, "HeyZap");
	}
}
