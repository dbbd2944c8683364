package com.jaldero.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import com.jaldero.AppDriver;
import com.jaldero.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Before
    public void server() {
        AppDriver.server();
    }

    @Test
    public void logsInWithEmailAndPasswordAndOpensTheDashboard() {
        MainActivity main = AppDriver.logIn(AppDriver.newAccount("login"), AppDriver.PASSWORD);
        assertTrue(main.getSharedPreferences("SP_to_remember_credentials", 0).getBoolean("isLoggedIn", false));
    }

    @Test
    public void aWrongPasswordShowsTheServersMessage() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.email)).setText("demo@jaldero.example");
        ((EditText) login.findViewById(R.id.edtPassword)).setText("wrong");
        login.findViewById(R.id.btnLogin).performClick();

        TextView error = login.findViewById(R.id.txtErrorMessage);
        AppDriver.waitUntil(() -> error.isShown() && error.getText().length() > 0);
        assertEquals(null, org.robolectric.Shadows.shadowOf(login).getNextStartedActivity());
    }
}
