/*
 * Supplies the shared behaviour that the app's screens inherit: a common frame with a side drawer
 * and a bottom tab bar, an action bar showing the current profile's name and picture, and the
 * routing for session timeouts, server errors and logout. Nearly every method reads or writes the
 * "prefFile_default" preferences, which hold the current profile (id, encrypted name, permissions,
 * timezone, owner flag) alongside saved copies of the account owner's values. Switching back to
 * the owner copies those saved values over the current ones. onCreate must run first so the
 * preferences are set. A subclass then calls setBaseContentView to build the layout, bind views
 * and wire both navigation bars, and onResume refreshes the title and picture each time the screen
 * returns.
 */
package com.jaldero.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.material.bottomnavigation.BottomNavigationItemView;
import com.google.android.material.bottomnavigation.BottomNavigationMenuView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.ittianyu.bottomnavigationviewex.BottomNavigationViewEx;
import com.jaldero.JaldeRoApplication;
import com.jaldero.R;
import com.jaldero.cmn.Account;
import com.jaldero.cmn.Profile;
import com.jaldero.entity.getProfile.ProfileDetails;
import com.jaldero.utils.Analytics;
import com.jaldero.utils.DialogHandler;
import com.jaldero.utils.EncryptionUtils;
import com.jaldero.utils.LogHelper;
import com.jaldero.utils.NetworkUtils;
import com.jaldero.utils.UserManager;
import com.jaldero.ws.LogoutTask;
import com.jaldero.ws.ServerErrorCallback;
import com.jaldero.ws.TaskCompletedListener;
import com.jaldero.ws.WebServiceUrl;
import com.jaldero.ws.WebServicesConsts;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import io.intercom.android.sdk.Intercom;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Also acts as the callback for server tasks and for the bottom bar, so LogoutTask and the bottom
 * navigation view report back to this same instance.
 */
