// Stand-in for the app's backend (the real server can't be had).
package com.jaldero.standin;

import java.util.Map;

final class AccountEndpoints {
    private AccountEndpoints() {
    }

    static void register(Map<String, Endpoint> endpoints) {
    }
}
