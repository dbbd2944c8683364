package com.jaldero.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.jaldero.AppDriver;
import com.jaldero.R;
import com.jaldero.standin.Store;
import com.jaldero.utils.EncryptionUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;

import java.util.Calendar;

/** Sign-up with or without a JaldeRo code, the confirmation step, onboarding and completing the new account. */
@RunWith(RobolectricTestRunner.class)
public class SignUpJobsTest {

    private Store store;

    @Before
    public void server() {
        store = AppDriver.server().store();
    }

    /** From the login screen's link: code 108, plan 109, account 110; returns the sign-up screen once 110 was sent. */
    private CreateAccountActivity signUp(String code, int plan, String email) {
        // Starts from a fresh login screen. Each Continue press adds the next step's views once
        // the server answers, hence the waits on the plan spinner and on the password field.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.txtCreateAccount).performClick();
        CreateAccountActivity create = AppDriver.next(login, CreateAccountActivity.class);
        ((EditText) create.findViewById(R.id.edtOCRCode)).setText(code);
        create.findViewById(R.id.btnContinue).performClick();
        AppDriver.waitUntil(() -> create.findViewById(R.id.spHealthPlan) != null);
        Spinner plans = create.findViewById(R.id.spHealthPlan);
        // The caller's plan index decides the account's kind; the tests use 2 for a group account.
        plans.setSelection(plan);
        create.findViewById(R.id.btnContinue).performClick();
        AppDriver.waitUntil(() -> create.findViewById(R.id.edtPassword) != null);
        ((EditText) create.findViewById(R.id.email)).setText(email);
        ((EditText) create.findViewById(R.id.edtPassword)).setText(AppDriver.PASSWORD);
        // Returns without waiting; callers wait for the next screen or dialog themselves.
        create.findViewById(R.id.btnContinue).performClick();
        return create;
    }

    @Test
    public void createsAnAccountWithAJaldeRoCodeThatThenLogsIn() {
        // The nanosecond timestamp keeps the email unused across runs.
        String email = "signup-" + System.nanoTime() + "@jaldero.example";
        UserOnboardingActivity onboarding = AppDriver.next(signUp("ACME100", 1, email), UserOnboardingActivity.class);

        // A just-created account goes to onboarding marked incomplete, and the server keeps the
        // code it was created with.
        assertTrue(onboarding.getIntent().getBooleanExtra("is_account_incomplete", false));
        Store.Account account = store.accountByEmail(email);
        assertEquals("ACME100", account.jalderoCode);
        assertNotNull(onboarding.findViewById(R.id.btn_get_started));

        // A later login with the new credentials still opens onboarding, not the dashboard.
        firstLogin(email);
    }

