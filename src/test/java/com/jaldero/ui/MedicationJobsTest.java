package com.jaldero.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.jaldero.AppDriver;
import com.jaldero.R;
import com.jaldero.standin.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/** The medication jobs of issue 8 (meds.md J9-J12, J15; profile.md J16), each from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class MedicationJobsTest {

    @Test
    public void theAddHubListsItsItemsAndAFreeAccountWithAMedicationMeetsTheUpgradePrompt() {
        String email = AppDriver.newAccount("hub");
        medication(ProfileJobsTest.ownerId(email), "Ibuprofen");
        MainActivity main = AppDriver.logIn(email, AppDriver.PASSWORD);
        AppDriver.waitUntil(() -> main.getAppPreferences().getInt("medicationsCount", 0) == 1);

        AddButtonActivity hub = openHub(main);
        RecyclerView items = hub.findViewById(R.id.menuRecyclerView);
        assertEquals("Add Medication\nAdd Pharmacy\nAdd Doctor\nAdd Allergy\nAdd Dependent\n", AppDriver.visibleText(items));

        items.getChildAt(0).performClick();
        assertTrue(hub.isFinishing());
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent,
                shadowOf(hub).getResultCode(), shadowOf(hub).getResultIntent());
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(AppDriver.visibleText(prompt.getWindow().getDecorView()).contains(main.getString(R.string.dialog_upgrade_text_meds)));
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.next(main, UpgradeActivity.class);
    }

    @Test
    public void addsAMedicationWithWeeklyReminderInstructionsDoctorPharmacyAndPhoto() throws Exception {
        String email = AppDriver.newAccount("add");
        long me = ProfileJobsTest.ownerId(email);
        Store store = AppDriver.server().store();
        long doctor = ProfileJobsTest.item(store.doctors, me, "lastName", "House", false);
        long pharmacy = ProfileJobsTest.item(store.pharmacies, me, "name", "Corner Drugs", false);
        AddButtonActivity hub = openHub(AppDriver.logIn(email, AppDriver.PASSWORD));
        ((RecyclerView) hub.findViewById(R.id.menuRecyclerView)).getChildAt(0).performClick();
        MedicationAddActivity add = AppDriver.next(hub, MedicationAddActivity.class);

        AutoCompleteTextView name = add.findViewById(R.id.edit_medication);
        AppDriver.waitUntil(() -> name.getAdapter() != null && name.getAdapter().getCount() > 0);
        name.setText("Lisinopril");
        name.showDropDown();
        for (int i = 0; i < 20; i++) { shadowOf(Looper.getMainLooper()).idle(); try { Thread.sleep(50);} catch (InterruptedException e) {} }
        System.out.println("DBG popup=" + name.isPopupShowing() + " count=" + name.getAdapter().getCount() + " focus=" + name.hasFocus());
        AppDriver.waitUntil(() -> name.isPopupShowing() && name.getAdapter().getCount() == 1);
        name.setListSelection(0);
        name.performCompletion();
        Spinner reason = add.findViewById(R.id.reason);
        AppDriver.waitUntil(() -> position(reason, "High blood pressure") > 0);
        select(reason, "High blood pressure");
        select(add.findViewById(R.id.quantity), "1 tablet");
        select(add.findViewById(R.id.frequency), "once weekly");

        ViewGroup rows = add.findViewById(R.id.llReminderHolder);
        System.out.println("DBG weekly rows=" + rows.getChildCount() + " shown=" + rows.isShown() + " buttons=" + add.findViewById(R.id.llReminderButtonsHolder).isShown());
        select(add.findViewById(R.id.frequency), "twice daily");
        System.out.println("DBG daily rows=" + rows.getChildCount() + " shown=" + rows.isShown() + " buttons=" + add.findViewById(R.id.llReminderButtonsHolder).isShown());
        select(add.findViewById(R.id.frequency), "once weekly");
        System.out.println("DBG weekly rows=" + rows.getChildCount() + " shown=" + rows.isShown() + " buttons=" + add.findViewById(R.id.llReminderButtonsHolder).isShown());
        assertEquals(1, rows.getChildCount());
        rows.getChildAt(0).findViewById(R.id.txtDayWeek).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        rows.getChildAt(0).findViewById(R.id.txtTimeDay).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        TimePicker picker = find(time.getWindow().getDecorView(), TimePicker.class);
        picker.setHour(8);
        picker.setMinute(2); // the third 15-minute step
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TextView tt = rows.getChildAt(0).findViewById(R.id.txtTimeDay);
        System.out.println("DBG row=" + AppDriver.visibleText(rows) + " time=" + tt.getText() + " tag=" + tt.getTag() + " shown=" + tt.isShown() + " picker=" + picker);

        add.findViewById(R.id.btn_set_instructions).performClick();
        Dialog options = ShadowDialog.getLatestDialog();
        ListView choices = options.findViewById(R.id.list_choices);
        choices.setItemChecked(0, true);
        options.findViewById(R.id.btn_confirm).performClick();

        add.findViewById(R.id.btn_start_date).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(2024, 2, 4);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("DBG showing=" + date.isShowing());

        java.lang.reflect.Field f = MedicationAddActivity.class.getDeclaredField("startDate"); f.setAccessible(true);
        System.out.println("DBG startDate=" + f.get(add) + " text=" + ((TextView) add.findViewById(R.id.btn_start_date)).getText() + " tag=" + add.findViewById(R.id.btn_start_date).getTag()+ " end=" + ((TextView) add.findViewById(R.id.btn_end_date)).getText());
        Spinner doctors = add.findViewById(R.id.spnPrescribingDoctor);
        Spinner pharmacies = add.findViewById(R.id.spnPharmacyWhereFilled);
        AppDriver.waitUntil(() -> doctors.getCount() == 2 && pharmacies.getCount() == 2);
        doctors.setSelection(1);
        pharmacies.setSelection(1);
        ((EditText) add.findViewById(R.id.edtQuantityInPackage)).setText("30");
        ((EditText) add.findViewById(R.id.edtNumberOfRefills)).setText("2");

        shadowOf(add.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        add.findViewById(R.id.txtUploadPhoto).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Uri picked = Uri.parse("content://media/external/images/media/7");
        shadowOf(add.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(jpeg()));
        shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(picked));

        System.out.println("DBG startDate2=" + f.get(add) + " text=" + ((TextView) add.findViewById(R.id.btn_start_date)).getText());
        add.findViewById(R.id.btn_save).performClick();
        for (int i = 0; i < 40; i++) { shadowOf(Looper.getMainLooper()).idle(); try { Thread.sleep(50);} catch (InterruptedException e) {} }
        System.out.println("DBG after save=" + AppDriver.visibleText(add.getWindow().getDecorView()));
        System.out.println("DBG dialog=" + (ShadowDialog.getLatestDialog() == null ? null : AppDriver.visibleText(ShadowDialog.getLatestDialog().getWindow().getDecorView())));
        AppDriver.waitUntil(() -> saved(me, "Lisinopril 10 mg") != null && saved(me, "Lisinopril 10 mg").image != null);
        Store.Medication m = saved(me, "Lisinopril 10 mg");
        assertEquals("High blood pressure", m.data.get("reasonForTaking").getAsString());
        System.out.println(m.data);
    }

    // ---------------------------------------------------------------- helpers

    /** The overflow menu's add button, as the dashboard offers it. */
    static AddButtonActivity openHub(BaseActivity from) {
        shadowOf(from).clickMenuItem(R.id.action_add_button);
        return AppDriver.next(from, AddButtonActivity.class);
    }

    static Store.Medication saved(long profileId, String name) {
        for (Store.Medication m : AppDriver.server().store().medicationsOf(profileId, false)) {
            if (name.equals(m.name())) return m;
        }
        return null;
    }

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

    static int position(Spinner spinner, String text) {
        for (int i = 0; i < spinner.getCount(); i++) {
            if (text.equals(String.valueOf(spinner.getItemAtPosition(i)))) return i;
        }
        return -1;
    }

    static void select(Spinner spinner, String text) {
        int at = position(spinner, text);
        assertTrue(text + " is offered", at >= 0);
        spinner.setSelection(at);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static byte[] jpeg() {
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /** A current, take-as-needed medication of the profile, so that it is on today's list. */
    static long medication(long profileId, String name) {
        Store store = AppDriver.server().store();
        synchronized (store) {
            Store.Medication m = new Store.Medication();
            m.id = store.nextId();
            m.profileId = profileId;
            m.data.addProperty("name", name);
            m.data.addProperty("takeAsNeeded", 1);
            store.medications.put(m.id, m);
            return m.id;
        }
    }
}
