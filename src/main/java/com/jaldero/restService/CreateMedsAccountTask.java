/*
 * Registers a new account with the server and reports either plain success or a failure message to
 * the listener. No stored credentials are sent. A progress dialog covers the asynchronous Retrofit
 * call and is dismissed in both callbacks. Non-200 responses are split: HTTP 500 is reported as an
 * email-already-exists error, and every other code as an internal error.
 */
package com.jaldero.restService;

import android.app.Activity;
import android.app.ProgressDialog;

import com.jaldero.R;
import com.jaldero.entity.createAccount.CreateAccountRequest;
import com.jaldero.entity.createAccount.CreateAccountResponse;
import com.jaldero.interfaces.restCallBack.CreateAccountInterface;
import com.jaldero.rest.ApiClient;
import com.jaldero.rest.ApiInterface;
import com.jaldero.utils.JaldeRoUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CreateMedsAccountTask {
    private CreateAccountRequest createAccountRequest;
    private CreateAccountInterface accountInterface;
    private Activity mActivity;
    private ProgressDialog progressDialog;

    public CreateMedsAccountTask(Activity mActivity, CreateAccountRequest createAccountRequest, CreateAccountInterface accountInterface) {
        this.createAccountRequest = createAccountRequest;
        this.accountInterface = accountInterface;
        this.mActivity = mActivity;
    }

    /**
     * The dialog is reused across calls on one instance.
     */
    public void createAccount() {
        ApiInterface apiClient = ApiClient.getBaseClient(true).create(ApiInterface.class);
        if (progressDialog == null) {
            progressDialog = JaldeRoUtils.createProgressDialog(mActivity);
            progressDialog.show();
        } else
            progressDialog.show();

        apiClient.createAccount(createAccountRequest).enqueue(new Callback<CreateAccountResponse>() {
            @Override
            public void onResponse(Call<CreateAccountResponse> call, Response<CreateAccountResponse> response) {
                if (progressDialog != null)
                    progressDialog.dismiss();

                // Together the two conditions mean exactly 200. A 500 falls to the else branch
                // below, where it is mapped to the duplicate-email message.
                if (response.isSuccessful() && response.code() == 200) {
                    CreateAccountResponse accountResponse = response.body();

                    // A null result is checked first and reported as an invalid result
                    // before the message is read.
                    if (accountResponse.getCreateAccount().getResult() != null && Boolean.parseBoolean(accountResponse.getCreateAccount().getResult().getIsValid())) {
                        // Success carries no data; the listener only learns that isValid parsed as
                        // true.
                        accountInterface.onSuccess();
                    } else if (accountResponse.getCreateAccount().getResult() == null) {
                        accountInterface.onFailure(mActivity.getString(R.string.invalid_result));
                    } else {
                        accountInterface.onFailure(accountResponse.getCreateAccount().getResult().getMessage());
                    }

                } else {
                    // Any 500 is treated as a duplicate email whatever caused it: a 500 gives
                    // email_already_exist, and a 404 gives label_internal_error.
                    if(response.code()==500){
                        accountInterface.onFailure(mActivity.getString(R.string.email_already_exist));
                    }else{
                        accountInterface.onFailure(mActivity.getString(R.string.label_internal_error));
                    }
                }
            }

            @Override
            public void onFailure(Call<CreateAccountResponse> call, Throwable t) {
                // Transport or conversion failures use the invalid-result string.
                accountInterface.onFailure(mActivity.getString(R.string.invalid_result));
                if (progressDialog != null)
                    progressDialog.dismiss();

            }
        });

    }
}
