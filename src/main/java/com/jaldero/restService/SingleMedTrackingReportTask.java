/*
 * Fetches the tracking report for one medication of one profile over a date range and hands it to
 * a MedTrackingInterface, together with the position and counter values given at construction. The
 * account id and token come from AppPrefSettings when the request is built; the profile,
 * medication and date bounds come from the constructor. A progress dialog covers the request.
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

public class SingleMedTrackingReportTask {

    private Activity mActivity;
    private ProgressDialog progressDialog;
    private MedTrackingInterface medTrackingInterface;
    /**
     * Profile, medication and both date bounds are sent to the API unchanged.
     */
    private long mProfileID;
    private long dateFrom;
    private long dateTo;
    private long medicationId;
    /**
     * Not sent to the server; returned unchanged with a successful report so the caller can tell
     * which request the report belongs to.
     */
    private int position;
    /**
     * Echoed back unchanged with position on success; absent from failure callbacks, which carry
     * only a message.
     */
    private int counter;


    /**
     * Get single medication tracking report task
     * @param activity - activity
     * @param medTrackingInterfaces - callback action
     * @param profileID - profile ID
     * @param medicationId - medication id
     */
    public SingleMedTrackingReportTask(Activity activity, MedTrackingInterface medTrackingInterfaces, long profileID, long dateFrom, long dateTo, long medicationId, int position, int counter) {
        // Only stores values; the request is made by getSingleTrackingReport.
        medTrackingInterface = medTrackingInterfaces;
        mActivity = activity;
        mProfileID = profileID;
        this.dateFrom = dateFrom;
        this.dateTo = dateTo;
        this.medicationId = medicationId;
        this.position = position;
        this.counter = counter;
    }

    /**
     * Get single tracking report
     */
    public void getSingleTrackingReport() {

        final ApiInterface apiService =
                ApiClient.getBaseClient(true).create(ApiInterface.class);
        if (progressDialog == null) {
            progressDialog = JaldeRoUtils.createProgressDialog(mActivity);
            progressDialog.show();
        } else {
            progressDialog.show();
        }

        // Argument order is account id, token, profile id, medication id, dateFrom, dateTo;
        // swapping the two long date arguments would still compile.
        Call<TrackingReportResponse> call = apiService.getSingleMedication(AppPrefSettings.getInstance().getAccountDeatils().getAccountId(), AppPrefSettings.getInstance().getAccountDeatils().getToken(),mProfileID, medicationId, dateFrom, dateTo);
        call.enqueue(new Callback<TrackingReportResponse>() {
            @Override
            public void onResponse(Call<TrackingReportResponse> call, Response<TrackingReportResponse> response) {
                if (progressDialog != null) {
                    progressDialog.dismiss();

                }
                // Only HTTP 200 reaches the body; any other status reports the internal error
                // text.
                if (response.isSuccessful() && response.code() == 200) {
                    TrackingReportResponse trackingReportResponse = response.body();
                    // A report counts as valid only when isValid parses as true, i.e. equals
                    // "true" in any letter case.
                    if (Boolean.parseBoolean(trackingReportResponse.getTrackingReport().getResult().getIsValid())) {
                        // The whole tracking report object is passed on, not just its entries.
                        medTrackingInterface.onMedTrackingSuccess(trackingReportResponse.getTrackingReport(), position, counter);
                    } else {
                        medTrackingInterface.onMedTrackingFailure(trackingReportResponse.getTrackingReport().getResult().getMessage());
                    }
                } else {
                    medTrackingInterface.onMedTrackingFailure(mActivity.getString(R.string.label_internal_error));
                }
            }

            @Override
            public void onFailure(Call<TrackingReportResponse> call, Throwable t) {
                // The server error text is reported before the dialog is dismissed; the report
                // counters are not included.
                medTrackingInterface.onMedTrackingFailure(mActivity.getString(R.string.label_server_error));
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        });
    }

}
