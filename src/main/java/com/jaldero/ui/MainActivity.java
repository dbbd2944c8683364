/*
 * Runs the dashboard screen. On each start it reads one-shot notification hints and a saved deep
 * link from shared preferences, then opens another screen or requests medication tracking data for
 * the current tab. When the tracking result arrives, the reminders are split into new, snoozed and
 * upcoming lists, the tab may be switched, and a TodaysMedsFragment for that tab replaces the
 * holder's content. The static tab index is shared by onCreate, refreshContent, redirectDeepLink,
 * the tracking callback and changeFragment, so a tab chosen in an earlier step decides which
 * fragment is shown later. It also registers some account types with Intercom and shows an email
 * warning and a once-a-day congratulation dialog.
 */
package com.jaldero.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.Toast;

import com.jaldero.R;
import com.jaldero.cmn.Medication;
import com.jaldero.cmn.MedicationReminder;
import com.jaldero.entity.getMedicationTracking.GetMedicationReminder;
import com.jaldero.interfaces.restCallBack.MedicationTrackingInterface;
import com.jaldero.restService.dashboard.RetroMedicationTrackingTask;
import com.jaldero.ui.fragments.TodaysMedsFragment;
import com.jaldero.utils.Analytics;
import com.jaldero.utils.AppPrefSettings;
import com.jaldero.utils.EncryptionUtils;
import com.jaldero.utils.GcmManager;
import com.jaldero.utils.LogHelper;
import com.jaldero.ws.GetMedicationTrackingTask;
import com.jaldero.ws.MedicationDetailsCallback;
import com.jaldero.ws.MedicationDetailsTask;
import com.jaldero.ws.MedicationReminderListCallback;

import io.intercom.android.sdk.Intercom;
import io.intercom.android.sdk.identity.Registration;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Tracking results arrive through MedicationTrackingInterface; the MedicationReminderListCallback
 * path only dismisses the loading dialog.
 */
