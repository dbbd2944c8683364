/*
 * Sends a request to add a dependent to the signed-in account and reports the outcome to a
 * listener supplied by the caller. The account id and token are read from the stored account
 * details in AppPrefSettings. A progress dialog is shown while the Retrofit call runs
 * asynchronously, and the callback dismisses it. Success requires both an HTTP 200 and an isValid
 * value that parses as true. Any other outcome goes to onAddDependentFailure with either the
 * server's message or a localized error string.
 */
package com.jaldero.restService;

import android.app.Activity;
import android.app.ProgressDialog;

import com.jaldero.R;
import com.jaldero.entity.addDependent.AddDependentResponse;
import com.jaldero.entity.circleOfCare.RCaringFor;
import com.jaldero.interfaces.restCallBack.AddDependentInterface;
import com.jaldero.rest.ApiClient;
import com.jaldero.rest.ApiInterface;
import com.jaldero.utils.AppPrefSettings;
import com.jaldero.utils.JaldeRoUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddDependentTask {
    private RCaringFor addDependentRequest;
    private AddDependentInterface addDependentInterface;
    private Activity mActivity;
    private ProgressDialog progressDialog;
    private long mProfileID = 0;

    public AddDependentTask(Activity activity, AddDependentInterface addDependentInterface, RCaringFor addDependentRequest) {
        this.addDependentInterface = addDependentInterface;
        this.mActivity = activity;
        this.addDependentRequest = addDependentRequest;
    }

    /**
     * If this instance was run before, the existing dialog is reused, so repeated calls show one
     * dialog instead of stacking new ones.
     */
    public void addDependent() {
        ApiInterface apiClient = ApiClient.getBaseClient(true).create(ApiInterface.class);
        if (progressDialog == null) {
            progressDialog = JaldeRoUtils.createProgressDialog(mActivity);
            progressDialog.show();
        } else
            progressDialog.show();

        apiClient.addDependent(AppPrefSettings.getInstance().getAccountDeatils().getAccountId(),
                AppPrefSettings.getInstance().getAccountDeatils().getToken(),
        addDependentRequest).enqueue(new Callback<AddDependentResponse>() {
            @Override
            public void onResponse(Call<AddDependentResponse> call, Response<AddDependentResponse> response) {
                if (progressDialog != null)
                    progressDialog.dismiss();

                // isSuccessful already covers all 2xx codes, and the extra check narrows success
                // to exactly 200, so a 201 or 204 goes to the internal-error branch.
                if (response.isSuccessful() && response.code() == 200) {
                    AddDependentResponse result = response.body();

                    // Boolean.parseBoolean returns true only for "true" in any letter case. A null
                    // value or other text such as "yes" counts as invalid, and the server's
                    // message is passed on.
                    if (Boolean.parseBoolean(result.getAddUserAccount().getResult().getIsValid())) {
                        addDependentInterface.onAddDependentSuccess();
                    } else {
                        addDependentInterface.onAddDependentFailure(result.getAddUserAccount().getResult().getMessage());
                    }

                } else {
                    addDependentInterface.onAddDependentFailure(mActivity.getString(R.string.label_internal_error));
                }
            }

            @Override
            public void onFailure(Call<AddDependentResponse> call, Throwable t) {
                // Network or conversion failures report the server-error string, and the dialog is
                // dismissed after the listener runs.
                addDependentInterface.onAddDependentFailure(mActivity.getString(R.string.label_server_error));
                if (progressDialog != null)
                    progressDialog.dismiss();
            }
        });

    }
}
