/*
 * Receives the list that BasicListTask parsed after a successful fetch.
 */
package com.jaldero.ws;

import java.util.List;

public interface BasicListCallback {
	public void populate(List list);
}
