/*
 * Two entry paths, the form and the fingerprint prompt, both end in requestLogin. requestLogin
 * checks the network, sets showIncompleteDialog and starts LoginJaldeRoTask. onLoginSuccess stores
 * the e-mail and credentials, copies the account's group and plan values into the app preferences,
 * and then either sends an incomplete account to onboarding or loads profiles. onProfileSuccess
 * picks the account owner, writes the current-profile and owner keys, moves plan values to
 * owner-suffixed keys for group and autopop accounts, marks the user logged in and opens
 * onboarding or the dashboard. Profile errors go to a message handler or a Toast.
 */
package com.jaldero.ui.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldero.JaldeRoApplication;
import com.jaldero.R;
import com.jaldero.entity.circleOfCare.JaldeRoAccountInformation;
import com.jaldero.entity.getProfile.ProfileDetails;
import com.jaldero.entity.getProfile.Profiles;
import com.jaldero.entity.login.JaldeRoAccount;
import com.jaldero.entity.login.LoginRequest;
import com.jaldero.fingerprint.FingerprintHandler;
import com.jaldero.interfaces.OnBioMetricSuccessListener;
import com.jaldero.interfaces.OnCancelBioMetricListener;
import com.jaldero.interfaces.restCallBack.GetProfileInterface;
import com.jaldero.interfaces.restCallBack.LoginInterface;
import com.jaldero.restService.GetProfileTask;
import com.jaldero.restService.LoginJaldeRoTask;
import com.jaldero.ui.BaseActivity;
import com.jaldero.ui.CreateAccountActivity;
import com.jaldero.ui.LoginActivity;
import com.jaldero.ui.MainActivity;
import com.jaldero.ui.UserOnboardingActivity;
import com.jaldero.utils.AppPrefSettings;
import com.jaldero.utils.EncryptionUtils;
import com.jaldero.utils.GcmManager;
import com.jaldero.utils.JaldeRoUtils;
import com.jaldero.utils.NetworkUtils;
import com.jaldero.utils.Utility;
import com.jaldero.ws.ServiceMessageHandler;

/**
 * E-mail and password login shown by LoginActivity (code 50). It logs in through
 * LoginJaldeRoTask, keeps the e-mail in the credentials preferences for the passcode screen and
 * the credentials in the settings for the fingerprint login, then loads the profiles and opens the
 * dashboard, or onboarding for an incomplete account, as PasscodeActivity does, and for an account
 * that signed up on this device and has not had it. When the stored
 * login settings turned fingerprint on, a fingerprint prompt logs in with the saved credentials.
 */
