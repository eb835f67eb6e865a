/*
 * Declares RevMob as a network whose SDK is missing, under the revmob type.
 */
package com.garsario.adunion.ads;

/**
 * RevMob   :    revmob
 * No RevMob SDK is in this build, so init reports the network not supported.
 */
public class JoyAdRevMob extends JoyAdNoSdk{
	public JoyAdRevMob() {
		super(JoyAdType.revmob, "RevMob");
	}
}