public class BaseActivity extends Activity implements ServerErrorCallback, TaskCompletedListener,
        BottomNavigationView.OnNavigationItemSelectedListener {
    /**
     * Only read in onOptionsItemSelected; while a subclass keeps it true, the add action bar item
     * does nothing.
     */
    public boolean isItemClicked = false;
    /**
     * Set to true only around the goToProfile call when leaving another person's profile, and
     * reset right after, so code that reads it outside that window sees false.
     */
    public static boolean quitingCOC = false;
    /**
     * Static and shared by all instances, so it holds the simple class name of whichever subclass
     * ran onCreate most recently.
     */
    public static String TAG;
    /**
     * Pairs the startActivityForResult calls for AddButtonActivity with the check in
     * onActivityResult.
     */
    private static final int ACTION_ADD_REQUEST_CODE = 452;
    /**
     * Returned by the default getSelfNavDrawerItem; as -1 it matches no drawer item, so no item is
     * checked and no tap counts as the current screen.
     */
    protected static int NAV_DRAWER_ITEM_INVALID = -1;
    /**
     * Stays null until createHandler runs; until then showLoadingDialog and dismissLoadingDialog
     * do nothing.
     */
    protected DialogHandler handlerTasks;
    /**
     * Assigned in onCreateOptionsMenu and null before it; dismissDialog dereferences it.
     */
    private Menu actionbarMenu;
    private SharedPreferences appPreferences;
    /**
     * Cached from the "accountType" preference by logOut and goToNavDrawerItem, each reading it
     * again before use.
     */
    private String accountType;
    /**
     * Assigned in setUpInitialValues; onNavigationItemSelected needs it to find the tab that is
     * already selected.
     */
    BottomNavigationMenuView bottomNavigationMenuView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TAG = getClass().getSimpleName();
        NAV_DRAWER_ITEM_INVALID = -1;
        // Must come before anything that reads getAppPreferences, since every profile lookup in
        // this class goes through this field; mode 0 is MODE_PRIVATE.
        setAppPreferences(getSharedPreferences("prefFile_default", 0));
        // Runs before any content view exists, so the home view lookup can find nothing; onResume
        // calls it again once the layout is in place.
        getProfileImage();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with reportActivityStop in onStop so the analytics library can time each visible
        // screen.
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    /**
     * Subclasses call this in place of setContentView: the shared activity_base frame is set first
     * and the screen's own layout is inflated into its flContentRoot container.
     */
    public void setBaseContentView(int id) {
        super.setContentView(R.layout.activity_base);
        ViewGroup contentRoot = findViewById(R.id.flContentRoot);
        LayoutInflater inflater = LayoutInflater.from(BaseActivity.this);
        inflater.inflate(id, contentRoot, true);
        // Binding must follow the inflate so that views from both the frame and the child layout
        // can be found; the three setup calls after it use the bound fields.
        ButterKnife.bind(this);
        setupNavDrawer();
        setUpBottomNavBar();
        // Must follow setUpBottomNavBar, which assigns bottomNavigation that this method reads.
        setUpInitialValues();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // On timeout the remembered login flag is cleared first, then the session-timeout text
        // goes through onServerError(String), whose timeout branch opens the passcode or login
        // screen.
        if (JaldeRoApplication.timedOut()) {
            Analytics.trackEvent(BaseActivity.this, "System", "timer_fire", "Time-out");
            final SharedPreferences.Editor rememberCredsEdit = this.getApplicationContext().getSharedPreferences("SP_to_remember_credentials", Context.MODE_PRIVATE).edit();
            rememberCredsEdit.putBoolean("isLoggedIn", false);
            rememberCredsEdit.apply();
            onServerError(getString(R.string.session_timeout_text));
        }
        // Passes true for every screen except the login screen, so the application's timer logic
        // can tell the two apart.
        JaldeRoApplication.activityResumed(!(this instanceof LoginActivity));
        ImageView imgAddBtn = findViewById(R.id.imgBtnAdd);
        // Only some layouts contain this button, so the listener is attached only when it exists.
        if (imgAddBtn != null) {
            imgAddBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    Intent addButtonIntent = new Intent(BaseActivity.this, AddButtonActivity.class);
                    // The counts and premium flag are copied from preferences into extras for
                    // AddButtonActivity; its answer comes back to onActivityResult under
                    // ACTION_ADD_REQUEST_CODE.
                    addButtonIntent.putExtra("medicationsCount", getAppPreferences().getInt("medicationsCount", 0));
                    addButtonIntent.putExtra("currentMedicationsCount", getAppPreferences().getInt("currentMedicationsCount", 0));
                    addButtonIntent.putExtra("isPremium", getAppPreferences().getBoolean("isPremium", false));
                    startActivityForResult(addButtonIntent, ACTION_ADD_REQUEST_CODE);
                }
            });

        }
        // These run on every resume because another screen may have switched the current profile,
        // changing its permissions, name and picture.
        checkPermissionsForAddButton();
        setActionBar();
        getProfileImage();

    }

    @Override
    protected void onPause() {
        super.onPause();
        // The loading dialog is closed before the screen leaves the foreground so it is not left
        // attached to a paused activity.
        dismissLoadingDialog();
        JaldeRoApplication.activityPaused(!(this instanceof LoginActivity));
    }

    @Override
    protected void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(this).reportActivityStop(this);

    }

    public void checkPermissionsForAddButton() {
        ImageView imgAddBtn = findViewById(R.id.imgBtnAdd);
        if (imgAddBtn != null) {
            // A stored value of 0, which is also the default when the key is missing, hides the
            // add buttons; any other value shows them.
            if (getAppPreferences().getInt("profilePermissions", 0) == WebServicesConsts.USER_CAN_VIEW_ONLY_CODE) {
                findViewById(R.id.rlAddButtonsWrapper).setVisibility(View.GONE);
            } else {
                findViewById(R.id.rlAddButtonsWrapper).setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * Expects the current layout to contain txtBlueHeader; the Spanned overload below does the
     * same for styled text.
     */
    public void setHeaders(String header) {
        ((TextView) findViewById(R.id.txtBlueHeader)).setText(header);
    }

    public void setHeaders(Spanned header) {
        ((TextView) findViewById(R.id.txtBlueHeader)).setText(header);
    }

    /**
     * Reads back whatever text the header currently shows, styled or not, as a plain string.
     */
    public String getHeaderString() {
        return ((TextView) findViewById(R.id.txtBlueHeader)).getText().toString();
    }

    public void goToProfile() {
        // The checked_item extra tells the profile screen which drawer or tab item to mark as
        // selected.
        Intent i = new Intent(BaseActivity.this, ProfileActivity.class);
        i.putExtra("checked_item", R.id.nav_action_profile);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
    }

    /**
     * Turns the action bar home icon into a round profile picture loaded from the server for the
     * stored profileId; without preferences there is no account to build the address from.
     */
    public void getProfileImage() {
        if (getAppPreferences() == null) {
            return;
        }
        ImageView imgAction = findViewById(android.R.id.home);
        if (imgAction != null) {
            // Any exception from layout or image loading is printed and swallowed, so a failed
            // picture never stops the resume.
            try {
                getActionBar().setIcon(R.drawable.ic_profil_pic);
                LogHelper.e("Setting profile pic");
                FrameLayout.LayoutParams params =
                        new FrameLayout.LayoutParams(
                                getResources().getDimensionPixelSize(R.dimen.actionbar_icon_size),
                                getResources().getDimensionPixelSize(R.dimen.actionbar_icon_size));
                int margin = getResources().getDimensionPixelSize(R.dimen.actionbar_icon_margin);
                // The right margin is doubled; for example, a 4px margin gives 4px on the left,
                // top and bottom and 8px on the right.
                params.setMargins(margin, margin, margin + margin, margin);
                imgAction.setLayoutParams(params);
                ImageViewAware imageAware = new ImageViewAware(imgAction, false);
                // A corner radius of half the icon size makes the picture round: a 40px icon gets
                // radius 20. Disk caching keeps it from being fetched again on every resume.
                final DisplayImageOptions options = new DisplayImageOptions.Builder()
                        .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                        .displayer(new RoundedBitmapDisplayer(getResources().getDimensionPixelSize(R.dimen.actionbar_icon_size) / 2))
                        .cacheOnDisk(true)
                        .build();
                // A missing profileId falls back to 0, which still gives a non-empty address.
                String imageUrl = getUrl(getAppPreferences().getLong("profileId", 0));
                // getUrl returns an empty string only when the preferences are null, so in
                // practice this check guards that case.
                if (!TextUtils.isEmpty(imageUrl)) {
                    ImageLoader.getInstance().displayImage(imageUrl, imageAware, options);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public SharedPreferences getAppPreferences() {
        return appPreferences;
    }

    public void setAppPreferences(SharedPreferences appPreferences) {
        this.appPreferences = appPreferences;
    }

    /**
     * Sets an explicit title instead of the profile name that the no-argument overload reads.
     */
    protected void setActionBar(String header) {
        if (getActionBar() != null) {
            getActionBar().setTitle(header);
            // Make actionbar icon clickable
            getActionBar().setHomeButtonEnabled(true);
        }
    }

    protected void setActionBar() {
        if (getActionBar() == null) {
            return;
        }
        // The name is stored encrypted by setProfile and setProfileDetails; decrypt returns "" for
        // a missing or undecryptable value, so the title is then blank.
        String header = decrypt(appPreferences.getString("profileName", ""));
        if (!TextUtils.isEmpty(header)) {
            getActionBar().setTitle(header);
        } else {
            getActionBar().setTitle("");
        }
        // Make actionbar icon clickable
        getActionBar().setHomeButtonEnabled(true);
        getActionBar().setDisplayHomeAsUpEnabled(false);
        // Below API 18 the platform's own title view, looked up by name, is made to open the
        // profile; on newer versions the home item tap is handled in onOptionsItemSelected.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
            int titleId = getResources().getIdentifier("action_bar_title", "id", "android");
            // getIdentifier returns 0 when no such id exists, so the listener is attached only
            // when the view was found.
            if (titleId != 0) {
                findViewById(titleId).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        goToProfile();
                    }
                });
            }
        }
    }

    /**
     * Must be called before the loading-dialog methods do anything; each call replaces the
     * previous handler.
     */
    public void createHandler(AsyncTask task) {
        handlerTasks = new DialogHandler(this, task);
    }

    public void showLoadingDialog() {
        if (handlerTasks != null) {
            // Dismisses any dialog already showing first, so repeated calls never stack two
            // loading dialogs.
            dismissLoadingDialog();
            handlerTasks.displayDialog(getString(R.string.loading_));
        }
    }

    public void dismissLoadingDialog() {
        if (handlerTasks != null) {
            handlerTasks.dismissDialog();
        }
    }

    public void showInformationDialog(String text, boolean shouldDismissOnOKClick) {
        Dialog dialog = new Dialog(BaseActivity.this, R.style.FullHeightDialog);
        dialog.setContentView(R.layout.activity_dialog_information_updated);
        TextView txtHeaders = dialog.findViewById(R.id.txtSuccessInfo);
        txtHeaders.setText(text);
        // When the flag is true, closing the dialog in any way runs dismissDialog, which leaves
        // the screen rather than only closing the dialog.
        if (shouldDismissOnOKClick) {
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    dismissDialog();
                }
            });
        }
        dialog.show();

    }

    public Menu getActionbarMenu() {
        return actionbarMenu;
    }

    /**
     * vNavigation is bound in setBaseContentView, so this works only after that call.
     */
    public Menu getNavigationMenuView() {
        return vNavigation.getMenu();
    }

    public void hideSoftKeyboard() {
        // Changes the window's soft input mode rather than hiding a keyboard directly; the window
        // applies the setting when it next decides the keyboard state.
        if (getWindow() != null) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }
    }

    public void dismissDialog() {
        // Calls the platform back handling directly, skipping this class's onBackPressed and its
        // exit warning.
        super.onBackPressed();
        if (this instanceof MainActivity) {
            // On MainActivity, when another person's profile is active, the owner's saved values
            // are copied back before finishing, so the app's stored state points at the owner
            // again. The same copy appears in showWarning and in two drawer actions.
            if (getAppPreferences().getBoolean("isAccountOwner", true) == false) {

                SharedPreferences.Editor editor = getAppPreferences().edit();
                // Index 1 refers to the order of items in menu_overflow; this needs the options
                // menu to have been created already.
                actionbarMenu.getItem(1).setEnabled(true);
                // The owner's values are read from the accountOwner* and owner* keys; missing keys
                // give -1, "", 0 and "" respectively.
                editor.putLong("profileId", getAppPreferences().getLong("accountOwnerProfileId", -1));
                editor.putString("profileName", getAppPreferences().getString("accountOwnerName", ""));
                editor.putInt("profilePermissions", getAppPreferences().getInt("ownerProfilePermission", 0));
                editor.putString("profileTimezone", getAppPreferences().getString("ownerProfileTimezone", ""));
                editor.putBoolean("isAccountOwner", true);
                editor.apply();
                finish();
            } else {
                finish();
            }
        }
    }

    public void setProfile(Profile profile) {
        // Copies the chosen profile into the current-profile keys, then refreshes the picture and
        // title so the screen reflects it at once. profilePermissions is not written here.
        SharedPreferences.Editor editor = getAppPreferences().edit();
        editor.putLong("profileId", profile.getId());
        // An owner flag of 1 maps to true; any other value, 0 included, maps to false.
        editor.putBoolean("isAccountOwner", (profile.getIsAccountOwner() == 1) ? true : false);
        // The full name is built as first + space + last, so first "A" and last "B" give "A B",
        // which is encrypted before storage. setActionBar and setupNavDrawer decrypt it when
        // showing it.
        String name = encrypt(profile.getFirstName() + " " + profile.getLastName());
        // encrypt never returns null, so this stores either the encrypted text or an empty string.
        if (!TextUtils.isEmpty(name)) {
            editor.putString("profileName", name);
        } else {
            editor.putString("profileName", "");
        }
        editor.putString("profileTimezone", profile.getTimeZone());
        editor.apply();
        getProfileImage();
        setActionBar();
    }

    public void setProfileDetails(ProfileDetails profile) {
        // Same steps as setProfile, applied to the ProfileDetails type returned by the
        // profile-details call.
        SharedPreferences.Editor editor = getAppPreferences().edit();
        editor.putLong("profileId", profile.getId());
        editor.putBoolean("isAccountOwner", (profile.getIsAccountOwner() == 1) ? true : false);
        String name = encrypt(profile.getFirstName() + " " + profile.getLastName());
        if (!TextUtils.isEmpty(name)) {
            editor.putString("profileName", name);
        } else {
            editor.putString("profileName", "");
        }
        editor.putString("profileTimezone", profile.getTimeZone());
        editor.apply();
        getProfileImage();
        setActionBar();
    }

    public boolean isPhoneNumberMatchThePattern(String number) {
        if (number != null) {
            // Whole-string match of three digits, dash, three digits, dash, four digits:
            // "555-123-4567" matches, while "5551234567" or "555 123 4567" do not.
            return number.matches("[0-9]{1}[0-9]{2}\\-[0-9]{3}\\-[0-9]{4}$");
        }
        return false;
    }

    public static boolean isValidEmail(CharSequence target) {
        // Null or empty input is rejected before the platform email pattern is tried.
        if (TextUtils.isEmpty(target)) {
            return false;
        } else {
            return Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }
    }


    public void showPremiumPrompt(String err) {
        // A purchase that succeeded but has not passed validation skips the prompt and goes
        // straight to the upgrade screen. Otherwise the server's message is shown with Cancel and
        // Upgrade buttons.
        if (getAppPreferences().getBoolean("purchaseSuccessful", false) &&
                !getAppPreferences().getBoolean("validationSuccessful", false)) {
            Intent intent = new Intent(this, UpgradeActivity.class);
            startActivity(intent);
        } else {
            LayoutInflater adbInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            // Inflated with no parent because the dialog builder, not a view group, hosts the
            // layout.
            View eulaLayout = adbInflater.inflate(R.layout.jaldero_dialog, null);
            TextView txtDialog = eulaLayout.findViewById(R.id.txt_normal);
            txtDialog.setText(err);
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setView(eulaLayout);
            builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.dismiss();
                }
            });
            builder.setPositiveButton(R.string.dialog_upgrade_btn,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.dismiss();
                            Intent upgradeIntent = new Intent(BaseActivity.this, UpgradeActivity.class);
                            startActivity(upgradeIntent);
                        }
                    });
            builder.show();
        }
    }

    public boolean isPremium() {
        // Reads the locally stored flag only; nothing here checks with the server.
        return getAppPreferences().getBoolean("isPremium", false);
    }

    public void setMedsCount(int medsCount) {
        SharedPreferences.Editor editor = getAppPreferences().edit();
        editor.putInt("medicationsCount", medsCount);
        editor.apply();
    }

    public void setCurrentMedsCount(int medsCount) {
        SharedPreferences.Editor editor = getAppPreferences().edit();
        // Writes only when the value changed; the editor is created either way, but apply is
        // skipped when nothing differs.
        if (getAppPreferences().getInt("currentMedicationsCount", 0) != medsCount) {
            editor.putInt("currentMedicationsCount", medsCount);
            editor.apply();
        }
    }

    public int getCurrentMedsCount() {
        return getAppPreferences().getInt("currentMedicationsCount", 0);
    }

    private String getUrl(long profileId) {
        // Returns an empty string when there are no preferences, which getProfileImage treats as
        // "no picture to load".
        if (appPreferences == null) {
            return "";
        }
        // The saved account's token and account id become query parameters alongside the profile
        // id; %d formats the long values.
        Account account = UserManager.getSavedAccount(appPreferences);
        return WebServiceUrl.SERVER_URL + "getProfileImage.json" +
                String.format(Locale.US, "?token=%s&accountId=%d&profileId=%d",
                        account.getToken(), account.getAccountId(), profileId);
    }

    protected void logOut() {
        // Logout runs in a fixed order: ask the server to end the session, clear group-plan keys,
        // clear credentials, clear the remembered-login flags, then restart at the login screen.
        Analytics.trackEvent(BaseActivity.this, "UX", "menu_item_press", "Logout");
        LogoutTask logOutTask;
        if (appPreferences == null) {
            appPreferences = getAppPreferences();
        }
        Account acc = UserManager.getSavedAccount(appPreferences);
        logOutTask = new LogoutTask(BaseActivity.this, this);
        // The server call runs only when an account is saved, but the local cleanup below runs
        // either way.
        if (acc != null)
            logOutTask.execute(acc);

        // Holds the current profileId, which suffixes the group keys removed below; profile 42
        // would remove "SPECIFIC_GROUP_NAME42" and so on.
        long accoutId = getAppPreferences().getLong("profileId", -1);
        SharedPreferences.Editor editor = getAppPreferences().edit();
        // An unset account type falls back to "test", which is then compared against the group and
        // autopop account type strings.
        accountType = getAppPreferences().getString("accountType", "test");
        if (accountType.equalsIgnoreCase(getString(R.string.account_type_group))
                || accountType.equalsIgnoreCase(getString(R.string.account_type_autopop))) {
            LogHelper.d("clear Intercom cache");
            // For group and autopop accounts the Intercom client is reset, clearing that user's
            // support session along with the stored plan keys.
            Intercom.client().reset();
            editor.remove("activate_group_server_JaldeRoCode" + accoutId);
            editor.remove("activate_group_server_healthplans" + accoutId);
            editor.remove("Activated_Health_Plan_Id" + accoutId);
            editor.remove("Activated_Health_Plan_Id_Long" + accoutId);
            editor.remove("Activated_Health_Plan_Name" + accoutId);
            editor.remove("SPECIFIC_GROUP_NAME" + accoutId);
            editor.remove("SPECIFIC_AUTO_IMPORTED_USERS" + accoutId);
            editor.apply();
            LogHelper.d("clearing all the health-plan and insurance related info");
        }

        LogHelper.d("clear credential preferences");
        UserManager.clearCredentialPreferences(appPreferences);

        LogHelper.d("clear HAS_PASSCODE and ACCOUNT_HAS_LOGGED_IN_USER");
        // The remembered-credentials file is separate from the profile preferences, so it is
        // cleared on its own; isLoggedIn is set false rather than removed.
        SharedPreferences.Editor rememberCredsEdit = this.getApplicationContext().getSharedPreferences("SP_to_remember_credentials", Context.MODE_PRIVATE).edit();
        rememberCredsEdit.remove("account_has_logged_in_user");
        rememberCredsEdit.remove("deeplink_url");
        rememberCredsEdit.remove("confirmation_email");
        rememberCredsEdit.putBoolean("isLoggedIn", false);
        rememberCredsEdit.apply();

        // go back to login screen
        LogHelper.d("going back to login screen");
        Intent mStartActivity = new Intent(this, LoginActivity.class);
        // NEW_TASK with CLEAR_TASK discards every existing screen, so back cannot return to a
        // logged-in screen; the isLogout extra lets the login screen know why it opened.
        mStartActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        mStartActivity.putExtra("isLogout", true);
        startActivity(mStartActivity);
        finish();
    }

    private void showSupport() {
        // Opens Intercom's conversation list; only group and autopop accounts are routed here by
        // goToNavDrawerItem.
        Intercom.client().displayConversationsList();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // AddButtonActivity signals a failed premium check with result code 1, not RESULT_OK; a
        // missing or empty message shows nothing.
        if (requestCode == ACTION_ADD_REQUEST_CODE) {
            if (resultCode == 1) {
                String showError = "";
                if (data != null) {
                    showError = data.getStringExtra("premiumCheckResult");
                }
                if (showError != null && !showError.isEmpty()) {
                    showPremiumPrompt(showError);
                }
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // action_logout and the drawer's logout item both end in logOut.
            case R.id.action_logout:
                logOut();
                return true;
            case R.id.action_add_button:
                // The icon is set on the tapped item before AddButtonActivity starts, with the
                // same extras as the add button in onResume.
                if (!isItemClicked) {
                    item.setIcon(R.drawable.ic_add);
                    Intent addButtonIntent = new Intent(this, AddButtonActivity.class);
                    addButtonIntent.putExtra("medicationsCount", getAppPreferences().getInt("medicationsCount", 0));
                    addButtonIntent.putExtra("currentMedicationsCount", getAppPreferences().getInt("currentMedicationsCount", 0));
                    addButtonIntent.putExtra("isPremium", getAppPreferences().getBoolean("isPremium", false));
                    startActivityForResult(addButtonIntent, ACTION_ADD_REQUEST_CODE);

                }
                return true;
            case R.id.action_help_feedback:
                // The stored value is read under that key; the web view opens only when a
                // non-empty value was saved there.
                String postURL = getAppPreferences().getString("https://intercom.help/jaldero", "");
                if (!postURL.equalsIgnoreCase("")) {
                    Intent i = new Intent(BaseActivity.this, WebViewActivity.class);
                    i.putExtra("help_url", postURL);
                    startActivity(i);
                }
                return true;
            // Tapping the action bar home icon, which shows the profile picture, opens the profile
            // screen.
            case android.R.id.home:
                goToProfile();
                return true;

            default:
                // Unknown items show the toast and then fall through to the platform handling.
                Toast.makeText(BaseActivity.this, "Under construction", Toast.LENGTH_SHORT).show();
                return super.onOptionsItemSelected(item);
        }
    }

    private void showWarning(String message) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(
                BaseActivity.this);
        // The dialog cannot be dismissed by tapping outside; the button labelled OK sits in the
        // negative slot and confirms leaving, while Cancel in the positive slot only closes the
        // dialog.
        builder.setMessage(message).setCancelable(false)
                .setNegativeButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        // As in dismissDialog, leaving while another person's profile is active
                        // first copies the owner's saved values back.
                        if (getAppPreferences().getBoolean("isAccountOwner", true) == false) {
                            SharedPreferences.Editor editor = getAppPreferences().edit();
                            editor.putLong("profileId", getAppPreferences().getLong("accountOwnerProfileId", -1));
                            editor.putString("profileName", getAppPreferences().getString("accountOwnerName", ""));
                            editor.putInt("profilePermissions", getAppPreferences().getInt("ownerProfilePermission", 0));
                            editor.putString("profileTimezone", getAppPreferences().getString("ownerProfileTimezone", ""));
                            editor.putBoolean("isAccountOwner", true);
                            editor.apply();
                            finish();
                        } else {
                            finish();

                        }

                    }
                }).setPositiveButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        final AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // this will display the action bar buttons from the xml file
        getMenuInflater().inflate(R.menu.menu_overflow, menu);
        // Kept so dismissDialog can re-enable one of its items later.
        actionbarMenu = menu;
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onServerError() {
        // With no connection only a toast is shown and the login state is left as it is.
        if (!NetworkUtils.isConnected(this)) {
            Toast.makeText(BaseActivity.this, getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
        } else {
            final SharedPreferences rememberCredsPref = this.getApplicationContext().getSharedPreferences("SP_to_remember_credentials", Context.MODE_PRIVATE);
            final SharedPreferences.Editor rememberCredsEdit = rememberCredsPref.edit();
            // The session is marked logged out before routing, so any later check of isLoggedIn
            // finds false.
            rememberCredsEdit.putBoolean("isLoggedIn", false);
            rememberCredsEdit.apply();

            // Users with a PIN go to the passcode screen; everyone else goes to the full login
            // screen. Both clear the task and carry the same error message.
            if (rememberCredsPref.getBoolean("has_pin", false)) {
                Intent i = PasscodeActivity.newIntent(this, 4);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                i.putExtra("error_message", getString(R.string.error_server_not_responding));
                startActivity(i);
            } else {
                Intent mStartActivity = new Intent(this, LoginActivity.class);
                mStartActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                mStartActivity.putExtra("error_message", getString(R.string.error_server_not_responding));
                startActivity(mStartActivity);
            }
        }
    }

    @Override
    public void onServerError(String result) {
        // Chooses how to end the session from the error text; with no connection it only shows a
        // toast.
        final SharedPreferences rememberCredsPref = this.getApplicationContext().getSharedPreferences("SP_to_remember_credentials", Context.MODE_PRIVATE);

        LogHelper.e("BaseActivity.onServerError called with invalid result : " + result);
        if (!NetworkUtils.isConnected(this)) {
            Toast.makeText(BaseActivity.this, getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
        } else {
            if (result != null) {
                // An exact (case-insensitive) match on the invalid-credentials text also removes
                // account_has_logged_in_user and always goes to the login screen, even when a PIN
                // exists.
                if (result.equalsIgnoreCase("Invalid User ID/Password. Please retry!")) {
                    SharedPreferences.Editor rememberCredsEdit = rememberCredsPref.edit();
                    rememberCredsEdit.remove("account_has_logged_in_user");
                    rememberCredsEdit.putBoolean("isLoggedIn", false);
                    rememberCredsEdit.apply();
                    Intent i = new Intent(this, LoginActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    i.putExtra("error_message", getString(R.string.session_timeout_text));
                    startActivity(i);

                } else if (result.toLowerCase(Locale.getDefault()).contains("invalid token") ||
                        result.equalsIgnoreCase(getString(R.string.session_timeout_text))) {
                    SharedPreferences.Editor rememberCredsEdit = rememberCredsPref.edit();
                    rememberCredsEdit.putBoolean("isLoggedIn", false);
                    rememberCredsEdit.apply();
                    if (rememberCredsPref.getBoolean("has_pin", false)) {
                        Intent i = PasscodeActivity.newIntent(this, 4);
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        i.putExtra("error_message", getString(R.string.session_timeout_text));
                        startActivity(i);
                    } else {
                        Intent mStartActivity = new Intent(this, LoginActivity.class);
                        mStartActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        mStartActivity.putExtra("error_message", getString(R.string.session_timeout_text));
                        startActivity(mStartActivity);
                    }
                } else {
                    // Any other text, and null below, gets the generic server-not-responding
                    // handling.
                    onServerError();
                }
            } else {
                onServerError();
            }
        }
    }

    @Override
    public void onServiceError(String serviceError) {
        // Service errors take the same path as server errors, so a token or credential message
        // from either source ends the session the same way.
        onServerError(serviceError);
    }

    @Override
    public void onBackPressed() {
        // The three top-level tab screens ask before exiting; every other screen goes back
        // normally.
        if (this instanceof MainActivity ||
                this instanceof CircleOfCareActivity
                || this instanceof MedicationTrackingActivity
                ) {
            showWarning("Are you sure you want to exit the app?");
        } else {
            super.onBackPressed();
        }

    }

    @Override
    public void onTaskCompleted(AsyncTask task) {

    }

    /**
     * Puts the drawer back into the owner's state, undoing what setupNavDrawer does for another
     * person's profile: hides the return item, restores the profile title and shows settings
     * again.
     */
    protected void modifyNavigationMenu() {
        if (vNavigation.getMenu() != null) {
            vNavigation.getMenu().findItem(R.id.nav_action_profile_quit_coc_mode).setVisible(false);
            MenuItem profileItem = vNavigation.getMenu().findItem(R.id.nav_action_profile);
            profileItem.setTitle(getString(R.string.profile));
            profileItem.setVisible(true);
            vNavigation.getMenu().findItem(R.id.nav_action_settings).setVisible(true);
        }
    }

    public void rightToolTipPopupWindow(String message) {
        // A plain dialog with one neutral OK button that only closes it.
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle("Information");
        alertDialog.setIcon(R.drawable.ic_info);
        alertDialog.setMessage(message);
        alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        alertDialog.show();
    }

    public boolean hasPermission(String permission) {
        // Uses the compat check so the same call works on platform versions without runtime
        // permissions.
        return ContextCompat.checkSelfPermission(this, permission)
                == PackageManager.PERMISSION_GRANTED;
    }

    public boolean canTakePicture() {
        // Both camera and storage must be granted; either one missing returns false.
        return hasPermission(Manifest.permission.CAMERA) && hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public boolean shouldShowTakePictureRationale() {
        // True when the platform says a rationale should be shown for either permission.
        return ActivityCompat.shouldShowRequestPermissionRationale(
                BaseActivity.this, Manifest.permission.CAMERA)
                || ActivityCompat.shouldShowRequestPermissionRationale(BaseActivity.this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Returns the requested permissions that are not yet granted, in their original order. With
     * {CAMERA, WRITE_EXTERNAL_STORAGE} and only the camera granted, the result is
     * {WRITE_EXTERNAL_STORAGE}; when all are granted, the array is empty.
     */
    public String[] netPermissions(String[] wanted) {
        ArrayList<String> result = new ArrayList<>();
        for (String perm : wanted) {
            if (!hasPermission(perm)) {
                result.add(perm);
            }
        }
        int numList = result.size();
        return result.toArray(new String[numList]);
    }

    // ======================================================================
    // | Bottom Nav Bar |
    // ======================================================================
    @BindView(R.id.drawerLayout)
    @Nullable
    DrawerLayout drawerLayout;
    /**
     * Marked Nullable so binding does not fail for layouts without it; setUpBottomNavBar also
     * looks it up directly and replaces the bound value.
     */
    @BindView(R.id.fab)
    @Nullable
    FloatingActionButton fab;
    /**
     * Read by setupNavDrawer, modifyNavigationMenu and the drawer actions, all of which use it
     * without a null check.
     */
    @BindView(R.id.navigation_view)
    @Nullable
    NavigationView vNavigation;
    /**
     * Reassigned by setUpBottomNavBar through findViewById, so the value read later comes from
     * there.
     */
    @BindView(R.id.bottom_navigation)
    @Nullable
    BottomNavigationViewEx bottomNavigation;

    /**
     * The restricted-API suppression covers the library-internal item view classes used below.
     */
    @SuppressLint("RestrictedApi")
    private void setUpInitialValues() {
        int checkedId = 0;
        // The checked_item extra names the tab that started this screen; 0 means none was passed.
        if (getIntent().getExtras() != null) { //check if we got a checked item actId
            checkedId = getIntent().getExtras().getInt("checked_item", 0);
        }
        // Relies on the first child of the bottom navigation view being its menu view, which holds
        // one item view per tab.
        bottomNavigationMenuView = (BottomNavigationMenuView) bottomNavigation.getChildAt(0);
        for (int i = 0; i < bottomNavigationMenuView.getChildCount(); i++) {
            BottomNavigationItemView itemView = (BottomNavigationItemView) bottomNavigationMenuView.getChildAt(i);
            itemView.setChecked(itemView.getItemData().isChecked());
            MenuItem item = bottomNavigation.getMenu().getItem(i);
            // Only the tab whose id matches the extra is checked; the others keep their current
            // state.
            if (checkedId != 0) {
                if (item.getItemId() == checkedId) {
                    item.setChecked(item.getItemId() == checkedId);
                }
            }
            View icon = bottomNavigationMenuView.getChildAt(i).findViewById(R.id.icon);
            ViewGroup.LayoutParams layoutParams = icon.getLayoutParams();
            DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
            // Each tab icon is resized to 30 by 50 dp; on a density of 2.0 that is 60 by 100
            // pixels.
            int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, displayMetrics);
            int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, displayMetrics);
            layoutParams.height = height;
            layoutParams.width = width;
            icon.setLayoutParams(layoutParams);
        }
        // Profile, settings and help are not bottom tabs, so every tab is unchecked on those
        // screens.
        if (this instanceof ProfileActivity || this instanceof SettingsActivity || this instanceof HelpActivity) {
            for (int i = 0; i < bottomNavigationMenuView.getChildCount(); i++) {
                BottomNavigationItemView itemView = (BottomNavigationItemView) bottomNavigationMenuView.getChildAt(i);
                itemView.getItemData().setChecked(false);
                MenuItem item = bottomNavigation.getMenu().getItem(i);
                item.setChecked(false);
            }
        }
    }

    private void setupNavDrawer() {
        if (vNavigation != null) {
            // A null tint list keeps the drawer icons in their own drawable colours.
            vNavigation.setItemIconTintList(null);
        }
        // For another person's profile, settings is hidden, the return item is shown, and the
        // profile item takes the first word of the decrypted name: a stored name decrypting to "A
        // B" gives "A`s Profile".
        if (getAppPreferences().getBoolean("isAccountOwner", true) == false) {
            vNavigation.getMenu().findItem(R.id.nav_action_settings).setVisible(false);
            MenuItem quitCoc = vNavigation.getMenu().findItem(R.id.nav_action_profile_quit_coc_mode);
            quitCoc.setTitle("Return to My Profile");
            quitCoc.setVisible(true);
            MenuItem profile = vNavigation.getMenu().findItem(R.id.nav_action_profile);
            String name = getAppPreferences().getString("profileName", "");
            if (!TextUtils.isEmpty(name)) {
                profile.setTitle(decrypt(name).split(" ")[0] + "`s Profile");
            }
        } else {
            vNavigation.getMenu().findItem(R.id.nav_action_profile_quit_coc_mode).setVisible(false);
        }
        // Setup the drawer
        setDrawerCloseOpenListener();

        // Setup drawer view
        setupDrawerSelectListener(vNavigation);
        // Select drawer item
        setSelectedItem(vNavigation);
    }

    public void setDrawerCloseOpenListener() {
        // No toolbar and zero string ids are passed; the overrides only call up to the toggle, so
        // the listener just reports drawer movement.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, null, 0, 0) {
            /** Called when a drawer has settled in a completely closed state. */
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
            }

            /** Called when a drawer has settled in a completely open state. */
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }
        };
        drawerLayout.addDrawerListener(toggle);
    }

    private void setSelectedItem(NavigationView navigationView) {
        // Set selected nav item since we have different layout for each activity
        int menuItem = getSelfNavDrawerItem();
        navigationView.setCheckedItem(menuItem);
    }

    private void setupDrawerSelectListener(NavigationView navigationView) {
        navigationView.setNavigationItemSelectedListener(
                new NavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {
                        // The drawer closes before the action runs, and returning true lets the
                        // tapped item show as selected.
                        drawerLayout.closeDrawers();
                        int navItem = menuItem.getItemId();
                        onNavigationItemClicked(navItem);
                        return true;
                    }
                });
    }

    private void onNavigationItemClicked(int itemId) {
        // Tapping the item for the current screen only closes the drawer instead of reopening the
        // same screen.
        if (itemId == getSelfNavDrawerItem()) {
            closeDrawer(); // just close drawer
            return;
        }
        goToNavDrawerItem(itemId);
    }

    private void goToNavDrawerItem(int item) {
        // Unlike logOut, a missing account type falls back to "" here.
        accountType = appPreferences.getString("accountType", "");
        switch (item) {
            case R.id.nav_action_help:
                // Group and autopop accounts get Intercom's in-app support; other accounts open
                // the stored help page in a web view, but only when one was saved.
                if (accountType.equalsIgnoreCase(getString(R.string.account_type_group))
                        || accountType.equalsIgnoreCase(getString(R.string.account_type_autopop))) {
                    // Intercom
                    showSupport();
                } else {
                    // WebView
                    String postURL = getAppPreferences().getString("https://intercom.help/jaldero", "");
                    if (!postURL.equalsIgnoreCase("")) {
                        Intent i = new Intent(BaseActivity.this, WebViewActivity.class);
                        i.putExtra("help_url", postURL);
                        startActivity(i);
                    }
                }
                break;
            case R.id.nav_action_settings:
                Intent intent = new Intent(this, SettingsActivity.class);
                // The checked_item extra lets the settings screen mark its own drawer item.
                intent.putExtra("checked_item", item);
                startActivity(intent);
                break;
            case R.id.nav_action_profile_quit_coc_mode: {
                Analytics.trackEvent(BaseActivity.this, "UX", "menu_item_press", "Switch Profile");
                // Returning from another person's profile: the owner's saved values are copied
                // into the current-profile keys before any view reads them.
                SharedPreferences.Editor editor = getAppPreferences().edit();
                editor.putLong("profileId", getAppPreferences().getLong("accountOwnerProfileId", -1));
                editor.putString("profileName", getAppPreferences().getString("accountOwnerName", ""));
                editor.putInt("profilePermissions", getAppPreferences().getInt("ownerProfilePermission", 0));
                editor.putString("profileTimezone", getAppPreferences().getString("ownerProfileTimezone", ""));
                editor.putBoolean("isAccountOwner", true);
                editor.apply();
                vNavigation.getMenu().findItem(R.id.nav_action_profile_quit_coc_mode).setVisible(false);
                String name = getAppPreferences().getString("profileName", "");
                if (!TextUtils.isEmpty(name)) {
                    name = decrypt(name);
                    MenuItem quitCocItem = vNavigation.getMenu().findItem(R.id.nav_action_profile_quit_coc_mode);
                    // profileName now holds the owner's encrypted name, which is decrypted before
                    // being used as the item title.
                    quitCocItem.setTitle(name);
                } else {
                    MenuItem quitCocItem = vNavigation.getMenu().findItem(R.id.nav_action_profile_quit_coc_mode);
                    quitCocItem.setTitle("");
                }
                getProfileImage();
                // Picture and title are refreshed here so this screen shows the owner even before
                // the profile screen opens.
                setActionBar();
                BaseActivity.quitingCOC = true;
                goToProfile();
                BaseActivity.quitingCOC = false;
                // Runs after the profile screen is requested, restoring this screen's drawer to
                // the owner's layout.
                modifyNavigationMenu();
                closeDrawer();
                break;
            }
            case R.id.nav_action_profile: {
                // When another person's profile is active, the profile screen opens for that
                // person as is; for the owner, the saved owner values are copied in again first.
                if (getAppPreferences().getBoolean("isAccountOwner", true) == false) {
                    goToProfile();
                } else {
                    SharedPreferences.Editor editor = getAppPreferences().edit();
                    editor.putLong("profileId", getAppPreferences().getLong("accountOwnerProfileId", -1));
                    editor.putString("profileName", getAppPreferences().getString("accountOwnerName", ""));
                    editor.putInt("profilePermissions", getAppPreferences().getInt("ownerProfilePermission", 0));
                    editor.putString("profileTimezone", getAppPreferences().getString("ownerProfileTimezone", ""));
                    editor.putBoolean("isAccountOwner", true);
                    editor.apply();
                    getProfileImage();
                    setActionBar();
                    goToProfile();
                }
                break;
            }
            case R.id.nav_action_logout:
                logOut();
                break;
            // A placeholder item that deliberately does nothing.
            case R.id.nav_empty:
                // Do nothing
                break;
            default:
                Toast.makeText(BaseActivity.this, "Under construction", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    protected int getSelfNavDrawerItem() {
        // Subclasses return their own drawer item id so the drawer marks it and ignores taps on
        // it.
        return NAV_DRAWER_ITEM_INVALID;
    }

    protected void openDrawer() {
        // Both drawer methods do nothing when the layout has no drawer; the drawer sits at the END
        // edge.
        if (drawerLayout == null) {
            return;
        }
        drawerLayout.openDrawer(GravityCompat.END);
    }

    protected void closeDrawer() {
        if (drawerLayout == null) {
            return;
        }
        drawerLayout.closeDrawer(GravityCompat.END);
    }

    public void setUpBottomNavBar() {
        // Looked up directly rather than relying on the binding, and this activity is registered
        // as the tab listener.
        bottomNavigation = findViewById(R.id.bottom_navigation);
        bottomNavigation.setOnNavigationItemSelectedListener(this);
        fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The floating button selects the tab at index 2, which is shown only when the fab
                // is visible.
                bottomNavigation.setCurrentItem(2);
            }
        });
        // Without a layer session the fab is hidden and the i_empty item is removed, so only the
        // remaining tabs show. With a session, the fab shows its inactive icon and item 0 gets the
        // selector tint for icon and text.
        if (UserManager.getLayerSession(this) == null) {
            fab.hide();
            bottomNavigation.getMenu().removeItem(R.id.i_empty);
        } else {
            fab.show();
            fab.setImageResource(R.drawable.chat_icon_inactive);
            bottomNavigation.setIconTintList(0, getResources().getColorStateList(R.color.bottom_navigation_selector));
            bottomNavigation.setTextTintList(0, getResources().getColorStateList(R.color.bottom_navigation_selector));
        }
        // Shifting and animation are turned off so every tab keeps a fixed width and label.
        bottomNavigation.enableItemShiftingMode(false);
        bottomNavigation.enableShiftingMode(false);
        bottomNavigation.enableAnimation(false);
    }

    @SuppressLint("RestrictedApi")
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        //ignore the oldly selected item
        if (item.getItemId() != R.id.action_bottom_more && bottomNavigationMenuView.getSelectedItemId() == item.getItemId()) {
            return false;
        }
        switch (item.getItemId()) {
            case R.id.action_bottom_dashboard:
                // Each tab starts its screen with checked_item, with no transition animation, and
                // finishes this one, so only one tab screen stays on the back stack.
                Intent intent = new Intent(this, MainActivity.class);
                intent.putExtra("checked_item", item.getItemId());
                startActivity(intent);
                overridePendingTransition(0, 0);
                finish();
                return true;
            case R.id.action_bottom_medication_tracking:
                Intent medicationIntent = new Intent(this, MedicationTrackingActivity.class);
                medicationIntent.putExtra("checked_item", item.getItemId());
                startActivity(medicationIntent);
                overridePendingTransition(0, 0);
                finish();
                return true;
            case R.id.action_bottom_circle_of_care:
                Intent circleOfCareIntent = new Intent(this, CircleOfCareActivity.class);
                circleOfCareIntent.putExtra("checked_item", item.getItemId());
                startActivity(circleOfCareIntent);
                overridePendingTransition(0, 0);
                finish();
                return true;
            case R.id.i_empty:
                // i_empty opens MessagesActivity; the item exists only when setUpBottomNavBar kept
                // it.
                Intent messagesIntent = new Intent(this, MessagesActivity.class);
                messagesIntent.putExtra("checked_item", item.getItemId());
                startActivity(messagesIntent);
                overridePendingTransition(0, 0);
                finish();
                return true;
            case R.id.action_bottom_more: {
                // When the drawer is open it closes and the more item is unchecked again;
                // otherwise the drawer opens and the item stays checked.
                if (drawerLayout.isDrawerOpen(vNavigation)) {
                    closeDrawer();
                    bottomNavigation.getMenu().findItem(R.id.action_bottom_more).setChecked(false);
                } else {
                    openDrawer();
                }
                return true;
            }
        }
        // Ids not matched above are still reported as handled.
        return true;
    }

    // ======================================================================
    // | Encrytion Utils |
    // ======================================================================
    //region encryption utils
    public String encrypt(String content) {
        // Null or empty results map to "", so callers that store or compare the value never get
        // null.
        String result = EncryptionUtils.encrypt(content);
        if (!TextUtils.isEmpty(result)) {
            return result;
        } else {
            return "";
        }
    }

    public String decrypt(String content) {
        // A missing value or one that cannot be decrypted gives "", which setActionBar shows as an
        // empty title.
        String result = EncryptionUtils.decrypt(content);
        if (!TextUtils.isEmpty(result)) {
            return result;
        } else {
            return "";
        }
    }
    //endregion

}