public class LoginFragment extends Fragment implements LoginInterface, GetProfileInterface,
        OnBioMetricSuccessListener, OnCancelBioMetricListener {

    private static final String ARG_ERROR_MESSAGE = "error_message";
    private static final String ARG_REDIRECTED_FROM_CONFIRMATION = "confirmation_email";

    private Activity mActivity;
    private SharedPreferences mAppPreferences;
    /**
     * A separate preferences file holding the encrypted e-mail, the show-saved-email flag, the
     * logged-in-user flag and isLoggedIn.
     */
    private SharedPreferences mCredentialsPrefs;
    private AppPrefSettings mSession;
    private EditText mEdtEmail;
    private EditText mEdtPassword;
    private LinearLayout mLlErrorWrapper;
    private TextView mTxtErrorMessage;
    /**
     * Both stay null unless startFingerprintLogin got past its service check; cancelBioMetric
     * checks each one before use.
     */
    private AlertDialog mFingerprintDialog;
    private FingerprintHandler mFingerprintHandler;

    /**
     * The error message may be null, which hides the error area when the view is created.
     */
    public static LoginFragment getInstance(String errorMessage, boolean redirectedFromConfirmation) {
        LoginFragment fragment = new LoginFragment();
        Bundle args = new Bundle();
        args.putString(ARG_ERROR_MESSAGE, errorMessage);
        args.putBoolean(ARG_REDIRECTED_FROM_CONFIRMATION, redirectedFromConfirmation);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login, container, false);
        mActivity = getActivity();
        mAppPreferences = ((BaseActivity) mActivity).getAppPreferences();
        // Opened through the application context so the same file is reached whatever activity
        // hosts the fragment.
        mCredentialsPrefs = mActivity.getApplicationContext().getSharedPreferences("SP_to_remember_credentials", Context.MODE_PRIVATE);
        mSession = new AppPrefSettings(mActivity);

        mEdtEmail = view.findViewById(R.id.email);
        mEdtPassword = view.findViewById(R.id.edtPassword);
        mLlErrorWrapper = view.findViewById(R.id.llErrorWrapper);
        mTxtErrorMessage = view.findViewById(R.id.txtErrorMessage);
        Button btnLogin = view.findViewById(R.id.btnLogin);
        TextView txtForgotPassword = view.findViewById(R.id.txtForgotPassword);
        TextView txtCreateAccount = view.findViewById(R.id.txtCreateAccount);

        // A null message hides the error wrapper, so a normal opening starts with no error shown.
        showError(getArguments().getString(ARG_ERROR_MESSAGE));
        // The e-mail saved at the last login or sign-up is filled in again.
        if (getArguments().getBoolean(ARG_REDIRECTED_FROM_CONFIRMATION, false)
                || mCredentialsPrefs.getBoolean("account_show_saved_email", false)) {
            // onLoginSuccess stores the e-mail encrypted, so it is decrypted before display.
            mEdtEmail.setText(EncryptionUtils.decrypt(mCredentialsPrefs.getString("account", "")));
        }

        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLoginClicked();
            }
        });
        txtForgotPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((LoginActivity) mActivity).changeFragment(52);
            }
        });
        txtCreateAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mActivity, CreateAccountActivity.class));
            }
        });

        // Fingerprint login needs the setting turned on and the credentials saved at a login.
        if (mSession.getFingerPrint() && Utility.isMarshmallow() && AppPrefSettings.getUserName() != null) {
            startFingerprintLogin();
        }
        return view;
    }

    private void startFingerprintLogin() {
        FingerprintManager fingerprintManager = (FingerprintManager) mActivity.getSystemService(Context.FINGERPRINT_SERVICE);
        // Without the fingerprint service no prompt is shown, and the form stays usable.
        if (fingerprintManager == null) {
            return;
        }
        // The dialog's cancel click runs cancelBioMetric, which stops the handler listening and
        // dismisses this dialog.
        mFingerprintDialog = Utility.showLoginAlert(mActivity, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelBioMetric();
            }
        }, this);
        mFingerprintHandler = new FingerprintHandler(mActivity, mEdtEmail, this, new CancellationSignal());
        mFingerprintHandler.startAuth(fingerprintManager, null);
    }

    @Override
    public void onDestroyView() {
        // Stops the fingerprint listening and closes its dialog together with the view, so neither
        // outlives the form.
        cancelBioMetric();
        super.onDestroyView();
    }

    private void onLoginClicked() {
        boolean isValid = true;
        // Both fields are checked before deciding, so each empty field gets its error at once. The
        // e-mail is trimmed, but the password is taken as typed, so spaces count in it.
        if (mEdtEmail.getText().toString().trim().equals("")) {
            mEdtEmail.setError(getString(R.string.error_cannot_be_empty));
            isValid = false;
        }
        if (mEdtPassword.getText().toString().equals("")) {
            mEdtPassword.setError(getString(R.string.error_cannot_be_empty));
            isValid = false;
        }
        if (isValid) {
            LoginRequest loginRequest = new LoginRequest();
            loginRequest.setEmail(mEdtEmail.getText().toString().trim());
            loginRequest.setPassword(mEdtPassword.getText().toString());
            requestLogin(loginRequest);
        }
    }

    private void requestLogin(LoginRequest loginRequest) {
        // Clears any error from an earlier attempt before each new one.
        showError(null);
        if (NetworkUtils.isConnected(mActivity)) {
            // The flag is written before each online attempt; when offline, no login starts and
            // nothing is written.
            mAppPreferences.edit().putBoolean("showIncompleteDialog", true).apply();
            new LoginJaldeRoTask(mActivity, loginRequest, mAppPreferences, this).login();
        } else {
            Toast.makeText(mActivity, getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
        }
    }

    private void showError(String message) {
        if (message != null) {
            mLlErrorWrapper.setVisibility(View.VISIBLE);
            mTxtErrorMessage.setText(message);
        } else {
            mLlErrorWrapper.setVisibility(View.GONE);
        }
    }

    @Override
    public void fingerSuccess() {
        // Logs in with the credentials saved by the last successful login, decrypted, not with
        // what the form holds.
        if (mFingerprintDialog != null) {
            mFingerprintDialog.dismiss();
        }
        LoginRequest loginRequest = new LoginRequest();
        loginRequest.setEmail(EncryptionUtils.decrypt(AppPrefSettings.getUserName()));
        loginRequest.setPassword(EncryptionUtils.decrypt(AppPrefSettings.getPassword()));
        requestLogin(loginRequest);
    }

    @Override
    public void fingerFailure(String errorMsg) {
        Toast.makeText(mActivity, errorMsg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void cancelBioMetric() {
        if (mFingerprintHandler != null) {
            mFingerprintHandler.stopListeningAuthentication();
        }
        if (mFingerprintDialog != null) {
            mFingerprintDialog.dismiss();
        }
    }

    @Override
    public void onLoginSuccess(JaldeRoAccount account, LoginRequest loginRequest) {
        // What the passcode screen and the fingerprint login read back.
        SharedPreferences.Editor credentialsEditor = mCredentialsPrefs.edit();
        credentialsEditor.putString("account", EncryptionUtils.encrypt(loginRequest.getEmail()));
        credentialsEditor.putBoolean("account_show_saved_email", true);
        credentialsEditor.putBoolean("account_has_logged_in_user", true);
        credentialsEditor.apply();
        // The password is kept only in encrypted form, and fingerSuccess reads it back for the
        // fingerprint path.
        AppPrefSettings.setUserName(EncryptionUtils.encrypt(loginRequest.getEmail()));
        AppPrefSettings.setPassword(EncryptionUtils.encrypt(loginRequest.getPassword()));

        // With a null account, the plan values and navigation are skipped; only the credentials
        // above and activityResumed take effect.
        if (account != null) {
            // The plan values that onProfileSuccess moves to the owner's keys, as APCAAccountFragment saves them.
            SharedPreferences.Editor editor = mAppPreferences.edit();
            // Each value is written only when present, so null strings and zero ids or counts
            // leave any earlier stored value in place.
            if (account.getGroupName() != null)
                editor.putString("SPECIFIC_GROUP_NAME", account.getGroupName());
            // The long count is cut to an int here, and onProfileSuccess reads it back with
            // getInt.
            if (account.getAutoImportedUsers() != 0L)
                editor.putInt("SPECIFIC_AUTO_IMPORTED_USERS", (int) account.getAutoImportedUsers());
            if (account.getJalderoCode() != null)
                editor.putString("activate_group_server_JaldeRoCode", account.getJalderoCode());
            if (account.getHealthPlanName() != null)
                editor.putString("Activated_Health_Plan_Name", account.getHealthPlanName());
            if (account.getHealthplanId() != 0L)
                editor.putLong("Activated_Health_Plan_Id_Long", account.getHealthplanId());
            editor.apply();
            // An incomplete account goes to onboarding and this screen closes, without loading
            // profiles.
            if (!account.getIsCompleted()) {
                Intent incompleteIntent = new Intent(mActivity, UserOnboardingActivity.class);
                incompleteIntent.putExtra("is_account_incomplete", true);
                incompleteIntent.putExtra("Activated_Health_Plan_Name", account.getHealthPlanName());
                // Only a plan code equal, ignoring case, to this string resource sets
                // isAutoimport, the extra name UpdateAPCAActivity reads.
                if (account.getJalderoCode() != null && account.getJalderoCode().equalsIgnoreCase(getString(R.string.mayo_jaldero_code))) {
                    incompleteIntent.putExtra("isAutoimport", true);
                }
                startActivity(incompleteIntent);
                mActivity.finish();
            } else {
                // The account id and token are read from the session, not from the returned
                // account object.
                new GetProfileTask(mActivity, this, mSession.getAccountDeatils().getAccountId(), mSession.getAccountDeatils().getToken()).getUserProfile();
            }
        }
        JaldeRoApplication.activityResumed(true);
    }

    @Override
    public void onLoginFailure(String message) {
        showError(message);
    }

    /**
     * A failure without a message changes nothing on screen, and the error area stays hidden as
     * requestLogin left it.
     */
    @Override
    public void onLoginFailure() {
    }

    @Override
    public void onProfileSuccess(Profiles profiles) {
        // A null or empty profile list does nothing, leaving the user on this screen.
        if (profiles != null && profiles.getProfiles().size() > 0) {
            JaldeRoAccountInformation.getInstance().setAccount(mSession.getAccountDeatils());
            ProfileDetails accountOwner = JaldeRoUtils.getAccountOwner(profiles);

            // Without an owner among the profiles, nothing is saved and no screen opens.
            if (accountOwner == null) {
                Toast.makeText(mActivity, getString(R.string.no_profiles_warning), Toast.LENGTH_LONG).show();
                return;
            }

            String profileFullName = accountOwner.getFirstName() + " " + accountOwner.getLastName();

            SharedPreferences.Editor editor = mAppPreferences.edit();
            editor.putLong("profileId", accountOwner.getId());
            // The full name is stored encrypted, both as the current profile name and as the
            // owner's name.
            editor.putString("profileName", EncryptionUtils.encrypt(profileFullName));
            editor.putInt("profilePermissions", (int) accountOwner.getPermissionType());
            editor.putInt("currentMedicationsCount", (int) accountOwner.getCurrentMedCount());
            editor.putString("profileTimezone", accountOwner.getTimeZone());

            // Account owner
            editor.putBoolean("isAccountOwner", true);
            // The owner keys repeat the current-profile keys, so right after login the current
            // profile is the owner.
            editor.putLong("accountOwnerProfileId", accountOwner.getId());
            editor.putString("accountOwnerName", EncryptionUtils.encrypt(profileFullName));
            editor.putString("ownerProfileTimezone", accountOwner.getTimeZone());
            editor.putInt("ownerProfilePermission", (int) accountOwner.getPermissionType());
            // The premium and reminder flags come from the stored account details, not from the
            // profile.
            editor.putBoolean("isPremium", mSession.getAccountDeatils().getIsPremium());
            editor.putBoolean("hasReminders", mSession.getAccountDeatils().getHasNotifications());

            // Group and autopop plan values move to keys suffixed with the owner's profile id.
            String accountType = mAppPreferences.getString("accountType", "test");
            // Example: for owner id 42, a group account's SPECIFIC_GROUP_NAME moves to
            // SPECIFIC_GROUP_NAME42 and the plain key is removed. The plan id is kept both as a
            // long and as its string.
            if (!TextUtils.isEmpty(accountType) && (accountType.equalsIgnoreCase(getString(R.string.account_type_group)) || accountType.equalsIgnoreCase(getString(R.string.account_type_autopop)))) {
                editor.putString("activate_group_server_JaldeRoCode" + accountOwner.getId(), mAppPreferences.getString("activate_group_server_JaldeRoCode", "test"));
                editor.remove("activate_group_server_JaldeRoCode");
                editor.putString("Activated_Health_Plan_Name" + accountOwner.getId(), mAppPreferences.getString("Activated_Health_Plan_Name", "test"));
                editor.remove("Activated_Health_Plan_Name");
                // -1 stands for a missing plan id and is copied as is, which gives "-1" under the
                // string key.
                long activatePlanId = mAppPreferences.getLong("Activated_Health_Plan_Id_Long", -1);
                editor.putLong("Activated_Health_Plan_Id_Long" + accountOwner.getId(), activatePlanId);
                editor.putString("Activated_Health_Plan_Id" + accountOwner.getId(), String.valueOf(activatePlanId));
                editor.remove("Activated_Health_Plan_Id_Long");
                editor.putString("SPECIFIC_GROUP_NAME" + accountOwner.getId(), mAppPreferences.getString("SPECIFIC_GROUP_NAME", "test"));
                editor.remove("SPECIFIC_GROUP_NAME");
                editor.putInt("SPECIFIC_AUTO_IMPORTED_USERS" + accountOwner.getId(), mAppPreferences.getInt("SPECIFIC_AUTO_IMPORTED_USERS", -1));
                editor.remove("SPECIFIC_AUTO_IMPORTED_USERS");
            }
            editor.apply();

            // Autopop accounts open on tab 2 and all others on tab 0; the same value goes to
            // onboarding and to the dashboard.
            int tab = 0;
            if (accountType.equalsIgnoreCase(getString(R.string.account_type_autopop))) {
                tab = 2;
            }
            // Set only here, after an owner was found and its keys written.
            mCredentialsPrefs.edit().putBoolean("isLoggedIn", true).apply();

            // register the GCM service
            new GcmManager(mActivity, true);

            // An account that signed up on this device has its onboarding at its first login.
            if (!mAppPreferences.getBoolean("is_new_user_onboarding_shown", true)
                    && !mAppPreferences.getBoolean("is_new_user_onboarding_shown" + accountOwner.getId(), false)) {
                // The unsuffixed flag defaults to true, so onboarding opens only when it was
                // stored as false and the owner's flag, for example
                // is_new_user_onboarding_shown42, is not yet true.
                Intent onboarding = new Intent(mActivity, UserOnboardingActivity.class);
                onboarding.putExtra("is_account_incomplete", false);
                onboarding.putExtra("profileName", profileFullName);
                onboarding.putExtra("profileId", accountOwner.getId());
                onboarding.putExtra("CurrentTab", tab);
                startActivity(onboarding);
                mActivity.finish();
                return;
            }

            Intent intent = new Intent(mActivity, MainActivity.class);
            intent.putExtra("profileName", profileFullName);
            intent.putExtra("profileId", accountOwner.getId());
            intent.putExtra("CurrentTab", tab);
            startActivity(intent);
            mActivity.finish();
        }
    }

    @Override
    public void onProfileNotFound(String message) {
        ServiceMessageHandler handler = new ServiceMessageHandler(mActivity, mActivity);
        Message msg = new Message();
        // The forced-update text opens the update dialog; anything else is shown as a message.
        if (message != null && message.equals("New version available! Please update.")) {
            msg.what = 4;
        } else {
            msg.what = 2;
        }
        // The text goes in obj whichever code was chosen, and a null message takes the code-2
        // path.
        msg.obj = message;
        handler.sendMessage(msg);
    }

    @Override
    public void onProfileFailure(String message) {
        // The profile failure is shown briefly, and the user stays on the login form.
        Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * A profile failure without a message shows nothing and leaves the user on the login form.
     */
    @Override
    public void onProfileFailure() {
    }
}