    /** Logs in on the start screen; a new account's first login opens onboarding. */
    private static UserOnboardingActivity firstLogin(String email) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.email)).setText(email);
        ((EditText) login.findViewById(R.id.edtPassword)).setText(AppDriver.PASSWORD);
        login.findViewById(R.id.btnLogin).performClick();
        // next fails unless the login leads to onboarding.
        return AppDriver.next(login, UserOnboardingActivity.class);
    }

    /** Onboarding of a complete account: Get started, fingerprint skipped; returns the welcome modal it ends on. */
    private static <T extends BaseActivity> T welcomeAfterOnboarding(UserOnboardingActivity onboarding, Class<T> modal) {
        // Only for complete accounts: the extra must be present and false.
        assertFalse(onboarding.getIntent().getBooleanExtra("is_account_incomplete", true));
        ((ShadowFingerprintManager) Shadow.extract(onboarding.getSystemService(FingerprintManager.class))).setIsHardwareDetected(true);
        onboarding.findViewById(R.id.btn_get_started).performClick();
        AppDriver.waitUntil(() -> onboarding.findViewById(R.id.btn_skip_enable_fingerPrint) != null);
        AppDriver.click(onboarding.findViewById(R.id.btn_skip_enable_fingerPrint));
        // Generic over the modal class, since the welcome screen differs by account kind.
        return AppDriver.next(onboarding, modal);
    }

    @Test
    public void signUpRejectsAnUnknownCodeAndATakenEmail() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.txtCreateAccount).performClick();
        CreateAccountActivity create = AppDriver.next(login, CreateAccountActivity.class);
        EditText code = create.findViewById(R.id.edtOCRCode);
        code.setText("NOPE42");
        create.findViewById(R.id.btnContinue).performClick();
        // The unknown code is rejected on the code field itself, and the plan step never appears.
        AppDriver.waitUntil(() -> create.getString(R.string.error_invalid_jaldero_code).equals(String.valueOf(code.getError())));
        assertNull(create.findViewById(R.id.spHealthPlan));

        // Valid code and plan, but the demo account's email with a capital first letter: the test
        // expects the "already exists" alert despite the differing case, and no next screen.
        CreateAccountActivity again = signUp("ACME100", 1, "Demo@jaldero.example");
        AppDriver.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()).contains("already exists"));
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void aSignUpWithoutACodeMakesASelfAccountThatIsWelcomedAtItsFirstLogin() {
        String email = "self-" + System.nanoTime() + "@jaldero.example";
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.txtCreateAccount).performClick();
        CreateAccountActivity create = AppDriver.next(login, CreateAccountActivity.class);
        // Waits until the security questions have loaded, since the no-code form includes the
        // answer field.
        AppDriver.waitUntil(() -> create.getQuestionsList() != null);
        create.findViewById(R.id.txtNoCode).performClick();
        // Idled so the switch to the no-code form is applied before its fields are filled.
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) create.findViewById(R.id.edtFirstName)).setText("Sam");
        ((EditText) create.findViewById(R.id.edtLastName)).setText("Self");
        ((EditText) create.findViewById(R.id.email)).setText(email);
        ((EditText) create.findViewById(R.id.edtPassword)).setText(AppDriver.PASSWORD);
        ((EditText) create.findViewById(R.id.edtAnswerFirst)).setText("Rex");
        create.findViewById(R.id.btnContinue).performClick();
        // Once the form is sent, the confirmation step with its Resend button appears, and the
        // server has a self account.
        AppDriver.waitUntil(() -> create.findViewById(R.id.btnResend) != null);
        Store.Account account = store.accountByEmail(email);
        assertEquals("self", account.accountType);

        create.findViewById(R.id.btnResend).performClick();
        // Resend asks first. Its positive button confirms, and the server then counts exactly one
        // confirmation sent.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        String sent = create.getString(R.string.apca_resent_email_confirmation);
        AppDriver.waitUntil(() -> sent.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        assertEquals(1, account.confirmationsSent);
        // Closing the sent message returns to the login screen.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppDriver.next(create, LoginActivity.class);

        FullScreenModalActivity welcome = welcomeAfterOnboarding(firstLogin(email), FullScreenModalActivity.class);
        welcome.findViewById(R.id.btn_close_dialog).performClick();
        // The profile name is stored encrypted; decrypted, it is the first and last names joined
        // by a space.
        assertEquals("Sam Self", savedProfileName(AppDriver.next(welcome, MainActivity.class)));
        // Two more logins, the new account's and then the demo account's, leave the demo account
        // as the last one logged in.
        AppDriver.logIn(email, AppDriver.PASSWORD);
        AppDriver.logIn("demo@jaldero.example", "Demo1234");
    }

    private static String savedProfileName(MainActivity dashboard) {
        // Reads the encrypted profileName preference the dashboard saved and decrypts it.
        return EncryptionUtils.decrypt(dashboard.getAppPreferences().getString("profileName", ""));
    }

    @Test
    public void aPlanWithoutImportMakesAGroupAccountWhoseOnboardingEndsOnItsWelcome() {
        String email = "groupsignup-" + System.nanoTime() + "@jaldero.example";
        // The code with plan index 2 creates a group account, whose welcome is the SPG modal.
        UserOnboardingActivity onboarding = AppDriver.next(signUp("ACME100", 2, email), UserOnboardingActivity.class);
        assertEquals("group", store.accountByEmail(email).accountType);

        FullScreenModalSPGActivity welcome = welcomeAfterOnboarding(onboarding, FullScreenModalSPGActivity.class);
        welcome.findViewById(R.id.btn_close_dialog).performClick();
        // The group account's saved name must not contain the text "null", so a missing name part
        // is not spelled out.
        assertFalse(savedProfileName(AppDriver.next(welcome, MainActivity.class)).contains("null"));
        AppDriver.logIn(email, AppDriver.PASSWORD);
        AppDriver.logIn("demo@jaldero.example", "Demo1234");
    }

    @Test
    public void withNoFingerprintEnrolledOnboardingOffersTheSecuritySettings() {
        UserOnboardingActivity onboarding = AppDriver.next(signUp("ACME100", 2, "nofinger-" + System.nanoTime() + "@jaldero.example"),
                UserOnboardingActivity.class);
        ((ShadowFingerprintManager) Shadow.extract(onboarding.getSystemService(FingerprintManager.class))).setIsHardwareDetected(true);
        onboarding.findViewById(R.id.btn_get_started).performClick();
        AppDriver.waitUntil(() -> onboarding.findViewById(R.id.btn_enable_fingerPrint) != null);

        AppDriver.click(onboarding.findViewById(R.id.btn_enable_fingerPrint));
        androidx.appcompat.app.AlertDialog ask = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        // Declining closes the prompt and starts nothing.
        AppDriver.click(ask.getButton(AlertDialog.BUTTON_NEGATIVE));
        assertFalse(ask.isShowing());
        assertNull(shadowOf(onboarding).getNextStartedActivity());

        AppDriver.click(onboarding.findViewById(R.id.btn_enable_fingerPrint));
        // Accepting sends the user to the system security settings.
        AppDriver.click(((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals(Settings.ACTION_SECURITY_SETTINGS, shadowOf(onboarding).getNextStartedActivity().getAction());
    }

    /** Sign-up, then onboarding's first steps up to its auto-import step: Get started, fingerprint on. */
    private UserOnboardingActivity onboardToAutoImport(String email) {
        UserOnboardingActivity onboarding = AppDriver.next(signUp("ACME100", 1, email), UserOnboardingActivity.class);
        ShadowFingerprintManager fingerprints = Shadow.extract(onboarding.getSystemService(FingerprintManager.class));
        fingerprints.setIsHardwareDetected(true);
        // One enrolled fingerprint, so enabling fingerprint in onboarding succeeds at once and
        // moves on to auto-import.
        fingerprints.setDefaultFingerprints(1);
        onboarding.findViewById(R.id.btn_get_started).performClick();
        AppDriver.waitUntil(() -> onboarding.findViewById(R.id.btn_enable_fingerPrint) != null);
        onboarding.findViewById(R.id.btn_enable_fingerPrint).performClick();
        AppDriver.waitUntil(() -> onboarding.findViewById(R.id.btn_enable_auto_import) != null);
        return onboarding;
    }

    @Test
    public void onboardingTurnsOnFingerprintLoginThenOffersAutoImport() {
        String email = "onboard-" + System.nanoTime() + "@jaldero.example";
        UserOnboardingActivity onboarding = onboardToAutoImport(email);

        // After onboarding, fingerprint is on at the server and passcode is off.
        assertEquals(1, store.accountByEmail(email).touchId);
        assertEquals(0, store.accountByEmail(email).passcode);
        onboarding.findViewById(R.id.btn_skip_enable_auto_import).performClick();
        // Skipping import still leads to the account completion screen.
        AppDriver.next(onboarding, UpdateAPCAActivity.class);
    }

    @Test
    public void completesTheAutoPopulatedAccountAfterItsChecks() {
        String email = "complete-" + System.nanoTime() + "@jaldero.example";
        UserOnboardingActivity onboarding = onboardToAutoImport(email);
        onboarding.findViewById(R.id.btn_enable_auto_import).performClick();
        UpdateAPCAActivity update = AppDriver.next(onboarding, UpdateAPCAActivity.class);

        // Continue with empty fields: the insurance id gets an error.
        update.findViewById(R.id.btnContinue).performClick();
        assertNotNull(((EditText) update.findViewById(R.id.edtInsuranceId)).getError());
        // Idled before filling, so anything the failed check posted has run.
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) update.findViewById(R.id.edtFirstName)).setText("Ada");
        ((EditText) update.findViewById(R.id.edtLastName)).setText("Lovelace");
        ((EditText) update.findViewById(R.id.edtInsuranceId)).setText("ACM123456");
        update.findViewById(R.id.btnContinue).performClick();
        AppDriver.waitUntil(() -> update.findViewById(R.id.txtDob) != null);
        Spinner zones = update.findViewById(R.id.spTimeZone);
        AppDriver.waitUntil(() -> zones.getAdapter() != null);
        // The time zone list loads asynchronously; index 1 is chosen once its adapter is set.
        zones.setSelection(1);
        ((EditText) update.findViewById(R.id.edtAnswerFirst)).setText("Rex");
        TextView dob = update.findViewById(R.id.txtDob);

        // Worked dates: today plus 2 days is in the future and is refused at once, leaving the
        // field empty and showing the error_dob dialog. Then 12 years earlier gives someone 2 days
        // short of 12, refused on create with invalid_age. Then 30 years earlier again gives an
        // age of 41, which is accepted.
        Calendar date = Calendar.getInstance();
        date.add(Calendar.DAY_OF_MONTH, 2);
        pickDate(update, date);
        assertEquals("", dob.getText().toString());
        assertEquals(update.getString(R.string.error_dob), ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_normal)).getText().toString());

        date.add(Calendar.YEAR, -12);
        pickDate(update, date);
        update.findViewById(R.id.createAccount).performClick();
        assertEquals(update.getString(R.string.invalid_age), String.valueOf(dob.getError()));

        date.add(Calendar.YEAR, -30);
        pickDate(update, date);
        update.findViewById(R.id.createAccount).performClick();
        MainActivity main = AppDriver.next(update, MainActivity.class);

        Store.Account account = store.accountByEmail(email);
        assertTrue(account.completed);
        assertEquals("Ada", account.firstName);
        // The store holds two medications for the completed account, and the dashboard opens on
        // tab 2.
        assertEquals(2, store.medicationsOf(account.id, false).size());
        assertEquals(2, main.getIntent().getIntExtra("CurrentTab", 0));
    }

    private static void pickDate(UpdateAPCAActivity update, Calendar date) {
        // Clicking the date field opens a DatePickerDialog, the latest dialog. The date is set and
        // confirmed, then the looper is idled so the field's handling has run before the caller
        // checks it.
        update.findViewById(R.id.txtDob).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
