/*
 * Loads the server's list of time zones, caches a valid list in AppPrefSettings and passes it to a
 * TimeZoneInterface. No account credentials are sent. A progress dialog covers the request and is
 * dismissed in whichever callback fires.
 */
package com.jaldero.restService;

import android.app.Activity;
import android.app.ProgressDialog;

import com.jaldero.R;
import com.jaldero.entity.basicTask.GetTimeZoneResponse;
import com.jaldero.interfaces.restCallBack.TimeZoneInterface;
import com.jaldero.rest.ApiClient;
import com.jaldero.rest.ApiInterface;
import com.jaldero.utils.AppPrefSettings;
import com.jaldero.utils.JaldeRoUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TimeZoneTask {

    private Activity mActivity;
    /**
     * Created on the first fetch and reused if getTimeZones runs again on the same instance.
     */
    private ProgressDialog progressDialog;
    private TimeZoneInterface timeZoneInterface;


    /**
     * Constructor
     * @param activity - activity
     * @param taskInterface - callback action
     */
    public TimeZoneTask(Activity activity, TimeZoneInterface taskInterface) {
        // Only stores references; nothing is requested until getTimeZones is called.
        timeZoneInterface = taskInterface;
        mActivity = activity;
    }

    /**
     * Get Time Zones
     */
    public void getTimeZones() {

        final ApiInterface apiService =
                ApiClient.getBaseClient(true).create(ApiInterface.class);
        if (progressDialog == null) {
            progressDialog = JaldeRoUtils.createProgressDialog(mActivity);
            progressDialog.show();
        } else {
            progressDialog.show();
        }

        // Takes no parameters, so it does not depend on stored account details.
        Call<GetTimeZoneResponse> call = apiService.getTimeZone();
        call.enqueue(new Callback<GetTimeZoneResponse>() {
            @Override
            public void onResponse(Call<GetTimeZoneResponse> call, Response<GetTimeZoneResponse> response) {
                if (progressDialog != null) {
                    progressDialog.dismiss();

                }
                // Only HTTP 200 reaches the body; any other status reports the internal error
                // text.
                if (response.isSuccessful() && response.code() == 200) {
                    GetTimeZoneResponse getTimeZoneResponse = response.body();
                    if (Boolean.parseBoolean(getTimeZoneResponse.getGetTimezones().getResult().getIsValid())) {
                        // Cached before the listener is called, so the listener can already read
                        // the list from AppPrefSettings.
                        AppPrefSettings.getInstance().setTimeZones(getTimeZoneResponse.getGetTimezones());
                        timeZoneInterface.onTimeZoneSuccess(getTimeZoneResponse.getGetTimezones().getTimezones());
                    } else {
                        // The no-argument onFailure overload is used here, so no server message
                        // reaches the listener for an invalid result, unlike the two string
                        // failures below.
                        timeZoneInterface.onFailure();
                    }
                } else {
                    timeZoneInterface.onFailure(mActivity.getString(R.string.label_internal_error));
                }
            }

            @Override
            public void onFailure(Call<GetTimeZoneResponse> call, Throwable t) {
                // The server error text is reported before the dialog is dismissed.
                timeZoneInterface.onFailure(mActivity.getString(R.string.label_server_error));
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        });
    }

}
