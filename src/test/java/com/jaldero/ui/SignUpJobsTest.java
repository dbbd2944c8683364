package com.jaldero.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.Spinner;

import com.jaldero.AppDriver;
import com.jaldero.R;
import com.jaldero.standin.Store;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Sign-up with a JaldeRo code, the confirmation step, onboarding and completing the new account. */
@RunWith(RobolectricTestRunner.class)
public class SignUpJobsTest {

    private Store store;

    @Before
    public void server() {
        store = AppDriver.server().store();
    }

    /** From the login screen's link: code 108, plan 109, account 110; returns the sign-up screen once 110 was sent. */
    private CreateAccountActivity signUp(String code, String email) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.txtCreateAccount).performClick();
        CreateAccountActivity create = AppDriver.next(login, CreateAccountActivity.class);
        ((EditText) create.findViewById(R.id.edtOCRCode)).setText(code);
        create.findViewById(R.id.btnContinue).performClick();
        AppDriver.waitUntil(() -> create.findViewById(R.id.spHealthPlan) != null);
        Spinner plans = create.findViewById(R.id.spHealthPlan);
        plans.setSelection(1);
        create.findViewById(R.id.btnContinue).performClick();
        AppDriver.waitUntil(() -> create.findViewById(R.id.edtPassword) != null);
        ((EditText) create.findViewById(R.id.email)).setText(email);
        ((EditText) create.findViewById(R.id.edtPassword)).setText(AppDriver.PASSWORD);
        create.findViewById(R.id.btnContinue).performClick();
        return create;
    }

    @Test
    public void createsAnAccountWithAJaldeRoCodeThatThenLogsIn() {
        String email = "signup-" + System.nanoTime() + "@jaldero.example";
        UserOnboardingActivity onboarding = AppDriver.next(signUp("ACME100", email), UserOnboardingActivity.class);

        assertTrue(onboarding.getIntent().getBooleanExtra("is_account_incomplete", false));
        Store.Account account = store.accountByEmail(email);
        assertEquals("ACME100", account.jalderoCode);
        assertNotNull(onboarding.findViewById(R.id.btn_get_started));

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.email)).setText(email);
        ((EditText) login.findViewById(R.id.edtPassword)).setText(AppDriver.PASSWORD);
        login.findViewById(R.id.btnLogin).performClick();
        AppDriver.next(login, UserOnboardingActivity.class);
    }
}
