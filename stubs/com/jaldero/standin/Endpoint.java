// Stand-in for the app's backend (the real server can't be had): one handler of the in-memory HTTP server.
package com.jaldero.standin;

import com.google.gson.JsonObject;

/**
 * One endpoint of the stand-in server, chosen by the last path segment (e.g. "login.json").
 * Returns the whole response body; throw {@link Replies.HttpStatus} for a non-200 answer.
 */
public interface Endpoint {
    JsonObject handle(Request request, Store store) throws Exception;
}
