package com.jaldero.ws;

/**
 * consts for the web service url
 */
public class WebServiceUrl {
	/**
	 * The base for every endpoint; each task appends a "*.json" path followed by its query string.
	 * Set by the system property "jaldero.server.url" (ending in "/"); the given address is the default.
	 */
	public static final String SERVER_URL = System.getProperty("jaldero.server.url", "https://api.service-host.example/Services10/");
}
