/*
 * Drives LoginActivity's forgotten-password flow against AppDriver's in-process server. That
 * server's Store seeds the accounts and records the mails the app causes to be sent. Each test
 * clicks the link and waits for the e-mail step's Continue button. It then feeds first the e-mail
 * and then the security answer through that same button, waiting after each click because the
 * screen changes only once the server has replied. The success path ends by reading the last
 * captured mail and logging in with the password it carries, which proves the stored password was
 * really replaced.
 */
package com.jaldero.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;

import com.jaldero.AppDriver;
import com.jaldero.R;
import com.jaldero.standin.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The forgotten-password link, the e-mail step and the security-question step. */
@RunWith(RobolectricTestRunner.class)
public class ForgottenPasswordTest {

    @Test
    public void theRightAnswerResetsThePasswordToTheOneThatIsEmailed() {
        // The Store is taken up front so that the account's question and the captured mails can be
        // read back later in the flow.
        Store store = AppDriver.server().store();
        String email = AppDriver.newAccount("forgot");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.txtForgotPassword).performClick();
        AppDriver.waitUntil(() -> login.findViewById(R.id.btnContinue) != null);

        ((EditText) login.findViewById(R.id.email)).setText(email);
        login.findViewById(R.id.btnContinue).performClick();
        AppDriver.waitUntil(() -> login.findViewById(R.id.txtSecurityQuestion) != null);
        // The question shown must match the account's first stored question exactly.
        assertEquals(store.accountByEmail(email).questionOne,
                ((TextView) login.findViewById(R.id.txtSecurityQuestion)).getText().toString());

        ((EditText) login.findViewById(R.id.edtAnswer)).setText("Rex");
        // "Rex" is accepted for an account made by newAccount, as the success dialog below
        // confirms; the other test shows that "Tom" is refused.
        login.findViewById(R.id.btnContinue).performClick();
        // The dialog can exist before its custom message view is in place, so the wait checks both
        // conditions.
        AppDriver.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.txt_normal) != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(login.getString(R.string.password_reset_success),
                ((TextView) dialog.findViewById(R.id.txt_normal)).getText().toString());

        // The neutral button closes the dialog, and the login form with its Login button must be
        // on screen again.
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        AppDriver.waitUntil(() -> login.findViewById(R.id.btnLogin) != null);
        assertTrue(login.findViewById(R.id.btnLogin).isShown());

        // The old password is refused; the one that the e-mail gives logs in.
        ((EditText) login.findViewById(R.id.email)).setText(email);
        ((EditText) login.findViewById(R.id.edtPassword)).setText(AppDriver.PASSWORD);
        // Logging in with AppDriver.PASSWORD must now fail and show the error view, because the
        // reset replaced that password.
        login.findViewById(R.id.btnLogin).performClick();
        TextView error = login.findViewById(R.id.txtErrorMessage);
        AppDriver.waitUntil(error::isShown);
        // The newest captured mail is the reset mail; the new password is the text after the last
        // space of its body.
        Store.Mail mail = store.mails.get(store.mails.size() - 1);
        assertEquals(email, mail.to);
        ((EditText) login.findViewById(R.id.edtPassword)).setText(mail.text.substring(mail.text.lastIndexOf(' ') + 1));
        login.findViewById(R.id.btnLogin).performClick();
        // Reaching MainActivity shows that the mailed password was accepted.
        AppDriver.next(login, MainActivity.class);
    }

    @Test
    public void anUnknownEmailAndAWrongAnswerAreRefused() {
        String email = AppDriver.newAccount("wronganswer");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.txtForgotPassword).performClick();
        AppDriver.waitUntil(() -> login.findViewById(R.id.btnContinue) != null);

        ((EditText) login.findViewById(R.id.email)).setText("nobody@jaldero.example");
        login.findViewById(R.id.btnContinue).performClick();
        // An address with no account is answered only by the error_no_such_mail toast, and the
        // question step must not appear.
        AppDriver.waitUntil(() -> login.getString(R.string.error_no_such_mail).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(login.findViewById(R.id.txtSecurityQuestion));

        ((EditText) login.findViewById(R.id.email)).setText(email);
        login.findViewById(R.id.btnContinue).performClick();
        AppDriver.waitUntil(() -> login.findViewById(R.id.edtAnswer) != null);
        ((EditText) login.findViewById(R.id.edtAnswer)).setText("Tom");
        login.findViewById(R.id.btnContinue).performClick();
        // A wrong answer brings the error_wrong_answer toast and leaves the answer field on screen
        // for another try.
        AppDriver.waitUntil(() -> login.getString(R.string.error_wrong_answer).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(login.findViewById(R.id.edtAnswer).isShown());
    }
}
