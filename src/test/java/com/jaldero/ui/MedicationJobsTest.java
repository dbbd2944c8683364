/*
 * Runs the medication features end to end, each from login, against AppDriver's in-process server.
 * The server's Store seeds accounts, medications, doctors and pharmacies, and it is where saved
 * records are checked afterward. The tests cover the add hub and upgrade prompt, adding and
 * editing a medication, validation messages, archive, restore and delete from a medication's page,
 * and the adherence report. The static helpers at the end share the UI chores. They pick spinner
 * entries and catalogue names, set times and dates in the pickers, supply a gallery photo, and
 * search view trees. Most steps wait with AppDriver.waitUntil because results arrive from the
 * server asynchronously.
 */
package com.jaldero.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.jaldero.AppDriver;
import com.jaldero.R;
import com.jaldero.cmn.Report;
import com.jaldero.cmn.TrackingReport;
import com.jaldero.entity.medTracking.RMedicationTracking;
import com.jaldero.standin.Store;
import com.jaldero.ui.custom.ChartView;
import com.jaldero.ui.custom.MeterView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.time.LocalTime;
import java.time.YearMonth;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;

/** The medication jobs, each from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class MedicationJobsTest {

    @Test
    public void theAddHubListsItsItemsAndAFreeAccountWithAMedicationMeetsTheUpgradePrompt() {
        String email = AppDriver.newAccount("hub");
        AppDriver.medication(AppDriver.ownerId(email), "Ibuprofen 200 mg");
        MainActivity main = AppDriver.logIn(email, AppDriver.PASSWORD);
        // The wait ensures the app has registered the one seeded medication before the hub is
        // opened.
        AppDriver.waitUntil(() -> main.getAppPreferences().getInt("medicationsCount", 0) == 1);

        shadowOf(main).clickMenuItem(R.id.action_add_button);
        AddButtonActivity hub = AppDriver.next(main, AddButtonActivity.class);
        RecyclerView items = hub.findViewById(R.id.menuRecyclerView);
        // visibleText ends each piece of text with a newline, so the five hub items give five
        // lines.
        assertEquals("Add Medication\nAdd Pharmacy\nAdd Doctor\nAdd Allergy\nAdd Dependent\n", AppDriver.visibleText(items));

        // The hub finishes with a result instead of opening the next screen itself, so the test
        // hands its result code and intent back to main, which then shows the upgrade prompt.
        items.getChildAt(0).performClick();
        assertTrue(hub.isFinishing());
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent,
                shadowOf(hub).getResultCode(), shadowOf(hub).getResultIntent());
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(AppDriver.visibleText(prompt.getWindow().getDecorView()).contains(main.getString(R.string.dialog_upgrade_text_meds)));
        AppDriver.click(prompt.getButton(DialogInterface.BUTTON_POSITIVE));
        UpgradeActivity upgrade = AppDriver.next(main, UpgradeActivity.class);
        // No billing service answers here: the screen says so, offers no purchase, and the account stays free.
        TextView message = upgrade.findViewById(R.id.txtUpgradeMessage);
        AppDriver.waitUntil(() -> message.getText().toString().equals(upgrade.getString(R.string.billing_unavailable)));
        assertFalse(upgrade.findViewById(R.id.btnUpgrade).isEnabled());
        // isPremium stays false because no purchase could be made.
        assertFalse(upgrade.isPremium());
    }

    @Test
    public void addsAMedicationWithAWeeklyReminderInstructionsDatesDoctorPharmacyRefillsAndPhoto() {
        String email = AppDriver.newAccount("add");
        long me = AppDriver.ownerId(email);
        Store store = AppDriver.server().store();
        // The doctor and pharmacy are seeded for this owner, and their ids are compared with
        // doctorId and pharmacyId after saving.
        long doctor = AppDriver.item(store.doctors, me, "lastName", "House", false);
        long pharmacy = AppDriver.item(store.pharmacies, me, "name", "Corner Drugs", false);
        MedicationAddActivity add = AppDriver.addHub(AppDriver.logIn(email, AppDriver.PASSWORD), "Add Medication", MedicationAddActivity.class);

        pickName(add, "Lisinopril", "Lisinopril 10 mg");
        Spinner reason = add.findViewById(R.id.reason);
        // The reasons are checked only from position 1 on, so a match at position 0 would not end
        // this wait.
        AppDriver.waitUntil(() -> position(reason, "High blood pressure") > 0);
        select(reason, "High blood pressure");
        select(add.findViewById(R.id.quantity), "1 tablet");
        select(add.findViewById(R.id.frequency), "once weekly");
        ViewGroup rows = add.findViewById(R.id.llReminderHolder);
        assertTrue(rows.isShown());
        assertEquals(1, rows.getChildCount());
        // Tapping the day opens a list dialog once the main looper runs; item 1 becomes "Monday"
        // on screen and "monday" in the saved reminder.
        rows.getChildAt(0).findViewById(R.id.txtDayWeek).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        // Hour 8 and quarter 2 give 8:30 AM, the time asserted below and in the saved record.
        setTime(rows.getChildAt(0), 8, 2);
        assertEquals("Monday\n8:30 AM\n", AppDriver.visibleText(rows));

        add.findViewById(R.id.btn_set_instructions).performClick();
        Dialog options = ShadowDialog.getLatestDialog();
        ((ListView) options.findViewById(R.id.list_choices)).setItemChecked(0, true);
        options.findViewById(R.id.btn_confirm).performClick();
        // The month is zero-based as DatePickerDialog takes it, so 2 is the third month of the
        // year.
        setDate(add, R.id.btn_start_date, 2024, 2, 4);
        Spinner doctors = add.findViewById(R.id.spnPrescribingDoctor);
        Spinner pharmacies = add.findViewById(R.id.spnPharmacyWhereFilled);
        // Each list holds two entries once loaded, and the seeded doctor and pharmacy are chosen
        // at position 1.
        AppDriver.waitUntil(() -> doctors.getCount() == 2 && pharmacies.getCount() == 2);
        doctors.setSelection(1);
        pharmacies.setSelection(1);
        ((EditText) add.findViewById(R.id.edtQuantityInPackage)).setText("30");
        ((EditText) add.findViewById(R.id.edtNumberOfRefills)).setText("2");
        pickPhoto(add);

        add.findViewById(R.id.btn_save).performClick();
        // The record can appear before its image is attached, so the wait requires both.
        AppDriver.waitUntil(() -> saved(me, "Lisinopril 10 mg") != null && saved(me, "Lisinopril 10 mg").image != null);
        JsonObject m = saved(me, "Lisinopril 10 mg").data;
        assertEquals("High blood pressure", m.get("reasonForTaking").getAsString());
        assertEquals("1 tablet", m.get("quantity").getAsString());
        assertEquals("once weekly", m.get("frequency").getAsString());
        JsonObject reminder = m.getAsJsonArray("reminders").get(0).getAsJsonObject();
        assertEquals("monday", reminder.get("dayOfWeek").getAsString());
        // Reminder times are stored as epoch milliseconds; localTime reads them as clock time in
        // the default zone.
        assertEquals(LocalTime.of(8, 30), localTime(reminder.get("time").getAsLong()));
        assertEquals("Take with food", m.getAsJsonArray("specialInstructions").get(0).getAsJsonObject().get("name").getAsString());
        // startDate is compared with the exact millisecond value the app stores for the date
        // picked above.
        assertEquals(1709553600000L, m.get("startDate").getAsLong());
        assertEquals(doctor, m.get("doctorId").getAsLong());
        assertEquals(pharmacy, m.get("pharmacyId").getAsLong());
        assertEquals("30", m.get("quantityInPackage").getAsString());
        assertEquals("2", m.get("numberOfRefills").getAsString());
        AppDriver.waitUntil(() -> AppDriver.visibleText(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains(add.getString(R.string.information_updated_message)));
    }

    @Test
    public void addingShowsTheCodesMessagesForMissingFieldsBadDatesAndADuplicate() {
        String email = AppDriver.newAccount("checks");
        long me = AppDriver.ownerId(email);
        // Premium keeps out of the way the upgrade prompt that the first test shows for a free
        // account with a medication.
        AppDriver.server().store().accountByEmail(email).premium = true;
        AppDriver.medication(me, "Lisinopril 10 mg");
        MainActivity main = AppDriver.logIn(email, AppDriver.PASSWORD);
        AppDriver.waitUntil(() -> main.getAppPreferences().getInt("medicationsCount", 0) == 1);
        MedicationAddActivity add = AppDriver.addHub(main, "Add Medication", MedicationAddActivity.class);

        // An empty form lists all four required fields after the R.string.fill text, in a fixed
        // order.
        add.findViewById(R.id.btn_save).performClick();
        assertEquals(add.getString(R.string.fill) + " medication name, reason for taking, how many, how often",
                ((TextView) add.findViewById(R.id.txtErrorMessage)).getText().toString());

        pickName(add, "Lisinopril", "Lisinopril 10 mg");
        Spinner reason = add.findViewById(R.id.reason);
        AppDriver.waitUntil(() -> position(reason, "Heart failure") > 0);
        select(reason, "Heart failure");
        select(add.findViewById(R.id.quantity), "2 tablets");
        select(add.findViewById(R.id.frequency), "twice daily");
        // With "twice daily" and no times set, only the reminder times are still missing.
        add.findViewById(R.id.btn_save).performClick();
        assertEquals(add.getString(R.string.fill) + " reminder times", ((TextView) add.findViewById(R.id.txtErrorMessage)).getText().toString());

        // Ticking "as needed" lifts the reminder requirement, so the next refusal comes from the
        // end date lying before the start date, and it appears in a dialog.
        add.findViewById(R.id.chbxAsNeeded).performClick();
        setDate(add, R.id.btn_start_date, 2024, 2, 10);
        setDate(add, R.id.btn_end_date, 2024, 2, 9);
        add.findViewById(R.id.btn_save).performClick();
        assertEquals(add.getString(R.string.error_start_end_date), dialogText());

        // Once the dates are valid, the save is refused as a duplicate of the seeded "Lisinopril
        // 10 mg", and the store still holds one medication.
        setDate(add, R.id.btn_end_date, 2024, 5, 9);
        add.findViewById(R.id.btn_save).performClick();
        AppDriver.waitUntil(() -> add.getString(R.string.error_duplicate_medication).equals(dialogText()));
        assertEquals(1, AppDriver.server().store().medicationsOf(me, false).size());
    }

    @Test
    public void editsAMedicationFromItsPageToTwoDailyReminders() {
        String email = AppDriver.newAccount("edit");
        long me = AppDriver.ownerId(email);
        // The seeded daily reminder at hour 9 is shown below as "9:00 AM".
        long id = scheduled(me, "Metformin 500 mg", "Type 2 diabetes", 9);
        IndividualMedicationActivity page = openMedication(AppDriver.openProfile(AppDriver.logIn(email, AppDriver.PASSWORD)), "Metformin 500 mg");

        page.findViewById(R.id.btnEdit).performClick();
        MedicationAddActivity edit = AppDriver.next(page, MedicationAddActivity.class);
        // The edit screen receives the record's id in the medID extra.
        assertEquals(id, edit.getIntent().getLongExtra("medID", 0));
        ViewGroup rows = edit.findViewById(R.id.llReminderHolder);
        // The wait lasts until the name and the frequency choices are loaded, which is when the
        // form's contents can be checked.
        AppDriver.waitUntil(() -> "Metformin 500 mg".equals(((TextView) edit.findViewById(R.id.edit_medication)).getText().toString())
                && position(edit.findViewById(R.id.frequency), "twice daily") > 0);
        assertEquals("Type 2 diabetes", ((Spinner) edit.findViewById(R.id.reason)).getSelectedItem().toString());
        assertEquals("9:00 AM\n", AppDriver.visibleText(rows));

        // Switching to "twice daily" rebuilds the reminder rows, giving two; 7,0 sets 7:00 and
        // 19,1 sets 19:15.
        select(edit.findViewById(R.id.frequency), "twice daily");
        assertEquals(2, rows.getChildCount());
        setTime(rows.getChildAt(0), 7, 0);
        setTime(rows.getChildAt(1), 19, 1);
        edit.findViewById(R.id.btn_save).performClick();
        // The edit screen finishes after a successful save, and only then is the store read.
        AppDriver.waitUntil(edit::isFinishing);
        JsonObject m = AppDriver.server().store().medications.get(id).data;
        assertEquals("twice daily", m.get("frequency").getAsString());
        assertEquals("Type 2 diabetes", m.get("reasonForTaking").getAsString());
        JsonArray reminders = m.getAsJsonArray("reminders");
        assertEquals(2, reminders.size());
        assertEquals(LocalTime.of(19, 15), localTime(reminders.get(1).getAsJsonObject().get("time").getAsLong()));
    }

    @Test
    public void aMedicationsPageArchivesRestoresAndDeletesIt() {
        String email = AppDriver.newAccount("page");
        long me = AppDriver.ownerId(email);
        long id = scheduled(me, "Omeprazole 20 mg", "Heartburn", 8);
        Store store = AppDriver.server().store();
        ProfileActivity profile = AppDriver.openProfile(AppDriver.logIn(email, AppDriver.PASSWORD));

        IndividualMedicationActivity page = openMedication(profile, "Omeprazole 20 mg");
        assertTrue(AppDriver.visibleText(page.getWindow().getDecorView()).contains("Heartburn"));
        page.findViewById(R.id.btnArchive).performClick();
        // The archive confirmation is accepted with its neutral button; the page closes and a
        // toast confirms.
        AppDriver.click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL));
        AppDriver.waitUntil(page::isFinishing);
        assertTrue(store.medications.get(id).archived);
        assertEquals(page.getString(R.string.item_archived), ShadowToast.getTextOfLatestToast());

        // In archived mode the page offers Unarchive in place of Archive.
        profile.findViewById(R.id.btnArchivedItems).performClick();
        page = openMedication(profile, "Omeprazole 20 mg");
        assertFalse(page.findViewById(R.id.btnArchive).isShown());
        page.findViewById(R.id.btnUnarchive).performClick();
        AppDriver.waitUntil(page::isFinishing);
        assertFalse(store.medications.get(id).archived);
        assertEquals(page.getString(R.string.item_restored), ShadowToast.getTextOfLatestToast());

        profile.findViewById(R.id.btnArchivedItems).performClick();
        page = openMedication(profile, "Omeprazole 20 mg");
        page.findViewById(R.id.btnDelete).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(page.getString(R.string.delete_confirmation_medicine), shadowOf(confirm).getMessage().toString());
        // Delete is confirmed with the neutral button too, after which the record is gone from the
        // store's map.
        AppDriver.click(confirm.getButton(DialogInterface.BUTTON_NEUTRAL));
        AppDriver.waitUntil(page::isFinishing);
        assertNull(store.medications.get(id));
        assertEquals(page.getString(R.string.item_deleted), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theAdherenceReportShowsTheDoseTakenOnTheDashboardForTheWeekAndTheMonth() {
        String email = AppDriver.newAccount("report");
        long me = AppDriver.ownerId(email);
        // Hour 0 puts the daily reminder at the first hour of the day.
        long id = scheduled(me, "Atorvastatin 20 mg", "High cholesterol", 0);
        MainActivity main = AppDriver.logIn(email, AppDriver.PASSWORD);
        View today = main.findViewById(R.id.stickyList);
        // find by id returns only shown views, so the wait lasts until the Taken button is
        // visible.
        AppDriver.waitUntil(() -> find(today, R.id.btnTaken) != null);
        find(today, R.id.btnTaken).performClick();
        Store store = AppDriver.server().store();
        // The wait ends once the store records a track for this medication with action 7.
        AppDriver.waitUntil(() -> store.tracks.stream().anyMatch(t -> t.medicationId == id && t.actionId == 7));

        main.findViewById(R.id.action_bottom_medication_tracking).performClick();
        MedicationTrackingActivity report = AppDriver.next(main, MedicationTrackingActivity.class);
        ListView list = report.findViewById(R.id.lvTracking);
        // The medication's row sits at list position 1.
        AppDriver.waitUntil(() -> list.getAdapter() != null && list.getChildCount() == 2);
        View row = list.getChildAt(1);
        // The weekly report holds one entry per day, seven in all, and the one dose taken gives
        // 100 percent.
        assertEquals(7, ((RMedicationTracking) list.getAdapter().getItem(1)).getReport().size());
        assertEquals(100L, (long) ((RMedicationTracking) list.getAdapter().getItem(1)).getPercentTaken());
        assertTrue(AppDriver.visibleText(row).contains("Atorvastatin 20 mg\n1 tablet\nonce daily\n"));
        assertTrue(AppDriver.visibleText(row).contains(report.getString(R.string.great_work)));
        assertTrue(find(row, ChartView.class) != null && find(row, MeterView.class) != null);

        // The month view holds one entry per day of the current month in the default zone, for
        // example 30 for a 30-day month.
        row.findViewById(R.id.txtMonth).performClick();
        int days = YearMonth.now(ZoneId.systemDefault()).lengthOfMonth();
        AppDriver.waitUntil(() -> ((RMedicationTracking) list.getAdapter().getItem(1)).getReport().size() == days);
        assertEquals(100L, (long) ((RMedicationTracking) list.getAdapter().getItem(1)).getPercentTaken());
    }

    @Test
    public void theAdherenceReportAlsoDrawsRowsDeliveredAsTrackingReports() {
        MainActivity main = AppDriver.logIn(AppDriver.newAccount("reportrows"), AppDriver.PASSWORD);
        MedicationTrackingActivity report = AppDriver.bottomTab(main, R.id.action_bottom_medication_tracking, MedicationTrackingActivity.class);
        ListView list = report.findViewById(R.id.lvTracking);
        AppDriver.waitUntil(() -> list.getAdapter() != null);
        List<TrackingReport> rows = new ArrayList<>();
        // The row is fed straight to populate, without the server, and the adapter then holds it
        // at position 1.
        rows.add(new TrackingReport(5, "Lisinopril 10 mg", "1 tablet", "once daily", new Report[]{new Report(System.currentTimeMillis(), 1, 0)}, 100));
        report.populate(rows, 0, 100, -1, -1);
        assertEquals(2, list.getAdapter().getCount());
        // getView builds the row on its own, so its fields can be checked without layout.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("Lisinopril 10 mg", ((TextView) row.findViewById(R.id.txtMedicationName)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.llMeterWrapper).getVisibility());
    }

    // ---------------------------------------------------------------- helpers

    /** Taps a current (or, in archived mode, an archived) medication on the profile screen. */
    static IndividualMedicationActivity openMedication(ProfileActivity profile, String name) {
        // Group 1 of the profile list is expanded until the name is visible; then the first
        // visible child showing the name has its body clicked.
        ExpandableListView list = profile.findViewById(R.id.listProfile);
        AppDriver.expandAndSee(list, 1, name);
        View body = null;
        for (int i = 0; i < list.getChildCount() && body == null; i++) {
            if (AppDriver.visibleText(list.getChildAt(i)).contains(name)) body = list.getChildAt(i).findViewById(R.id.rlMedicineBody);
        }
        body.performClick();
        return AppDriver.next(profile, IndividualMedicationActivity.class);
    }

    /** Types part of a name and picks the catalogue entry from the dropdown. */
    static void pickName(MedicationAddActivity add, String typed, String entry) {
        // The catalogue adapter must be filled before typing, or the filter would have nothing to
        // match.
        AutoCompleteTextView name = add.findViewById(R.id.edit_medication);
        AppDriver.waitUntil(() -> name.getAdapter() != null && name.getAdapter().getCount() > 0);
        name.setText(typed);
        name.showDropDown();
        // The selection is set again on every poll because filtering can reset it; the wait ends
        // when the popup shows exactly one match and that match is selected.
        AppDriver.waitUntil(() -> {
            name.setListSelection(0);
            return name.isPopupShowing() && name.getAdapter().getCount() == 1 && name.getListSelection() == 0;
        });
        // Completion replaces the typed text with the selected entry, for example "Lisinopril"
        // becomes "Lisinopril 10 mg".
        name.performCompletion();
        assertEquals(entry, name.getText().toString());
    }

    /** Taps a reminder row's time and sets it in the 15-minute picker (quarter = minute / 15). */
    static void setTime(View row, int hour, int quarter) {
        row.findViewById(R.id.txtTimeDay).performClick();
        // Idling the main looper lets the click's queued work create the time dialog before it is
        // fetched.
        shadowOf(Looper.getMainLooper()).idle();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        TimePicker picker = find(time.getWindow().getDecorView(), TimePicker.class);
        picker.setHour(hour);
        // The picker's minute value is taken as a quarter index, for example 1 gives 19:15 when
        // the hour is 19.
        picker.setMinute(quarter);
        AppDriver.click(time.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    /** The upload link, then Gallery, answered with a picture. */
    static void pickPhoto(MedicationAddActivity add) {
        // The permissions are granted so that the upload choice goes ahead without a permission
        // request.
        shadowOf(add.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        add.findViewById(R.id.txtUploadPhoto).performClick();
        // Item 1 of the source dialog is the Gallery choice.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Uri picked = Uri.parse("content://media/external/images/media/7");
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // A 40 by 30 bitmap encoded as JPEG at quality 90 gives real image bytes for the content
        // resolver to serve at the picked URI.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        shadowOf(add.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(jpeg.toByteArray()));
        // Robolectric delivers no activity results, so the gallery's RESULT_OK answer with the
        // picked URI is handed back by hand.
        shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(picked));
    }

    /**
     * Opens the date dialog for the given field and confirms the new date; the month is
     * zero-based, as DatePickerDialog.updateDate expects.
     */
    static void setDate(Activity screen, int field, int year, int month, int day) {
        screen.findViewById(field).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(year, month, day);
        AppDriver.click(date.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    /** The message of the app's one-button message dialog (JaldeRoDialog) last shown. */
    static String dialogText() {
        // The result is null when the latest dialog has no txt_normal view, which lets waits poll
        // until the message dialog appears.
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.txt_normal);
        return message == null ? null : message.getText().toString();
    }

    /**
     * Returns the first medication with this exact name in the list that medicationsOf gives for
     * false, or null when none matches yet.
     */
    static Store.Medication saved(long profileId, String name) {
        for (Store.Medication m : AppDriver.server().store().medicationsOf(profileId, false)) {
            if (name.equals(m.name())) return m;
        }
        return null;
    }

    /**
     * Seconds and nanoseconds are dropped so that the result compares equal to LocalTime.of(hour,
     * minute).
     */
    static LocalTime localTime(long millis) {
        return java.time.Instant.ofEpochMilli(millis).atZone(ZoneId.systemDefault()).toLocalTime().withSecond(0).withNano(0);
    }

    /**
     * Depth-first search that checks the view itself before its children, in child order, and
     * returns the first view of the given type.
     */
    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * A view that exists but is not shown counts as absent, so waits end only once it becomes
     * visible.
     */
    static View find(View view, int id) {
        View found = view.findViewById(id);
        return found != null && found.isShown() ? found : null;
    }

    /**
     * Items are compared through String.valueOf; the result is -1 when no item matches.
     */
    static int position(Spinner spinner, String text) {
        for (int i = 0; i < spinner.getCount(); i++) {
            if (text.equals(String.valueOf(spinner.getItemAtPosition(i)))) return i;
        }
        return -1;
    }

    /**
     * After selecting, the main looper is idled so that selection callbacks, such as the rebuild
     * of reminder rows after a frequency change, have run before the caller reads the form.
     */
    static void select(Spinner spinner, String text) {
        int at = position(spinner, text);
        assertTrue(text + " is offered", at >= 0);
        spinner.setSelection(at);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A medication taken once daily at the hour, for that reason, as the app saves one. */
    static long scheduled(long profileId, String name, String reason, int hour) {
        // The customizer sets the reason and "once daily" on the record's data, and the hour
        // becomes the time of its daily reminder.
        return AppDriver.medication(profileId, name, m -> {
            m.data.addProperty("reasonForTaking", reason);
            m.data.addProperty("frequency", "once daily");
        }, hour).id;
    }
}
