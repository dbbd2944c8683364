/*
 * Drives group-plan activation and the medication auto-import that follows it through the app's
 * screens, and checks each outcome in the server's Store. activateGroup brings a fresh account
 * from login through Settings to the congratulations dialog and leaves that dialog open. The first
 * test closes the dialog and checks the account and its saved preference. The second goes on to
 * the auto-import form and submits three times: with the plan missing from the store, with an
 * unknown member id, and with a known one.
 */
package com.jaldero.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.jaldero.AppDriver;
import com.jaldero.R;
import com.jaldero.standin.Store;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Activating a group plan with a JaldeRo code, then medication auto-import, from Settings' activation button. */
@RunWith(RobolectricTestRunner.class)
public class ActivationJobsTest {

    /**
     * The server's data, read to check results and edited to provoke the missing-plan case.
     */
    private Store store;

    @Before
    public void server() {
        // Fetched before each test, because server() also makes sure the server is running.
        store = AppDriver.server().store();
    }

    /** Logs in, opens Settings from the drawer and its activation button, enters the code and activates its first plan. */
    private static ActivationActivity activateGroup(String email, String code) {
        // Settings is reached through the drawer of the dashboard that logIn returns.
        SettingsActivity settings = AppDriver.drawer(AppDriver.logIn(email, AppDriver.PASSWORD), R.id.nav_action_settings, SettingsActivity.class);
        settings.findViewById(R.id.btnActivate).performClick();
        ActivationActivity activation = AppDriver.next(settings, ActivationActivity.class);
        ((EditText) activation.findViewById(R.id.edtOCRCode_activation)).setText(code);
        // Continue sends the code, and the plan spinner exists only after the server answers. That
        // is why the lookup is repeated inside the wait rather than held in a variable.
        activation.findViewById(R.id.btnContinue).performClick();
        AppDriver.waitUntil(() -> activation.findViewById(R.id.spHealthPlan) != null);
        ((Spinner) activation.findViewById(R.id.spHealthPlan)).setSelection(1);
        // Activation finishes once a dialog with a close button is showing. The method returns
        // without closing it, so callers can choose to close it or go on to auto-import.
        activation.findViewById(R.id.btn_activate_self_pop_group).performClick();
        AppDriver.waitUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.btn_close_dialog) != null);
        return activation;
    }

    @Test
    public void aJaldeRoCodeTurnsASelfAccountIntoAGroupAccount() {
        String email = AppDriver.newAccount("group");
        // A fresh account starts as a self account, and the code moves it into the plan that the
        // code names.
        ActivationActivity activation = activateGroup(email, "SUNRISE");

        Store.Account account = store.accountByEmail(email);
        assertEquals("group", account.accountType);
        assertEquals("Sunrise Care Plan", account.healthPlanName);
        Dialog congratulations = ShadowDialog.getLatestDialog();
        // The dialog names the plan's group in its second message line.
        TextView message = congratulations.findViewById(R.id.txt_activate_auto_import_sp_group_message_two);
        assertTrue(message.getText().toString().contains("Sunrise Members"));
        congratulations.findViewById(R.id.btn_close_dialog).performClick();
        // Closing the dialog opens the dashboard, and the new account type is saved in the app's
        // preferences.
        MainActivity main = AppDriver.next(activation, MainActivity.class);
        assertEquals("group", main.getAppPreferences().getString("accountType", ""));
    }

    @Test
    public void theGroupAccountThenTurnsOnMedicationAutoImport() {
        String email = AppDriver.newAccount("autoimport");
        ActivationActivity activation = activateGroup(email, "SUNRISE");
        // The auto-import button lives in the still-open congratulations dialog and turns the
        // activation screen into a member form.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_activate_auto_pop_med_self_pop_group).performClick();
        // The insurance field must exist and the first name must already be filled from the
        // profile before the id is typed.
        AppDriver.waitUntil(() -> activation.findViewById(R.id.edtInsuranceId) != null
                && ((EditText) activation.findViewById(R.id.edtFirstName)).getText().length() > 0);

        // A plan that the server no longer knows is refused, as an unknown member is.
        Store.HealthPlan plan = store.healthPlans.remove(store.accountByEmail(email).healthplanId);
        // The removed plan goes back in finally even if the wait fails, so later steps and tests
        // still find it. If the account had no plan in the store, remove would return null and
        // plan.id would throw.
        try {
            ((EditText) activation.findViewById(R.id.edtInsuranceId)).setText("SUN777001");
            activation.findViewById(R.id.btn_activate_auto_import_med_self_pop_group).performClick();
            AppDriver.waitUntil(() -> "The health plan was not found.".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        } finally {
            store.healthPlans.put(plan.id, plan);
        }
        // Drains queued main-thread work from the refused attempt before the next submission.
        shadowOf(Looper.getMainLooper()).idle();

        ((EditText) activation.findViewById(R.id.edtInsuranceId)).setText("SUN000000");
        activation.findViewById(R.id.btn_activate_auto_import_med_self_pop_group).performClick();
        // The unknown id shows a "No member" alert, and the next line checks that the account is
        // still a group account.
        AppDriver.waitUntil(() -> String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()).contains("No member"));
        assertEquals("group", store.accountByEmail(email).accountType);
        shadowOf(Looper.getMainLooper()).idle();

        ((EditText) activation.findViewById(R.id.edtInsuranceId)).setText("SUN777001");
        activation.findViewById(R.id.btn_activate_auto_import_med_self_pop_group).performClick();
        // The success message is compared with the app's own string resource, so the check does
        // not depend on its wording.
        String done = activation.getString(R.string.congratulations_autopop_message);
        AppDriver.waitUntil(() -> done.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));

        Store.Account account = store.accountByEmail(email);
        assertEquals("autopop", account.accountType);
        // Auto-import adds exactly one medication for this member.
        assertEquals(1, store.medicationsOf(account.id, false).size());
        long profileId = activation.getAppPreferences().getLong("profileId", 0);
        // The key joins the fixed prefix with the profile id: for profile 42 it is
        // Activated_Health_Plan_Id42. A missing profileId reads as 0.
        assertEquals(String.valueOf(account.healthplanId), activation.getAppPreferences().getString("Activated_Health_Plan_Id" + profileId, ""));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        MainActivity main = AppDriver.next(activation, MainActivity.class);
        // Confirming the alert opens the dashboard with the CurrentTab extra set to 2.
        assertEquals(2, main.getIntent().getIntExtra("CurrentTab", 0));
    }
}
