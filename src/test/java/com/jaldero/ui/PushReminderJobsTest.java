package com.jaldero.ui;

import static com.jaldero.AppDriver.today;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static androidx.test.platform.app.InstrumentationRegistry.getInstrumentation;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.material.navigation.NavigationView;
import com.google.firebase.messaging.RemoteMessage;
import com.jaldero.AppDriver;
import com.jaldero.MyFcmListenerService;
import com.jaldero.R;
import com.jaldero.cmn.RegistrationToken;
import com.jaldero.cmn.SimpleObject;
import com.jaldero.cmn.dal.MedicationNamesListDAO;
import com.jaldero.services.MedicationUpdateIntentService;
import com.jaldero.standin.Store;
import com.jaldero.utils.TimeUtil;
import com.jaldero.ws.RegisterPushTokenTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPendingIntent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/** Push reminders: receiving one, opening it, take/skip from it, registering the device. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PushReminderJobsTest.CopyingPendingIntent.class)
public class PushReminderJobsTest {

    @Test
    public void aReminderIsPostedOnItsChannelsOrOpensAtOnceWithTheAppInFront() {
        String email = AppDriver.newAccount("push");
        MainActivity main = AppDriver.logIn(email, AppDriver.PASSWORD);
        // The name setting (saved by NotificationPreferencesActivity) and the catalogue names (cached by SmartMedicationInput).
        main.getSharedPreferences("prefFile_default", 0).edit().putBoolean("hasIncludeTurncatedMedicationName", true).apply();
        // Takes whichever drug the store yields first and caches its id and full name as the only
        // catalogue entry. The assertion further down expects the notification to show this full
        // name, although the push itself carries only the shortened "Lisin...".
        Store.Drug drug = store().drugs.values().iterator().next();
        SharedPreferences names = main.getSharedPreferences("prefFile_medication_names", 0);
        MedicationNamesListDAO.saveMedicationNames(Collections.singletonList(new SimpleObject(drug.id, drug.name)), names, names.edit());
        // Pausing the dashboard puts the app in the background, the case where a push becomes a
        // system notification; the resume further down exercises the foreground branch instead.
        getInstrumentation().callActivityOnPause(main);

        // Play services delivers a push as this broadcast to Firebase's receiver, which hands it to the app's service.
        Intent delivered = new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(main.getPackageName());
        // Exactly one receiver in the app's package answers the delivery broadcast, and the
        // messaging event resolves to the app's own listener service, so calling that service
        // directly in receive follows the same route.
        assertEquals(1, main.getPackageManager().queryBroadcastReceivers(delivered, 0).size());
        assertEquals(MyFcmListenerService.class.getName(), main.getPackageManager()
                .resolveService(new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(main.getPackageName()), 0).serviceInfo.name);
        // An owner's reminder (isDependent false) due at today(9), naming the drug by its
        // shortened form.
        receive(push(email, drug.id, "Lisin...", today(9), false));
        Notification posted = onlyNotification();
        // The expected text is built from the same string resource with "push" in the name slot,
        // the catalogue name and the due time formatted by TimeUtil, so any change to the resource
        // keeps the test in step.
        String text = main.getString(R.string.notification_content_single_with_med_name, "push", drug.name, TimeUtil.stringFormat(today(9)));
        assertEquals(text, posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("channel_medication_reminder", posted.getChannelId());
        // Five channels in all must exist once the first reminder has been posted.
        assertEquals(5, notifications().getNotificationChannels().size());
        // The first action is Take; the second action, checked in the loop below and used as Skip
        // in the take/skip test, is the other button.
        assertEquals(main.getString(R.string.notification_content_action_label_take_single), posted.actions[0].title.toString());
        // The app targets 34: from Android 12 a PendingIntent without a mutability flag is refused (Robolectric doesn't check).
        for (PendingIntent p : new PendingIntent[]{posted.contentIntent, posted.actions[0].actionIntent, posted.actions[1].actionIntent}) {
            assertTrue(shadowOf(p).isImmutable());
        }

        // Back in the foreground, the same push is shown in PushHandlerActivity's alert instead of
        // a new notification: the active count stays at the one notification posted before the
        // resume.
        getInstrumentation().callActivityOnResume(main);
        receive(push(email, drug.id, "Lisin...", today(9), false));
        AppDriver.next(main, PushHandlerActivity.class);
        assertEquals(text, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(1, notifications().getActiveNotifications().length);
    }

    @Test
    public void tappingAReminderOpensTheDashboardOnItsMedication() {
        String email = AppDriver.newAccount("tap");
        // get(6) is the seventh of twelve daily medications with a reminder at hour 9, named "Med
        // 07", far enough down the list that the dashboard must scroll to show it.
        Store.Medication med = medications(email, 12, 9).get(6);
        MainActivity main = AppDriver.logIn(email, AppDriver.PASSWORD);
        getInstrumentation().callActivityOnPause(main);

        receive(push(email, med.id, med.name(), today(9), false));
        // Tapping runs PushHandlerActivity, which must hand over to MainActivity scrolled to the
        // medication; the notification is then cleared.
        assertScrolledTo(med, AppDriver.next(tap(onlyNotification().contentIntent), MainActivity.class));
        assertEquals(0, notifications().getActiveNotifications().length);
    }

    @Test
    public void aDependentsReminderOpensTheCircleOfCareAndOneTappedAfterTimeOutTheLogin() {
        String email = AppDriver.newAccount("routes");
        Store.Medication med = medications(email, 12, 9).get(6);
        MainActivity main = AppDriver.logIn(email, AppDriver.PASSWORD);
        getInstrumentation().callActivityOnPause(main);

        // A dependent's reminder carries no Take or Skip buttons, and its tap leads to the circle
        // of care rather than the dashboard.
        receive(push(email, med.id, med.name(), today(9), true));
        Notification dependents = onlyNotification();
        assertNull(dependents.actions);
        AppDriver.next(tap(dependents.contentIntent), CircleOfCareActivity.class);

        // Logging out times the session out; the tapped reminder then asks for the login first.
        getInstrumentation().callActivityOnResume(main);
        ((NavigationView) main.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(R.id.nav_action_logout, 0);
        // Logout ends on the login screen, which is then paused so the next push is posted as a
        // notification.
        LoginActivity login = AppDriver.next(main, LoginActivity.class);
        getInstrumentation().callActivityOnPause(login);
        receive(push(email, med.id, med.name(), today(9), false));
        // The reminder's tap now routes to LoginActivity and still clears the notification;
        // logging in afterwards lands on the dashboard scrolled to the medication, so the
        // reminder's target survives the login step.
        AppDriver.next(tap(onlyNotification().contentIntent), LoginActivity.class);
        assertEquals(0, notifications().getActiveNotifications().length);
        assertScrolledTo(med, AppDriver.logIn(email, AppDriver.PASSWORD));
    }

    @Test
    public void takeAndSkipFromTheNotificationAreReportedAndTheNotificationGoes() {
        String email = AppDriver.newAccount("act");
        // One medication with reminders at hours 9 and 21, so the two pushes refer to two separate
        // due times and their reports land in two separate tracks.
        Store.Medication med = medications(email, 1, 9, 21).get(0);
        MainActivity main = AppDriver.logIn(email, AppDriver.PASSWORD);
        getInstrumentation().callActivityOnPause(main);

        receive(push(email, med.id, med.name(), today(9), false));
        // Take on the first reminder; act waits until that notification is gone, so
        // onlyNotification after the second push sees just the 21 o'clock one.
        act(onlyNotification().actions[0].actionIntent);
        receive(push(email, med.id, med.name(), today(21), false));
        act(onlyNotification().actions[1].actionIntent);
        // Only the later report is awaited and the earlier one is asserted right after. Take is
        // recorded as action 7 and Skip as action 6, and reported returns 0 while no track exists,
        // so the wait on 6 cannot pass early.
        AppDriver.waitUntil(() -> reported(med, today(21)) == 6 && notifications().getActiveNotifications().length == 0);
        assertEquals(7, reported(med, today(9)));

        // Starting the dashboard again reloads it; its list must then show the
        // reported-medications section.
        getInstrumentation().callActivityOnStart(main);
        AppDriver.waitUntil(() -> AppDriver.visibleText(main.findViewById(R.id.stickyList)).contains(main.getString(R.string.reported_meds)));
    }

    @Test
    public void loggingInRunsTheDeviceRegistrationAndTheServerKeepsTheToken() {
        String email = AppDriver.newAccount("device");
        MainActivity main = AppDriver.logIn(email, AppDriver.PASSWORD);
        // GcmManager ran on login: with no Play services app here it shows Google's error and gets no token.
        boolean told = false;
        // Every dialog shown so far is scanned, since other dialogs may follow the one raised by
        // the registration.
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            told |= AppDriver.visibleText(shown.getWindow().getDecorView()).contains("Google Play services");
        }
        assertTrue(told);

        // With no token from Play services, registration is run directly with a fixed token; the
        // server must file it under the account with the platform "Android".
        RegistrationToken token = new RegistrationToken();
        token.setTokenId("device-token-1");
        new RegisterPushTokenTask(main.getSharedPreferences("prefFile_default", 0)).execute(token);
        Store.Account account = store().accountByEmail(email);
        AppDriver.waitUntil(() -> "Android".equals(account.pushTokens.get("device-token-1")));
    }

    // ---- Firebase's part and the notification's ----

    /** The data of a medication reminder push, as the server sends it, with the session token the app got at login. */
    private static Map<String, String> push(String email, long medicationId, String medicationName, long dueTime, boolean dependent) {
        // accountId and profileId are both the account's id, so the reminder is for the owner's
        // own profile; name is the account's first name. All values are strings, as in a push's
        // data map.
        Store.Account account = store().accountByEmail(email);
        Map<String, String> data = new HashMap<>();
        data.put("accountId", String.valueOf(account.id));
        data.put("profileId", String.valueOf(account.id));
        data.put("name", account.firstName);
        data.put("medicationId", String.valueOf(medicationId));
        data.put("medicationName", medicationName);
        data.put("isDependent", String.valueOf(dependent));
        data.put("isMultipleMeds", "false");
        data.put("dueTime", String.valueOf(dueTime));
        // The session token is taken from the account's token set; the first one the stream yields
        // is used.
        data.put("securityToken", account.tokens.stream().findFirst().orElse(""));
        return data;
    }

    private static void receive(Map<String, String> data) {
        // A fresh service instance is built for each push, and onMessageReceived runs on the test
        // thread, bypassing Firebase's receiver whose registration the first test checks.
        MyFcmListenerService service = Robolectric.buildService(MyFcmListenerService.class).create().get();
        service.onMessageReceived(new RemoteMessage.Builder("jaldero@fcm.googleapis.com").setData(data).build());
    }

    private static NotificationManager notifications() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private static Notification onlyNotification() {
        // Fails unless exactly one notification is active, so a leftover notification from an
        // earlier step is caught before its fields are read.
        assertEquals(1, notifications().getActiveNotifications().length);
        return notifications().getActiveNotifications()[0].getNotification();
    }

    /** Taps the notification: its PendingIntent opens PushHandlerActivity. */
    private static Activity tap(PendingIntent content) {
        // The Intent saved in the PendingIntent must name PushHandlerActivity; setup() then takes
        // the activity through create, start and resume with that Intent, as a tap would.
        Intent intent = shadowOf(content).getSavedIntent();
        assertEquals(PushHandlerActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(PushHandlerActivity.class, intent).setup().get();
    }

    /** Presses a notification button: its PendingIntent starts the service, which runs on its worker thread. */
    private static void act(PendingIntent button) {
        try {
            // Sending runs the PendingIntent the way the platform would; a cancelled one fails the
            // test instead of being skipped.
            button.send();
        } catch (PendingIntent.CanceledException e) {
            throw new AssertionError(e);
        }
        // The shadow application only records the started service, so it is built here with the
        // sent Intent and given one start command, with flags 0 and start id 1.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(MedicationUpdateIntentService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(MedicationUpdateIntentService.class, started).create().startCommand(0, 1);
        // The action is handled off the main thread; the notification disappearing marks that the
        // handling has finished.
        AppDriver.waitUntil(() -> notifications().getActiveNotifications().length == 0);
    }

    // ---- the server's side ----

    private static Store store() {
        return AppDriver.server().store();
    }

    private static int reported(Store.Medication med, long dueTime) {
        // Holds the store's lock while reading, since the service reports from another thread.
        // Returns the action id of the first track matching both the medication and the due time,
        // or 0 when none is stored yet.
        synchronized (store()) {
            for (Store.Track t : store().tracks) {
                if (t.medicationId == med.id && t.dueTime == dueTime) return t.actionId;
            }
            return 0;
        }
    }

    /** Daily medications "Med 01".. of the account's owner, started a week ago, with reminders at those hours. */
    private static List<Store.Medication> medications(String email, int count, int... hours) {
        List<Store.Medication> meds = new ArrayList<>();
        for (int i = 1; i <= count; i++) {
            // Names are zero-padded to two digits: i = 7 gives "Med 07", and i = 12 gives "Med
            // 12".
            meds.add(AppDriver.medication(AppDriver.ownerId(email), String.format("Med %02d", i), hours));
        }
        return meds;
    }

    /** The dashboard loads today's 12 reminders and scrolls to the row of the reminder's medication (only two rows fit). */
    private static void assertScrolledTo(Store.Medication med, MainActivity dashboard) {
        StickyListHeadersListView list = dashboard.findViewById(R.id.stickyList);
        // All twelve rows must load before visibility is judged. The target name must then be
        // visible and "Med 01" must not, which shows the list has moved off its top.
        AppDriver.waitUntil(() -> list.getCount() == 12);
        AppDriver.waitUntil(() -> AppDriver.visibleText(list).contains(med.name()));
        assertFalse(AppDriver.visibleText(list).contains("Med 01"));
    }

    /** The platform copies the Intent into a PendingIntent; Robolectric keeps the caller's object, which the app then changes. */
    @Implements(PendingIntent.class)
    public static class CopyingPendingIntent extends ShadowPendingIntent {
        @Implementation
        protected static PendingIntent getService(Context context, int requestCode, Intent intent, int flags) {
            // Only getService is replaced: the Intent is copied before the shadow stores it, so
            // the saved Intent that act reads back keeps the contents it had when the notification
            // was built.
            return ShadowPendingIntent.getService(context, requestCode, new Intent(intent), flags);
        }
    }
}