public class MainActivity extends BaseActivity implements MedicationReminderListCallback,
        MedicationTrackingInterface {

    private static final String TAG = "MainActivity";

    /**
     * Static, so the chosen tab outlives this activity instance; changeFragment maps 0, 1 and 2 to
     * the dashboard, snoozed and new tabs, and any other value shows a toast and leaves the
     * current fragment in place.
     */
    private static int CURRENT_TAB;

    /**
     * The three reminder lists stay null until the first tracking success and are rebuilt on every
     * success, which is why the count getters check for null.
     */
    private List<GetMedicationReminder> mSnoozedMedsRemainders;

    private List<GetMedicationReminder> mUpcomingMedsRemainders;

    private List<GetMedicationReminder> mNewMedsRemainders;

    private GetMedicationTrackingTask mGetMedicationTrackingTask;

    /**
     * Medication id saved by a push notification; onStart reads it and removes it from
     * preferences, and the tracking callback sets it to null when no reminder in the result has
     * that id.
     */
    private String mGcmMedicationId;

    /**
     * Set in onCreate and read again in redirectDeepLink; onMedicationTrackingSuccess depends on
     * it having been set before the callback runs.
     */
    private String accountType;

    @Override
    public SharedPreferences getAppPreferences() {
        return super.getAppPreferences();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setBaseContentView(R.layout.activity_dashboard);

        // FLAG_SECURE blocks screenshots and hides the window content in the recent-apps view.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);

        accountType = getAppPreferences().getString("accountType", "test");
        // Only the group and autopop account types are registered with Intercom here.
        if (accountType.equalsIgnoreCase(getString(R.string.account_type_group)) || accountType.equalsIgnoreCase(getString(R.string.account_type_autopop))) {
            registerUserInIntercom();
        }

        setActionBar();

        // Register for push notifications right after login
        if (getIntent().getExtras() != null) {
            if (getIntent().getExtras().getBoolean("isLogin", false)) {
                // The GcmManager is created only on the launch that carries isLogin set to true.
                new GcmManager(MainActivity.this, true);
            }
        }

        // Without extras the static tab keeps whatever value it already had, which starts as 0.
        if (getIntent().getExtras() != null) {
            CURRENT_TAB = getIntent().getExtras().getInt("CurrentTab", 0);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        String mDeeplinkUrl;

        // The three notification hints are read and then removed in a single edit, so they act on
        // this start only; a later onStart sees the defaults false and null.
        boolean fcmIsDependent = getAppPreferences().getBoolean("isDependent", false);
        mGcmMedicationId = getAppPreferences().getString("medicationId", null);
        final SharedPreferences.Editor editor = getAppPreferences().edit();
        editor.remove("fcm_profileId");
        editor.remove("medicationId");
        editor.remove("isDependent");
        editor.apply();

        Log.e(TAG, "onStart() - mGcmMedicationId - " + mGcmMedicationId);

        // A notification for a dependent profile opens CircleOfCareActivity and returns before any
        // deep link or dashboard refresh.
        if (fcmIsDependent) {
            Log.e(TAG, "onStart() - fcmIsDependent");
            startActivity(new Intent(this, CircleOfCareActivity.class));
            return;
        }
        Log.e(TAG, "onStart()");

        final SharedPreferences loginPreferences =
                getApplicationContext().getSharedPreferences("SP_to_remember_credentials",
                        MODE_PRIVATE);
        // Content is requested only when both login flags are true; otherwise nothing is fetched
        // and the current fragment stays.
        if (loginPreferences != null && loginPreferences.getBoolean("account_has_logged_in_user", false) && loginPreferences.getBoolean("isLoggedIn",
                false)) {
            // A stored non-empty deep link takes priority over a plain refresh; an empty string is
            // handled the same way as a missing key.
            if (loginPreferences.contains("deeplink_url")) {
                mDeeplinkUrl = loginPreferences.getString("deeplink_url", "");
                if (!TextUtils.isEmpty(mDeeplinkUrl)) {
                    redirectDeepLink(mDeeplinkUrl);
                } else {
                    refreshContent(CURRENT_TAB);
                }
            } else {
                refreshContent(CURRENT_TAB);
            }
        }

    }

    /**
     * Called after a recognised deep link has been handled, so the next onStart does a normal
     * refresh. A link that matches nothing is not removed here, so redirectDeepLink sees it again
     * on the next start and refreshes.
     */
    private void removeDeepLinkValue() {
        final SharedPreferences loginPreferences =
                getApplicationContext().getSharedPreferences("SP_to_remember_credentials",
                        MODE_PRIVATE);
        final SharedPreferences.Editor editor = loginPreferences.edit();
        if (loginPreferences.contains("deeplink_url")) {
            editor.remove("deeplink_url");
        }
        editor.apply();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Cancelling with true allows the running task to be interrupted; clearing the field means
        // later checks see no task.
        if (mGetMedicationTrackingTask != null) {
            mGetMedicationTrackingTask.cancel(true);
            mGetMedicationTrackingTask = null;
        }
    }

    private void showNotificationDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Not cancelable, so the dialog closes only through its close button.
        builder.setMessage(getString(R.string.enable_mail_warning))
                .setCancelable(false)
                .setTitle("Welcome To JaldeRo!")
                .setNegativeButton(getString(R.string.close),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        });

        builder.create().show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    // Change the fragment by removing the existing added fragment and changing it
    public void changeFragment(int fragID) {

        // Storing the tab here means a later onStart or refresh returns to the same tab.
        CURRENT_TAB = fragID;

        Log.e(TAG, "onStart() changeFragment - " + fragID);

        TodaysMedsFragment fragment = null;
        String title = "";

        // Every tab's fragment gets the same total, not the size of its own list.
        final int total = getCurrentMedsCount();

        // The 0, 1 and 2 represent different tabs
        switch (fragID) {
            case 0:
                // DashBoard
                fragment = TodaysMedsFragment.getNewInstance(0,
                        mUpcomingMedsRemainders,
                        total);
                title = "Dashboard Screen";
                break;

            case 1:
                // Snoozed
                fragment = TodaysMedsFragment.getNewInstance(1,
                        mSnoozedMedsRemainders,
                        total);
                title = "Snooze Screen";
                break;

            case 2:
                // New medications
                fragment = TodaysMedsFragment.getNewInstance(2,
                        mNewMedsRemainders,
                        total);
                title = "New Medications Screen";
                break;
            default:
                Toast.makeText(this, "Under construction - default empty", Toast.LENGTH_SHORT).show();
                break;
        }

        // An unknown tab id reaches this return, so it sends no analytics event and runs no
        // fragment transaction.
        if (fragment == null) {
            return;
        }

        // Track the shown screen in analytics
        Analytics.trackScreen(this, title);

        // Everytime the view changes, we are adding the new fragment and the old one is removed
        try {
            // commitAllowingStateLoss lets the swap run even after onSaveInstanceState, for
            // example when the tracking result arrives while the activity is stopping; in that
            // case the swap may be lost when the state is restored. Exceptions are printed and not
            // rethrown.
            getFragmentManager().beginTransaction().replace(R.id.flFragmentHolder,
                    fragment).commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns 0 before the first tracking success, while the list is still null.
     */
    public int getSnoozedMedsCount() {
        if (mSnoozedMedsRemainders != null) {
            return mSnoozedMedsRemainders.size();
        } else {
            return 0;
        }
    }

    public int getNewMedsCount() {
        if (mNewMedsRemainders != null) {
            return mNewMedsRemainders.size();
        } else {
            return 0;
        }
    }

    @Override
    public void populate(List<MedicationReminder> objects) {
        // Reminders from this callback are not stored; only the loading dialog is dismissed.
        dismissLoadingDialog();
    }

    @Override
    protected void setActionBar() {
        super.setActionBar();
        // The dashboard is a top-level screen, so the up arrow is turned off.
        getActionBar().setDisplayHomeAsUpEnabled(false);
    }

    // Load the medication tracking data for the given tab and warn once about an unconfirmed email
    public void refreshContent(int fragID) {

        CURRENT_TAB = fragID;

        // The result comes back later through onMedicationTrackingSuccess or
        // onMedicationTrackingFailure on this activity; profileId falls back to 0 when it is not
        // stored.
        new RetroMedicationTrackingTask(MainActivity.this,
                this,
                AppPrefSettings.getInstance().getAccountDeatils().getAccountId(),
                AppPrefSettings.getInstance().getAccountDeatils().getToken(),
                getAppPreferences().getLong("profileId", 0L)).getMedicationTracking();

        // The flag is set right after the dialog is shown, so an unconfirmed email triggers the
        // warning once rather than on every refresh.
        if (!AppPrefSettings.getInstance().getAccountDeatils().isEmailConfirmed() && !AppPrefSettings.isEmailWarningDisplayed()) {
            showNotificationDialog();
            AppPrefSettings.setEmailWarningDisplayed(true);
        }
    }

    public String getGcmMedicationId() {
        return mGcmMedicationId;
    }

    public void setGcmMedicationId(String mGcmMedicationId) {
        this.mGcmMedicationId = mGcmMedicationId;
    }

    private void registerUserInIntercom() {
        String userId;
        userId = getAppPreferences().getString("USER_ID", "");

        // An empty or missing USER_ID skips registration.
        if (! userId.equalsIgnoreCase("")) {
            LogHelper.d("Registering user in Intercom: " + userId);
            Registration registration = Registration.create().withUserId(userId);
            Intercom.client().registerIdentifiedUser(registration);
        }
    }

    /**
     * Only the day of the year is compared. If the stored value is 45, a success on day 45 returns
     * false and one on day 46 returns true. The default -1 never equals a real day (1 to 366), so
     * the first check returns true, and the same day number a year later counts as already shown.
     */
    private boolean noDialogShownToday() {
        // shared pref has a date when we last saw the great job modal.
        // we are ok if today's date is different (no dialog shown today)
        return Calendar.getInstance().get(Calendar.DAY_OF_YEAR) != getAppPreferences().getInt("date_when_great_job_modal_last_appeared", -1);
    }

    private void showGreatJobDialog() {
        final Dialog dialog = new Dialog(MainActivity.this, R.style.FullHeightDialog);

        SharedPreferences.Editor editor = getAppPreferences().edit();
        // Today's day is saved before the dialog appears, so later successes on the same day do
        // not show it again.
        editor.putInt("date_when_great_job_modal_last_appeared", Calendar.getInstance().get(
                Calendar.DAY_OF_YEAR));
        editor.apply();

        // The transparent window background lets the dialog_good_job layout draw its own shape.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_good_job);

        dialog.show();
    }

    /**
     * Same rule as allTakenAndNonZero, applied to MedicationReminder items instead of
     * GetMedicationReminder items.
     */
    private boolean allMedsTakenAndNonZero(List<MedicationReminder> meds) {
        boolean allMedsTakenAndNonZero = true;
        int numItemsNotTakeAsNeeded = 0;

        // Action id 7 marks a taken dose
        for (MedicationReminder med: meds) {
            if (!med.getTakeAsNeeded()) {
                numItemsNotTakeAsNeeded++;
                if (med.getActionId() != 7) {
                    allMedsTakenAndNonZero = false;
                }
            }
        }

        // a list with only take-as-needed meds does not count as all taken
        if (allMedsTakenAndNonZero && (numItemsNotTakeAsNeeded < 1 || meds.size
                () < 1)) {
            allMedsTakenAndNonZero = false;
        }
        return allMedsTakenAndNonZero;
    }

    /**
     * Take-as-needed items are skipped, and every other item must be taken. Example: a scheduled
     * item with action 7 plus an as-needed item with action 3 gives count 1 and true; the
     * as-needed item alone gives count 0 and false; an empty list also gives false.
     */
    private boolean allTakenAndNonZero(List<GetMedicationReminder> meds) {
        boolean allMedsTakenAndNonZero = true;
        int numItemsNotTakeAsNeeded = 0;

        // Action id 7 marks a taken dose
        for (GetMedicationReminder med : meds) {
            if (!med.getTakeAsNeeded()) {
                numItemsNotTakeAsNeeded++;
                if (med.getActionId() != 7) {
                    allMedsTakenAndNonZero = false;
                }
            }
        }

        // a list with only take-as-needed meds does not count as all taken
        if (allMedsTakenAndNonZero && (numItemsNotTakeAsNeeded < 1 || meds.size() < 1)) {
            allMedsTakenAndNonZero = false;
        }

        return allMedsTakenAndNonZero;
    }

    /**
     * This is used to open individual med view for new added med OR new gcm service med
     */
    public void showIndividualMedicationActivity(final MedicationReminder medication) {

        // Only the medication id and record status are sent to the details task; the full record
        // comes back through the callback.
        Medication medication1 = new Medication(medication.getMedicationId(),
                medication.getRecordStatus());

        MedicationDetailsTask medicationDetailsTask = new MedicationDetailsTask(getAppPreferences(),
                this, this, 2, new MedicationDetailsCallback() {
            @Override
            public void populate(Medication medications) {

                // A null result opens nothing.
                if (medications != null) {
                    Intent resultIntent = new Intent(MainActivity.this,
                            IndividualMedicationActivity.class);
                    // With NO_HISTORY, the detail screen is not kept on the back stack once the
                    // user leaves it.
                    resultIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    resultIntent.putExtra(Medication.class.getName(), medications);
                    resultIntent.putExtra("isCurrent", 0);
                    startActivity(resultIntent);
                }
            }
        }, this);
        medicationDetailsTask.execute(medication1);
    }

    /**
     * Opens ActivationActivity for the current profile. The profile name is stored encrypted and
     * is decrypted before it is passed on; CurrentTab is copied only when this activity's own
     * launch intent had extras, and it defaults to 2.
     */
    public void showActivateAutoimport() {
        Intent resultIntent = new Intent(this, ActivationActivity.class);
        resultIntent.putExtra("profileName",
                EncryptionUtils.decrypt(getAppPreferences().getString("profileName",
                        "")));
        resultIntent.putExtra("profileId",
                getAppPreferences().getLong("profileId", 0L));
        if (getIntent().getExtras() != null) {
            resultIntent.putExtra("CurrentTab",
                    getIntent().getIntExtra("CurrentTab",
                            2));
        }
        startActivity(resultIntent);
    }

    private void redirectDeepLink(String deepLinkUrl) {

        Log.e(TAG, "onStart() redirectDeepLink - " + deepLinkUrl);

        // Each link is matched case-insensitively against the scheme string plus "://" plus the
        // deep-link resource string.
        if (deepLinkUrl.equalsIgnoreCase(getString(R.string.scheme) + "://" + getString(R.string.login_settings_deep_link))) {
            startActivity(SecurityActivity.newIntent(this));
            removeDeepLinkValue();
            return;
        } else if (deepLinkUrl.equalsIgnoreCase(getString(R.string.scheme) + "://" + getString(R.string.notification_pref_deep_link))) {
            startActivity(new Intent(this, NotificationPreferencesActivity.class));
            removeDeepLinkValue();
            return;
        } else if (deepLinkUrl.equalsIgnoreCase(getString(R.string.scheme) + "://" + getString(R.string.activation_code_deep_link)) || deepLinkUrl.equalsIgnoreCase(getString(R.string.scheme) + "://" + getString(R.string.activate_autoimport_deep_link))) {
            // The account type is read again from preferences here instead of using the value read
            // in onCreate.
            accountType = getAppPreferences().getString("accountType", "test");
            // Self and group accounts go to activation; other account types only refresh the
            // current tab.
            if (accountType.equalsIgnoreCase(getString(R.string.account_type_self)) || accountType.equalsIgnoreCase(getString(R.string.account_type_group))) {
                showActivateAutoimport();
            } else {
                refreshContent(CURRENT_TAB);
            }
            removeDeepLinkValue();
            return;
        }
        // A link that matches none of the known targets falls through to a normal refresh.
        refreshContent(CURRENT_TAB);
    }

    @Override
    public void onMedicationTrackingSuccess(List<GetMedicationReminder> mGetMedicationReminderList) {

        // Sort to get reminders in 3 categories
        mNewMedsRemainders = new ArrayList<>();
        mSnoozedMedsRemainders = new ArrayList<>();
        mUpcomingMedsRemainders = new ArrayList<>();

        List<Object> allMedicationIds = new ArrayList<>();
        boolean mGcmMedicationIdOnDashboard = false;
        for (GetMedicationReminder currentMedicationTrackReminder : mGetMedicationReminderList) {
            // Checks run in order, so a NEW record with action 12 goes to the new list and never
            // counts as snoozed.
            if (currentMedicationTrackReminder.getRecordStatus() != null && currentMedicationTrackReminder.getRecordStatus().equals("NEW")) {
                mNewMedsRemainders.add(currentMedicationTrackReminder);
            } else if (currentMedicationTrackReminder.getActionId() == 12) {
                // Action id 12 marks a snoozed dose
                mSnoozedMedsRemainders.add(currentMedicationTrackReminder);
                // If the notification's medication is snoozed, the snoozed tab is chosen.
                if (mGcmMedicationId != null && !mGcmMedicationId.isEmpty() && mGcmMedicationId.equalsIgnoreCase(String.valueOf(currentMedicationTrackReminder.getMedicationId()))) {
                    CURRENT_TAB = 1;
                }
            } else {
                mUpcomingMedsRemainders.add(currentMedicationTrackReminder);
            }
            // The notification id is compared, ignoring case, with the reminder's id written as a
            // string; a match keeps the id available through getGcmMedicationId.
            if ((mGcmMedicationId != null) && !mGcmMedicationId.isEmpty() && mGcmMedicationId.equalsIgnoreCase(String.valueOf(currentMedicationTrackReminder.getMedicationId()))) {
                setGcmMedicationId(mGcmMedicationId);
                mGcmMedicationIdOnDashboard = true;
            }
            // Ids are not de-duplicated, so the count equals the number of reminders returned.
            allMedicationIds.add(currentMedicationTrackReminder.getMedicationId());
        }

        // This runs after the loop, so for autopop accounts with no new reminders it overrides a
        // snoozed-tab choice and goes back to the dashboard.
        if (accountType.equalsIgnoreCase(getString(R.string.account_type_autopop))) {
            if (mNewMedsRemainders.size() == 0) {
                CURRENT_TAB = 0;
            }
        }
        // setMedsCount is called only when the stored count differs from the new count.
        if (getAppPreferences().getInt("medicationsCount", 0) != allMedicationIds.size()) {
            setMedsCount(allMedicationIds.size());
        }

        if (!mGcmMedicationIdOnDashboard) {
            setGcmMedicationId(null);
        }

        // Uses the tab as set by the intent, the notification match or the autopop rule above.
        changeFragment(CURRENT_TAB);

        // New reminders are not considered. The dialog needs every scheduled upcoming dose taken,
        // no snoozed doses, and no dialog shown earlier today.
        if (noDialogShownToday() && allTakenAndNonZero(mUpcomingMedsRemainders) && mSnoozedMedsRemainders.size() == 0) {
            showGreatJobDialog();
        }
    }

    @Override
    public void onMedicationTrackingFailure(String error) {
        // On failure the error text is shown as a toast, and the lists and the fragment on screen
        // are left unchanged.
        Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
    }
}
