/*
 * Logs a user in and saves the returned account for the rest of the app. login shows a progress
 * dialog and enqueues the request. A 200 reply whose account result reads as valid triggers
 * several steps in order. The account is stored through AppPrefSettings, where the other task
 * classes later read the account id and token. Credentials, token, flags and notification settings
 * are saved through UserManager. Then the LoginInterface listener is told, and the reply's layer
 * session is stored. Every other outcome ends in a single onLoginFailure call carrying a server
 * message or a localized fallback.
 */
package com.jaldero.restService;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;

import com.jaldero.R;
import com.jaldero.cmn.Login;
import com.jaldero.cmn.ProfileNotifications;
import com.jaldero.entity.login.LoginRequest;
import com.jaldero.entity.login.LoginResponse;
import com.jaldero.entity.login.JaldeRoAccount;
import com.jaldero.interfaces.restCallBack.LoginInterface;
import com.jaldero.rest.ApiClient;
import com.jaldero.rest.ApiInterface;
import com.jaldero.utils.AppPrefSettings;
import com.jaldero.utils.JaldeRoUtils;
import com.jaldero.utils.UserManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginJaldeRoTask {

    private LoginRequest loginRequest;
    private LoginInterface loginInterface;
    /**
     * Preferences handed to UserManager.saveUser, where the login details are written on success.
     */
    private SharedPreferences appPreferences;
    private Activity mActivity;
    /**
     * Created on the first login call and reused by later calls on the same instance.
     */
    private ProgressDialog progressDialog;

    public LoginJaldeRoTask(Activity activity, LoginRequest loginRequest, SharedPreferences appPreferences, LoginInterface mInterface) {
        this.loginRequest = loginRequest;
        this. loginInterface = mInterface;
        this.appPreferences = appPreferences;
        this.mActivity = activity;
    }

    /**
     * Service class which performs API call for login request.
     * it takes LoginRequest object and returns result.
     */
    public void login() {

        ApiInterface mApiInterface = ApiClient.getBaseClient(true).create(ApiInterface.class);

        if(progressDialog == null) {
            progressDialog = JaldeRoUtils.createProgressDialog(mActivity);
            progressDialog.show();
        } else {
            progressDialog.show();
        }

        // Besides the request body, the call passes the literal platform label "Android" and a
        // fixed number. The reply arrives later on the callback, not from this method.
        mApiInterface.login(loginRequest,"Android",10).enqueue(new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                // An exception from dismiss is printed and swallowed, so the reply is still
                // processed and the listener is still called.
                try {
                    if(progressDialog != null) {
                        progressDialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Only an exact 200 counts; any other status, including other 2xx codes, ends in
                // the internal-error message.
                if (response.isSuccessful() && response.code() == 200) {
                    LoginResponse loginResponse = response.body();

                    // Boolean.parseBoolean accepts only the text true in any letter case, so a
                    // missing flag, "false" or "1" all take the failure branch.
                    if (loginResponse.getAccount().getResult() != null && Boolean.parseBoolean(loginResponse.getAccount().getResult().getIsValid())) {

                        if(loginResponse.getAccount() != null)
                        {
                            // Stored first so that later tasks reading the account id and token
                            // through AppPrefSettings see this account.
                            AppPrefSettings.getInstance().setAccountDetails(loginResponse.getAccount());

                            JaldeRoAccount jaldeRoAccount = loginResponse.getAccount();
                            // Built from the request rather than the reply, so the saved email and
                            // password are exactly those that were sent.
                            Login login = new Login();
                            login.setEmail(loginRequest.getEmail());
                            login.setPassword(loginRequest.getPassword());

                            // Starts empty and receives the important-update, medication and
                            // refill flags only when the account carries notification settings;
                            // otherwise the empty object is saved as it is.
                            ProfileNotifications notifications = new ProfileNotifications();
                            if(jaldeRoAccount.getProfileNotifications() != null)
                            {
                                notifications.setImportantUpdates(jaldeRoAccount.getProfileNotifications().getImportantUpdates());
                                notifications.setMedicationReminders(jaldeRoAccount.getProfileNotifications().getMedicationReminders());
                                notifications.setRefillReminders(jaldeRoAccount.getProfileNotifications().getRefillReminders());
                            }

                            // The two saveUser calls differ only in the trailing account type
                            // argument, which is passed only when the reply contains one.
                            if(loginResponse.getAccount().getAccountType() != null) {
                                UserManager.saveUser(appPreferences, login,
                                        loginResponse.getAccount().getToken(),
                                        loginResponse.getAccount().getAccountId(),
                                        loginResponse.getAccount().getIsPremium(),
                                        loginResponse.getAccount().getHasNotifications(),
                                        jaldeRoAccount.getIsAutopop(),
                                        jaldeRoAccount.getIsCompleted(),
                                        notifications,
                                        jaldeRoAccount.getHelpMenuLink(),
                                        jaldeRoAccount.getIntercomUserId(),
                                        loginResponse.getAccount().getAccountType());
                            }else
                            {
                                UserManager.saveUser(appPreferences, login,
                                        jaldeRoAccount.getToken(),
                                        jaldeRoAccount.getAccountId(),
                                        jaldeRoAccount.getIsPremium(),
                                        jaldeRoAccount.getHasNotifications(),
                                        jaldeRoAccount.getIsAutopop(),
                                        jaldeRoAccount.getIsCompleted(),
                                        notifications,
                                        jaldeRoAccount.getHelpMenuLink(),
                                        jaldeRoAccount.getIntercomUserId());
                            }
                        }

                        // The listener runs after all the saving above, so it can rely on
                        // UserManager and AppPrefSettings already holding the new account.
                        loginInterface.onLoginSuccess(loginResponse.getAccount(),loginRequest);

                        // A login without a chat session also clears the one an earlier account left.
                        UserManager.saveLayerSession(mActivity, loginResponse.getLayerSession());
                    } else {
                        // Uses the server's result message when a result exists; otherwise it
                        // falls back to the invalid_result string.
                        loginInterface.onLoginFailure(loginResponse.getAccount().getResult() != null
                                ? loginResponse.getAccount().getResult().getMessage()
                                : mActivity.getString(R.string.invalid_result));
                    }
                } else {
                    loginInterface.onLoginFailure(mActivity.getString(R.string.label_internal_error));
                }
            }

            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                // Transport failures report invalid_result here, while the other task classes
                // report label_server_error. The dialog is dismissed only after the listener runs.
                loginInterface.onLoginFailure(mActivity.getString(R.string.invalid_result));
                if(progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        });
    }
}
