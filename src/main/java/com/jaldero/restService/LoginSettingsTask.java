/*
 * Sends a LoginSettingsRequest to update the account's login settings and reports the outcome to a
 * LoginSettingsInterface listener. loginSettings shows a progress dialog and enqueues the call.
 * When the call completes, the dialog is dismissed and one listener method is called. A result the
 * server marks valid gives a success call with no data. Otherwise the listener gets a failure call
 * with the server message or a localized error string.
 */
package com.jaldero.restService;

import android.app.Activity;
import android.app.ProgressDialog;

import com.jaldero.R;
import com.jaldero.entity.loginSettings.LoginSettingsRequest;
import com.jaldero.entity.loginSettings.LoginSettingsResponse;
import com.jaldero.interfaces.restCallBack.LoginSettingsInterface;
import com.jaldero.rest.ApiClient;
import com.jaldero.rest.ApiInterface;
import com.jaldero.utils.JaldeRoUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginSettingsTask {

    private LoginSettingsRequest loginSettingsRequest;
    private Activity mActivity;
    private LoginSettingsInterface loginSettingsInterface;
    /**
     * Created on the first loginSettings call and reused by later calls on the same instance.
     */
    private ProgressDialog progressDialog;

    /**
     * The request arrives under the parameter name mCheckPhone and is stored unchanged for the
     * call.
     */
    public LoginSettingsTask(Activity mActivity, LoginSettingsRequest mCheckPhone, LoginSettingsInterface loginSettingsInterface) {
        this.loginSettingsRequest = mCheckPhone;
        this.loginSettingsInterface = loginSettingsInterface;
        this.mActivity = mActivity;
    }

    /**
     * Service class which performs API call for login settings update request.
     * it takes LoginSettingsRequest object and returns result.
     */
    public void loginSettings() {

        ApiInterface mApiInterface = ApiClient.getBaseClient(true).create(ApiInterface.class);

        if(progressDialog == null) {
            progressDialog = JaldeRoUtils.createProgressDialog(mActivity);
            progressDialog.show();
        } else {
            progressDialog.show();
        }

        // This call sends only the request object, with no account id or token arguments, unlike
        // the account-scoped tasks.
        mApiInterface.updateLoginSettings(loginSettingsRequest).enqueue(new Callback<LoginSettingsResponse>() {
            @Override
            public void onResponse(Call<LoginSettingsResponse> call, Response<LoginSettingsResponse> response) {
                if(progressDialog != null) {
                    progressDialog.dismiss();
                }

                // Success needs status exactly 200 and then an isValid text that parses as true. A
                // 200 reply with isValid "false" reports the server's own message.
                if (response.isSuccessful() && response.code() == 200) {
                    LoginSettingsResponse loginResponse = response.body();

                    if (Boolean.parseBoolean(loginResponse.getLoginSettings().getResult().getIsValid())) {
                        loginSettingsInterface.onLoginSettingsSuccess();
                    } else {
                        loginSettingsInterface.onLoginSettingsFailure(loginResponse.getLoginSettings().getResult().getMessage());
                    }
                } else {
                    loginSettingsInterface.onLoginSettingsFailure(mActivity.getString(R.string.label_internal_error));
                }
            }

            @Override
            public void onFailure(Call<LoginSettingsResponse> call, Throwable t) {
                // Network or conversion failures report the generic server-error string. The
                // listener runs before the dialog is dismissed.
                loginSettingsInterface.onLoginSettingsFailure(mActivity.getString(R.string.label_server_error));
                if(progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        });
    }

}
