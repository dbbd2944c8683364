/*
 * Checks the ways into the app through LoginActivity: e-mail and password, fingerprint, and the
 * refusals for empty fields and for a wrong password. Each test starts with AppDriver's server in
 * place. A successful login is judged by reaching MainActivity and by the isLoggedIn flag in the
 * SP_to_remember_credentials preferences.
 */
package com.jaldero.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.widget.EditText;
import android.widget.TextView;

import com.jaldero.AppDriver;
import com.jaldero.R;
import com.jaldero.utils.AppPrefSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowFingerprintManager;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Before
    public void server() {
        // Called before every test for its effect of making the server available; the returned
        // value is not used.
        AppDriver.server();
    }

    @Test
    public void logsInWithEmailAndPasswordAndOpensTheDashboard() {
        // AppDriver.logIn takes a fresh account through the login form and returns the
        // MainActivity it reaches.
        MainActivity main = AppDriver.logIn(AppDriver.newAccount("login"), AppDriver.PASSWORD);
        assertTrue(main.getSharedPreferences("SP_to_remember_credentials", 0).getBoolean("isLoggedIn", false));
    }

    @Test
    public void emptyFieldsAreMarkedAndNothingIsSent() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Clicking Login with both fields blank must mark each field with error_cannot_be_empty.
        login.findViewById(R.id.btnLogin).performClick();

        String empty = login.getString(R.string.error_cannot_be_empty);
        assertEquals(empty, String.valueOf(((EditText) login.findViewById(R.id.email)).getError()));
        assertEquals(empty, String.valueOf(((EditText) login.findViewById(R.id.edtPassword)).getError()));
        // No dialog of any kind may have been shown by the blank submission.
        assertNull(ShadowAlertDialog.getLatestDialog());
    }

    @Test
    public void aWrongPasswordShowsTheServersMessage() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.email)).setText("demo@jaldero.example");
        ((EditText) login.findViewById(R.id.edtPassword)).setText("wrong");
        login.findViewById(R.id.btnLogin).performClick();

        TextView error = login.findViewById(R.id.txtErrorMessage);
        AppDriver.waitUntil(error::isShown);
        // The message comes from the server and is shown word for word in the error view.
        assertEquals("Invalid User ID/Password. Please retry!", error.getText().toString());
        // No activity was started, so the user stays on the login screen.
        assertEquals(null, shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void logsInWithAFingerprintOnceTheSettingIsOn() {
        MainActivity main = AppDriver.logIn(AppDriver.newAccount("finger"), AppDriver.PASSWORD);
        // What Login Settings stores when fingerprint login is turned on.
        new AppPrefSettings(main).setFingerPrint(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.USE_FINGERPRINT);
        FingerprintManager sensor = (FingerprintManager) RuntimeEnvironment.getApplication().getSystemService(Context.FINGERPRINT_SERVICE);
        ShadowFingerprintManager shadowSensor = Shadow.extract(sensor);
        // The detected hardware and one enrolled fingerprint, together with the granted permission
        // and the flag, are the conditions this test sets up for the fingerprint prompt.
        shadowSensor.setIsHardwareDetected(true);
        shadowSensor.setDefaultFingerprints(1);

        // A fresh LoginActivity built after that setup must show the fingerprint dialog at once,
        // with no click.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // A successful fingerprint read must take the app on to MainActivity and set isLoggedIn.
        shadowSensor.authenticationSucceeds();

        AppDriver.next(login, MainActivity.class);
        assertTrue(login.getSharedPreferences("SP_to_remember_credentials", 0).getBoolean("isLoggedIn", false));
    }
}
