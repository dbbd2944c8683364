/*
 * Receives a CircleOfCareTaskResult through populate once a circle-of-care task completes.
 */
package com.jaldero.ws;

public interface CircleOfCareListCallback {

	void populate(CircleOfCareTaskResult taskResult);

}
