/*
 * Gates the app behind a locally stored passcode and runs the screen for creating, changing,
 * removing or verifying it, with the mode taken from the launching intent. PasscodeView handles
 * digit entry and calls back onNewPasscode or onCorrectPasscode. For each mode the activity then
 * writes the encrypted pin and has_pin flag to the credentials preferences, reconfigures the view,
 * or logs out. In verify mode a correct code starts a login with the stored, encrypted account and
 * password. The login callbacks send an incomplete account to onboarding and otherwise fetch
 * profiles, whose account owner is copied into the default preferences before MainActivity opens
 * and this screen finishes.
 */
package com.jaldero.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldero.JaldeRoApplication;
import com.jaldero.R;
import com.jaldero.cmn.Account;
import com.jaldero.cmn.AccountInformation;
import com.jaldero.cmn.Login;
import com.jaldero.cmn.Profile;
import com.jaldero.entity.circleOfCare.JaldeRoAccountInformation;
import com.jaldero.entity.getProfile.ProfileDetails;
import com.jaldero.entity.getProfile.Profiles;
import com.jaldero.entity.login.LoginRequest;
import com.jaldero.entity.login.JaldeRoAccount;
import com.jaldero.interfaces.restCallBack.GetProfileInterface;
import com.jaldero.interfaces.restCallBack.LoginInterface;
import com.jaldero.restService.GetProfileTask;
import com.jaldero.restService.LoginJaldeRoTask;
import com.jaldero.ui.custom.PasscodeView;
import com.jaldero.utils.Analytics;
import com.jaldero.utils.AppPrefSettings;
import com.jaldero.utils.EncryptionUtils;
import com.jaldero.utils.GcmManager;
import com.jaldero.utils.LogHelper;
import com.jaldero.utils.NetworkUtils;
import com.jaldero.ws.GetProfileInfoTask;
import com.jaldero.ws.LoginTask;
import com.jaldero.ws.ServiceMessageHandler;
import com.jaldero.ws.TaskCompletedListener;

import io.intercom.android.sdk.Intercom;

public class PasscodeActivity extends BaseActivity implements PasscodeView.IPasscodeViewListener, TaskCompletedListener,LoginInterface,GetProfileInterface {

    /**
     * Returned by getPasscode when no pin is stored; a stored value equal to it is returned as is
     * rather than decrypted.
     */
    private static final String DEFAULT_PASSCODE = "0000";
    /**
     * Passed to the view as its wrong-entry count in every mode that checks an existing or
     * just-entered code.
     */
    private static final int DEFAULT_PASSCODE_RETRIES = 5;
    /**
     * Intent extra key read in onCreate; when it is absent the screen runs in
     * VERIFY_EXISTING_PASSCODE.
     */
    private static final String EXTRA_PASSCODE_MODE = "extra_passcode_mode";
    /**
     * Appended to the welcome string and rendered through Html.fromHtml, so the registered-mark
     * entity shows as superscript.
     */
    private static final String RESERVED_RIGHTS_SYMBOL_HTML = "<sup>&#174;</sup>";
    private Activity mActivity;
    private PasscodeView mPasscodeView;
    private int mPasscodeMode;
    /**
     * Credentials file holding the encrypted pin, has_pin, account and login flags; the editor
     * below is created once in initPreferences and reused by every pin write, each followed by
     * apply.
     */
    private SharedPreferences mCredentialsPrefs;
    private SharedPreferences.Editor mCredentialsPrefsEditor;
    /**
     * First entry of a new code in create mode, kept as the expected value for the confirmation
     * entry.
     */
    private String mNewPasscode = null;
    private String mErrorMessage = null;
    private LinearLayout mLlErrorWrapper;
    private TextView mTvErrorMessage;
    private ImageView mLogo;
    private TextView mTvPinViewInfoMessage;
    /**
     * Default app preferences, obtained from the same getAppPreferences call as appPreferences;
     * holds the encrypted password, the account type and the profile values written after login.
     */
    private android.content.SharedPreferences mDefaultAppPrefs;
    private String accountType;
    private Button btnSavePassCode;
    private SharedPreferences appPreferences;
    /**
     * Supplies the stored account details whose id and token drive the profile request and whose
     * premium and reminder flags are saved with the profile.
     */
    private AppPrefSettings session;



    /**
     * Values carried by EXTRA_PASSCODE_MODE; mPasscodeMode holds one of them for the whole life of
     * the screen, and every callback branches on it.
     */
    public class PasscodeModes {
        public static final int CREATE_NEW_PASSCODE = 1;
        public static final int REMOVE_PASSCODE = 2;
        public static final int CHANGE_EXISTING_PASSCODE = 3;
        public static final int VERIFY_EXISTING_PASSCODE = 4;
    }

