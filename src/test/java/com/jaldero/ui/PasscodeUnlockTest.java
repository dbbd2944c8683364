package com.jaldero.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Instrumentation;
import android.content.SharedPreferences;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.test.platform.app.InstrumentationRegistry;

import com.jaldero.AppDriver;
import com.jaldero.JaldeRoApplication;
import com.jaldero.R;
import com.jaldero.utils.EncryptionUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** account.md J3: after the 10-minute time-out a user with a PIN unlocks on the passcode screen. */
@RunWith(RobolectricTestRunner.class)
public class PasscodeUnlockTest {

    @Before
    public void server() {
        AppDriver.server();
    }

    @Test
    public void theRightPinLogsInAgainAndOpensTheDashboard() {
        PasscodeActivity unlock = timedOutWithPin("unlock");
        enterPin(unlock, "1234");
        MainActivity main = AppDriver.next(unlock, MainActivity.class);
        assertTrue(credentials(main).getBoolean("isLoggedIn", false));
    }

    @Test
    public void fiveWrongPinsClearItAndReturnToLogin() {
        PasscodeActivity unlock = timedOutWithPin("wrongpin");
        for (int i = 0; i < 4; i++) {
            enterPin(unlock, "9999");
        }
        assertNull(org.robolectric.Shadows.shadowOf(unlock).peekNextStartedActivity());
        enterPin(unlock, "9999");
        AppDriver.next(unlock, LoginActivity.class);
        assertFalse(credentials(unlock).getBoolean("has_pin", true));
        assertFalse(credentials(unlock).contains("pin"));
    }

    /** Logs in, has a PIN set, leaves the dashboard for longer than the time-out and comes back. */
    static PasscodeActivity timedOutWithPin(String name) {
        MainActivity main = AppDriver.logIn(AppDriver.newAccount(name), AppDriver.PASSWORD);
        // As the passcode screen stores a new PIN.
        credentials(main).edit().putString("pin", EncryptionUtils.encrypt("1234")).putBoolean("has_pin", true).apply();
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        instrumentation.callActivityOnPause(main);
        JaldeRoApplication.resetAfkTime();
        instrumentation.callActivityOnResume(main);
        return AppDriver.next(main, PasscodeActivity.class);
    }

    static void enterPin(PasscodeActivity screen, String pin) {
        ViewGroup boxes = (ViewGroup) ((ViewGroup) screen.findViewById(R.id.pinView)).getChildAt(0);
        for (int i = 0; i < boxes.getChildCount(); i++) {
            ((EditText) boxes.getChildAt(i)).setText(pin.substring(i, i + 1));
        }
        screen.findViewById(R.id.btnSavePassCode).performClick();
    }

    private static SharedPreferences credentials(android.content.Context context) {
        return context.getSharedPreferences("SP_to_remember_credentials", 0);
    }
}
