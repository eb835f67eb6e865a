// Stand-in for the InMobi SDK's IMAdRequest (an ad request's settings) and its error codes.
package com.inmobi.androidsdk;

public class IMAdRequest {
	/**
	 * The SDK's ErrorCode has more values than NO_FILL.
	 */
	public enum ErrorCode { NO_FILL }
}
