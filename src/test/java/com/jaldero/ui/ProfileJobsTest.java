/*
 * Drives the profile screens end to end under Robolectric. Each test seeds the server's Store
 * through AppDriver, logs in and opens a screen from the drawer, hub or bottom tab. It then taps
 * views the way a user would and checks both the visible list text and the Store records. The
 * ExpandableListView of the profile is addressed by group position: 1 is medications, 2 allergies,
 * 3 doctors, 4 pharmacies and 5 the owner's own details. Because ButterKnife takes one tap per
 * frame, the main looper is idled between taps that follow each other on one screen.
 */
package com.jaldero.ui;

import static com.jaldero.AppDriver.addHub;
import static com.jaldero.AppDriver.bottomTab;
import static com.jaldero.AppDriver.dependent;
import static com.jaldero.AppDriver.drawer;
import static com.jaldero.AppDriver.expandAndSee;
import static com.jaldero.AppDriver.informationDialog;
import static com.jaldero.AppDriver.item;
import static com.jaldero.AppDriver.medication;
import static com.jaldero.AppDriver.openProfile;
import static com.jaldero.AppDriver.ownerId;
import static com.jaldero.AppDriver.row;
import static com.jaldero.AppDriver.see;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.jaldero.AppDriver;
import com.jaldero.R;
import com.jaldero.standin.Store;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/** The profile jobs, each from the app's start: log in, then the drawer. */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest {
    /**
     * Milliseconds in a day, 86,400,000. Dates of birth are compared as whole day numbers:
     * 315532800000 / 86400000 = 3652, so a time-of-day part within that day does not fail the
     * check.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;

    @Test
    public void viewsMyProfileListsAndArchivedItems() {
        String email = AppDriver.newAccount("profile");
        long me = ownerId(email);
        Store store = AppDriver.server().store();
        medication(me, "Lisinopril");
        // The archived medication, like the item rows whose last argument is true, should show
        // only in the archived view.
        medication(me, "Metformin", m -> m.archived = true);
        item(store.allergies, me, "medication", "Penicillin", false);
        item(store.doctors, me, "lastName", "House", false);
        item(store.doctors, me, "lastName", "Oldman", true);
        item(store.pharmacies, me, "name", "Corner Drugs", false);

        ProfileActivity profile = openProfile(AppDriver.logIn(email, AppDriver.PASSWORD));
        ExpandableListView list = profile.findViewById(R.id.listProfile);
        expandAndSee(list, 1, "Lisinopril");
        expandAndSee(list, 2, "Penicillin");
        expandAndSee(list, 3, "House");
        expandAndSee(list, 4, "Corner Drugs");
        expandAndSee(list, 5, email);

        // Switches the same list to archived items, so House disappearing proves the view changed
        // and did not just add rows.
        profile.findViewById(R.id.btnArchivedItems).performClick();
        expandAndSee(list, 1, "Metformin");
        expandAndSee(list, 3, "Oldman");
        assertFalse(AppDriver.visibleText(list).contains("House"));
    }

    @Test
    public void archivesRestoresAndDeletesItems() {
        String email = AppDriver.newAccount("archive");
        long me = ownerId(email);
        Store store = AppDriver.server().store();
        // Keeps the id so the restore can be shown to revive the same record rather than create a
        // new one.
        long doctor = item(store.doctors, me, "lastName", "House", false);
        item(store.allergies, me, "medication", "Penicillin", false);
        ProfileActivity profile = openProfile(AppDriver.logIn(email, AppDriver.PASSWORD));
        ExpandableListView list = profile.findViewById(R.id.listProfile);

        expandAndSee(list, 3, "House");
        tapAndConfirm(row(list, "House"), R.id.btnArchive);
        // Once the only doctor is archived, the group shows its empty label.
        see(list, 3, "No doctors");
        assertEquals("Item archived", ShadowToast.getTextOfLatestToast());

        profile.findViewById(R.id.btnArchivedItems).performClick();
        expandAndSee(list, 3, "House");
        tapAndConfirm(row(list, "House"), R.id.btnUnarchive);
        see(list, 3, "No archived doctors");
        assertEquals("Item restored", ShadowToast.getTextOfLatestToast());
        // The restored record must be unarchived in the Store and must keep its original id.
        assertFalse(store.listOf(store.doctors, me).get(0).get("archived").getAsBoolean());
        assertEquals(doctor, store.listOf(store.doctors, me).get(0).get("id").getAsLong());

        // Leaves the archived view; Penicillin appearing next shows the active list is back.
        profile.findViewById(R.id.btnClose).performClick();
        expandAndSee(list, 2, "Penicillin");
        tapAndConfirm(row(list, "Penicillin"), R.id.btnDelete);
        see(list, 2, "No drug allergies");
        assertEquals("Item deleted", ShadowToast.getTextOfLatestToast());
        // A delete removes the record from the Store, unlike archive, which only flags it.
        assertTrue(store.listOf(store.allergies, me).isEmpty());
    }

    @Test
    @Config(qualifiers = "h800dp") // the circle of care shows a row of each list
    public void editsMyInformationAndUploadsAPhoto() throws Exception {
        // Camera and storage are granted up front so the photo flow runs without a permission
        // request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        String email = AppDriver.newAccount("editor");
        Store.Profile me = AppDriver.server().store().profiles.get(ownerId(email));
        // The dependent is needed later so the circle of care has someone to visit.
        dependent(me.id, "Kid");
        ProfileActivity profile = openProfile(AppDriver.logIn(email, AppDriver.PASSWORD));
        ExpandableListView list = profile.findViewById(R.id.listProfile);
        expandAndSee(list, 5, email);
        row(list, email).findViewById(R.id.btnEdit).performClick();

        ProfileEditActivity edit = AppDriver.next(profile, ProfileEditActivity.class);
        EditText firstName = edit.findViewById(R.id.edtFirstName);
        // Waits until the stored name has loaded, so the loaded data cannot replace the name typed
        // next.
        AppDriver.waitUntil(() -> "editor".equals(firstName.getText().toString()));
        firstName.setText("Edith");
        ((EditText) edit.findViewById(R.id.edtPhone)).setText("555-123-4567");
        Spinner zones = edit.findViewById(R.id.spTimeZone);
        // Selects the zone by its value; if it is missing, the selection stays put and the
        // time-zone assertion below fails.
        for (int i = 0; i < zones.getCount(); i++) {
            if ("America/Chicago".equals(zones.getItemAtPosition(i))) zones.setSelection(i);
        }

        edit.findViewById(R.id.llProfilePicture).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // Gallery
        // A real 64x48 JPEG on disk gives the screen an image it can decode.
        File photo = File.createTempFile("photo", ".jpg");
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        // Answers the gallery intent that the dialog choice started with a result carrying the
        // file's Uri.
        shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(photo)));
        shadowOf(Looper.getMainLooper()).idle(); // ButterKnife takes one tap per frame
        edit.findViewById(R.id.btnSave).performClick();

        // Saving shows the information dialog; the new values are then read straight from the
        // Store's Profile object.
        Dialog saved = informationDialog();
        assertEquals("Edith", me.firstName);
        assertEquals("555-123-4567", me.phone);
        assertEquals("America/Chicago", me.timeZone);
        assertNotNull(me.image);
        saved.dismiss();
        AppDriver.waitUntil(edit::isFinishing);

        // after a visit to a dependent's profile, mine comes back with the new name
        CircleOfCareActivity circle = bottomTab(profile, R.id.action_bottom_circle_of_care, CircleOfCareActivity.class);
        // The title joins the new first name with the account's last name.
        assertEquals("Edith Tester", circle.getActionBar().getTitle());
        ExpandableListView iHelp = circle.findViewById(R.id.listICaringFor);
        AppDriver.waitUntil(() -> AppDriver.visibleText(iHelp).contains("Kid Tester"));
        row(iHelp, "Kid Tester").performClick();
        // Picking the dependent opens MainActivity for that person; the quit item in the drawer
        // returns to the owner's profile, which must show the edited name.
        ProfileActivity again = drawer(AppDriver.next(circle, MainActivity.class), R.id.nav_action_profile_quit_coc_mode, ProfileActivity.class);
        assertEquals("Edith Tester", again.getActionBar().getTitle());
        ExpandableListView list2 = again.findViewById(R.id.listProfile);
        expandAndSee(list2, 5, "Edith Tester");
        assertTrue(AppDriver.visibleText(list2).contains("America/Chicago"));
        row(list2, "Edith Tester").findViewById(R.id.btnEdit).performClick();
        ProfileEditActivity edit2 = AppDriver.next(again, ProfileEditActivity.class);
        ImageView photoShown = edit2.findViewById(R.id.imgPhoto);
        // A RoundedDrawable in the photo view shows that the uploaded image was loaded back and
        // displayed through the image loader.
        AppDriver.waitUntil(() -> photoShown.getDrawable() instanceof RoundedBitmapDisplayer.RoundedDrawable);

        // saving again keeps the date of birth (1980-01-01)
        edit2.findViewById(R.id.btnSave).performClick();
        informationDialog();
        // The second save sent no new date, yet the day number must still be 3652 (1980-01-01).
        assertEquals(315532800000L / DAY, me.dob / DAY);
    }

    @Test
    public void aFutureDateOfBirthIsRefusedAndTheStoredOneKept() {
        String email = AppDriver.newAccount("future");
        Store.Profile me = AppDriver.server().store().profiles.get(ownerId(email));
        ProfileActivity profile = openProfile(AppDriver.logIn(email, AppDriver.PASSWORD));
        ExpandableListView list = profile.findViewById(R.id.listProfile);
        expandAndSee(list, 5, email);
        row(list, email).findViewById(R.id.btnEdit).performClick();
        ProfileEditActivity edit = AppDriver.next(profile, ProfileEditActivity.class);
        TextView dob = edit.findViewById(R.id.txtDob);
        AppDriver.waitUntil(() -> "01/01/1980".equals(dob.getText().toString()));

        dob.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Month 0 is January, since DatePicker months count from zero; 2999-01-01 is in the
        // future.
        picker.updateDate(2999, 0, 1);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the posted work of the date callback before the field is read.
        shadowOf(Looper.getMainLooper()).idle();
        // The field keeps the stored date because the future date was refused.
        assertEquals("01/01/1980", dob.getText().toString());
        edit.findViewById(R.id.btnSave).performClick();
        informationDialog();
        assertEquals(315532800000L / DAY, me.dob / DAY);
    }

    @Test
    public void addsAnAllergyWithReactionsAndADoctorAndEditsAPharmacyEachWithItsChecks() {
        String email = AppDriver.newAccount("carer");
        long me = ownerId(email);
        Store store = AppDriver.server().store();
        item(store.pharmacies, me, "name", "Corner Drugs", false);
        MainActivity main = AppDriver.logIn(email, AppDriver.PASSWORD);

        AllergyEditActivity allergy = addHub(main, "Add Allergy", AllergyEditActivity.class);
        // Saving with no medication shows the error box and stores nothing.
        allergy.findViewById(R.id.btn_save_allergy).performClick();
        assertTrue(allergy.findViewById(R.id.llErrorBox).isShown());
        ((EditText) allergy.findViewById(R.id.edit_medication)).setText("Penicillin");
        allergy.findViewById(R.id.btn_set_reactions).performClick();
        Dialog reactions = ShadowDialog.getLatestDialog();
        ListView choices = reactions.findViewById(R.id.list_choices);
        for (int i = 0; i < choices.getCount(); i++) {
            // Clicks the row whose label is Hives; no row view is passed, and the row's position
            // is used as its id.
            if ("Hives".equals(String.valueOf(choices.getItemAtPosition(i)))) choices.performItemClick(null, i, i);
        }
        reactions.findViewById(R.id.btn_confirm).performClick();
        allergy.findViewById(R.id.btn_save_allergy).performClick();
        informationDialog().dismiss();
        JsonObject saved = store.listOf(store.allergies, me).get(0);
        assertEquals("Penicillin", saved.get("medication").getAsString());
        // The reaction is stored as an object inside the reactions array, not as a bare string.
        assertEquals("Hives", saved.getAsJsonArray("reactions").get(0).getAsJsonObject().get("reaction").getAsString());

        ProfileActivity profile = openProfile(main);
        DoctorEditActivity doctor = addHub(profile, "Add Doctor", DoctorEditActivity.class);
        doctor.findViewById(R.id.btnSave).performClick();
        // An empty last name is refused with this exact message.
        assertEquals("Please fill in the doctor's last name.", ((TextView) doctor.findViewById(R.id.txtErrorMessage)).getText().toString());
        ((EditText) doctor.findViewById(R.id.edtDocLastName)).setText("House");
        ((EditText) doctor.findViewById(R.id.edtClinicPhone)).setText("555-1234");
        shadowOf(Looper.getMainLooper()).idle();
        doctor.findViewById(R.id.btnSave).performClick();
        // The seven-digit number is refused in an alert, while the ten-digit form below is
        // accepted and stored as typed.
        assertEquals("Please enter a valid phone number.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        ((EditText) doctor.findViewById(R.id.edtClinicPhone)).setText("555-123-4567");
        shadowOf(Looper.getMainLooper()).idle();
        doctor.findViewById(R.id.btnSave).performClick();
        informationDialog().dismiss();
        assertEquals("555-123-4567", store.listOf(store.doctors, me).get(0).get("phone").getAsString());

        ExpandableListView list = profile.findViewById(R.id.listProfile);
        // Hives under group 2 shows that the list displays an allergy's reactions as well as its
        // medication.
        expandAndSee(list, 2, "Hives");
        expandAndSee(list, 3, "House");
        expandAndSee(list, 4, "Corner Drugs");
        row(list, "Corner Drugs").findViewById(R.id.btnEdit).performClick();
        PharmacyEditActivity pharmacy = AppDriver.next(profile, PharmacyEditActivity.class);
        EditText name = pharmacy.findViewById(R.id.edtPharmacyName);
        AppDriver.waitUntil(() -> "Corner Drugs".equals(name.getText().toString()));
        // Clearing the pharmacy name makes the save fail with the error box.
        name.setText("");
        pharmacy.findViewById(R.id.btnSave).performClick();
        assertTrue(pharmacy.findViewById(R.id.llErrorBox).isShown());
        name.setText("Main Street Pharmacy");
        shadowOf(Looper.getMainLooper()).idle();
        pharmacy.findViewById(R.id.btnSave).performClick();
        AppDriver.waitUntil(pharmacy::isFinishing);
        assertEquals("Main Street Pharmacy", store.listOf(store.pharmacies, me).get(0).get("name").getAsString());
    }

    /** A doctor abroad, in a country the list lacks, keeps the state typed into the state field. */
    @Test
    public void editsTheStateOfADoctorInACountryNotListed() {
        String email = AppDriver.newAccount("abroad");
        long me = ownerId(email);
        Store store = AppDriver.server().store();
        item(store.doctors, me, "lastName", "Schmidt", false);
        // Locks the store while its JSON is changed in place.
        synchronized (store) {
            JsonObject stored = store.listOf(store.doctors, me).get(0);
            stored.addProperty("city", "Munich");
            stored.addProperty("state", "Bavaria");
            // Germany is a country the form does not list, so the state should go to the free-text
            // field.
            stored.addProperty("country", "Germany");
        }
        ProfileActivity profile = openProfile(AppDriver.logIn(email, AppDriver.PASSWORD));
        ExpandableListView list = profile.findViewById(R.id.listProfile);
        expandAndSee(list, 3, "Schmidt");
        row(list, "Schmidt").findViewById(R.id.btnEdit).performClick();

        DoctorEditActivity edit = AppDriver.next(profile, DoctorEditActivity.class);
        EditText state = edit.findViewById(R.id.edtStateOther);
        AppDriver.waitUntil(() -> "Bavaria".equals(state.getText().toString()));
        // For an unlisted country, the form shows the free-text state field and fills it with the
        // stored state.
        assertTrue(state.isShown());
        state.setText("Bayern");
        shadowOf(Looper.getMainLooper()).idle();
        edit.findViewById(R.id.btnSave).performClick();
        AppDriver.waitUntil(edit::isFinishing);
        JsonObject saved = store.listOf(store.doctors, me).get(0);
        // Joining state and country checks both fields in one assertion: the new state is saved
        // and the country is kept.
        assertEquals("Bayern|Germany", saved.get("state").getAsString() + "|" + saved.get("country").getAsString());
    }

    // ---------------------------------------------------------------- helpers

    /** Taps a button of a row and answers the confirmation dialog with its affirmative button. */
    private static void tapAndConfirm(View row, int button) {
        row.findViewById(button).performClick();
        // The dialog opened by the tap is the latest one; if the tap opened none, the next click
        // fails.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
    }
}
