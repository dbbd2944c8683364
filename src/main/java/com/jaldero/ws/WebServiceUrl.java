package com.jaldero.ws;

/**
 * consts for the web service url
 */
public class WebServiceUrl {
	/**
	 * The base for every endpoint; each task appends a "*.json" path followed by its query string.
	 */
	public static final String SERVER_URL = "https://api.service-host.example/Services10/";
}
