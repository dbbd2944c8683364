/*
 * Single no-argument callback through which implementers refresh their data.
 */
package com.jaldero.ws;

public interface DeleteItemCallback {
    void updateData();
}
