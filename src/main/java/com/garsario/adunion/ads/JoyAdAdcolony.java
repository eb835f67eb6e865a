/*
 * Declares AdColony as a network whose SDK is missing, under the adcolony type.
 */
package com.garsario.adunion.ads;

/**
 * AdColony   :    adcolony
 * No AdColony SDK is in this build, so init reports the network not supported.
 */
public class JoyAdAdcolony extends JoyAdNoSdk{
	public JoyAdAdcolony() {
		super(JoyAdType.adcolony, "AdColony");
	}
}
