// Stand-in for the app's backend (the real server can't be had): the answer envelope and the session checks.
package com.jaldero.standin;

import com.google.gson.JsonObject;

/**
 * Builds {"RootKey": {"result": {"isValid": .., "message": ..}, ...}} answers and checks the
 * token + accountId of a request. A failed check throws {@link Failure}, which the server sends as
 * that endpoint's envelope with isValid false.
 */
public final class Replies {
    /** Session error: the app logs out on a message containing "invalid token" (WebServicesConsts.INVALID_TOKEN). */
    public static final String INVALID_TOKEN = "Invalid token. Your session has expired, please log in again.";
    /** Wrong login (WebServicesConsts.INVALID_CREDENTIALS). */
    public static final String INVALID_CREDENTIALS = "Invalid User ID/Password. Please retry!";
    public static final String SUCCESS = "Success";

    private Replies() {
    }

    /** An answer that is sent as fail(root, message). */
    public static final class Failure extends Exception {
        public final String root;

        public Failure(String root, String message) {
            super(message);
            this.root = root;
        }
    }

    private static JsonObject result(boolean valid, String message) {
        JsonObject r = new JsonObject();
        r.addProperty("isValid", valid);
        r.addProperty("message", message);
        return r;
    }

    /** {root: payload + result valid}; payload may be null. */
    public static JsonObject ok(String root, JsonObject payload) {
        return wrap(root, payload, result(true, SUCCESS));
    }

    public static JsonObject ok(String root) {
        return ok(root, null);
    }

    /** {root: payload + result valid with this message}. */
    public static JsonObject wrapMessage(String root, JsonObject payload, String message) {
        return wrap(root, payload, result(true, message));
    }

    /** {root: {result: {isValid: false, message}}}. */
    public static JsonObject fail(String root, String message) {
        return wrap(root, null, result(false, message));
    }

    private static JsonObject wrap(String root, JsonObject payload, JsonObject result) {
        JsonObject inner = new JsonObject();
        inner.add("result", result);
        if (payload != null) {
            for (String k : payload.keySet()) inner.add(k, payload.get(k));
        }
        JsonObject body = new JsonObject();
        body.add(root, inner);
        return body;
    }

    /** The account of the query's token (and accountId when one is sent), or a session failure. */
    public static Store.Account account(Request r, Store store, String root) throws Failure {
        return check(store, r.query("token"), r.query("accountId"), root);
    }

    /** Same check with token and accountId taken from the JSON body. */
    public static Store.Account accountFromBody(Request r, Store store, String root) throws Failure {
        JsonObject b = r.json();
        String token = Store.str(b, "token");
        String accountId = b.has("accountId") && !b.get("accountId").isJsonNull() ? b.get("accountId").getAsString() : null;
        return check(store, token, accountId, root);
    }

    private static Store.Account check(Store store, String token, String accountId, String root) throws Failure {
        Store.Account a = store.accountByToken(token);
        if (a == null) throw new Failure(root, INVALID_TOKEN);
        if (accountId != null && !accountId.isEmpty()) {
            long id;
            try {
                id = Long.parseLong(accountId.trim());
            } catch (NumberFormatException e) {
                throw new Failure(root, INVALID_TOKEN);
            }
            if (id != a.id) throw new Failure(root, INVALID_TOKEN);
        }
        return a;
    }

    /**
     * The profile named by the query's profileId (the owner's when absent or 0), which must belong
     * to the account.
     */
    public static Store.Profile profile(Request r, Store store, Store.Account a, String root) throws Failure {
        long id = r.queryLong("profileId", 0);
        return profile(store, a, id, root);
    }

    public static Store.Profile profile(Store store, Store.Account a, long profileId, String root) throws Failure {
        Store.Profile p = profileId == 0 ? store.ownerProfile(a.id) : store.profileOf(a, profileId);
        if (p == null) throw new Failure(root, "Profile not found.");
        return p;
    }
}
