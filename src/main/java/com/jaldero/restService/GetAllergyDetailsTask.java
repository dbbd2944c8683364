/*
 * Downloads the list of time zones from the server and hands it to a TimeZoneInterface listener.
 * One asynchronous call is made with no request body or credentials, under a progress dialog that
 * both callbacks dismiss. A 200 whose isValid parses as true passes the time-zone list. An invalid
 * result calls onFailure with no message, and other failures call it with a localized error
 * string.
 */
package com.jaldero.restService;

import android.app.Activity;
import android.app.ProgressDialog;

import com.jaldero.R;
import com.jaldero.entity.basicTask.GetTimeZoneResponse;
import com.jaldero.interfaces.restCallBack.TimeZoneInterface;
import com.jaldero.rest.ApiClient;
import com.jaldero.rest.ApiInterface;
import com.jaldero.utils.JaldeRoUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GetAllergyDetailsTask {
    private TimeZoneInterface timeZoneInterface;
    private Activity mActivity;
    private ProgressDialog progressDialog;

    public GetAllergyDetailsTask(Activity mActivity, TimeZoneInterface timeZoneInterface) {
        this.timeZoneInterface = timeZoneInterface;
        this.mActivity = mActivity;
    }

    /**
     * Starts the time-zone request; the dialog is created on the first call and reused after that.
     */
    public void getDoctors() {
        ApiInterface apiClient = ApiClient.getBaseClient(true).create(ApiInterface.class);
        if (progressDialog == null) {
            progressDialog = JaldeRoUtils.createProgressDialog(mActivity);
            progressDialog.show();
        } else
            progressDialog.show();

        apiClient.getTimeZone().enqueue(new Callback<GetTimeZoneResponse>() {
            @Override
            public void onResponse(Call<GetTimeZoneResponse> call, Response<GetTimeZoneResponse> response) {
                if (progressDialog != null)
                    progressDialog.dismiss();

                // Only status 200 is parsed; any other code reports the internal-error string.
                if (response.isSuccessful() && response.code() == 200) {
                    GetTimeZoneResponse result = response.body();

                    if (Boolean.parseBoolean(result.getGetTimezones().getResult().getIsValid())) {
                        // Only the time-zone list is passed on, not the result object around it.
                        timeZoneInterface.onTimeZoneSuccess(result.getGetTimezones().getTimezones());
                    } else {
                        // Invalid results call the no-argument onFailure, so no server message
                        // reaches the listener.
                        timeZoneInterface.onFailure();
                    }

                } else {
                    timeZoneInterface.onFailure(mActivity.getString(R.string.label_internal_error));
                }
            }

            @Override
            public void onFailure(Call<GetTimeZoneResponse> call, Throwable t) {
                // Transport failures use the server-error string.
                timeZoneInterface.onFailure(mActivity.getString(R.string.label_server_error));
                if (progressDialog != null)
                    progressDialog.dismiss();

            }
        });

    }
}
