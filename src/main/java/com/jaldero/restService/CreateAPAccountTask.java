/*
 * Creates an auto-pop account from a request object and records the new account id locally. The
 * request sends no stored credentials. A progress dialog is shown while Retrofit runs the call
 * asynchronously and is dismissed in both callbacks. Unlike AutoPopAccountTask, it null-checks the
 * account object and the stored account details. After an HTTP 200 there are three outcomes: a
 * valid result, a result carrying a message, or no usable result.
 */
package com.jaldero.restService;

import android.app.Activity;
import android.app.ProgressDialog;

import com.jaldero.R;
import com.jaldero.entity.createAutoPop.CreateAutoPopAccountRequest;
import com.jaldero.entity.createAutoPop.CreateAutoPopResponse;
import com.jaldero.interfaces.restCallBack.CreateAutoPopInterface;
import com.jaldero.rest.ApiClient;
import com.jaldero.rest.ApiInterface;
import com.jaldero.utils.AppPrefSettings;
import com.jaldero.utils.JaldeRoUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CreateAPAccountTask {
    private CreateAutoPopAccountRequest createAutoPopAccountRequest;
    private CreateAutoPopInterface createAutoPopInterface;
    private Activity mActivity;
    private ProgressDialog progressDialog;

    public CreateAPAccountTask(Activity mActivity, CreateAutoPopAccountRequest createAutoPopAccountRequest, CreateAutoPopInterface createAutoPopInterface) {
        this.createAutoPopAccountRequest = createAutoPopAccountRequest;
        this.createAutoPopInterface = createAutoPopInterface;
        this.mActivity = mActivity;
    }

    /**
     * The progress dialog is made once per instance and shown again on later calls.
     */
    public void createAutoPopAccount() {
        ApiInterface apiClient = ApiClient.getBaseClient(true).create(ApiInterface.class);
        if (progressDialog == null) {
            progressDialog = JaldeRoUtils.createProgressDialog(mActivity);
            progressDialog.show();
        } else
            progressDialog.show();

        apiClient.createAutoPopAccount(createAutoPopAccountRequest).enqueue(new Callback<CreateAutoPopResponse>() {
            @Override
            public void onResponse(Call<CreateAutoPopResponse> call, Response<CreateAutoPopResponse> response) {
                if (progressDialog != null)
                    progressDialog.dismiss();

                // Only status 200 goes on to reading the body; a 201 and a 400 both yield the
                // internal-error string.
                if (response.isSuccessful() && response.code() == 200) {
                    CreateAutoPopResponse accountResponse = response.body();

                    // The account object and its result are null-checked before isValid is read.
                    if (accountResponse.getCreateAutopopAccount() != null && accountResponse.getCreateAutopopAccount().getResult() != null && Boolean.parseBoolean(accountResponse.getCreateAutopopAccount().getResult().getIsValid())) {
                        // When no account details are stored, the id is not saved, but the
                        // listener still receives it.
                        if (AppPrefSettings.getInstance().getAccountDeatils() != null) {
                            AppPrefSettings.getInstance().getAccountDeatils().setAccountId(accountResponse.getCreateAutopopAccount().getAccountId());
                        }
                        createAutoPopInterface.onAutoPopSuccess(accountResponse.getCreateAutopopAccount().getAccountId());
                    } else if (accountResponse.getCreateAutopopAccount() != null && accountResponse.getCreateAutopopAccount().getResult() != null) {
                        createAutoPopInterface.onAutoPopFailure(accountResponse.getCreateAutopopAccount().getResult().getMessage());
                    } else {
                        // A missing account object or missing result reports the invalid-result
                        // string.
                        createAutoPopInterface.onAutoPopFailure(mActivity.getString(R.string.invalid_result));
                    }

                } else {
                    createAutoPopInterface.onAutoPopFailure(mActivity.getString(R.string.label_internal_error));
                }
            }

            @Override
            public void onFailure(Call<CreateAutoPopResponse> call, Throwable t) {
                // Transport failures share the invalid-result string with the missing-result case
                // above.
                createAutoPopInterface.onAutoPopFailure(mActivity.getString(R.string.invalid_result));
                if (progressDialog != null)
                    progressDialog.dismiss();

            }
        });

    }
}
