/*
 * Declares PlayHaven as a network whose SDK is missing, under the playhaven type.
 */
package com.garsario.adunion.ads;

/**
 * PlayHaven   :    playhaven
 * No PlayHaven SDK is in this build, so init reports the network not supported.
 */
public class JoyAdPlayhaven extends JoyAdNoSdk{
	public JoyAdPlayhaven() {
		super(JoyAdType.playhaven, "PlayHaven");
	}
}
