package com.jaldero.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.fingerprint.FingerprintManager;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;
import com.jaldero.AppDriver;
import com.jaldero.R;
import com.jaldero.standin.Store;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowToast;

/** The settings jobs (account.md J10-J17), each from the start screen through the drawer's Settings. */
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
        assertEquals(settings.getString(R.string.activation_code), activate.getText().toString());

        activate.performClick();
        ActivationActivity activation = AppDriver.next(settings, ActivationActivity.class);
        assertEquals(settings.getAppPreferences().getLong("profileId", 0), activation.getIntent().getLongExtra("profileId", -1));
        assertTrue(settings.isFinishing());
    }

    @Test
    public void passcodeIsSetChangedAndRemoved() {
        String email = AppDriver.newAccount("passcode");
        SettingsActivity settings = openSettings(email);
        setPasscode(settings, "1234");
        Store.Account account = store.accountByEmail(email);
        AppDriver.waitUntil(() -> account.passcode == 1);
        assertEquals("Thanks. Login-Settings Updated!", ShadowToast.getTextOfLatestToast());

        SecurityActivity security = openLoginSettings(settings);
        Button change = security.findViewById(R.id.btn_change_passcode);
        assertTrue(change.isEnabled());
        change.performClick();
        PasscodeActivity changing = AppDriver.next(security, PasscodeActivity.class);
        enterPin(changing, "1234");
        enterPin(changing, "5678");
        assertTrue(changing.isFinishing());

        ((Switch) security.findViewById(R.id.chbx_set_passcode)).performClick();
        PasscodeActivity removing = AppDriver.next(security, PasscodeActivity.class);
        enterPin(removing, "5678");
        returnResult(security, removing);
        assertFalse(credentials().getBoolean("has_pin", true));
        AppDriver.waitUntil(() -> account.passcode == 0);
    }

    @Test
    public void fingerprintLoginIsTurnedOnAndOff() {
        String email = AppDriver.newAccount("finger");
        SettingsActivity settings = openSettings(email);
        FingerprintManager sensor = (FingerprintManager) RuntimeEnvironment.getApplication().getSystemService(Context.FINGERPRINT_SERVICE);
        ShadowFingerprintManager shadowSensor = Shadow.extract(sensor);
        shadowSensor.setIsHardwareDetected(true);
        shadowSensor.setDefaultFingerprints(1);
        SecurityActivity security = openLoginSettings(settings);
        Switch finger = security.findViewById(R.id.chbx_set_fingerPrint);
        assertTrue(finger.isShown());

        finger.performClick();
        Store.Account account = store.accountByEmail(email);
        AppDriver.waitUntil(() -> account.touchId == 1);
        assertTrue(finger.isChecked());

        finger.performClick();
        AppDriver.waitUntil(() -> account.touchId == 0);
        assertEquals(0, account.passcode);
    }

    @Test
    public void passwordIsChangedAndThePasscodeUnlockUsesTheNewOne() {
        String email = AppDriver.newAccount("password");
        SettingsActivity settings = openSettings(email);
        setPasscode(settings, "1234");
        settings.findViewById(R.id.btnChangePassword).performClick();
        ChangePasswordActivity screen = AppDriver.next(settings, ChangePasswordActivity.class);
        TextView error = screen.findViewById(R.id.txtErrorMessage);

        changePassword(screen, "", "", "");
        assertEquals(screen.getString(R.string.fill) + " " + screen.getString(R.string.error_old_pass) + ", "
                + screen.getString(R.string.error_new_pass) + ", " + screen.getString(R.string.error_repeat_pass) + ".", error.getText().toString());
        changePassword(screen, AppDriver.PASSWORD, "New12345", "Other123");
        assertEquals(screen.getString(R.string.password_should_match) + ".", error.getText().toString());
        changePassword(screen, "wrong", "New12345", "New12345");
        AppDriver.waitUntil(() -> error.getText().toString().equals("The current password is not correct."));

        changePassword(screen, AppDriver.PASSWORD, "New12345", "New12345");
        AppDriver.waitUntil(() -> "New12345".equals(store.accountByEmail(email).password));
        assertEquals(screen.getString(R.string.settings_updated_message), successText());

        // The session times out: the app opens the passcode unlock, which logs in again.
        PasscodeActivity unlock = org.robolectric.Robolectric.buildActivity(PasscodeActivity.class,
                PasscodeActivity.newIntent(settings, 4).putExtra("error_message", settings.getString(R.string.session_timeout_text))).setup().get();
        enterPin(unlock, "1234");
        AppDriver.next(unlock, MainActivity.class);
    }

    @Test
    public void securityQuestionAndAnswerAreChanged() {
        String email = AppDriver.newAccount("question");
        SettingsActivity settings = openSettings(email);
        settings.findViewById(R.id.btnSecurityQuestions).performClick();
        SecurityQuestionsActivity screen = AppDriver.next(settings, SecurityQuestionsActivity.class);
        Spinner question = screen.findViewById(R.id.spnQuestionFirst);
        EditText answer = screen.findViewById(R.id.edtAnswerFirst);
        AppDriver.waitUntil(() -> "Rex".equals(answer.getText().toString()));
        assertEquals(store.securityQuestions.get(0), question.getSelectedItem());

        question.setSelection(2);
        AppDriver.waitUntil(() -> answer.getText().length() == 0);
        screen.findViewById(R.id.btnSaveSecQuestions).performClick();
        assertEquals(screen.getString(R.string.fill) + " " + screen.getString(R.string.error_all_answers) + " ",
                ((TextView) screen.findViewById(R.id.txtErrorMessage)).getText().toString());

        answer.setText("Paris");
        screen.findViewById(R.id.btnSaveSecQuestions).performClick();
        Store.Account account = store.accountByEmail(email);
        AppDriver.waitUntil(() -> "Paris".equals(account.answerOne));
        assertEquals(store.securityQuestions.get(2), account.questionOne);
        assertEquals(screen.getString(R.string.settings_updated_message), successText());
    }

    @Test
    public void notificationPreferencesAreCheckedAndSaved() {
        String email = AppDriver.newAccount("notify");
        SettingsActivity settings = openSettings(email);
        settings.findViewById(R.id.btnNotificationPreferences).performClick();
        NotificationPreferencesActivity screen = AppDriver.next(settings, NotificationPreferencesActivity.class);
        RadioButton byText = screen.findViewById(R.id.rbTextMessage);
        AppDriver.waitUntil(() -> ((RadioButton) screen.findViewById(R.id.rbNotification)).isChecked());
        EditText phone = screen.findViewById(R.id.edtPhone);
        Button save = screen.findViewById(R.id.btnSave);

        byText.performClick();
        assertTrue(phone.isShown());
        save.performClick();
        assertEquals(screen.getString(R.string.error_cannot_be_empty), phone.getError().toString());
        phone.setText("12345");
        save.performClick();
        assertEquals(screen.getString(R.string.phone_number_invalid), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();

        phone.setText("5551234567");
        screen.findViewById(R.id.checkBoxImportantUpdates).performClick();
        save.performClick();
        Store.Account account = store.accountByEmail(email);
        AppDriver.waitUntil(() -> "text".equals(account.reminderMethod));
        assertEquals("555-123-4567", account.phone);
        assertFalse(account.importantUpdates);
        assertTrue(account.medicationReminders);
        assertEquals(screen.getString(R.string.settings_updated_message), successText());
    }

    // ---- the app's paths ----

    private static SettingsActivity openSettings(String email) {
        MainActivity main = AppDriver.logIn(email, AppDriver.PASSWORD);
        NavigationView drawer = main.findViewById(R.id.navigation_view);
        drawer.getMenu().performIdentifierAction(R.id.nav_action_settings, 0);
        return AppDriver.next(main, SettingsActivity.class);
    }

    private static SecurityActivity openLoginSettings(SettingsActivity settings) {
        settings.findViewById(R.id.btnLoginSettings).performClick();
        return AppDriver.next(settings, SecurityActivity.class);
    }

    /** Turns the passcode on in Login Settings: the new PIN, then its confirmation. */
    private static void setPasscode(SettingsActivity settings, String pin) {
        SecurityActivity security = openLoginSettings(settings);
        ((Switch) security.findViewById(R.id.chbx_set_passcode)).performClick();
        PasscodeActivity creating = AppDriver.next(security, PasscodeActivity.class);
        enterPin(creating, pin);
        enterPin(creating, pin);
        returnResult(security, creating);
        assertTrue(credentials().getBoolean("has_pin", false));
    }

    private static void enterPin(PasscodeActivity screen, String pin) {
        ViewGroup boxes = (ViewGroup) ((ViewGroup) screen.findViewById(R.id.pinView)).getChildAt(0);
        for (int i = 0; i < boxes.getChildCount(); i++) {
            ((EditText) boxes.getChildAt(i)).setText(pin.substring(i, i + 1));
        }
        screen.findViewById(R.id.btnSavePassCode).performClick();
    }

    /** Hands a finished screen's result back to the screen that started it for a result. */
    private static void returnResult(Activity caller, Activity finished) {
        assertTrue(finished.isFinishing());
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    private static void changePassword(ChangePasswordActivity screen, String old, String pass, String repeat) {
        ((EditText) screen.findViewById(R.id.edtOldPass)).setText(old);
        ((EditText) screen.findViewById(R.id.edtNewPass)).setText(pass);
        ((EditText) screen.findViewById(R.id.edtNewPassRepeat)).setText(repeat);
        screen.findViewById(R.id.btnChangePassword).performClick();
    }

    private static String successText() {
        AppDriver.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.txtSuccessInfo) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(R.id.txtSuccessInfo)).getText().toString();
    }

    private static SharedPreferences credentials() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("SP_to_remember_credentials", 0);
    }
}
