/*
 * Fetches a medication tracking report for one profile and date range and passes it to a
 * MedTrackingInterface listener. The constructor stores the profile id and the two bounds.
 * getTrackingReport adds the account id and token, which it reads from AppPrefSettings at call
 * time. As a result, the account stored by the last successful login decides whose data is
 * requested. The reply is reduced to its tracking report object on success, or to a message on
 * failure.
 */
package com.jaldero.restService;

import android.app.Activity;
import android.app.ProgressDialog;

import com.jaldero.R;
import com.jaldero.entity.medTracking.TrackingReportResponse;
import com.jaldero.interfaces.restCallBack.MedTrackingInterface;
import com.jaldero.rest.ApiClient;
import com.jaldero.rest.ApiInterface;
import com.jaldero.utils.AppPrefSettings;
import com.jaldero.utils.JaldeRoUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MedTrackingReportTask {

    private Activity mActivity;
    private ProgressDialog progressDialog;
    private MedTrackingInterface medTrackingInterface;
    /**
     * All three values go to the service unchanged; this class does no range or ordering check on
     * dateFrom and dateTo.
     */
    private long dateFrom, dateTo, mProfileID;


    public MedTrackingReportTask(Activity activity, MedTrackingInterface medTrackingInterface, long mProfileID, long dateFrom, long dateTo) {

        this.medTrackingInterface = medTrackingInterface;
        this.mActivity = activity;
        this.mProfileID = mProfileID;
        this.dateFrom = dateFrom;
        this.dateTo = dateTo;
    }

    /**
     * Service class which performs API call for medication tracking report request.
     *
     */
    public void getTrackingReport() {

        ApiInterface mApiInterface = ApiClient.getBaseClient(true).create(ApiInterface.class);

        // Created on the first call and reused afterwards, so calling getTrackingReport again
        // shows the same dialog.
        if (progressDialog == null) {
            progressDialog = JaldeRoUtils.createProgressDialog(mActivity);
            progressDialog.show();
        } else {
            progressDialog.show();
        }

        // The account id and token are looked up on every call rather than at construction, so a
        // login that happens between the two is picked up.
        mApiInterface.trackingReport(AppPrefSettings.getInstance().getAccountDeatils().getAccountId(),
                AppPrefSettings.getInstance().getAccountDeatils().getToken(), mProfileID, dateFrom, dateTo).enqueue(new Callback<TrackingReportResponse>() {
            @Override
            public void onResponse(Call<TrackingReportResponse> call, Response<TrackingReportResponse> response) {

                if (progressDialog != null) {
                    progressDialog.dismiss();
                }

                if (response.isSuccessful() && response.code() == 200) {
                    TrackingReportResponse trackingReportResponse = response.body();

                    // parseBoolean treats only the text true, in any case, as valid; null or any
                    // other text routes to the failure message.
                    if (Boolean.parseBoolean(trackingReportResponse.getTrackingReport().getResult().getIsValid())) {

                        // The report reaches the listener with two fixed -1 arguments; this task
                        // never supplies other values for them.
                        medTrackingInterface.onMedTrackingSuccess(trackingReportResponse.getTrackingReport(), -1, -1);

                    } else {
                        medTrackingInterface.onMedTrackingFailure(trackingReportResponse.getTrackingReport().getResult().getMessage());
                    }
                } else {
                    // Any status other than 200, including other 2xx codes, yields the
                    // internal-error string.
                    medTrackingInterface.onMedTrackingFailure(mActivity.getString(R.string.label_internal_error));
                }
            }

            @Override
            public void onFailure(Call<TrackingReportResponse> call, Throwable t) {
                // Transport or conversion failures report the server-error string. The listener is
                // called before the dialog is dismissed.
                medTrackingInterface.onMedTrackingFailure(mActivity.getString(R.string.label_server_error));
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        });
    }
}
