package com.jaldero;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.jaldero.cmn.AccountInformation;
import com.jaldero.cmn.dal.MedicationNames;
import com.jaldero.entity.circleOfCare.JaldeRoAccountInformation;
import com.jaldero.standin.StandInServer;
import com.jaldero.standin.Store;
import com.jaldero.ui.AddButtonActivity;
import com.jaldero.ui.BaseActivity;
import com.jaldero.ui.LoginActivity;
import com.jaldero.ui.MainActivity;
import com.jaldero.ui.PasscodeActivity;
import com.jaldero.ui.ProfileActivity;
import com.jaldero.ui.UserOnboardingActivity;
import com.jaldero.ui.fragments.TodaysMedsFragment;
import com.jaldero.utils.AppPrefSettings;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import butterknife.internal.DebouncingOnClickListener;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

/**
 * Drives the app under Robolectric the way a person would: it points the app at the stand-in
 * server, idles the main looper while background work (AsyncTask, Retrofit) completes, and follows
 * the activities that a screen starts.
 */
public final class AppDriver {

    private AppDriver() {
    }

    /**
     * Starts the stand-in server (once) and points the app's server setting at it. Retrofit posts
     * its callbacks to the main thread only on Dalvik, so the host says it is one, as a device would.
     */
    public static StandInServer server() {
        freshProcess();
        System.setProperty("java.vm.name", "Dalvik");
        // A spinner reports a selection made in code on layout, as on a device.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        // ButterKnife takes clicks again only when a message it posted to the main looper runs;
        // the looper is reset between tests, so a test that ended first would leave them off.
        try {
            Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.set(null, true);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        StandInServer server = StandInServer.start();
        System.setProperty("jaldero.server.url", server.baseUrl());
        return server;
    }

    private static Application startedFor;

    /**
     * The host keeps the app's classes loaded from test to test, where a device starts each run in
     * a fresh process: once per test, the app's caches and singletons are emptied.
     */
    private static void freshProcess() {
        Application application = RuntimeEnvironment.getApplication();
        if (application == startedFor) {
            return;
        }
        startedFor = application;
        for (Class<?> type : new Class<?>[]{AppPrefSettings.class, TodaysMedsFragment.class, AccountInformation.class,
                MedicationNames.class, JaldeRoAccountInformation.class, UserOnboardingActivity.class, BaseActivity.class}) {
            for (Field field : type.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) && !Modifier.isFinal(modifiers) && !field.getType().isPrimitive()
                        && field.getType() != String.class) {
                    try {
                        field.setAccessible(true);
                        field.set(null, null);
                    } catch (ReflectiveOperationException e) {
                        throw new AssertionError(e);
                    }
                }
            }
        }
        UserOnboardingActivity.isAdded = false;
        BaseActivity.quitingCOC = false;
    }

    /** Password of the accounts that {@link #newAccount} makes. */
    public static final String PASSWORD = "Secret123";

    /**
     * Adds a fresh account with its owner profile to the stand-in server, so that a test which
     * changes an account's state leaves the others alone. Returns its e-mail.
     */
    public static String newAccount(String name) {
        Store store = server().store();
        synchronized (store) {
            Store.Account account = store.addAccount(name + "-" + store.nextId() + "@jaldero.example", PASSWORD);
            account.firstName = name;
            account.lastName = "Tester";
            account.dob = 315532800000L;
            account.timeZone = java.util.TimeZone.getDefault().getID();
            account.questionOne = store.securityQuestions.get(0);
            account.answerOne = "Rex";
            Store.Profile owner = store.ownerProfile(account.id);
            owner.firstName = account.firstName;
            owner.lastName = account.lastName;
            owner.dob = account.dob;
            owner.timeZone = account.timeZone;
            return account.email;
        }
    }

    /** Logs in on the app's start screen, as a person would, and returns the dashboard it opens. */
    public static MainActivity logIn(String email, String password) {
        server();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.email)).setText(email);
        ((EditText) login.findViewById(R.id.edtPassword)).setText(password);
        login.findViewById(R.id.btnLogin).performClick();
        return next(login, MainActivity.class);
    }

    /** Idles the main looper until the condition holds; fails after 20 seconds. */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the app");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits for the activity to start another one, then creates, starts and resumes it. */
    public static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent[] started = new Intent[1];
        waitUntil(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        if (!expected.getName().equals(started[0].getComponent().getClassName())) {
            throw new AssertionError("started " + started[0].getComponent().getClassName() + ", expected " + expected.getName());
        }
        return Robolectric.buildActivity(expected, started[0]).setup().get();
    }

    /** The text that the visible views of a screen show, one line each. */
    public static String visibleText(View view) {
        StringBuilder text = new StringBuilder();
        collect(view, text);
        return text.toString();
    }

    private static void collect(View view, StringBuilder text) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            CharSequence shown = textView.getText().length() == 0 && view instanceof EditText ? textView.getHint() : textView.getText();
            if (shown != null && shown.length() > 0) {
                text.append(shown).append('\n');
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), text);
            }
        }
    }

    // ---------------------------------------------------------------- shared by the job tests

    /** Today at that hour in the app's (and the test accounts') time zone, in ms. */
    public static long today(int hour) {
        ZoneId zone = ZoneId.systemDefault();
        return LocalDate.now(zone).atTime(LocalTime.of(hour, 0)).atZone(zone).toInstant().toEpochMilli();
    }

    /** The id of the account's owner profile. */
    public static long ownerId(String email) {
        return server().store().accountByEmail(email).id;
    }

    /** A medication of the profile, started a week ago, with daily reminders at those hours (none: as needed). */
    public static Store.Medication medication(long profileId, String name, int... hours) {
        return medication(profileId, name, m -> { }, hours);
    }

    /** The same, with more set on it (under the store's lock) before it is stored. */
    public static Store.Medication medication(long profileId, String name, Consumer<Store.Medication> more, int... hours) {
        Store store = server().store();
        synchronized (store) {
            Store.Medication m = new Store.Medication();
            m.id = store.nextId();
            m.profileId = profileId;
            m.data.addProperty("name", name);
            m.data.addProperty("quantity", "1 tablet");
            m.data.addProperty("reasonForTaking", "Because");
            m.data.addProperty("isOngoing", 1);
            m.data.addProperty("hasAlarm", 1);
            m.data.addProperty("startDate", today(0) - 7L * 24 * 3600 * 1000);
            m.data.addProperty("takeAsNeeded", hours.length == 0 ? 1 : 0);
            JsonArray reminders = new JsonArray();
            for (int hour : hours) {
                JsonObject r = new JsonObject();
                r.addProperty("id", reminders.size());
                r.addProperty("time", today(hour));
                reminders.add(r);
            }
            m.data.add("reminders", reminders);
            more.accept(m);
            store.medications.put(m.id, m);
            return m;
        }
    }

    /** An item (doctor, pharmacy, allergy ...) of the profile's list on the server; returns its id. */
    public static long item(Map<Long, List<JsonObject>> list, long profileId, String field, String value, boolean archived) {
        Store store = server().store();
        synchronized (store) {
            JsonObject o = new JsonObject();
            o.addProperty("id", store.nextId());
            o.addProperty(field, value);
            o.addProperty("archived", archived);
            store.listOf(list, profileId).add(o);
            return o.get("id").getAsLong();
        }
    }

    /** A dependent profile of the account ("<first> Tester"). */
    public static Store.Profile dependent(long accountId, String firstName) {
        Store store = server().store();
        synchronized (store) {
            Store.Profile p = new Store.Profile();
            p.id = store.nextId();
            p.accountId = accountId;
            p.firstName = firstName;
            p.lastName = "Tester";
            p.timeZone = java.util.TimeZone.getDefault().getID();
            store.profiles.put(p.id, p);
            return p;
        }
    }

    /** Taps a view; ButterKnife's click listeners take the next tap only once the main looper has run. */
    public static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types the PIN into the passcode screen's boxes and taps its button. */
    public static void enterPin(PasscodeActivity screen, String pin) {
        ViewGroup boxes = (ViewGroup) ((ViewGroup) screen.findViewById(R.id.pinView)).getChildAt(0);
        for (int i = 0; i < boxes.getChildCount(); i++) {
            ((EditText) boxes.getChildAt(i)).setText(pin.substring(i, i + 1));
        }
        click(screen.findViewById(R.id.btnSavePassCode));
    }

    /** Leaves the screen for longer than the app's time-out and comes back to it. */
    public static void timeOut(Activity screen) {
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        instrumentation.callActivityOnPause(screen);
        JaldeRoApplication.resetAfkTime();
        instrumentation.callActivityOnResume(screen);
    }

    /** Opens the drawer from the bottom bar's "More" and taps the item. */
    public static <T extends Activity> T drawer(BaseActivity from, int item, Class<T> cls) {
        from.findViewById(R.id.action_bottom_more).performClick();
        ((NavigationView) from.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(item, 0);
        return next(from, cls);
    }

    /** Taps a tab of the bottom bar. */
    public static <T extends Activity> T bottomTab(BaseActivity from, int tab, Class<T> cls) {
        from.findViewById(tab).performClick();
        return next(from, cls);
    }

    /** Opens the add hub from the action bar's add button and taps one of its items. */
    public static <T extends Activity> T addHub(BaseActivity from, String item, Class<T> cls) {
        shadowOf(from).clickMenuItem(R.id.action_add_button);
        AddButtonActivity hub = next(from, AddButtonActivity.class);
        ViewGroup items = hub.findViewById(R.id.menuRecyclerView);
        waitUntil(() -> items.getChildCount() > 0);
        row(items, item).performClick();
        return next(hub, cls);
    }

    /** Opens the profile from the drawer and waits for its lists (they come with the medications). */
    public static ProfileActivity openProfile(BaseActivity from) {
        ProfileActivity profile = drawer(from, R.id.nav_action_profile, ProfileActivity.class);
        ExpandableListView list = profile.findViewById(R.id.listProfile);
        waitUntil(() -> list.getExpandableListAdapter() != null);
        return profile;
    }

    /** Taps a group open and waits for the text among its rows, scrolling the group to the top. */
    public static void expandAndSee(ExpandableListView list, int group, String text) {
        list.expandGroup(group);
        see(list, group, text);
    }

    /** Waits for the text among the rows of an open group (tapping it again would reload it), scrolling the group to the top. */
    public static void see(ExpandableListView list, int group, String text) {
        waitUntil(() -> {
            list.setSelectedGroup(group);
            return visibleText(list).contains(text);
        });
    }

    /** The row of a list that shows the text. */
    public static View row(ViewGroup list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (visibleText(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        }
        throw new AssertionError("no row shows " + text);
    }

    /** Waits for the app's "information updated" dialog. */
    public static Dialog informationDialog() {
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.txtSuccessInfo) != null);
        return ShadowDialog.getLatestDialog();
    }
}