    /**
     * Callers that need RESULT_OK or RESULT_CANCELED back must start this intent for a result,
     * since setResult is only delivered that way.
     */
    public static Intent newIntent(Context context, int passcodeMode) {
        Intent intent = new Intent(context, PasscodeActivity.class);
        intent.putExtra(EXTRA_PASSCODE_MODE, passcodeMode);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pin_code);
        mActivity = this;
        appPreferences = getAppPreferences();
        session = new AppPrefSettings(this);
        // FLAG_SECURE keeps the window out of screenshots and non-secure displays, so the entered
        // code cannot be captured.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        Analytics.trackScreen(this, "Passcode Screen");
        // A missing extra falls back to verify mode, the login gate.
        mPasscodeMode = getIntent().getIntExtra(EXTRA_PASSCODE_MODE, PasscodeModes.VERIFY_EXISTING_PASSCODE);

        setActionBar();

        // Binds the error banner views here, before any login callback can reach onLoginFailure,
        // which uses them.
        initErrorMessage();

        // Must run before the account type read below and before getPasscode in the switch,
        // because both use the preferences it opens.
        initPreferences();

        accountType = mDefaultAppPrefs.getString("accountType", "");

        // During onboarding the screen goes full screen; the same flag also hides the action bar
        // and changes the create message and the menu.
        if (mDefaultAppPrefs.getBoolean("PASSCODE_ENABLED_BEGINNING", false)) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        // The Intercom client is asked to handle a push message only when a pin is set and the
        // account type is group or autopop; an empty type skips it.
        if (mCredentialsPrefs.getBoolean("has_pin", false) && !accountType.isEmpty()) {
            if(accountType.equalsIgnoreCase(getString(R.string.account_type_group)) || accountType.equalsIgnoreCase(getString(R.string.account_type_autopop)))
                Intercom.client().handlePushMessage();
        }
        mLogo = findViewById(R.id.iv_pin_icon);
        mTvPinViewInfoMessage = findViewById(R.id.tv_pinView_info);
        btnSavePassCode = findViewById(R.id.btnSavePassCode);
        mPasscodeView = findViewById(R.id.pinView);
        // The view reports finished entries back through onNewPasscode and onCorrectPasscode on
        // this activity.
        mPasscodeView.setCompletionListener(this);
        mPasscodeView.setButtonId(btnSavePassCode);

