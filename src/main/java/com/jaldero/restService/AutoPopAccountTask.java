/*
 * Submits an auto-pop account request and, on success, stores the returned account id in the
 * shared account details before notifying the listener. The call sends no stored account id or
 * token. A progress dialog is shown while the asynchronous call runs and is dismissed in either
 * callback. Success needs an HTTP 200, a non-null result and an isValid value that parses as true.
 * On failure the listener gets the server's message when a result exists and a localized error
 * otherwise.
 */
package com.jaldero.restService;

import android.app.Activity;
import android.app.ProgressDialog;

import com.jaldero.R;
import com.jaldero.entity.createAutoPop.AutoPopAccountRequest;
import com.jaldero.entity.createAutoPop.CreateAutoPopResponse;
import com.jaldero.interfaces.restCallBack.CreateAutoPopInterface;
import com.jaldero.rest.ApiClient;
import com.jaldero.rest.ApiInterface;
import com.jaldero.utils.AppPrefSettings;
import com.jaldero.utils.JaldeRoUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AutoPopAccountTask {
    private AutoPopAccountRequest createAutoPopAccountRequest;
    private CreateAutoPopInterface createAutoPopInterface;
    private Activity mActivity;
    private ProgressDialog progressDialog;
    public AutoPopAccountTask(Activity mActivity,AutoPopAccountRequest createAutoPopAccountRequest, CreateAutoPopInterface createAutoPopInterface) {
        this.createAutoPopAccountRequest = createAutoPopAccountRequest;
        this.createAutoPopInterface = createAutoPopInterface;
        this.mActivity = mActivity;
    }

    /**
     * The dialog is created once per task instance and shown again on later calls.
     */
    public void createAutoPopAccount() {
        ApiInterface apiClient = ApiClient.getBaseClient(true).create(ApiInterface.class);
        if (progressDialog == null) {
            progressDialog = JaldeRoUtils.createProgressDialog(mActivity);
            progressDialog.show();
        } else
            progressDialog.show();

        apiClient.autoPopAccount(createAutoPopAccountRequest).enqueue(new Callback<CreateAutoPopResponse>() {
            @Override
            public void onResponse(Call<CreateAutoPopResponse> call, Response<CreateAutoPopResponse> response) {
                if (progressDialog != null)
                    progressDialog.dismiss();

                // Only status 200 counts as success, so other 2xx codes fall to the generic
                // internal-error branch.
                if (response.isSuccessful() && response.code() == 200) {
                    CreateAutoPopResponse accountResponse = response.body();

                    // A null result is checked before isValid is read, and the else branch below
                    // reads the message only when a result is present.
                    if (accountResponse.getCreateAutopopAccount().getResult() != null && Boolean.parseBoolean(accountResponse.getCreateAutopopAccount().getResult().getIsValid())) {
                        // The id is written to AppPrefSettings before the listener is told, so
                        // code run from onAutoPopSuccess already sees the new id.
                        AppPrefSettings.getInstance().getAccountDeatils().setAccountId(accountResponse.getCreateAutopopAccount().getAccountId());
                        createAutoPopInterface.onAutoPopSuccess(accountResponse.getCreateAutopopAccount().getAccountId());
                    } else {
                        // A result whose isValid is "false" passes its own message. A missing
                        // result falls back to the same internal-error string used for non-200
                        // responses.
                        createAutoPopInterface.onAutoPopFailure(accountResponse.getCreateAutopopAccount().getResult() != null
                                ? accountResponse.getCreateAutopopAccount().getResult().getMessage()
                                : mActivity.getString(R.string.label_internal_error));
                    }

                } else {
                    createAutoPopInterface.onAutoPopFailure(mActivity.getString(R.string.label_internal_error));
                }
            }

            @Override
            public void onFailure(Call<CreateAutoPopResponse> call, Throwable t) {
                // Transport failures report the invalid-result string, not the server-error string
                // that CircleCareTask uses.
                createAutoPopInterface.onAutoPopFailure(mActivity.getString(R.string.invalid_result));
                if (progressDialog != null)
                    progressDialog.dismiss();

            }
        });

    }
}
