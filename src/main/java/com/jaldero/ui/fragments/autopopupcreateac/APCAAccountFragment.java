/*
 * Collects an email and password, checks them locally, and sends an auto-pop account creation
 * request that also carries a code and a health plan id read from app preferences. Success starts
 * a chain of callbacks. onAutoPopSuccess saves the credentials and logs in. onLoginSuccess stores
 * group and health plan values, then either opens onboarding or requests profiles.
 * onProfileSuccess moves those values to keys suffixed with the owner's profile id and opens the
 * main or onboarding screen. State is shared through the app preferences, the
 * "SP_to_remember_credentials" file and static AppPrefSettings values, and appPreferences is only
 * set once onViewCreated has run.
 */
package com.jaldero.ui.fragments.autopopupcreateac;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jaldero.JaldeRoApplication;
import com.jaldero.R;
import com.jaldero.cmn.APCreateAccount;
import com.jaldero.entity.circleOfCare.JaldeRoAccountInformation;
import com.jaldero.entity.createAutoPop.CreateAutoPopAccountRequest;
import com.jaldero.entity.getProfile.ProfileDetails;
import com.jaldero.entity.getProfile.Profiles;
import com.jaldero.entity.login.LoginRequest;
import com.jaldero.entity.login.JaldeRoAccount;
import com.jaldero.interfaces.restCallBack.CreateAutoPopInterface;
import com.jaldero.interfaces.restCallBack.GetProfileInterface;
import com.jaldero.interfaces.restCallBack.LoginInterface;
import com.jaldero.restService.CreateAPAccountTask;
import com.jaldero.restService.GetProfileTask;
import com.jaldero.restService.LoginJaldeRoTask;
import com.jaldero.ui.BaseActivity;
import com.jaldero.ui.CreateAccountActivity;
import com.jaldero.ui.MainActivity;
import com.jaldero.ui.UserOnboardingActivity;
import com.jaldero.utils.Analytics;
import com.jaldero.utils.AppPrefSettings;
import com.jaldero.utils.EncryptionUtils;
import com.jaldero.utils.LogHelper;
import com.jaldero.utils.JaldeRoUtils;
import com.jaldero.utils.NetworkUtils;
import com.jaldero.ws.CreateAPCAAccountTask;
import com.jaldero.ws.ServerErrorCallback;
import com.jaldero.ws.ServiceMessageHandler;
import com.jaldero.ws.TaskCompletedListener;

/**
 * Serves as the callback target for the account creation, login and profile tasks it starts, so
 * each step's result arrives back here and drives the next step.
 */
public class APCAAccountFragment extends Fragment implements TaskCompletedListener, ServerErrorCallback, TextView.OnEditorActionListener, CreateAutoPopInterface, LoginInterface, GetProfileInterface {


    @BindView(R.id.btnContinue)
    Button btnContinue;
    @BindView(R.id.llErrorWrapper)
    LinearLayout llErrorWrapper;
    @BindView(R.id.txtErrorMessage)
    TextView txtErrorMessage;
    @BindView(R.id.email)
    EditText edtEmail;
    @BindView(R.id.edtPassword)
    EditText edtPassword;
    @BindView(R.id.ivInfo)
    ImageView ivInfo;
    @BindView(R.id.txtTermsOfServiceLink)
    TextView txtTermsOfServiceLink;
    /**
     * Filled by saveAPCreateAccInfo with the same values as autoPopAccountRequest, but within this
     * class only the request is handed to a task.
     */
    APCreateAccount account;
    /**
     * Assigned in onViewCreated from the host BaseActivity, so a Continue click before then would
     * read a null field.
     */
    private SharedPreferences appPreferences;
    private static String errorMessage;
    private Activity mActivity;
    /**
     * Built in onCreateView; its stored account details supply the account id and token for the
     * profile fetch and the premium and reminder flags.
     */
    private AppPrefSettings session;
    /**
     * Rebuilt on every Continue click that passes validation, so each request reflects the current
     * field text.
     */
    private CreateAutoPopAccountRequest autoPopAccountRequest;


