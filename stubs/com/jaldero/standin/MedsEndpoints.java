// Stand-in for the app's backend (the real server can't be had).
package com.jaldero.standin;

import java.util.Map;

final class MedsEndpoints {
    private MedsEndpoints() {
    }

    static void register(Map<String, Endpoint> endpoints) {
    }
}
