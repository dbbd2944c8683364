/*
 * Sends a forgotten-password request and reports the outcome to a listener. A progress dialog is
 * shown while Retrofit runs the call asynchronously and is dismissed in both callbacks. A 200
 * whose isValid parses as true calls onSuccess. A 200 with any other isValid calls the no-argument
 * onFailure, which carries no message. Non-200 responses and transport failures call onFailure
 * with a localized error string.
 */
package com.jaldero.restService;

import android.app.Activity;
import android.app.ProgressDialog;

import com.jaldero.R;
import com.jaldero.entity.forgetPassword.ForgetPasswordRequest;
import com.jaldero.entity.forgetPassword.ForgetPasswordResponse;
import com.jaldero.interfaces.restCallBack.ForgetPasswordInterface;
import com.jaldero.rest.ApiClient;
import com.jaldero.rest.ApiInterface;
import com.jaldero.utils.JaldeRoUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ForgetPasswordTask {
    private ForgetPasswordRequest forgetPasswordRequest;
    private ForgetPasswordInterface forgetPasswordInterface;
    private Activity mActivity;
    private ProgressDialog progressDialog;

    public ForgetPasswordTask(Activity mActivity, ForgetPasswordRequest forgetPasswordRequest, ForgetPasswordInterface forgetPasswordInterface) {
        this.forgetPasswordRequest = forgetPasswordRequest;
        this.forgetPasswordInterface = forgetPasswordInterface;
        this.mActivity = mActivity;
    }

    /**
     * Shows the dialog for this instance, creating it on the first call.
     */
    public void forgetEmail() {
        ApiInterface apiClient = ApiClient.getBaseClient(true).create(ApiInterface.class);
        if (progressDialog == null) {
            progressDialog = JaldeRoUtils.createProgressDialog(mActivity);
            progressDialog.show();
        } else
            progressDialog.show();

        apiClient.forgetPassword(forgetPasswordRequest).enqueue(new Callback<ForgetPasswordResponse>() {
            @Override
            public void onResponse(Call<ForgetPasswordResponse> call, Response<ForgetPasswordResponse> response) {
                if (progressDialog != null)
                    progressDialog.dismiss();

                // Exactly 200 is required, so a 204 or a 500 both lead to the internal-error
                // message.
                if (response.isSuccessful() && response.code() == 200) {
                    ForgetPasswordResponse result = response.body();

                    if (Boolean.parseBoolean(result.getForgotPassword().getResult().getIsValid())) {
                        forgetPasswordInterface.onSuccess();
                    } else {
                        // The server's message is not passed here, so the listener must supply its
                        // own text for an invalid result.
                        forgetPasswordInterface.onFailure();
                    }

                } else {
                    forgetPasswordInterface.onFailure(mActivity.getString(R.string.label_internal_error));
                }
            }

            @Override
            public void onFailure(Call<ForgetPasswordResponse> call, Throwable t) {
                // Network or parse failures use the server-error string.
                forgetPasswordInterface.onFailure(mActivity.getString(R.string.label_server_error));
                if (progressDialog != null)
                    progressDialog.dismiss();

            }
        });

    }
}