        // Create mode collects a code with no expected value. Remove and change modes first check
        // the stored pin with view mode 1. Verify mode uses view mode 2 and also shows the logo
        // and welcome header.
        switch (mPasscodeMode) {
            case PasscodeModes.CREATE_NEW_PASSCODE:
                LogHelper.d("PasscodeModes.CREATE_NEW_PASSCODE");

                mLogo.setVisibility(View.INVISIBLE);

                if (mDefaultAppPrefs.getBoolean("PASSCODE_ENABLED_BEGINNING", false))
                {
                    mTvPinViewInfoMessage.setText(getString(R.string.create_passcode_message_from_onboarding));
                }
                else
                {
                    mTvPinViewInfoMessage.setText(getString(R.string.create_passcode_message));
                }

                mPasscodeView.setPasscodeMode(0);
                btnSavePassCode.setText(R.string.save);
                break;
            case PasscodeModes.REMOVE_PASSCODE:
                LogHelper.d("PasscodeModes.REMOVE_PASSCODE");

                mLogo.setVisibility(View.INVISIBLE);
                mTvPinViewInfoMessage.setText(getString(R.string.verify_passcode_message));
                mPasscodeView.setPasscodeMode(1);
                mPasscodeView.setWrongEnteredPinsCount(DEFAULT_PASSCODE_RETRIES);
                // getPasscode decrypts the stored pin, so the view compares entries against the
                // plain code.
                mPasscodeView.setDefaultPasscode(getPasscode());

                btnSavePassCode.setText(getString(R.string.verify_btn_label));
                break;
            case PasscodeModes.CHANGE_EXISTING_PASSCODE:
                LogHelper.d("PasscodeModes.CHANGE_EXISTING_PASSCODE");

                mLogo.setVisibility(View.INVISIBLE);
                mTvPinViewInfoMessage.setText(getString(R.string.verify_passcode_message));

                mPasscodeView.setPasscodeMode(1);
                mPasscodeView.setWrongEnteredPinsCount(DEFAULT_PASSCODE_RETRIES);
                mPasscodeView.setDefaultPasscode(getPasscode());

                btnSavePassCode.setText(getString(R.string.verify_btn_label));
                break;
            case PasscodeModes.VERIFY_EXISTING_PASSCODE:
                LogHelper.d("PasscodeModes.VERIFY_EXISTING_PASSCODE");

                // The header is built from HTML so the superscript mark renders after the welcome
                // text.
                setHeaders(Html.fromHtml(getString(R.string.welcome) + RESERVED_RIGHTS_SYMBOL_HTML));

                mLogo.setVisibility(View.VISIBLE);
                mTvPinViewInfoMessage.setText(getString(R.string.passcode_info_message));

                mPasscodeView.setWrongEnteredPinsCount(DEFAULT_PASSCODE_RETRIES);
                mPasscodeView.setPasscodeMode(2);
                mPasscodeView.setDefaultPasscode(getPasscode());

                btnSavePassCode.setText(getString(R.string.verify_btn_label));
                break;
        }

    }

    /**
     * Reads the encrypted pin from the credentials file. With no pin stored the default is
     * returned, so a fresh install verifies against the default value.
     */
    public String getPasscode() {
        String encryptedPassword = mCredentialsPrefs.getString("pin", DEFAULT_PASSCODE);
        if (!encryptedPassword.equalsIgnoreCase(DEFAULT_PASSCODE)) {
            return EncryptionUtils.decrypt(encryptedPassword);
        } else {
            return DEFAULT_PASSCODE;
        }
    }

    /**
     * An error extra is shown only when this screen was started for a result by a different
     * activity. getCallingActivity is null for a plain startActivity, and a message from this same
     * class is dropped. After display the field is cleared so the text is not reused.
     */
    private void initErrorMessage() {
        String callingActivity = getCallingActivity() != null ? getCallingActivity().getClassName() : null;

        if (getIntent().hasExtra("error_message")) {
            String currentClassName = getComponentName().getClassName();
            if (getCallingActivity() != null) {
                if (currentClassName.equalsIgnoreCase(callingActivity)) {
                    mErrorMessage = null;
                } else {
                    mErrorMessage = getIntent().getStringExtra("error_message");
                }
            } else {
                mErrorMessage = null;
            }
        }

        mLlErrorWrapper = (LinearLayout) findViewById(R.id.llErrorWrapper);
        mTvErrorMessage = (TextView) findViewById(R.id.txtErrorMessage);

        if (mErrorMessage != null) {
            mLlErrorWrapper.setVisibility(View.VISIBLE);
            mTvErrorMessage.setText(mErrorMessage);
            mErrorMessage = null;
        } else {
            LinearLayout layoutPrint = findViewById(R.id.llErrorWrapper);
            layoutPrint.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the credentials file in private mode (0) and the default app preferences, and removes
     * syncStarted each time this screen is created.
     */
    private void initPreferences() {
        // init credentials preferences
        mCredentialsPrefs = getApplicationContext().getSharedPreferences("SP_to_remember_credentials", 0);
        mCredentialsPrefsEditor = mCredentialsPrefs.edit();

        // init default app preferences
        mDefaultAppPrefs = getAppPreferences();

        // remove syncStarted preference
        android.content.SharedPreferences.Editor defaultAppPrefsEditor = mDefaultAppPrefs.edit();
        defaultAppPrefsEditor.remove("syncStarted").apply();
    }

    /**
     * Starts the login and sets showIncompleteDialog to true; the flag is written even when
     * requestLogin only shows the no-internet toast.
     */
    private void onLoginEvent() {
        requestLogin();

        SharedPreferences.Editor tabEditor = mDefaultAppPrefs.edit();
        tabEditor.putBoolean("showIncompleteDialog", true);

        tabEditor.apply();
    }

    /**
     * Rebuilds credentials from preferences. The account is decrypted only when a non-empty value
     * is stored, and it is left off the requests when it comes out empty. The password is read
     * from the default preferences under pass. The request is sent only with a network connection,
     * and its result returns through onLoginSuccess or onLoginFailure.
     */
    private void requestLogin() {

        Login _objLogin = new Login();
        LoginRequest loginRequest = new LoginRequest();

        String decryptedAccount;
        if (!mCredentialsPrefs.getString("account", "").equalsIgnoreCase("")) {
            decryptedAccount = EncryptionUtils.decrypt(mCredentialsPrefs.getString("account", ""));
        } else {
            decryptedAccount = null;
        }

        if (!TextUtils.isEmpty(decryptedAccount)) {
            _objLogin.setEmail(decryptedAccount);
            loginRequest.setEmail(decryptedAccount);
        }
        _objLogin.setPassword(EncryptionUtils.decrypt(mDefaultAppPrefs.getString("pass", null)));
        loginRequest.setPassword(EncryptionUtils.decrypt(mDefaultAppPrefs.getString("pass", null)));
        if (NetworkUtils.isConnected(this)) {
            new LoginJaldeRoTask(this,loginRequest,appPreferences,this).login();
        } else {
            Toast.makeText(this, getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Returns the first profile whose isAccountOwner equals 1, or null when none matches or the
     * list is empty; callers treat null as no usable profile.
     */
    private Profile chooseAccountOwner(Account _currentAccount) {
        int size = _currentAccount.getProfiles().size();
        for (int i = 0; i < size; i++) {
            if (_currentAccount.getProfiles().get(i).getIsAccountOwner() == 1) {
                return _currentAccount.getProfiles().get(i);
            }
        }
        return null;
    }

    /**
     * Backing out of create mode wipes any pin, clears has_pin and reports RESULT_CANCELED so the
     * caller knows no code was set; other modes simply go back.
     */
    @Override
    public void onBackPressed() {
        if (mPasscodeMode == PasscodeModes.CREATE_NEW_PASSCODE) {
            mCredentialsPrefsEditor.remove("pin");
            mCredentialsPrefsEditor.putBoolean("has_pin", false);
            mCredentialsPrefsEditor.apply();

            setResult(RESULT_CANCELED);
        }

        super.onBackPressed();
    }

    /**
     * Returning false keeps the options menu from showing, so verify mode and onboarding create
     * mode have no menu.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        switch (mPasscodeMode) {
            case PasscodeModes.CREATE_NEW_PASSCODE:

                // check if passcode has been enabled from beginning
                if (getAppPreferences().getBoolean("PASSCODE_ENABLED_BEGINNING", false)) {
                    return false;
                } else {
                    return super.onCreateOptionsMenu(menu);
                }

            case PasscodeModes.VERIFY_EXISTING_PASSCODE:
                return false;
            default:
                return super.onCreateOptionsMenu(menu);
        }
    }

    /**
     * Nothing happens without an action bar. Verify mode and onboarding create mode hide it; every
     * other case uses the base bar without the up arrow.
     */
    @Override
    protected void setActionBar() {
        if (getActionBar() != null) {
            switch (mPasscodeMode) {
                case PasscodeModes.CREATE_NEW_PASSCODE:

                    if (getAppPreferences().getBoolean("PASSCODE_ENABLED_BEGINNING", false)) {
                        getActionBar().hide();
                        // Also hides the blue header text; INVISIBLE rather than GONE keeps its
                        // space in the layout.
                        removeHeaders();
                    } else {
                        super.setActionBar();

                        getActionBar().setDisplayHomeAsUpEnabled(false);
                    }

                    break;

                case PasscodeModes.VERIFY_EXISTING_PASSCODE:
                    getActionBar().hide();
                    break;

                default:
                    super.setActionBar();

                    getActionBar().setDisplayHomeAsUpEnabled(false);

                    break;
            }
        }
    }

    /**
     * In create mode the first entry is held, and the view is switched to check the next entry
     * against it with the usual retry count. In change mode this runs after the old code was
     * verified, so the new code is encrypted and saved at once, with no confirmation step, and the
     * screen closes without setting a result.
     */
    @Override
    public void onNewPasscode(String newPasscode) {
        switch (mPasscodeMode) {
            case PasscodeModes.CREATE_NEW_PASSCODE:
                LogHelper.d("onNewPasscode: PasscodeModes.CREATE_NEW_PASSCODE");
                LogHelper.d("verify NEW PASSCODE");
                mTvPinViewInfoMessage.setText(getString(R.string.confirm_passcode_message));
                mNewPasscode = newPasscode;

                mPasscodeView.resetPasscodeBoxes();

                mPasscodeView.setPasscodeMode(1);
                mPasscodeView.setWrongEnteredPinsCount(DEFAULT_PASSCODE_RETRIES);
                mPasscodeView.setDefaultPasscode(mNewPasscode);

                break;
            case PasscodeModes.CHANGE_EXISTING_PASSCODE:
                LogHelper.d("onNewPasscode: PasscodeModes.CHANGE_EXISTING_PASSCODE");

                mCredentialsPrefsEditor.putString("pin", EncryptionUtils.encrypt(newPasscode));
                mCredentialsPrefsEditor.putBoolean("has_pin", true);
                mCredentialsPrefsEditor.apply();

                finish();

                break;
        }
    }

    /**
     * Handles the view's verdict. On success, create saves the confirmed code and returns
     * RESULT_OK, remove deletes the pin and returns RESULT_OK, change switches the view to take a
     * new code, and verify starts the login. On failure the settings modes log the user out, while
     * verify mode drops the pin and restarts at LoginActivity.
     */
    @Override
    public void onCorrectPasscode(boolean isCorrect) {
        LogHelper.e("onCorrectPasscode = " + isCorrect);
        if (isCorrect) {
            switch (mPasscodeMode) {
                case PasscodeModes.CREATE_NEW_PASSCODE:
                    LogHelper.d("onCorrectPasscode: PasscodeModes.CREATE_NEW_PASSCODE = PASSCODE verified");

                    // mNewPasscode was set by the first entry in onNewPasscode and served as the
                    // expected value for this confirmation.
                    mCredentialsPrefsEditor.putString("pin", EncryptionUtils.encrypt(mNewPasscode));
                    mCredentialsPrefsEditor.putBoolean("has_pin", true);
                    mCredentialsPrefsEditor.apply();

                    setResult(RESULT_OK);
                    finish();
                    break;
                case PasscodeModes.REMOVE_PASSCODE:
                    LogHelper.d("onCorrectPasscode: PasscodeModes.REMOVE_PASSCODE");
                    // removing password
                    mCredentialsPrefsEditor.remove("pin");
                    mCredentialsPrefsEditor.putBoolean("has_pin", false);
                    mCredentialsPrefsEditor.apply();

                    setResult(RESULT_OK);
                    finish();
                    break;
                case PasscodeModes.CHANGE_EXISTING_PASSCODE:
                    LogHelper.d("onCorrectPasscode: PasscodeModes.CHANGE_EXISTING_PASSCODE");
                    mTvPinViewInfoMessage.setText(getString(R.string.create_new_passcode_message));
                    // The view is cleared and set to mode 0, the same setup create mode starts
                    // with, and the button becomes Save for the new code.
                    mPasscodeView.resetInfoMessage();

                    mPasscodeView.resetPasscodeBoxes();
                    mPasscodeView.setPasscodeMode(0);
                    btnSavePassCode.setText(getString(R.string.save));
                    break;
                case PasscodeModes.VERIFY_EXISTING_PASSCODE:
                    LogHelper.d("onCorrectPasscode: PasscodeModes.VERIFY_EXISTING_PASSCODE = login");

                    onLoginEvent();
                    break;
            }
        } else {
            switch (mPasscodeMode) {
                case PasscodeModes.CREATE_NEW_PASSCODE:
                case PasscodeModes.CHANGE_EXISTING_PASSCODE:
                case PasscodeModes.REMOVE_PASSCODE:
                    LogHelper.d("onCorrectPasscode: PasscodeModes.CREATE_NEW_PASSCODE, REMOVE_PASSCODE, CHANGE_EXISTING_PASSCODE = logout");

                    logOut();
                    break;
                case PasscodeModes.VERIFY_EXISTING_PASSCODE:
                    LogHelper.d("onCorrectPasscode: PasscodeModes.VERIFY_EXISTING_PASSCODE = entered wrong more than DEFAULT_PASSCODE_RETRIES=5 => logout");

                    // removing password
                    mCredentialsPrefsEditor.remove("pin");
                    mCredentialsPrefsEditor.putBoolean("has_pin", false);
                    mCredentialsPrefsEditor.apply();

                    // NEW_TASK with CLEAR_TASK empties the back stack, so pressing back on the
                    // login screen cannot return to this screen.
                    startActivity(new Intent(this, LoginActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                    finish();
                    break;
            }
        }
    }

    /**
     * Handles results of LoginTask and GetProfileInfoTask. An incomplete login account goes to
     * onboarding, with isAutoimport added when its jaldero code matches the configured one. A null
     * account only dismisses the loading dialog. In every LoginTask case the logged-in flag is set
     * and the application is told it resumed.
     */
    @Override
    public void onTaskCompleted(AsyncTask task) {
        if (task instanceof LoginTask) {
            Account currentAccount = ((LoginTask) task).getFetchedAccount();

            if (currentAccount != null) {
              // An incomplete account is sent back to onboarding. The configured jaldero code also
              // marks the auto-import path.
              if (!currentAccount.isCompleted()){
                  if (currentAccount.getJalderoCode() != null && currentAccount.getJalderoCode().equalsIgnoreCase(getString(R.string.mayo_jaldero_code))) {
                      Intent AutoImportIntent = new Intent(this, UserOnboardingActivity.class);
                      AutoImportIntent.putExtra("is_account_incomplete", true);
                      AutoImportIntent.putExtra("Activated_Health_Plan_Name", currentAccount.getHealthPlanName());
                      AutoImportIntent.putExtra("isAutoimport", true);
                      startActivity(AutoImportIntent);
                      finish();
                  }else {
                      Intent incompleteIntent = new Intent(this, UserOnboardingActivity.class);
                      incompleteIntent.putExtra("is_account_incomplete", true);
                      incompleteIntent.putExtra("Activated_Health_Plan_Name", currentAccount.getHealthPlanName());
                      startActivity(incompleteIntent);
                      finish();
                  }
              }
            }
            else{
                dismissLoadingDialog();
            }

            mCredentialsPrefsEditor.putBoolean("account_has_logged_in_user", true);
            mCredentialsPrefsEditor.apply();

            JaldeRoApplication.activityResumed(true);


        }
        else if (task instanceof GetProfileInfoTask) {

                Account account = ((GetProfileInfoTask) task).getAccount();

                // MainActivity opens only when the account has at least one profile and an account
                // owner; otherwise the loading dialog is dismissed and the screen stays.
                if (account != null && account.getProfiles().size() > 0) {

                    AccountInformation.getInstance().setAccount(account);
                    Profile accountOwner = chooseAccountOwner(account);

                    if (accountOwner == null) {
                        Toast.makeText(this, getString(R.string.no_profiles_warning), Toast.LENGTH_LONG).show();
                        dismissLoadingDialog();
                        return;
                    }

                    String profileFullName = accountOwner.getFirstName() + " " + accountOwner.getLastName();

                    SharedPreferences.Editor defaultAppPrefsEditor = mDefaultAppPrefs.edit();
                    defaultAppPrefsEditor.putLong("profileId", accountOwner.getId());
                    // Names are stored encrypted through the base encrypt method, while ids,
                    // permissions and time zones are stored as is.
                    defaultAppPrefsEditor.putString("profileName", encrypt(profileFullName));
                    defaultAppPrefsEditor.putInt("profilePermissions", accountOwner.getPermissionType());
                    defaultAppPrefsEditor.putInt("currentMedicationsCount", accountOwner.getCurrentMedCount());
                    defaultAppPrefsEditor.putString("profileTimezone", accountOwner.getTimeZone());

                    // Account owner
                    defaultAppPrefsEditor.putBoolean("isAccountOwner", true);
                    defaultAppPrefsEditor.putLong("accountOwnerProfileId", accountOwner.getId());
                    defaultAppPrefsEditor.putString("accountOwnerName", encrypt(profileFullName));
                    defaultAppPrefsEditor.putString("ownerProfileTimezone", accountOwner.getTimeZone());
                    defaultAppPrefsEditor.putInt("ownerProfilePermission", accountOwner.getPermissionType());
                    defaultAppPrefsEditor.putBoolean("isPremium", account.isPremium());
                    defaultAppPrefsEditor.putBoolean("hasReminders", account.isHasNotifications());
                    defaultAppPrefsEditor.apply();

                    // Falls back to the stored account type when onCreate found none. Autopop
                    // accounts open tab 2, all others tab 0.
                    if (TextUtils.isEmpty(accountType)) {
                        accountType = mDefaultAppPrefs.getString("accountType", "");
                    }
                    int tab = 0;
                    if (!TextUtils.isEmpty(accountType) && accountType.equalsIgnoreCase(getString(R.string.account_type_autopop))) {
                        tab = 2;
                    }
                    //restart logged in preference
                    mCredentialsPrefs = getApplicationContext().getSharedPreferences("SP_to_remember_credentials", 0);
                    mCredentialsPrefs.edit().putBoolean("isLoggedIn", true).apply();

                    // register the GCM service
                    new GcmManager(this, true);

                    Intent i = new Intent(PasscodeActivity.this, MainActivity.class);
                    i.putExtra("profileName", profileFullName);
                    i.putExtra("profileId", accountOwner.getId());
                    i.putExtra("CurrentTab", tab);
                    startActivity(i);
                    finish();
                }
                // Also runs after MainActivity was started, and when the account has no profiles.
                dismissLoadingDialog();
        }
    }

    public void removeHeaders() {
        View findViewById = findViewById(R.id.txtBlueHeader);
        findViewById.setVisibility(View.INVISIBLE);
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * A non-null complete account leads to a profile request with the session's account id and
     * token, answered through onProfileSuccess, onProfileNotFound or onProfileFailure. An
     * incomplete one goes to onboarding as in onTaskCompleted. The logged-in flag and the resume
     * notice are written even for a null account.
     */
    @Override
    public void onLoginSuccess(JaldeRoAccount account, LoginRequest loginRequest) {
        if (account != null) {
            if (!account.getIsCompleted()) {
                if (account.getJalderoCode() != null && account.getJalderoCode().equalsIgnoreCase(getString(R.string.mayo_jaldero_code))) {
                    Intent AutoImportIntent = new Intent(this, UserOnboardingActivity.class);
                    AutoImportIntent.putExtra("is_account_incomplete", true);
                    AutoImportIntent.putExtra("Activated_Health_Plan_Name", account.getHealthPlanName());
                    AutoImportIntent.putExtra("isAutoimport", true);
                    startActivity(AutoImportIntent);
                    finish();
                }else {
                    Intent incompleteIntent = new Intent(this, UserOnboardingActivity.class);
                    incompleteIntent.putExtra("is_account_incomplete", true);
                    incompleteIntent.putExtra("Activated_Health_Plan_Name", account.getHealthPlanName());
                    startActivity(incompleteIntent);
                    finish();
                }
            } else {
                new GetProfileTask(this,this, session.getAccountDeatils().getAccountId(), session.getAccountDeatils().getToken()).getUserProfile();
            }
        }

        mCredentialsPrefsEditor.putBoolean("account_has_logged_in_user", true);
        mCredentialsPrefsEditor.apply();

        JaldeRoApplication.activityResumed(true);

    }

    /**
     * Shows the server message in the error banner bound in initErrorMessage; a null message hides
     * the banner.
     */
    @Override
    public void onLoginFailure(String message) {
        if (message != null) {
            mLlErrorWrapper.setVisibility(View.VISIBLE);
            mTvErrorMessage.setText(message);
        } else
            mLlErrorWrapper.setVisibility(View.GONE);
    }

    @Override
    public void onLoginFailure() {

    }

    @Override
    public void onServiceError(String errorMessage) {

    }

    /**
     * Same owner search as chooseAccountOwner, run over the ProfileDetails list.
     */
    private ProfileDetails getAccountOwner(Profiles _Profiles) {
        int size = _Profiles.getProfiles().size();
        for (int i = 0; i < size; i++) {
            if (_Profiles.getProfiles().get(i).getIsAccountOwner() == 1) {
                return _Profiles.getProfiles().get(i);
            }
        }
        return null;
    }

    /**
     * Runs only with at least one profile; a null or empty result leaves the screen as is. The
     * owner's values are stored as in onTaskCompleted, with the premium and reminder flags taken
     * from the session account.
     */
    @Override
    public void onProfileSuccess(Profiles profiles) {
        if (profiles != null && profiles.getProfiles().size() > 0) {

            JaldeRoAccountInformation.getInstance().setAccount(session.getAccountDeatils());
            ProfileDetails accountOwner = getAccountOwner(profiles);

            if (accountOwner == null) {
                Toast.makeText(this, getString(R.string.no_profiles_warning), Toast.LENGTH_LONG).show();
                dismissLoadingDialog();
                return;
            }

            String profileFullName = accountOwner.getFirstName() + " " + accountOwner.getLastName();

            SharedPreferences.Editor defaultAppPrefsEditor = mDefaultAppPrefs.edit();
            defaultAppPrefsEditor.putLong("profileId", accountOwner.getId());
            defaultAppPrefsEditor.putString("profileName", encrypt(profileFullName));
            defaultAppPrefsEditor.putInt("profilePermissions", (int) accountOwner.getPermissionType());
            defaultAppPrefsEditor.putInt("currentMedicationsCount", (int) accountOwner.getCurrentMedCount());
            defaultAppPrefsEditor.putString("profileTimezone", accountOwner.getTimeZone());

            // Account owner
            defaultAppPrefsEditor.putBoolean("isAccountOwner", true);
            defaultAppPrefsEditor.putLong("accountOwnerProfileId", accountOwner.getId());
            defaultAppPrefsEditor.putString("accountOwnerName", encrypt(profileFullName));
            defaultAppPrefsEditor.putString("ownerProfileTimezone", accountOwner.getTimeZone());
            defaultAppPrefsEditor.putInt("ownerProfilePermission", (int) accountOwner.getPermissionType());
            defaultAppPrefsEditor.putBoolean("isPremium", session.getAccountDeatils().getIsPremium());
            defaultAppPrefsEditor.putBoolean("hasReminders", session.getAccountDeatils().getHasNotifications());
            // The editor is applied here and used again below; the second apply commits the moved
            // group keys.
            defaultAppPrefsEditor.apply();

            // This local shadows the field. Its test default means a missing type counts as
            // non-empty and matches neither group nor autopop, which gives tab 0.
            String accountType = appPreferences.getString("accountType", "test");

            // For group and autopop accounts, five activation values are moved to keys suffixed
            // with the owner's id, and the unsuffixed keys are removed. For example, owner id 42
            // turns SPECIFIC_GROUP_NAME into SPECIFIC_GROUP_NAME42. Missing values are copied as
            // test or -1.
            if (!TextUtils.isEmpty(accountType) && (accountType.equalsIgnoreCase(getString(R.string.account_type_group)) || accountType.equalsIgnoreCase(getString(R.string.account_type_autopop)))) {
                String activate_group_server_JaldeRoCode = appPreferences.getString("activate_group_server_JaldeRoCode", "test");
                defaultAppPrefsEditor.putString("activate_group_server_JaldeRoCode" + accountOwner.getId(), activate_group_server_JaldeRoCode);
                defaultAppPrefsEditor.remove("activate_group_server_JaldeRoCode");

                String activate_health_plan_name = appPreferences.getString("Activated_Health_Plan_Name", "test");
                defaultAppPrefsEditor.putString("Activated_Health_Plan_Name" + accountOwner.getId(), activate_health_plan_name);
                defaultAppPrefsEditor.remove("Activated_Health_Plan_Name");

                long activate_planId = appPreferences.getLong("Activated_Health_Plan_Id_Long", -1);
                defaultAppPrefsEditor.putLong("Activated_Health_Plan_Id_Long" + accountOwner.getId(), activate_planId);
                // The plan id is written twice, as a long and as its decimal string: 7 becomes 7
                // and "7", and a missing id becomes -1 and "-1".
                defaultAppPrefsEditor.putString("Activated_Health_Plan_Id" + accountOwner.getId(), String.valueOf(activate_planId));
                defaultAppPrefsEditor.remove("Activated_Health_Plan_Id_Long");

                String activate_group_name = appPreferences.getString("SPECIFIC_GROUP_NAME", "test");
                defaultAppPrefsEditor.putString("SPECIFIC_GROUP_NAME" + accountOwner.getId(), activate_group_name);
                defaultAppPrefsEditor.remove("SPECIFIC_GROUP_NAME");

                int activate_auto_import_users = appPreferences.getInt("SPECIFIC_AUTO_IMPORTED_USERS", -1);
                defaultAppPrefsEditor.putInt("SPECIFIC_AUTO_IMPORTED_USERS" + accountOwner.getId(), activate_auto_import_users);
                defaultAppPrefsEditor.remove("SPECIFIC_AUTO_IMPORTED_USERS");

            }
            defaultAppPrefsEditor.apply();

            // Only a stored empty string reaches this fallback, because the read above defaults to
            // test.
            if (TextUtils.isEmpty(accountType)) {
                accountType = mDefaultAppPrefs.getString("accountType", "");
            }
            int tab = 0;
            if (!TextUtils.isEmpty(accountType) && accountType.equalsIgnoreCase(getString(R.string.account_type_autopop))) {
                tab = 2;
            }
            //restart logged in preference
            mCredentialsPrefs = getApplicationContext().getSharedPreferences("SP_to_remember_credentials", 0);
            mCredentialsPrefs.edit().putBoolean("isLoggedIn", true).apply();

            // register the GCM service
            new GcmManager(this, true);

            Intent i = new Intent(PasscodeActivity.this, MainActivity.class);
            i.putExtra("profileName", profileFullName);
            i.putExtra("profileId", accountOwner.getId());
            i.putExtra("CurrentTab", tab);
            startActivity(i);
            finish();
        }
    }

    /**
     * Passes the message to a ServiceMessageHandler bound to this activity, after first handling
     * an empty Message directly. The message's what is 4 for the exact update text and 2 for any
     * other message, including null.
     */
    @Override
    public void onProfileNotFound(String message) {
        ServiceMessageHandler mHandler = new ServiceMessageHandler(mActivity, mActivity);
        mHandler.handleMessage(Message.obtain());

        Message msgHandle = new Message();
        if (message != null && message.equals("New version available! Please update.")) {
            msgHandle.what = 4;
        } else {
            msgHandle.what = 2;
        }

        msgHandle.obj = message;
        mHandler.sendMessage(msgHandle);

    }

    /**
     * Shows the failure message as a short toast; the screen stays open.
     */
    @Override
    public void onProfileFailure(String message) {

        Toast.makeText(this.mActivity, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onProfileFailure() {

    }
}
