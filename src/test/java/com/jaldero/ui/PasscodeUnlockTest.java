/*
 * Checks the PIN unlock that follows a session time-out, using Robolectric and the AppDriver
 * helpers. Each test first calls timedOutWithPin, which logs in, writes an encrypted PIN into the
 * credentials preferences, times the dashboard out and lands on PasscodeActivity. One test
 * confirms that the right PIN reaches MainActivity with the logged-in flag set. The other confirms
 * that five wrong PINs go back to LoginActivity and wipe the stored PIN.
 */
package com.jaldero.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import com.jaldero.AppDriver;
import com.jaldero.utils.EncryptionUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** After the 10-minute time-out a user with a PIN unlocks on the passcode screen. */
@RunWith(RobolectricTestRunner.class)
public class PasscodeUnlockTest {

    @Before
    public void server() {
        AppDriver.server();
    }

    @Test
    public void theRightPinLogsInAgainAndOpensTheDashboard() {
        PasscodeActivity unlock = timedOutWithPin("unlock");
        AppDriver.enterPin(unlock, "1234");
        MainActivity main = AppDriver.next(unlock, MainActivity.class);
        // The default is false, so this passes only if isLoggedIn is actually stored as true.
        assertTrue(credentials(main).getBoolean("isLoggedIn", false));
    }

    @Test
    public void fiveWrongPinsClearItAndReturnToLogin() {
        PasscodeActivity unlock = timedOutWithPin("wrongpin");
        for (int i = 0; i < 4; i++) {
            AppDriver.enterPin(unlock, "9999");
        }
        // After four wrong PINs nothing has been started yet, so the limit has not been reached.
        assertNull(org.robolectric.Shadows.shadowOf(unlock).peekNextStartedActivity());
        AppDriver.enterPin(unlock, "9999");
        AppDriver.next(unlock, LoginActivity.class);
        // The default here is true, so the assertion holds only when has_pin is stored as false,
        // not merely absent.
        assertFalse(credentials(unlock).getBoolean("has_pin", true));
        assertFalse(credentials(unlock).contains("pin"));
    }

    /** Logs in, has a PIN set, leaves the dashboard for longer than the time-out and comes back. */
    private static PasscodeActivity timedOutWithPin(String name) {
        MainActivity main = AppDriver.logIn(AppDriver.newAccount(name), AppDriver.PASSWORD);
        // As the passcode screen stores a new PIN.
        credentials(main).edit().putString("pin", EncryptionUtils.encrypt("1234")).putBoolean("has_pin", true).apply();
        AppDriver.timeOut(main);
        return AppDriver.next(main, PasscodeActivity.class);
    }

    private static SharedPreferences credentials(android.content.Context context) {
        // Mode 0 is Context.MODE_PRIVATE.
        return context.getSharedPreferences("SP_to_remember_credentials", 0);
    }
}
