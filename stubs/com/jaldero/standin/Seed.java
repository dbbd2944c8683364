// Stand-in for the app's backend (the real server can't be had): the data the server starts with.
package com.jaldero.standin;

final class Seed {
    private Seed() {
    }

    static void fill(Store store) {
    }
}
