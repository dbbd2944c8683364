/*
 * Asks the server to resend the account confirmation email for a prepared request and reports the
 * outcome through a ResendConfirmationInterface. No account id or token is sent, only the request
 * object given to the constructor. A progress dialog covers the call, and the listener hears one
 * of three results: success, a failure with the server's own message, or a failure with a local
 * error string.
 */
package com.jaldero.restService;

import android.app.Activity;
import android.app.ProgressDialog;

import com.jaldero.R;
import com.jaldero.entity.resendConfirmationEmail.ResendConfirmationEmailRequest;
import com.jaldero.entity.resendConfirmationEmail.ResendConfirmationEmailResponse;
import com.jaldero.interfaces.restCallBack.ResendConfirmationInterface;
import com.jaldero.rest.ApiClient;
import com.jaldero.rest.ApiInterface;
import com.jaldero.utils.JaldeRoUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ResendConfirmationEmailTask {

    private Activity mActivity;
    private ProgressDialog progressDialog;
    /**
     * Held unchanged and handed to the API method on each call to resendConfirmationEmail.
     */
    private ResendConfirmationEmailRequest confirmationEmailRequest;
    private ResendConfirmationInterface resendConfirmationInterface;


    /**
     * Constructor
     * @param activity - activity
     * @param emailRequest - request
     * @param resendConfirmationInterface - callback action
     */
    public ResendConfirmationEmailTask(Activity activity, ResendConfirmationEmailRequest emailRequest, ResendConfirmationInterface resendConfirmationInterface) {
        this.confirmationEmailRequest = emailRequest;
        this.resendConfirmationInterface = resendConfirmationInterface;
        mActivity = activity;
    }

    /**
     * Resend Confirmation email
     */
    public void resendConfirmationEmail() {

        final ApiInterface apiService =
                ApiClient.getBaseClient(true).create(ApiInterface.class);
        // The dialog is created lazily once per instance; calling resendConfirmationEmail again
        // shows the same dialog.
        if (progressDialog == null) {
            progressDialog = JaldeRoUtils.createProgressDialog(mActivity);
            progressDialog.show();
        } else {
            progressDialog.show();
        }

        Call<ResendConfirmationEmailResponse> call = apiService.resendConfirmationEmail(confirmationEmailRequest);
        // Queued asynchronously; the method returns at once and the outcome arrives only through
        // the callbacks below.
        call.enqueue(new Callback<ResendConfirmationEmailResponse>() {
            @Override
            public void onResponse(Call<ResendConfirmationEmailResponse> call, Response<ResendConfirmationEmailResponse> response) {
                if (progressDialog != null) {
                    progressDialog.dismiss();

                }
                // Only HTTP 200 reaches the body checks; any other status, including other 2xx
                // codes, reports the internal error text.
                if (response.isSuccessful() && response.code() == 200) {
                    ResendConfirmationEmailResponse confirmationEmailResponse = response.body();
                    // A missing result counts as failure here and is reported with the generic
                    // internal error message.
                    if (confirmationEmailResponse.getResendConfirmationLink().getResult() != null
                            && Boolean.parseBoolean(confirmationEmailResponse.getResendConfirmationLink().getResult().getIsValid())) {
                        // Success carries no data, so the listener learns only that the server
                        // accepted the request.
                        resendConfirmationInterface.onResendConfirmationSuccess();
                    } else if (confirmationEmailResponse.getResendConfirmationLink().getResult() != null) {
                        // A result whose isValid flag is "false", null or any other text that is
                        // not "true" forwards the server's message as the failure reason.
                        resendConfirmationInterface.onResendConfirmationFailure(confirmationEmailResponse.getResendConfirmationLink().getResult().getMessage());
                    } else {
                        resendConfirmationInterface.onResendConfirmationFailure(mActivity.getString(R.string.label_internal_error));
                    }

                } else {
                    resendConfirmationInterface.onResendConfirmationFailure(mActivity.getString(R.string.label_internal_error));
                }
            }

            @Override
            public void onFailure(Call<ResendConfirmationEmailResponse> call, Throwable t) {
                // Transport failures here report the invalid_result text rather than the server
                // error text used by the other tasks, and the listener is called before the dialog
                // is dismissed.
                resendConfirmationInterface.onResendConfirmationFailure(mActivity.getString(R.string.invalid_result));
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        });
    }

}
