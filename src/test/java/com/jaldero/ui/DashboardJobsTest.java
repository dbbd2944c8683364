/*
 * Checks the dashboard's medication list from login onward. It covers the Upcoming, Snoozed and
 * New tabs, reporting and undoing doses, imported medications, video, notes and price dialogs,
 * help, the auto-import offer and a refused report. Tests seed medications and dose reports
 * straight into the server's Store, then act on cards found by their text. They poll the store or
 * the views until each network round trip lands. card, dialog, status and action wrap that
 * polling, track writes a report as another device would, and pullToRefresh reloads without a
 * gesture.
 */
package com.jaldero.ui;

import static com.jaldero.AppDriver.medication;
import static com.jaldero.AppDriver.ownerId;
import static com.jaldero.AppDriver.today;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.navigation.NavigationView;
import com.jaldero.AppDriver;
import com.jaldero.R;
import com.jaldero.entity.getHealthPlans.HealthPlanDetails;
import com.jaldero.standin.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.Consumer;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/** The dashboard jobs, each from the app's start: log in, then today's medications. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class DashboardJobsTest {

    /** Marks a seeded medication as imported and not yet confirmed. */
    private static final Consumer<Store.Medication> NEW = m -> m.data.addProperty("recordStatus", "NEW");

    @Test
    public void todaysRemindersShowInTabsUnderTimeOfDayHeaders() {
        String email = AppDriver.newAccount("today");
        long me = ownerId(email);
        // The trailing numbers are the due hours, 9 and 21, which today(9) and today(21) later
        // match as due times.
        Store.Medication lisinopril = medication(me, "Lisinopril 10 mg", 9, 21);
        // A medication marked NEW stays out of the Upcoming tab but counts in the New tab's
        // counter.
        medication(me, "Metformin 500 mg", NEW);

        MainActivity main = AppDriver.logIn(email, AppDriver.PASSWORD);
        StickyListHeadersListView list = main.findViewById(R.id.stickyList);
        // The evening header appears only once the list has loaded, so the reads below see the
        // full list.
        AppDriver.waitUntil(() -> AppDriver.visibleText(list).contains(main.getString(R.string.evening_meds)));
        String upcoming = AppDriver.visibleText(list);
        assertTrue(upcoming, upcoming.contains(main.getString(R.string.morning_meds)));
        assertTrue(upcoming, upcoming.contains("Lisinopril 10 mg"));
        assertFalse(upcoming, upcoming.contains("Metformin"));
        assertEquals("1", text(main, R.id.txtNewCounter));

        // A fresh account has nothing snoozed, so this tab shows its empty message.
        main.findViewById(R.id.rlTabSnoozed).performClick();
        AppDriver.waitUntil(() -> main.getString(R.string.empty_snoozed_list).equals(text(main, R.id.txtEmpty)));

        main.findViewById(R.id.rlTabNew).performClick();
        // The list is looked up again because switching tabs may replace its contents.
        AppDriver.waitUntil(() -> AppDriver.visibleText(main.findViewById(R.id.stickyList)).contains("Metformin 500 mg"));
        assertTrue(AppDriver.visibleText(main.findViewById(R.id.stickyList)).contains(main.getString(R.string.edit_info_label)));

        // Every dose of the day taken: the next refresh shows the well-done dialog, once that day.
        for (long due : new long[]{today(9), today(21)}) {
            // Both of today's doses are recorded as taken, with action 7, behind the app's back.
            // Only a refresh can show them.
            track(me, lisinopril.id, due, 7);
        }
        main.findViewById(R.id.rlTabUpcoming).performClick();
        // Pulling to refresh on the Upcoming tab picks up the reports and brings up the dialog.
        pullToRefresh(main);
        Dialog good = dialog(main.getString(R.string.great_work_med));
        good.dismiss();
        // A second refresh the same day is proven by the counter reaching 2, which counts this new
        // medication. No other showing dialog may then carry the well-done text.
        medication(me, "Ibuprofen 200 mg", NEW);
        pullToRefresh(main);
        AppDriver.waitUntil(() -> "2".equals(text(main, R.id.txtNewCounter)));
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d.isShowing() && d != good
                && AppDriver.visibleText(d.getWindow().getDecorView()).contains(main.getString(R.string.great_work_med))));
    }

    @Test
    public void dosesAreTakenSnoozedMissedChangedAndUndone() {
        String email = AppDriver.newAccount("doses");
        long me = ownerId(email);
        long med = medication(me, "Lisinopril 10 mg", 9, 21).id;
        MainActivity main = AppDriver.logIn(email, AppDriver.PASSWORD);
        // The due times formatted as the cards show them, for example "9:00 AM" under a 12-hour
        // format.
        String morning = hour(main, 9);
        String evening = hour(main, 21);

        // The test expects action 7 once Taken is pressed, and the card then shows its taken
        // status.
        card(main, morning).findViewById(R.id.btnTaken).performClick();
        AppDriver.waitUntil(() -> action(me, med, today(9)) == 7);
        AppDriver.waitUntil(() -> status(main, morning).equals(main.getString(R.string.reported_status) + ": " + main.getString(R.string.taken)));

        // Snooze stores action 12, moves the dose to the Snoozed tab's counter and takes its card
        // off Upcoming.
        card(main, evening).findViewById(R.id.btnSnooze).performClick();
        AppDriver.waitUntil(() -> "1".equals(text(main, R.id.txtSnoozedCounter)));
        assertEquals(12, action(me, med, today(21)));
        assertFalse(AppDriver.visibleText(main.findViewById(R.id.stickyList)).contains(evening));
        main.findViewById(R.id.rlTabSnoozed).performClick();
        // Reporting the snoozed dose as missed stores action 6 and empties the Snoozed tab.
        card(main, evening).findViewById(R.id.btnMissed).performClick();
        AppDriver.waitUntil(() -> action(me, med, today(21)) == 6);
        AppDriver.waitUntil(() -> main.getString(R.string.empty_snoozed_list).equals(text(main, R.id.txtEmpty)));

        // A report is changed, then undone: the dose is due again.
        main.findViewById(R.id.rlTabUpcoming).performClick();
        // Edit status shows the report buttons again, so an already reported dose can be changed
        // to missed.
        card(main, morning).findViewById(R.id.btnEditStatus).performClick();
        card(main, morning).findViewById(R.id.btnMissed).performClick();
        AppDriver.waitUntil(() -> action(me, med, today(9)) == 6);
        AppDriver.waitUntil(() -> status(main, morning).endsWith(main.getString(R.string.missed)));
        card(main, morning).findViewById(R.id.btnEditStatus).performClick();
        // Undo stores action 8, and the dose offers Taken again.
        card(main, morning).findViewById(R.id.btnUndo).performClick();
        AppDriver.waitUntil(() -> action(me, med, today(9)) == 8);
        AppDriver.waitUntil(() -> card(main, morning).findViewById(R.id.btnTaken).isShown());
    }

    /** Both of the day's doses taken one right after the other are reported, and neither is offered again. */
    @Test
    public void twoDosesTakenInQuickSuccessionAreBothReported() {
        String email = AppDriver.newAccount("quick");
        long me = ownerId(email);
        long med = medication(me, "Lisinopril 10 mg", 9, 21).id;
        MainActivity main = AppDriver.logIn(email, AppDriver.PASSWORD);
        String morning = hour(main, 9);
        String evening = hour(main, 21);
        // Both cards are found before either click, so the second click hits a view that existed
        // before the first report came back.
        View first = card(main, morning);
        View second = card(main, evening);

        first.findViewById(R.id.btnTaken).performClick();
        second.findViewById(R.id.btnTaken).performClick();
        // Advances the clock two seconds so that delayed work from both clicks can run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        AppDriver.waitUntil(() -> action(me, med, today(9)) == 7 && action(me, med, today(21)) == 7);
        String taken = main.getString(R.string.reported_status) + ": " + main.getString(R.string.taken);
        AppDriver.waitUntil(() -> status(main, morning).equals(taken) && status(main, evening).equals(taken));
        // Once both reports are shown, neither card offers Taken.
        assertFalse(card(main, morning).findViewById(R.id.btnTaken).isShown() || card(main, evening).findViewById(R.id.btnTaken).isShown());
    }

    @Test
    public void importedMedicationsAreConfirmedOrArchived() {
        String email = AppDriver.newAccount("imported");
        long me = ownerId(email);
        // Both medications are NEW, with one due hour each, so they show on the New tab.
        Store.Medication atorvastatin = medication(me, "Atorvastatin 20 mg", NEW, 8);
        Store.Medication metformin = medication(me, "Metformin 500 mg", NEW, 8);
        MainActivity main = AppDriver.logIn(email, AppDriver.PASSWORD);
        main.findViewById(R.id.rlTabNew).performClick();

        // Confirming opens the add screen for that medication, with its id and the NEW flag as
        // extras and its name filled in.
        card(main, "Atorvastatin 20 mg").findViewById(R.id.btnConfirmStatus).performClick();
        MedicationAddActivity edit = AppDriver.next(main, MedicationAddActivity.class);
        assertEquals(atorvastatin.id, edit.getIntent().getLongExtra("medID", 0));
        assertEquals("NEW", edit.getIntent().getStringExtra("medIsNew"));
        AppDriver.waitUntil(() -> "Atorvastatin 20 mg".equals(((android.widget.TextView) edit.findViewById(R.id.edit_medication)).getText().toString()));

        // Archiving asks for confirmation first, and its neutral button confirms. The store then
        // marks the medication archived, and the New counter drops to 1.
        card(main, "Metformin 500 mg").findViewById(R.id.btnArchiveStatus).performClick();
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(main.getString(R.string.archive_confirmation_medication_message), shadowOf(confirm).getMessage().toString());
        confirm.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        AppDriver.waitUntil(() -> metformin.archived);
        AppDriver.waitUntil(() -> "1".equals(text(main, R.id.txtNewCounter)));
        assertFalse(AppDriver.visibleText(main.findViewById(R.id.stickyList)).contains("Metformin"));
    }

    @Test
    public void aMedicationsVideoAndNotesAreShown() {
        String email = AppDriver.newAccount("video");
        long me = ownerId(email);
        // The second name has no video and no info page. Its card hides the video button and shows
        // a toast instead of opening a screen.
        medication(me, "Lisinopril 10 mg", 9);
        medication(me, "Grandma's tonic", 10);
        Store.Drug drug = AppDriver.server().store().drugByName("Lisinopril 10 mg");
        MainActivity main = AppDriver.logIn(email, AppDriver.PASSWORD);

        card(main, "Lisinopril 10 mg").findViewById(R.id.imgPlayVuca).performClick();
        AppDriver.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.web_view_vuca) != null);
        Dialog video = ShadowDialog.getLatestDialog();
        // The video dialog's web view loads the drug's video URL taken from the store.
        assertEquals(drug.vucaVideoUrl, shadowOf((WebView) video.findViewById(R.id.web_view_vuca)).getLastLoadedUrl());
        video.findViewById(R.id.close_button_vuca_dialog).performClick();
        assertFalse(video.isShowing());

        card(main, "Lisinopril 10 mg").findViewById(R.id.llMedInfoWrapper).performClick();
        MedicationInfoActivity info = AppDriver.next(main, MedicationInfoActivity.class);
        String notes = shadowOf((WebView) info.findViewById(R.id.web_view_medical_info)).getLastLoadedUrl();
        // The notes page is addressed by the drug's store id.
        assertTrue(notes, notes.endsWith("educationNotes.html?drugId=" + drug.id));
        info.findViewById(R.id.close_button_info_dialog).performClick();
        assertTrue(info.isFinishing());

        assertFalse(card(main, "Grandma's tonic").findViewById(R.id.imgPlayVuca).isShown());
        card(main, "Grandma's tonic").findViewById(R.id.llMedInfoWrapper).performClick();
        AppDriver.waitUntil(() -> "Medication Info URL is not present. Please try again".equals(ShadowToast.getTextOfLatestToast()));
        // No activity is started for a medication without an info URL.
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void pricesAreComparedAndACouponOpens() {
        String email = AppDriver.newAccount("prices");
        long me = ownerId(email);
        medication(me, "Lisinopril 10 mg", 9);
        medication(me, "Rarezol 5 mg", 10);
        Store store = AppDriver.server().store();
        // An extra drug under the second name gets a code but no prices. The server then answers
        // the price lookup for it with the error dialog.
        Store.Drug unpriced = new Store.Drug();
        unpriced.id = store.nextId();
        unpriced.name = "Rarezol 5 mg";
        unpriced.ndc = "55555-0001-01";
        synchronized (store) {
            store.drugs.put(unpriced.id, unpriced);
        }
        // The drug is removed in finally, so it does not outlive this test even when an assertion
        // fails.
        try {
            comparePrices(email);
        } finally {
            synchronized (store) {
                store.drugs.remove(unpriced.id);
            }
        }
    }

    /**
     * Checks the price dialog for the priced drug, then the error dialog for the unpriced one.
     */
    private static void comparePrices(String email) {
        MainActivity main = AppDriver.logIn(email, AppDriver.PASSWORD);

        card(main, "Lisinopril 10 mg").findViewById(R.id.imgGoodRx).performClick();
        // Waits for the price dialog by a pharmacy name that appears in its rows.
        Dialog prices = dialog("Kroger");
        // The server picks the pharmacies and their order; each row shows its name, price and coupon or cash label.
        RecyclerView rows = prices.findViewById(R.id.rvPriceDetails);
        // visibleText ends each line with a newline, which explains the trailing one in each
        // expected row.
        assertEquals("Kroger\n$4.00\nDOWNLOAD COUPON\n", AppDriver.visibleText(AppDriver.row(rows, "Kroger")));
        assertEquals("Walgreens\n$6.20\nDOWNLOAD COUPON\n", AppDriver.visibleText(AppDriver.row(rows, "Walgreens")));
        assertEquals("CVS Pharmacy\n$8.50\nCASH\n", AppDriver.visibleText(AppDriver.row(rows, "CVS Pharmacy")));
        AppDriver.row(rows, "Kroger").findViewById(R.id.tvDownloadCoupon).performClick();
        // The coupon link opens a web screen whose page carries the drug's code.
        WebViewActivity coupon = AppDriver.next(main, WebViewActivity.class);
        String page = shadowOf((WebView) coupon.findViewById(R.id.webView)).getLastLoadedUrl();
        assertTrue(page, page.endsWith("priceComparison.html?ndc=00093-7339-01"));
        prices.findViewById(R.id.cancelIcon).performClick();
        assertFalse(prices.isShowing());

        card(main, "Rarezol 5 mg").findViewById(R.id.imgGoodRx).performClick();
        // The unpriced drug gets an error dialog with the same close icon.
        Dialog error = dialog(main.getString(R.string.goodrx_error_message));
        error.findViewById(R.id.cancelIcon).performClick();
        assertFalse(error.isShowing());
    }

    @Test
    public void helpOpensTheServersHelpPageOrIntercomForGroups() {
        // Help is the server's help page, reached both from the drawer and from the options menu.
        String page = AppDriver.server().baseUrl() + "help.html";
        for (String email : new String[]{"demo@jaldero.example", AppDriver.newAccount("help")}) {
            // The demo account has its own password, and new accounts share AppDriver.PASSWORD.
            MainActivity main = AppDriver.logIn(email, email.startsWith("demo") ? "Demo1234" : AppDriver.PASSWORD);
            WebViewActivity help = AppDriver.drawer(main, R.id.nav_action_help, WebViewActivity.class);
            assertEquals(page, shadowOf((WebView) help.findViewById(R.id.webView)).getLastLoadedUrl());
            assertEquals(main.getString(R.string.label_help), ((android.widget.TextView) help.findViewById(R.id.txtBlueHeader)).getText().toString());
            // The feedback menu item leads to the same help page.
            shadowOf(main).clickMenuItem(R.id.action_help_feedback);
            help = AppDriver.next(main, WebViewActivity.class);
            assertEquals(page, shadowOf((WebView) help.findViewById(R.id.webView)).getLastLoadedUrl());
        }

        // A group account gets Intercom's conversations (a stand-in that shows nothing), not the page.
        String group = AppDriver.newAccount("grouphelp");
        // The account type is changed in the store before login, so the app reads the group type
        // when it logs in.
        Store.Account account = AppDriver.server().store().accountByEmail(group);
        account.accountType = "group";
        MainActivity groupMain = AppDriver.logIn(group, AppDriver.PASSWORD);
        groupMain.findViewById(R.id.action_bottom_more).performClick();
        ((NavigationView) groupMain.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(R.id.nav_action_help, 0);
        // For a group account, help starts no activity.
        assertEquals(null, shadowOf(groupMain).getNextStartedActivity());
    }

    @Test
    public void aGroupAccountWithNoMedicationsIsOfferedAutoImport() {
        String email = AppDriver.newAccount("group");
        Store store = AppDriver.server().store();
        Store.HealthPlan plus = null;
        // Picks the seeded plan by name. If none matched, plus would stay null and the next lines
        // would throw.
        for (Store.HealthPlan plan : store.healthPlans.values()) {
            if (plan.name.equals("Acme Health Plus")) plus = plan;
        }
        Store.Account account = store.accountByEmail(email);
        // Makes the account a member of that plan by setting the same fields that activation sets.
        account.accountType = "group";
        account.jalderoCode = plus.code;
        account.healthplanId = plus.id;
        account.healthPlanName = plus.name;
        account.groupName = plus.groupName;
        MainActivity main = AppDriver.logIn(email, AppDriver.PASSWORD);
        // With no medications, the Upcoming tab shows its empty and welcome texts.
        AppDriver.waitUntil(() -> main.getString(R.string.empty_upcoming_list).equals(text(main, R.id.txtEmpty)));
        assertEquals(main.getString(R.string.welcome1), text(main, R.id.txtEmptyTitle));

        main.findViewById(R.id.btn_add_medication).performClick();
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(offer.isShowing());
        // The offer names the group and its member count, taken from the store.
        assertEquals(main.getString(R.string.congratulations_sp_basic_message_two, store.autoImportMembers("Acme Employees"), "Acme Employees"),
                ((android.widget.TextView) offer.findViewById(R.id.txt_activate_sp_group_message_two)).getText().toString());
        offer.findViewById(R.id.btn_activate_auto_import_self_pop_group).performClick();
        ActivationActivity activation = AppDriver.next(main, ActivationActivity.class);
        // The activation screen receives the owner's profile id and full name, which newAccount
        // builds as the prefix plus " Tester".
        assertEquals(ownerId(email), activation.getIntent().getLongExtra("profileId", 0));
        assertEquals("group Tester", activation.getIntent().getStringExtra("profileName"));
        AppDriver.waitUntil(() -> activation.findViewById(R.id.spHealthPlan) != null);
        HealthPlanDetails offered = (HealthPlanDetails) ((android.widget.Spinner) activation.findViewById(R.id.spHealthPlan)).getSelectedItem();
        assertEquals("Acme Health Plus", offered.getName());
        // The plan spinner comes preselected with the account's own plan.
        assertEquals(plus.id, offered.getId());

        // Pressing add again offers manual entry, which opens the add screen.
        main.findViewById(R.id.btn_add_medication).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_add_medication_manually).performClick();
        AppDriver.next(main, MedicationAddActivity.class);
    }

    @Test
    public void aRefusedReportShowsTheServersMessageAndTheDoseStaysDue() {
        String email = AppDriver.newAccount("refused");
        long me = ownerId(email);
        Store.Medication med = medication(me, "Lisinopril 10 mg", 9, 21);
        MainActivity main = AppDriver.logIn(email, AppDriver.PASSWORD);
        String evening = hour(main, 21);
        // Waits for the card first, so the list is shown before the medication disappears from the
        // store.
        card(main, evening);
        synchronized (AppDriver.server().store()) {
            AppDriver.server().store().medications.remove(med.id); // deleted on another device
        }

        card(main, evening).findViewById(R.id.btnSnooze).performClick();
        // The refused snooze shows the server's message in an alert and also raises an "Internal
        // Error" toast. The negative button closes the alert.
        AlertDialog sorry = (AlertDialog) dialog("The medication was not found.");
        assertEquals("Internal Error", ShadowToast.getTextOfLatestToast());
        sorry.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();

        // Switching tabs away and back rebuilds the list. The snooze button being shown again
        // means the dose is still due.
        main.findViewById(R.id.rlTabSnoozed).performClick();
        main.findViewById(R.id.rlTabUpcoming).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(card(main, evening).findViewById(R.id.btnSnooze).isShown());
    }

    @Test
    public void anAsNeededDoseIsTakenOnlyAndCanBeUndone() {
        String email = AppDriver.newAccount("asneeded");
        long me = ownerId(email);
        // A medication given no due hours is taken as needed. Its report has due time 0.
        long med = medication(me, "Ibuprofen 200 mg").id;
        MainActivity main = AppDriver.logIn(email, AppDriver.PASSWORD);
        View row = card(main, "Ibuprofen 200 mg");
        assertTrue(AppDriver.visibleText(main.findViewById(R.id.stickyList)).contains(main.getString(R.string.take_as_needed_meds)));
        // An as-needed dose offers only Taken, with no Missed or Snooze.
        assertFalse(row.findViewById(R.id.btnMissed).isShown() || row.findViewById(R.id.btnSnooze).isShown());

        row.findViewById(R.id.btnTaken).performClick();
        AppDriver.waitUntil(() -> action(me, med, 0) == 7);
        AppDriver.waitUntil(() -> status(main, "Ibuprofen 200 mg").endsWith(main.getString(R.string.taken)));
        card(main, "Ibuprofen 200 mg").findViewById(R.id.btnEditStatus).performClick();
        assertFalse(card(main, "Ibuprofen 200 mg").findViewById(R.id.btnMissed).isShown());
        card(main, "Ibuprofen 200 mg").findViewById(R.id.btnUndo).performClick();
        // After undo, action reads 0. That means no record matches, or one whose action is 0, and
        // the helper cannot tell the two apart.
        AppDriver.waitUntil(() -> action(me, med, 0) == 0);
        AppDriver.waitUntil(() -> card(main, "Ibuprofen 200 mg").findViewById(R.id.btnTaken).isShown());
    }

    // ---------------------------------------------------------------- helpers

    /** Pulls the list down: the refresh layout tells its listener, which reloads after half a second. */
    static void pullToRefresh(MainActivity main) {
        // Drains pending work first, so the refresh starts from a settled screen.
        shadowOf(Looper.getMainLooper()).idle();
        SwipeRefreshLayout layout = main.findViewById(R.id.refreshLayout);
        try {
            // setRefreshing(true) does not call the listener, so the private listener field is
            // read and called directly. If the field is renamed or missing, the reflection error
            // becomes an AssertionError. If no listener is set, the call throws a
            // NullPointerException.
            java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // Advances the clock past the listener's delay, so the reload has started before the
        // caller checks anything.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
    }

    /** The due time as the cards show it. */
    static String hour(Activity activity, int hour) {
        // Uses the activity's locale time format on today(hour), so the string matches the card
        // text exactly.
        return android.text.format.DateFormat.getTimeFormat(activity).format(new java.util.Date(today(hour)));
    }

    /** The shown card of the dashboard list whose text contains that text (waits for it). */
    static View card(MainActivity main, String text) {
        // A one-element array carries the match out of the lambda. The method returns the card's
        // llMedWrapper, not the whole row.
        View[] found = new View[1];
        AppDriver.waitUntil(() -> {
            StickyListHeadersListView list = main.findViewById(R.id.stickyList);
            // Only attached rows are searched, so a card scrolled out of view is not found. The
            // list may not exist yet during the first polls.
            for (int i = 0; list != null && i < list.getListChildCount(); i++) {
                View row = list.getListChildAt(i);
                // Header rows have no llMedWrapper and are skipped. The first row whose text
                // contains the given text wins, so the text must single out one card.
                if (row.findViewById(R.id.llMedWrapper) != null && AppDriver.visibleText(row).contains(text)) {
                    found[0] = row.findViewById(R.id.llMedWrapper);
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    private static String status(MainActivity main, String text) {
        View status = card(main, text).findViewById(R.id.txtStatus);
        // A hidden status reads as an empty string, so callers waiting on a status keep polling
        // until it shows.
        return status.isShown() ? ((android.widget.TextView) status).getText().toString() : "";
    }

    /** The action the server holds for that dose (0: none). */
    static int action(long profileId, long medicationId, long dueTime) {
        Store store = AppDriver.server().store();
        // Reads under the store's lock and returns the action of the first record matching
        // profile, medication and due time. It returns 0 when none matches.
        synchronized (store) {
            for (Store.Track t : store.tracks) {
                if (t.profileId == profileId && t.medicationId == medicationId && t.dueTime == dueTime) return t.actionId;
            }
            return 0;
        }
    }

    /** Waits for a showing dialog with that text and returns it. */
    static Dialog dialog(String text) {
        Dialog[] found = new Dialog[1];
        AppDriver.waitUntil(() -> {
            // Dismissed dialogs stay in the shown list, so only those still showing are matched.
            // The first one whose text contains the given text is returned.
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d.isShowing() && AppDriver.visibleText(d.getWindow().getDecorView()).contains(text)) {
                    found[0] = d;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    private static String text(MainActivity main, int id) {
        // Assumes the view with that id is a TextView. It throws if it is not.
        return ((android.widget.TextView) main.findViewById(id)).getText().toString();
    }

    /** A dose reported on the server as if from another device. */
    static void track(long profileId, long medicationId, long dueTime, int actionId) {
        Store store = AppDriver.server().store();
        // Appends a new record without replacing any earlier one for the same dose. Because action
        // returns the first match, an older record for that dose would still win. actionTime is
        // the current wall-clock time.
        synchronized (store) {
            Store.Track t = new Store.Track();
            t.profileId = profileId;
            t.medicationId = medicationId;
            t.dueTime = dueTime;
            t.actionId = actionId;
            t.actionTime = System.currentTimeMillis();
            store.tracks.add(t);
        }
    }
}
