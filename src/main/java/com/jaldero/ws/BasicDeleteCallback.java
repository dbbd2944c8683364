/*
 * Declares a single no-argument hook, updateData, for implementers to refresh their data.
 */
package com.jaldero.ws;

public interface BasicDeleteCallback {

    public void updateData();
}
