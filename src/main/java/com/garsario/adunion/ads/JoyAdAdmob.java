/*
 * Declares AdMob as a network whose SDK is missing, under the admob type.
 */
package com.garsario.adunion.ads;

/**
 * AdMob   :    admob
 * No AdMob SDK is in this build, so init reports the network not supported.
 */
public class JoyAdAdmob extends JoyAdNoSdk{
	public JoyAdAdmob() {
		super(JoyAdType.admob, "AdMob");
	}
}