    public static APCAAccountFragment getInstance() {
        return new APCAAccountFragment();
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Casts the host to BaseActivity; any other host throws ClassCastException here.
        appPreferences = ((BaseActivity) getActivity()).getAppPreferences();
        // LinkMovementMethod is needed for link spans in the terms text to respond to taps.
        txtTermsOfServiceLink.setMovementMethod(LinkMovementMethod.getInstance());
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_apca_account, container, false);
        // Binds the @BindView fields and @OnClick handlers through
        // APCAAccountFragment_ViewBinding; every field access below depends on this running first.
        ButterKnife.bind(this, view);
        mActivity = getActivity();
        session = new AppPrefSettings(mActivity);
        ((CreateAccountActivity) getActivity()).hideSoftKeyboard();
        Analytics.trackScreen(getActivity(), "Create Auto Popup Account");
        return view;
    }


    @OnClick(R.id.ivInfo)
    public void showInfo() {
        ((BaseActivity) getActivity()).rightToolTipPopupWindow(getActivity().getResources().getString(R.string.info_new_pass));
    }


    @OnClick(R.id.btnContinue)
    public void createAccount() {
        // Validation runs first, so nothing is saved or sent while any field shows an error.
        if (areFieldsValid()) {
            hideSoftKeyboard();
            // Must run before the task is built, because it creates the autoPopAccountRequest that
            // the task receives.
            saveAPCreateAccInfo();
            CreateAPAccountTask createAPAccountTask = new CreateAPAccountTask(getActivity(), autoPopAccountRequest, this);
            createAPAccountTask.createAutoPopAccount();
        }
    }


    /**
     * Account id and date of birth are fixed at 0 and the token is null. The code and plan id come
     * from preferences written earlier and default to "" when absent. The email is trimmed; the
     * password is taken as typed.
     */
    private void saveAPCreateAccInfo() {
        account = new APCreateAccount();
        account.accountId = 0L;
        account.token = null;
        account.pbmcode = appPreferences.getString("create_account_server_JaldeRoCode", "");
        account.healthplanId = appPreferences.getString("Health_Plan_Id", "");
        account.setDob(0L);
        account.setEmail(edtEmail.getText().toString().trim());
        account.setPassword(edtPassword.getText().toString());


        autoPopAccountRequest = new CreateAutoPopAccountRequest();
        autoPopAccountRequest.setAccountId(0L);
        autoPopAccountRequest.setToken(null);
        autoPopAccountRequest.setPbmcode(appPreferences.getString("create_account_server_JaldeRoCode", ""));
        autoPopAccountRequest.setHealthplanId(appPreferences.getString("Health_Plan_Id", ""));
        autoPopAccountRequest.setDob(0L);
        autoPopAccountRequest.setEmail(edtEmail.getText().toString().trim());
        autoPopAccountRequest.setPassword(edtPassword.getText().toString());
    }

    private void hideSoftKeyboard() {
        // findFocus returns null when no view in this fragment has focus, and then the keyboard is
        // left alone.
        View view = getView().findFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Email and password are checked independently, so both can show an error at once. Each
     * failure turns the hint red and sets an error message on the field.
     */
    private boolean areFieldsValid() {
        boolean isValid = true;

        // Only exact emptiness is caught here; a whitespace-only email falls through to
        // isEmailValid, fails after trimming, and gets the invalid-email message.
        if (edtEmail.getText().toString().equals("")) {
            edtEmail.setHintTextColor(getResources().getColor(R.color.red));
            edtEmail.setError(getString(R.string.error_cannot_be_empty));
            isValid = false;
        } else if (!isEmailValid(edtEmail.getText().toString())) {
            edtEmail.setHintTextColor(getResources().getColor(R.color.red));
            edtEmail.setError(getString(R.string.invalid_email));
            isValid = false;
        }

        if (edtPassword.getText().toString().equals("")) {
            edtPassword.setHintTextColor(getResources().getColor(R.color.red));
            edtPassword.setError(getString(R.string.error_cannot_be_empty));
            isValid = false;
        } else if (!isPasswordValid(edtPassword.getText().toString())) {
            edtPassword.setHintTextColor(getResources().getColor(R.color.red));
            edtPassword.setError(getString(R.string.invalid_password));
            isValid = false;
        }
        return isValid;

    }


    private boolean isPasswordValid(String password) {
        // Requires at least one digit, at least one ASCII letter, no whitespace anywhere and at
        // least 8 characters: "abc12345" passes, "abcdefgh" fails for lack of a digit, and "abc
        // 12345" fails on the space.
        final String PASSWORD_PATTERN = "^(?=.*[0-9])(?=.*[a-zA-Z])(?=\\S+$).{8,}$";
        return password.matches(PASSWORD_PATTERN);
    }

    private boolean isEmailValid(CharSequence email) {
        if (TextUtils.isEmpty(email)) {
            return false;
        } else {
            // Matches the trimmed text against Android's built-in email pattern.
            return Patterns.EMAIL_ADDRESS.matcher(email.toString().trim()).matches();
        }
    }

    @Override
    public void onTaskCompleted(AsyncTask mTask) {
        ((BaseActivity) getActivity()).dismissLoadingDialog();
        // Only a CreateAPCAAccountTask result updates the saved credentials; for other tasks only
        // the loading dialog is dismissed.
        if (mTask instanceof CreateAPCAAccountTask) {

            SharedPreferences savedCredentialsPrefs = getActivity().getSharedPreferences("SP_to_remember_credentials", Context.MODE_PRIVATE);
            SharedPreferences.Editor credentialPrefsEditor = savedCredentialsPrefs.edit();

            String encryptedSavedEmailInPrefs = savedCredentialsPrefs.getString("account", "");
            String decryptedSavedEmailInPrefs = null;
            // An empty stored value means no saved email, so decryption is skipped and the
            // comparison below does not run.
            if (!encryptedSavedEmailInPrefs.equalsIgnoreCase(""))
                decryptedSavedEmailInPrefs = EncryptionUtils.decrypt(encryptedSavedEmailInPrefs);

            //if the saved account email differs from the entered email, set has_pin to false
            if (decryptedSavedEmailInPrefs != null && !decryptedSavedEmailInPrefs.contentEquals(edtEmail.getText().toString())) {
                credentialPrefsEditor.putBoolean("has_pin", false);
            }
            // Stores the untrimmed field text, encrypted, as the remembered account email.
            credentialPrefsEditor.putString("account", EncryptionUtils.encrypt(edtEmail.getText().toString()));
            credentialPrefsEditor.putBoolean("account_show_saved_email", true);
            credentialPrefsEditor.apply();
        }
    }


    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Returning false leaves the editor action unconsumed, so the default handling still runs.
        onOCREvent();
        return false;
    }

    private void onOCREvent() {
    }

    @Override
    public void onServerError(String message) {
        ((BaseActivity) getActivity()).dismissLoadingDialog();
        showWarning(message);
    }

    /**
     * The dialog cannot be cancelled by back or outside taps; only the OK button closes it.
     */
    private void showWarning(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(message)
                .setCancelable(false)
                .setNegativeButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    public void onAutoPopSuccess(Long accountId) {
        // Records the new account id as the owner profile id straight away; onProfileSuccess later
        // overwrites it with the owner's profile id.
        this.appPreferences.edit().putLong("accountOwnerProfileId", accountId).apply();

        SharedPreferences savedCredentialsPrefs = getActivity().getSharedPreferences("SP_to_remember_credentials", Context.MODE_PRIVATE);

        // This local shadows the field; both come from getAppPreferences, and the field's edit
        // above is applied separately.
        SharedPreferences appPreferences = ((BaseActivity) getActivity()).getAppPreferences();
        SharedPreferences.Editor credentialPrefsEditor = savedCredentialsPrefs.edit();

        SharedPreferences.Editor editor = appPreferences.edit();
        String encryptedSavedEmailInPrefs = savedCredentialsPrefs.getString("account", "");
        String decryptedSavedEmailInPrefs = null;
        if (!encryptedSavedEmailInPrefs.equalsIgnoreCase(""))
            decryptedSavedEmailInPrefs = EncryptionUtils.decrypt(encryptedSavedEmailInPrefs);

        //if the saved account email differs from the entered email, clear the pin, password and fingerprint settings
        if (decryptedSavedEmailInPrefs != null && !decryptedSavedEmailInPrefs.contentEquals(edtEmail.getText().toString())) {
            // Removes has_pin outright, whereas onTaskCompleted sets it to false on the same
            // mismatch.
            credentialPrefsEditor.remove("has_pin");
            editor.remove("pass");
            editor.remove("pref_finger_prints");
            AppPrefSettings.getInstance().setFingerPrint(false);
            AppPrefSettings.setEmailWarningDisplayed(false);
        }
        credentialPrefsEditor.putString("account", EncryptionUtils.encrypt(edtEmail.getText().toString()));
        credentialPrefsEditor.putBoolean("account_show_saved_email", true);
        credentialPrefsEditor.apply();

        // Both values are trimmed before encryption. Validation already rejects whitespace in the
        // password, so trimming leaves it unchanged.
        AppPrefSettings.setUserName(EncryptionUtils.encrypt(edtEmail.getText().toString().trim()));
        AppPrefSettings.setPassword(EncryptionUtils.encrypt(edtPassword.getText().toString().trim()));
        LoginRequest loginRequest = new LoginRequest();
        // The login request is built by decrypting the values just stored, so login uses the same
        // trimmed credentials that were saved.
        loginRequest.setPassword(EncryptionUtils.decrypt(AppPrefSettings.getPassword()));
        loginRequest.setEmail(EncryptionUtils.decrypt(AppPrefSettings.getUserName()));
        // Without a connection only a toast is shown; login is not retried, and the user stays on
        // this screen with the account already created.
        if (NetworkUtils.isConnected(mActivity)) {
            // Passing this as the LoginInterface sends the results to onLoginSuccess and
            // onLoginFailure below.
            LoginJaldeRoTask loginTask = new LoginJaldeRoTask(mActivity, loginRequest, this.appPreferences, this);
            loginTask.login();
        } else {
            Toast.makeText(mActivity, getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onAutoPopFailure(String message) {
        showWarning(message);
    }

    @Override
    public void onAutoPopFailure() {
        // The no-argument failure shows a generic server error toast instead of a dialog.
        Toast.makeText(mActivity, mActivity.getString(R.string.label_server_error), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onProfileSuccess(Profiles getProfileResponse) {
        // A null response or an empty profile list does nothing at all: no navigation, no message,
        // and the loading dialog is not dismissed here.
        if (getProfileResponse != null && getProfileResponse.getProfiles().size() > 0) {
            //replace the shared account information with the one stored in the session
            JaldeRoAccountInformation.getInstance().setAccount(session.getAccountDeatils());

            // Find the account owner profile
            ProfileDetails accountOwner = JaldeRoUtils.getAccountOwner(getProfileResponse);

            // Without an account owner nothing is written to preferences and the user is not moved
            // on.
            if (accountOwner == null) {
                Toast.makeText(mActivity, getString(R.string.no_profiles_warning), Toast.LENGTH_LONG).show();
                ((BaseActivity) mActivity).dismissLoadingDialog();
                return;
            }

            // Full name of account owner
            String fullProfileName = accountOwner.getFirstName() + " " + accountOwner.getLastName();

            // Save profile data
            SharedPreferences.Editor editor = appPreferences.edit();
            editor.putLong("profileId", accountOwner.getId());
            editor.putString("profileName", EncryptionUtils.encrypt(fullProfileName));
            // Permission type and current medication count are narrowed to int before storing.
            editor.putInt("profilePermissions", (int) accountOwner.getPermissionType());
            editor.putString("profileTimezone", accountOwner.getTimeZone());

            // Save account owner data
            editor.putBoolean("isAccountOwner", true);
            editor.putLong("accountOwnerProfileId", accountOwner.getId());
            editor.putString("accountOwnerName", EncryptionUtils.encrypt(fullProfileName));
            editor.putString("ownerProfileTimezone", accountOwner.getTimeZone());
            editor.putInt("ownerProfilePermission", (int) accountOwner.getPermissionType());
            editor.putInt("currentMedicationsCount", (int) accountOwner.getCurrentMedCount());

            //Removing the shared preferences that get set during onboarding for autopop account
            if (appPreferences.contains("Health_Plan_Id")) {
                editor.remove("Health_Plan_Id");
            }
            if (appPreferences.contains("create_account_server_healthplans")) {
                editor.remove("create_account_server_healthplans");
            }
            if (appPreferences.contains("Health_Plan_Name")) {
                editor.remove("Health_Plan_Name");
            }
            if (appPreferences.contains("create_account_server_JaldeRoCode")) {
                editor.remove("create_account_server_JaldeRoCode");
            }
            // Premium and reminder flags come from the session account details, not from the
            // profile.
            editor.putBoolean("isPremium", session.getAccountDeatils().getIsPremium());
            editor.putBoolean("hasReminders", session.getAccountDeatils().getHasNotifications());
            editor.putBoolean("hasIncludeTurncatedMedicationName", accountOwner.getHasIncludeMedicationTurncatedName());

            //Move the group and health plan values to keys scoped by the profile id
            String accountType = appPreferences.getString("accountType", "test");
            // The "test" default matches neither account type, so with no stored type nothing is
            // moved. For a group or auto-pop account with owner id 42, "SPECIFIC_GROUP_NAME"
            // becomes "SPECIFIC_GROUP_NAME42" and the unsuffixed key is removed.
            if (!TextUtils.isEmpty(accountType) && (accountType.equalsIgnoreCase(getString(R.string.account_type_group)) || accountType.equalsIgnoreCase(getString(R.string.account_type_autopop)))) {

                String JaldeRoCode = appPreferences.getString("activate_group_server_JaldeRoCode", "test");
                editor.putString("activate_group_server_JaldeRoCode" + accountOwner.getId(), JaldeRoCode);
                editor.remove("activate_group_server_JaldeRoCode");

                String activated_health_plan_name = appPreferences.getString("Activated_Health_Plan_Name", "test");
                editor.putString("Activated_Health_Plan_Name" + accountOwner.getId(), activated_health_plan_name);
                editor.remove("Activated_Health_Plan_Name");

                // A missing value defaults to -1, which is stored as the long -1 and also as the
                // string "-1" under the suffixed keys.
                long activated_health_plan_id_long = appPreferences.getLong("Activated_Health_Plan_Id_Long", -1L);
                editor.putLong("Activated_Health_Plan_Id_Long" + accountOwner.getId(), activated_health_plan_id_long);
                editor.putString("Activated_Health_Plan_Id" + accountOwner.getId(), String.valueOf(activated_health_plan_id_long));
                editor.remove("Activated_Health_Plan_Id_Long");

                String accounTypeNameForGroups = appPreferences.getString("SPECIFIC_GROUP_NAME", "test");
                editor.putString("SPECIFIC_GROUP_NAME" + accountOwner.getId(), accounTypeNameForGroups);
                editor.remove("SPECIFIC_GROUP_NAME");

                // A missing count defaults to -1 before being copied to the suffixed key.
                int auto_imported_users = appPreferences.getInt("SPECIFIC_AUTO_IMPORTED_USERS", -1);
                editor.putInt("SPECIFIC_AUTO_IMPORTED_USERS" + accountOwner.getId(), auto_imported_users);
                editor.remove("SPECIFIC_AUTO_IMPORTED_USERS");
            }
            editor.apply();

            SharedPreferences credentialsPreferences = mActivity.getApplicationContext().getSharedPreferences("SP_to_remember_credentials", Context.MODE_PRIVATE);
            SharedPreferences.Editor credentialsPreferencesEditor = credentialsPreferences.edit();
            // Written to the credentials file through the application context, separately from the
            // app preferences edits above.
            credentialsPreferencesEditor.putBoolean("isLoggedIn", true);
            credentialsPreferencesEditor.apply();

            //Check if Onboarding is completed for this user or not
            boolean isOnboardingShown = appPreferences.getBoolean("is_new_user_onboarding_shown" + accountOwner.getId(), false);
            LogHelper.e("gotSP:is_new_user_onboarding_shown" + accountOwner.getId());
            // Tab 0 is used by default and tab 2 for auto-pop accounts; the same value goes to
            // either screen.
            int tabNumToBeShown = 0;
            if (!TextUtils.isEmpty(accountType) && accountType.equalsIgnoreCase(getString(R.string.account_type_autopop))) {
                tabNumToBeShown = 2;
            }
            if (isOnboardingShown) // If onboarding is shown,go to MainActivity
            {
                Intent intent = new Intent(mActivity, MainActivity.class);
                intent.putExtra("isLogin", true);
                intent.putExtra("profileName", fullProfileName);
                intent.putExtra("profileId", accountOwner.getId());
                intent.putExtra("CurrentTab", tabNumToBeShown);
                mActivity.startActivity(intent);
                // finishAffinity closes this activity and the activities below it in the task, so
                // back does not return to sign-up.
                mActivity.finishAffinity();
            } else {
                //Open onboarding screen for this user
                Intent intent = new Intent(mActivity, UserOnboardingActivity.class);
                intent.putExtra("is_account_incomplete", false);
                intent.putExtra("profileName", fullProfileName);
                intent.putExtra("profileId", accountOwner.getId());
                intent.putExtra("CurrentTab", tabNumToBeShown);
                startActivity(intent);
                mActivity.finishAffinity();
            }
        }
    }

    @Override
    public void onProfileFailure(String message) {
        ServiceMessageHandler handler = new ServiceMessageHandler(mActivity, mActivity);
        // Passes an empty obtained message straight to handleMessage before the real message is
        // built.
        handler.handleMessage(Message.obtain());
        Message msg = new Message();
        // Only this exact string selects what = 4; any other text, including null, selects 2. The
        // text travels as obj, and sendMessage queues the message on the handler.
        if (message != null && message.equals("New version available! Please update.")) {
            msg.what = 4;
        } else {
            msg.what = 2;
        }
        msg.obj = message;
        handler.sendMessage(msg);
    }

    @Override
    public void onProfileNotFound(String message) {
        Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onProfileFailure() {

    }

    @Override
    public void onServerError() {

    }

    @Override
    public void onServiceError(String errorDesc) {

    }


    @Override
    public void onLoginSuccess(JaldeRoAccount jaldeRoAccount, LoginRequest request) {
        // A null account skips storing and navigation, but the credential flag and activityResumed
        // call below still run.
        if (jaldeRoAccount != null) {

            SharedPreferences.Editor editor = appPreferences.edit();
            editor.putBoolean("account_show_saved_email", true);
            if (jaldeRoAccount.getGroupName() != null)
                editor.putString("SPECIFIC_GROUP_NAME", jaldeRoAccount.getGroupName());
            // Zero is treated as "no value", so only a non-zero count is stored, narrowed to int.
            if (jaldeRoAccount.getAutoImportedUsers() != 0L)
                editor.putInt("SPECIFIC_AUTO_IMPORTED_USERS", (int) jaldeRoAccount.getAutoImportedUsers());

            if (jaldeRoAccount.getJalderoCode() != null)
                editor.putString("activate_group_server_JaldeRoCode", jaldeRoAccount.getJalderoCode());

            if (jaldeRoAccount.getHealthPlanName() != null)
                editor.putString("Activated_Health_Plan_Name", jaldeRoAccount.getHealthPlanName());

            // A health plan id of 0 is likewise left unstored.
            if (jaldeRoAccount.getHealthplanId() != 0L)
                editor.putLong("Activated_Health_Plan_Id_Long", jaldeRoAccount.getHealthplanId());

            // Writes the unsuffixed key; onProfileSuccess reads the key suffixed with the owner
            // id.
            editor.putBoolean("is_new_user_onboarding_shown", false);
            editor.apply();
            // Incomplete auto-pop accounts go straight to onboarding marked incomplete. All others
            // fetch profiles, and onProfileSuccess finishes the routing.
            if (jaldeRoAccount.getIsAutopop() && !jaldeRoAccount.getIsCompleted()) {
                Intent intent;
                // The code is compared case-insensitively with a string resource; a match only
                // adds the isAutoimport extra, and both branches are otherwise identical.
                if (jaldeRoAccount.getJalderoCode() != null && jaldeRoAccount.getJalderoCode().equalsIgnoreCase(getString(R.string.mayo_jaldero_code))) {
                    intent = new Intent(mActivity, UserOnboardingActivity.class);
                    intent.putExtra("is_account_incomplete", true);
                    intent.putExtra("Activated_Health_Plan_Name", jaldeRoAccount.getHealthPlanName());
                    intent.putExtra("isAutoimport", true);
                } else {
                    intent = new Intent(mActivity, UserOnboardingActivity.class);
                    intent.putExtra("is_account_incomplete", true);
                    intent.putExtra("Activated_Health_Plan_Name", jaldeRoAccount.getHealthPlanName());
                }
                startActivity(intent);
                mActivity.finishAffinity();
            } else {
                // Uses the account id and token read from the session's stored account details.
                GetProfileTask getProfileTask = new GetProfileTask(mActivity, this, session.getAccountDeatils().getAccountId(), session.getAccountDeatils().getToken());
                getProfileTask.getUserProfile();
            }
        }
        // Runs whether or not the account was null.
        SharedPreferences credentialsPreferences = mActivity.getApplicationContext().getSharedPreferences("SP_to_remember_credentials", Context.MODE_PRIVATE);
        SharedPreferences.Editor credentialsPreferencesEditor = credentialsPreferences.edit();
        credentialsPreferencesEditor.putBoolean("account_has_logged_in_user", true);
        credentialsPreferencesEditor.apply();
        JaldeRoApplication.activityResumed(true);
    }

    @Override
    public void onLoginFailure(String message) {
        Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onLoginFailure() {
    }
}
