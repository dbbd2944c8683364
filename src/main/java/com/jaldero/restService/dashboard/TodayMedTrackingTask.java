/*
 * Posts the day's medication-tracking request for one account and profile and reports the points
 * earned, or an error message, to a callback. The constructor stores the activity, callback,
 * credentials and request. getTodayMedication shows a progress dialog, logs the request, enqueues
 * the Retrofit call and dismisses the dialog when the call completes. When the server marks the
 * result invalid, its message is first handed to a ServiceMessageHandler built on the activity and
 * then to the failure callback.
 */
package com.jaldero.restService.dashboard;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Message;

import com.google.gson.Gson;
import com.jaldero.R;
import com.jaldero.entity.todaysMedication.TodaysMedicationRequest;
import com.jaldero.entity.todaysMedication.TodaysMedicationResponse;
import com.jaldero.interfaces.restCallBack.TodayMedTrackingInterface;
import com.jaldero.rest.ApiClient;
import com.jaldero.rest.ApiInterface;
import com.jaldero.utils.LogHelper;
import com.jaldero.utils.JaldeRoUtils;
import com.jaldero.ws.ServiceMessageHandler;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TodayMedTrackingTask {

    private TodayMedTrackingInterface mTodayMedTrackingInterface;
    private TodaysMedicationRequest mTodaysMedicationRequest;
    private long mAccountId, mProfileID;
    private String mToken;
    private Activity mActivity;
    private ProgressDialog progressDialog;

    public TodayMedTrackingTask(Activity mActivity,TodayMedTrackingInterface mTodayMedTrackingInterface,long mAccountId,String mToken,long mProfileID, TodaysMedicationRequest mTodaysMedicationRequest) {
        this.mTodayMedTrackingInterface = mTodayMedTrackingInterface;
        this.mTodaysMedicationRequest = mTodaysMedicationRequest;
        this.mActivity = mActivity;
        this.mAccountId = mAccountId;
        this.mToken     = mToken;
        this.mProfileID = mProfileID;
    }

    public void getTodayMedication(){
        ApiInterface ai = ApiClient.getBaseClient(true).create(ApiInterface.class);
        if (progressDialog == null) {
            progressDialog = JaldeRoUtils.createProgressDialog(mActivity);
            progressDialog.show();
        } else {
            progressDialog.show();
        }
        // The request is turned into JSON with Gson just for the debug log; the call itself sends
        // the request object.
        LogHelper.d(new Gson().toJson(mTodaysMedicationRequest));
        Call<TodaysMedicationResponse> call = ai.getTodaysMedicationTracking(mAccountId,mToken,mProfileID,mTodaysMedicationRequest);
        call.enqueue(new Callback<TodaysMedicationResponse>() {
            @Override
            public void onResponse(Call<TodaysMedicationResponse> call, Response<TodaysMedicationResponse> response) {
                if (progressDialog != null) progressDialog.dismiss();
                // Only status 200 passes; other 2xx codes and error codes report the
                // internal-error string.
                if (response.isSuccessful() && response.code() == 200) {
                    TodaysMedicationResponse todaysMedicationResponse = response.body();
                    // A 200 reply with no body takes the else branch and reports the user-friendly
                    // invalid-result string.
                    if(todaysMedicationResponse != null){
                        if (Boolean.parseBoolean(todaysMedicationResponse.getTrackMedications().getResult().getIsValid())) {
                            // The points value from the response is narrowed with an int cast
                            // before it is passed to the callback.
                            mTodayMedTrackingInterface.onTodayMedTrackingSuccess((int)todaysMedicationResponse.getTrackMedications().getPoints());

                        } else {
                            String msg=todaysMedicationResponse.getTrackMedications().getResult().getMessage();
                            // handleMessage is called directly rather than posted to a queue, so
                            // the handler processes the message at once on the current thread,
                            // before the failure callback runs.
                            ServiceMessageHandler handler = new ServiceMessageHandler(mActivity,mActivity);
                            Message msgObj = new Message();
                            msgObj.what = 3;
                            msgObj.obj = msg;
                            handler.handleMessage(msgObj);
                            mTodayMedTrackingInterface.onTodayMedTrackingFailure(msg);
                        }
                    }else{
                        mTodayMedTrackingInterface.onTodayMedTrackingFailure(mActivity.getString(R.string.invalid_result_user_friendly));
                    }
                } else {
                    mTodayMedTrackingInterface.onTodayMedTrackingFailure(mActivity.getString(R.string.label_internal_error));
                }

            }
            @Override
            public void onFailure(Call<TodaysMedicationResponse> call, Throwable t) {
                mTodayMedTrackingInterface.onTodayMedTrackingFailure(mActivity.getString(R.string.label_server_error));
                if (progressDialog != null) progressDialog.dismiss();
            }
        });
    }
}
