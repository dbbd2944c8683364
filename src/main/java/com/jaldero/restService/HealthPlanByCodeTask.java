/*
 * Sends an OCRCode to the health-plans-by-code service and hands the parsed reply to a
 * HealthPlanByCodeInterface listener. The constructor stores the request, the listener, a login
 * flag and a profile id. The task does not use the flag or the id itself; it only passes them on
 * to the success callback. getHealthPlanByCode shows a progress dialog and enqueues the Retrofit
 * call. Each completion path dismisses the dialog and calls the listener once, with either the
 * body or a localized error string.
 */
package com.jaldero.restService;

import android.app.Activity;
import android.app.ProgressDialog;

import com.jaldero.R;
import com.jaldero.cmn.OCRCode;
import com.jaldero.entity.getHealthPlans.HealthPlansByCodeResponse;
import com.jaldero.interfaces.restCallBack.HealthPlanByCodeInterface;
import com.jaldero.rest.ApiClient;
import com.jaldero.rest.ApiInterface;
import com.jaldero.utils.JaldeRoUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HealthPlanByCodeTask {

    private OCRCode HealthPlanByCodeRequest;
    private Activity mActivity;
    private HealthPlanByCodeInterface healthPlanByCodeCallBack;
    /**
     * Created on the first getHealthPlanByCode call and reused by later calls on the same
     * instance, so repeated calls show one dialog again rather than stacking new ones.
     */
    private ProgressDialog progressDialog;
    private boolean mLoggedIn;
    private long mProfileId;

    public HealthPlanByCodeTask(Activity mActivity, OCRCode mCheckPhone, HealthPlanByCodeInterface healthPlanByCodeCallBack,boolean mLoggedIn,long mProfileId) {
        this.HealthPlanByCodeRequest = mCheckPhone;
        this.healthPlanByCodeCallBack = healthPlanByCodeCallBack;
        this.mActivity = mActivity;
        this.mLoggedIn = mLoggedIn;
        this.mProfileId = mProfileId;
    }

    /**
     * Service class which performs API call for health plan by code request.
     * it takes OCRCode object and returns result.
     */
    public void getHealthPlanByCode() {

        ApiInterface mApiInterface = ApiClient.getBaseClient(true).create(ApiInterface.class);

        if(progressDialog == null) {
            progressDialog = JaldeRoUtils.createProgressDialog(mActivity);
            progressDialog.show();
        } else {
            progressDialog.show();
        }

        // enqueue returns at once and the callbacks run later, so the caller gets the result only
        // through the listener, never from this method.
        mApiInterface.getHealthPlansByCode(HealthPlanByCodeRequest).enqueue(new Callback<HealthPlansByCodeResponse>() {
            @Override
            public void onResponse(Call<HealthPlansByCodeResponse> call, Response<HealthPlansByCodeResponse> response) {
                if(progressDialog != null) {
                    progressDialog.dismiss();
                }

                // isSuccessful accepts every 2xx code, but the extra check narrows success to
                // exactly 200; a 204 reply, for example, falls through to the internal-error
                // message.
                if (response.isSuccessful() && response.code() == 200) {

                    if (response.isSuccessful() && response.code() == 200) {
                        HealthPlansByCodeResponse myeResponse = response.body();

                        healthPlanByCodeCallBack.onHealthPlanByCodeSuccess(myeResponse,mLoggedIn,mProfileId);

                    } else {
                        healthPlanByCodeCallBack.onHealthPlanByCodeFailure(response.message());
                    }

                } else {
                    healthPlanByCodeCallBack.onHealthPlanByCodeFailure(mActivity.getString(R.string.label_internal_error));
                }
            }

            @Override
            public void onFailure(Call<HealthPlansByCodeResponse> call, Throwable t) {
                // Transport or conversion failures land here with the server-error string. The
                // listener is told before the dialog is dismissed.
                healthPlanByCodeCallBack.onHealthPlanByCodeFailure(mActivity.getString(R.string.label_server_error));
                if(progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        });
    }

}
