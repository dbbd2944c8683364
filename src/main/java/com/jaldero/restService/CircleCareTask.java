/*
 * Fetches the circle-of-care data for one profile of the signed-in account and hands it to a
 * listener. The profile id is fixed at construction. The account id and token are read from
 * AppPrefSettings each time the request starts. A progress dialog covers the asynchronous call and
 * is dismissed in both callbacks. On HTTP 200 with a true isValid, the whole circle-of-care object
 * goes to onCircleOfCareSuccess; otherwise the failure method receives the server's message or a
 * localized error.
 */
package com.jaldero.restService;

import android.app.Activity;
import android.app.ProgressDialog;

import com.jaldero.R;
import com.jaldero.entity.circleOfCare.RCircleOfCareResponse;
import com.jaldero.interfaces.restCallBack.CircleOfCareInterface;
import com.jaldero.rest.ApiClient;
import com.jaldero.rest.ApiInterface;
import com.jaldero.utils.AppPrefSettings;
import com.jaldero.utils.JaldeRoUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CircleCareTask {
    private CircleOfCareInterface circleOfCareInterface;
    private Activity mActivity;
    private ProgressDialog progressDialog;
    /**
     * Starts at 0 and is replaced by the constructor value, which is sent unchanged as the profile
     * parameter.
     */
    private long mProfileID = 0;

    public CircleCareTask(Activity activity, CircleOfCareInterface circleOfCareInterface, long profileID) {
        this.circleOfCareInterface = circleOfCareInterface;
        this.mActivity = activity;
        this.mProfileID = profileID;
    }

    /**
     * Calling again on the same instance reuses the existing dialog.
     */
    public void getCircleOfTask() {
        ApiInterface apiClient = ApiClient.getBaseClient(true).create(ApiInterface.class);
        if (progressDialog == null) {
            progressDialog = JaldeRoUtils.createProgressDialog(mActivity);
            progressDialog.show();
        } else
            progressDialog.show();

        apiClient.circleOfCare(AppPrefSettings.getInstance().getAccountDeatils().getAccountId(),
                AppPrefSettings.getInstance().getAccountDeatils().getToken(),
                mProfileID).enqueue(new Callback<RCircleOfCareResponse>() {
            @Override
            public void onResponse(Call<RCircleOfCareResponse> call, Response<RCircleOfCareResponse> response) {
                if (progressDialog != null)
                    progressDialog.dismiss();

                // Exactly 200 is required, so any other code, including other 2xx values, is
                // reported as an internal error.
                if (response.isSuccessful() && response.code() == 200) {
                    RCircleOfCareResponse result = response.body();

                    // parseBoolean is true only for "true" in any letter case, so a null isValid
                    // becomes a failure carrying the server's message.
                    if (Boolean.parseBoolean(result.getCircleOfCare().getResult().getIsValid())) {
                        circleOfCareInterface.onCircleOfCareSuccess(result.getCircleOfCare());
                    } else {
                        circleOfCareInterface.onCircleOfCareFailure(result.getCircleOfCare().getResult().getMessage());
                    }

                } else {
                    circleOfCareInterface.onCircleOfCareFailure(mActivity.getString(R.string.label_internal_error));
                }
            }

            @Override
            public void onFailure(Call<RCircleOfCareResponse> call, Throwable t) {
                // Network or parse failures use the server-error string.
                circleOfCareInterface.onCircleOfCareFailure(mActivity.getString(R.string.label_server_error));
                if (progressDialog != null)
                    progressDialog.dismiss();
            }
        });

    }
}
