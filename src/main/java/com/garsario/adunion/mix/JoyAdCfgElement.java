/*
 * Holds one network's id and key strings as parsed from the local config; appId is the only one
 * with a getter.
 */
package com.garsario.adunion.mix;

/**
 * One network's settings from the local config.
 */
public class JoyAdCfgElement {
	/**
	 * Every field starts null and changes only through its setter.
	 */
	private String appId, appKey, appSignature, adspace, appToken, appSecret, placement, zoneId,
			nonRewardedId, sectionId, publisherId, spotId, siteId;

	public String getAppId() { return appId; }
	public void setAppId(String v) { appId = v; }
	public void setAppKey(String v) { appKey = v; }
	public void setAppSignature(String v) { appSignature = v; }
	public void setAdspace(String v) { adspace = v; }
	public void setAppToken(String v) { appToken = v; }
	public void setAppSecret(String v) { appSecret = v; }
	public void setPlacement(String v) { placement = v; }
	public void setZoneId(String v) { zoneId = v; }
	public void setNonRewardedId(String v) { nonRewardedId = v; }
	public void setSectionId(String v) { sectionId = v; }
	public void setPublisherId(String v) { publisherId = v; }
	public void setSpotId(String v) { spotId = v; }
	public void setSiteId(String v) { siteId = v; }
}
