/*
 * Declares Ader as a network whose SDK is missing, under the ader type.
 */
package com.garsario.adunion.ads;

/**
 * Ader   :    ader
 * No Ader SDK is in this build, so init reports the network not supported.
 */
public class JoyAdAder extends JoyAdNoSdk{
	public JoyAdAder() {
		super(JoyAdType.ader, "Ader");
	}
}
