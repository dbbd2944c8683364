/*
 * Receives a task's failure, either with message text or without it.
 */
package com.jaldero.ws;

public interface ServerErrorCallback {
    void onServerError(String errorMsg);
    void onServerError();
}
