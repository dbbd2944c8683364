package com.jaldero.ui;

import static com.jaldero.AppDriver.click;
import static com.jaldero.AppDriver.enterPin;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.jaldero.AppDriver;
import com.jaldero.R;
import com.jaldero.standin.Store;
import com.jaldero.utils.AppPrefSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowToast;

/** The settings jobs, each from the start screen through the drawer's Settings. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

    private Store store;

    @Before
    public void server() {
        store = AppDriver.server().store();
    }

    @Test
    public void settingsOpensFromTheDrawerAndItsActivationButtonOpensActivation() {
        SettingsActivity settings = openSettings(AppDriver.newAccount("settings"));
        Button activate = settings.findViewById(R.id.btnActivate);
        // The button's label must be the activation-code string.
        assertEquals(settings.getString(R.string.activation_code), activate.getText().toString());

        click(activate);
        ActivationActivity activation = AppDriver.next(settings, ActivationActivity.class);
        // The extra's default (-1) differs from the preference default (0), so a missing profileId
        // extra fails even when no profile id is stored.
        assertEquals(settings.getAppPreferences().getLong("profileId", 0), activation.getIntent().getLongExtra("profileId", -1));
        // Settings finishes as Activation opens.
        assertTrue(settings.isFinishing());
    }

    @Test
    public void passcodeIsSetChangedAndRemoved() {
        String email = AppDriver.newAccount("passcode");
        SettingsActivity settings = openSettings(email);
        // setPasscode already checks the local has_pin flag; the server side is checked next.
        setPasscode(settings, "1234");
        Store.Account account = store.accountByEmail(email);
        AppDriver.waitUntil(() -> "Thanks. Login-Settings Updated!".equals(ShadowToast.getTextOfLatestToast()));
        // 1 marks the passcode as on at the server; the removal below must bring it back to 0.
        assertEquals(1, account.passcode);

        SecurityActivity security = openLoginSettings(settings);
        Button change = security.findViewById(R.id.btn_change_passcode);
        assertTrue(change.isEnabled());
        click(change);
        // Changing asks for the current PIN first, then the new one; the screen finishing means
        // both were accepted.
        PasscodeActivity changing = AppDriver.next(security, PasscodeActivity.class);
        enterPin(changing, "1234");
        enterPin(changing, "5678");
        assertTrue(changing.isFinishing());

        // Clicking the checked passcode box again starts removal, which asks for the current PIN,
        // now the changed one.
        click(security.findViewById(R.id.chbx_set_passcode));
        PasscodeActivity removing = AppDriver.next(security, PasscodeActivity.class);
        enterPin(removing, "5678");
        returnResult(security, removing);
        // The default of true makes a missing key fail too, so has_pin must be stored as false.
        assertFalse(credentials().getBoolean("has_pin", true));
        AppDriver.waitUntil(() -> account.passcode == 0);
    }

    @Test
    public void fingerprintLoginIsTurnedOnAndOff() {
        String email = AppDriver.newAccount("finger");
        SettingsActivity settings = openSettings(email);
        // Set before Login Settings opens, so the screen sees a sensor with an enrolled
        // fingerprint and shows the switch.
        enrolledFingerprint();
        SecurityActivity security = openLoginSettings(settings);
        Switch finger = security.findViewById(R.id.chbx_set_fingerPrint);
        assertTrue(finger.isShown());

        // The app's local session preferences; they are read after each switch to check that the
        // local fingerprint flag follows the server's touchId.
        AppPrefSettings session = new AppPrefSettings(security);

        click(finger);
        Store.Account account = store.accountByEmail(email);
        AppDriver.waitUntil(() -> account.touchId == 1);
        assertTrue(session.getFingerPrint());

        click(finger);
        AppDriver.waitUntil(() -> account.touchId == 0);
        assertFalse(session.getFingerPrint());
    }

    @Test
    public void thePasscodeTurnedOnOverFingerprintStaysOnAtTheServer() {
        String email = AppDriver.newAccount("exclusive");
        SettingsActivity settings = openSettings(email);
        enrolledFingerprint();
        SecurityActivity security = openLoginSettings(settings);
        // Fingerprint login is turned on first; the passcode is then turned on over it.
        click(security.findViewById(R.id.chbx_set_fingerPrint));
        Store.Account account = store.accountByEmail(email);
        AppDriver.waitUntil(() -> account.touchId == 1);

        click(security.findViewById(R.id.chbx_set_passcode));
        // Turning the passcode on while fingerprint is on asks for confirmation first; the
        // positive button accepts.
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        PasscodeActivity creating = AppDriver.next(security, PasscodeActivity.class);
        enterPin(creating, "1234");
        enterPin(creating, "1234");
        // The toast count is taken before the result is returned, so exactly the two toasts the
        // result causes are awaited.
        int toasts = ShadowToast.shownToastCount();
        returnResult(security, creating);
        // Both answers are in: the new passcode's, and the one sent as the fingerprint switch goes off.
        AppDriver.waitUntil(() -> ShadowToast.shownToastCount() == toasts + 2);
        // The fingerprint switch is off on the device and at the server while the passcode stays
        // on, so only one of the two logins remains set.
        assertFalse(((Switch) security.findViewById(R.id.chbx_set_fingerPrint)).isChecked());
        assertEquals(1, account.passcode);
        assertEquals(0, account.touchId);
    }

    /** Fingerprint login is chosen over the passcode, but no fingerprint is added in the system settings: the passcode lock stays. */
    @Test
    public void thePasscodeStaysWhenNoFingerprintIsEnrolledInTheSystemSettings() {
        String email = AppDriver.newAccount("unenrolled");
        SettingsActivity settings = openSettings(email);
        setPasscode(settings, "1234");
        Store.Account account = store.accountByEmail(email);
        AppDriver.waitUntil(() -> account.passcode == 1);
        // Hardware present but no fingerprint enrolled, set on the activity's FingerprintManager
        // before Login Settings opens.
        ShadowFingerprintManager sensor = Shadow.extract(settings.getSystemService(FingerprintManager.class));
        sensor.setIsHardwareDetected(true);
        sensor.setDefaultFingerprints(0);
        SecurityActivity security = openLoginSettings(settings);
        Switch finger = security.findViewById(R.id.chbx_set_fingerPrint);
        assertTrue(finger.isShown());

        click(finger);
        // Accepting the prompt sends the user to the system security settings instead of turning
        // fingerprint on.
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        Intent systemSettings = shadowOf(security).getNextStartedActivity();
        assertEquals(Settings.ACTION_SECURITY_SETTINGS, systemSettings.getAction());
        // The user comes back from the system settings without adding a fingerprint.
        int toasts = ShadowToast.shownToastCount();
        shadowOf(security).receiveResult(systemSettings, Activity.RESULT_CANCELED, null);
        // "Add a FingerPrint", then the answer to the fingerprint switch going back off.
        AppDriver.waitUntil(() -> ShadowToast.shownToastCount() == toasts + 2);
        // Nothing about the passcode changed: its switch stays checked, has_pin (defaulting to
        // false here, so it must be present) stays true, and the server still has it on.
        assertFalse(finger.isChecked());
        assertTrue(((Switch) security.findViewById(R.id.chbx_set_passcode)).isChecked());
        assertTrue(credentials().getBoolean("has_pin", false));
        assertEquals(1, account.passcode);
    }

    @Test
    public void passwordIsChangedAndThePasscodeUnlockUsesTheNewOne() {
        String email = AppDriver.newAccount("password");
        SettingsActivity settings = openSettings(email);
        setPasscode(settings, "1234");
        // setPasscode runs first, so the timeout at the end has a passcode unlock to go through.
        click(settings.findViewById(R.id.btnChangePassword));
        ChangePasswordActivity screen = AppDriver.next(settings, ChangePasswordActivity.class);
        TextView error = screen.findViewById(R.id.txtErrorMessage);

        // All three fields empty: one message names every missing field, joined by commas and
        // ended with a period.
        changePassword(screen, "", "", "");
        assertEquals(screen.getString(R.string.fill) + " " + screen.getString(R.string.error_old_pass) + ", "
                + screen.getString(R.string.error_new_pass) + ", " + screen.getString(R.string.error_repeat_pass) + ".", error.getText().toString());
        changePassword(screen, AppDriver.PASSWORD, "New12345", "Other123");
        // Filled but mismatched: the match error appears at once, before anything is sent.
        assertEquals(screen.getString(R.string.password_should_match) + ".", error.getText().toString());
        changePassword(screen, "wrong", "New12345", "New12345");
        // A wrong current password is caught only by the server, so its message arrives
        // asynchronously.
        AppDriver.waitUntil(() -> error.getText().toString().equals("The current password is not correct."));

        changePassword(screen, AppDriver.PASSWORD, "New12345", "New12345");
        AppDriver.waitUntil(() -> "New12345".equals(store.accountByEmail(email).password));
        // Success is reported in the app's information dialog once the server holds the new
        // password.
        assertEquals(screen.getString(R.string.settings_updated_message), successText());

        // The session times out on this screen: the passcode unlock logs in again with the stored password.
        AppDriver.timeOut(screen);
        PasscodeActivity unlock = AppDriver.next(screen, PasscodeActivity.class);
        enterPin(unlock, "1234");
        AppDriver.next(unlock, MainActivity.class);
    }

    @Test
    public void securityQuestionAndAnswerAreChanged() {
        String email = AppDriver.newAccount("question");
        SettingsActivity settings = openSettings(email);
        click(settings.findViewById(R.id.btnSecurityQuestions));
        SecurityQuestionsActivity screen = AppDriver.next(settings, SecurityQuestionsActivity.class);
        Spinner question = screen.findViewById(R.id.spnQuestionFirst);
        EditText answer = screen.findViewById(R.id.edtAnswerFirst);
        // The saved answer is loaded from the server into the first answer field, and the selected
        // question is the store's first.
        AppDriver.waitUntil(() -> "Rex".equals(answer.getText().toString()));
        assertEquals(store.securityQuestions.get(0), question.getSelectedItem());

        // Choosing another question clears the answer. Saving then fails with the all-answers
        // error, whose text ends in a space.
        question.setSelection(2);
        AppDriver.waitUntil(() -> answer.getText().length() == 0);
        click(screen.findViewById(R.id.btnSaveSecQuestions));
        assertEquals(screen.getString(R.string.fill) + " " + screen.getString(R.string.error_all_answers) + " ",
                ((TextView) screen.findViewById(R.id.txtErrorMessage)).getText().toString());

        answer.setText("Paris");
        // Touching the question again, before saving, keeps the typed answer.
        question.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Paris", answer.getText().toString());
        click(screen.findViewById(R.id.btnSaveSecQuestions));
        Store.Account account = store.accountByEmail(email);
        AppDriver.waitUntil(() -> "Paris".equals(account.answerOne));
        // The server gets both the new answer and the question at index 2.
        assertEquals(store.securityQuestions.get(2), account.questionOne);
        assertEquals(screen.getString(R.string.settings_updated_message), successText());
    }

    @Test
    public void notificationPreferencesAreCheckedSavedAndReadBack() {
        SettingsActivity settings = openSettings(AppDriver.newAccount("notify"));
        NotificationPreferencesActivity screen = openNotificationPreferences(settings);
        // Once the saved preferences have loaded, the in-app notification option is selected by
        // default.
        AppDriver.waitUntil(() -> ((RadioButton) screen.findViewById(R.id.rbNotification)).isChecked());
        EditText mail = screen.findViewById(R.id.txtEmail);
        EditText phone = screen.findViewById(R.id.edtPhone);
        View save = screen.findViewById(R.id.btnSave);

        // Email channel: an empty address gets a field error, and a malformed one gets an alert.
        click(screen.findViewById(R.id.rbEmail));
        mail.setText("");
        click(save);
        assertEquals(screen.getString(R.string.error_cannot_be_empty), mail.getError().toString());
        mail.setText("not-an-address");
        click(save);
        assertEquals(screen.getString(R.string.email_address_invalid), latestAlert());
        mail.setText("reminders@jaldero.example");

        // Text-message channel: the same two checks on the phone field.
        click(screen.findViewById(R.id.rbTextMessage));
        click(save);
        assertEquals(screen.getString(R.string.error_cannot_be_empty), phone.getError().toString());
        type(phone, "12345");
        click(save);
        assertEquals(screen.getString(R.string.phone_number_invalid), latestAlert());
        // Cleared before typing again, since type only appends.
        phone.setText("");
        type(phone, "5551234567");
        // A single click on the important-updates box; after the save it reads back unchecked.
        click(screen.findViewById(R.id.checkBoxImportantUpdates));
        click(save);
        assertEquals(screen.getString(R.string.settings_updated_message), successText());

        // A fresh screen reads the preferences back. The phone returns formatted with dashes
        // (5551234567 becomes 555-123-4567), and the email is kept even though text message is the
        // chosen channel.
        NotificationPreferencesActivity again = openNotificationPreferences(settings);
        AppDriver.waitUntil(() -> ((RadioButton) again.findViewById(R.id.rbTextMessage)).isChecked());
        assertEquals("555-123-4567", ((EditText) again.findViewById(R.id.edtPhone)).getText().toString());
        assertEquals("reminders@jaldero.example", ((EditText) again.findViewById(R.id.txtEmail)).getText().toString());
        assertTrue(((CheckBox) again.findViewById(R.id.cbmedicationReminders)).isChecked());
        assertFalse(((CheckBox) again.findViewById(R.id.checkBoxImportantUpdates)).isChecked());
    }

    // ---- the app's paths ----

    private static SettingsActivity openSettings(String email) {
        // Logs in with the shared test password and opens Settings through the drawer's Settings
        // item.
        return AppDriver.drawer(AppDriver.logIn(email, AppDriver.PASSWORD), R.id.nav_action_settings, SettingsActivity.class);
    }

    private static SecurityActivity openLoginSettings(SettingsActivity settings) {
        click(settings.findViewById(R.id.btnLoginSettings));
        return AppDriver.next(settings, SecurityActivity.class);
    }

    private static NotificationPreferencesActivity openNotificationPreferences(SettingsActivity settings) {
        click(settings.findViewById(R.id.btnNotificationPreferences));
        return AppDriver.next(settings, NotificationPreferencesActivity.class);
    }

    /** The device has a fingerprint sensor with a fingerprint enrolled. */
    private static void enrolledFingerprint() {
        FingerprintManager sensor = (FingerprintManager) RuntimeEnvironment.getApplication().getSystemService(Context.FINGERPRINT_SERVICE);
        // Both values are set on the application's FingerprintManager; the unenrolled test sets
        // its own through the activity instead.
        ShadowFingerprintManager shadowSensor = Shadow.extract(sensor);
        shadowSensor.setIsHardwareDetected(true);
        shadowSensor.setDefaultFingerprints(1);
    }

    /** Turns the passcode on in Login Settings: the new PIN, then its confirmation. */
    private static void setPasscode(SettingsActivity settings, String pin) {
        SecurityActivity security = openLoginSettings(settings);
        // With the box clicked from off, PasscodeActivity opens for a new PIN; entering it twice
        // confirms it.
        click(security.findViewById(R.id.chbx_set_passcode));
        PasscodeActivity creating = AppDriver.next(security, PasscodeActivity.class);
        enterPin(creating, pin);
        enterPin(creating, pin);
        returnResult(security, creating);
        // The local credentials file must then record a PIN.
        assertTrue(credentials().getBoolean("has_pin", false));
    }

    /** Types one character at a time, as a keyboard would (the phone field formats as it is typed). */
    private static void type(EditText field, String text) {
        // Appending one character at a time fires the field's text handling after each one, as
        // typing does; a single setText would hand the whole string over at once.
        for (char c : text.toCharArray()) {
            field.append(String.valueOf(c));
        }
    }

    /** Hands a finished screen's result back to the screen that started it for a result. */
    private static void returnResult(Activity caller, Activity finished) {
        // The finished screen must have called finish. Its start Intent, result code and result
        // Intent are then passed to the caller's result handling.
        assertTrue(finished.isFinishing());
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    private static void changePassword(ChangePasswordActivity screen, String old, String pass, String repeat) {
        ((EditText) screen.findViewById(R.id.edtOldPass)).setText(old);
        ((EditText) screen.findViewById(R.id.edtNewPass)).setText(pass);
        ((EditText) screen.findViewById(R.id.edtNewPassRepeat)).setText(repeat);
        // Submits all three fields at once. Errors found locally appear immediately, while the
        // server's appear later.
        click(screen.findViewById(R.id.btnChangePassword));
    }

    private static String successText() {
        // Reads the success text from the information dialog that AppDriver finds.
        return ((TextView) AppDriver.informationDialog().findViewById(R.id.txtSuccessInfo)).getText().toString();
    }

    /** The message of the alert now shown, which is then closed. */
    private static String latestAlert() {
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        // Dismissed first, so a later check sees a newer alert; the message is still read from the
        // dismissed alert's shadow.
        alert.dismiss();
        return shadowOf(alert).getMessage().toString();
    }

    private static SharedPreferences credentials() {
        // The app's credentials file, where has_pin records whether a passcode is set.
        return RuntimeEnvironment.getApplication().getSharedPreferences("SP_to_remember_credentials", 0);
    }
}
