package com.jaldero.ws;

import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Used as wrapper for web service methods
 */
public class WebServices {

	/**
	 * Returns a new client on each call, so no connections or settings are shared between
	 * requests.
	 */
	public static DefaultHttpClient getHttpClient() {
		DefaultHttpClient httpClient = new DefaultHttpClient();
		return httpClient;
	}

}
