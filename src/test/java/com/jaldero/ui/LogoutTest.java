/*
 * Logs out through the navigation drawer's logout item and checks both sides of the result. The
 * app must return to LoginActivity with its stored login state and token cleared, and the server's
 * Store must hold no tokens for the account.
 */
package com.jaldero.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import com.google.android.material.navigation.NavigationView;
import com.jaldero.AppDriver;
import com.jaldero.R;
import com.jaldero.standin.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Logging out. */
@RunWith(RobolectricTestRunner.class)
public class LogoutTest {

    @Test
    public void logsOutFromTheDrawer() {
        String email = AppDriver.newAccount("drawerlogout");
        MainActivity main = AppDriver.logIn(email, AppDriver.PASSWORD);
        ((NavigationView) main.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(R.id.nav_action_logout, 0);
        assertLoggedOut(main, email);
    }

    private static void assertLoggedOut(MainActivity main, String email) {
        LoginActivity login = AppDriver.next(main, LoginActivity.class);
        Store.Account account = AppDriver.server().store().accountByEmail(email);
        // The tokens are removed only after the server handles the logout call, so the check waits
        // instead of checking at once.
        AppDriver.waitUntil(() -> account.tokens.isEmpty());
        SharedPreferences credentials = login.getSharedPreferences("SP_to_remember_credentials", 0);
        // The default of true makes this fail if the key was merely removed; logout must store
        // false.
        assertFalse(credentials.getBoolean("isLoggedIn", true));
        assertFalse(credentials.contains("account_has_logged_in_user"));
        // The token is read from the app preferences, a store separate from the credentials
        // preferences checked above.
        assertNull(login.getAppPreferences().getString("token", null));
        assertTrue(login.findViewById(R.id.btnLogin).isShown());
    }
}
