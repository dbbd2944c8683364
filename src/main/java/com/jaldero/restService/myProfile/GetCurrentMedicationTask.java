/*
 * Requests a profile's medications from the server with an asynchronous Retrofit call, showing a
 * progress dialog until the reply arrives. The account id, token, profile id and current flag
 * captured by the constructor are sent unchanged, so one instance always repeats the same query. A
 * reply marked valid hands its medication list to onMedicationSuccess. Every other outcome goes to
 * onMedicationFailure with the server's message or a localized error string.
 */
package com.jaldero.restService.myProfile;

import android.app.Activity;
import android.app.ProgressDialog;

import com.jaldero.R;
import com.jaldero.entity.getCurrentMedication.GetCurrentMedicationResponse;
import com.jaldero.interfaces.restCallBack.CurrentMedicationInterface;
import com.jaldero.rest.ApiClient;
import com.jaldero.rest.ApiInterface;
import com.jaldero.utils.JaldeRoUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GetCurrentMedicationTask {

    private Activity mActivity;
    private CurrentMedicationInterface mCurrentMedicationInterface;
    private ProgressDialog progressDialog;
    private long mAccountId;
    private String mToken;
    private long mProfileID;
    private int mIsCurrent;


    /**
     * All query values are fixed here, and getCurrentMedication reads them on every call without
     * changing them.
     */
    public GetCurrentMedicationTask(Activity mActivity, CurrentMedicationInterface mCurrentMedicationInterface, long p_accountId, String p_token, long p_profileId, int p_isCurrent) {
        this.mCurrentMedicationInterface = mCurrentMedicationInterface;
        this.mActivity = mActivity;
        this.mAccountId = p_accountId;
        this.mToken = p_token;
        this.mProfileID = p_profileId;
        this.mIsCurrent = p_isCurrent;
    }

    public void getCurrentMedication() {
        ApiInterface ai = ApiClient.getBaseClient(true).create(ApiInterface.class);

        // Only the first call creates the dialog; later calls on this instance re-show the same
        // one.
        if (progressDialog == null) {
            progressDialog = JaldeRoUtils.createProgressDialog(mActivity);
            progressDialog.show();
        } else {
            progressDialog.show();
        }

        Call<GetCurrentMedicationResponse> call = ai.getCurrentMedication(mAccountId ,mToken , mProfileID, mIsCurrent);
        call.enqueue(new Callback<GetCurrentMedicationResponse>() {
            @Override
            public void onResponse(Call<GetCurrentMedicationResponse> call, Response<GetCurrentMedicationResponse> response) {
                if (progressDialog != null)
                    progressDialog.dismiss();

                // isSuccessful covers every 2xx code, and the extra check narrows success to
                // exactly 200, so a 204 is reported as an internal error.
                if (response.isSuccessful() && response.code() == 200) {
                    GetCurrentMedicationResponse responseBody = response.body();
                    // Only the string "true", in any letter case, counts as valid. Nothing is
                    // cached here, unlike the security-question tasks; the list goes straight to
                    // the listener.
                    if (Boolean.parseBoolean(responseBody.getMedications().getResult().getIsValid())) {

                        mCurrentMedicationInterface.onMedicationSuccess(responseBody.getMedications().getMedications());
                    } else {
                        mCurrentMedicationInterface.onMedicationFailure(responseBody.getMedications().getResult().getMessage());
                    }
                } else {
                    mCurrentMedicationInterface.onMedicationFailure(mActivity.getString(R.string.label_internal_error));
                }
            }

            @Override
            public void onFailure(Call<GetCurrentMedicationResponse>  call, Throwable e) {
                // Reached on transport failures such as a lost connection, not on HTTP error
                // codes, which go to onResponse.
                mCurrentMedicationInterface.onMedicationFailure(mActivity.getString(R.string.label_server_error));
                if (progressDialog != null)
                    progressDialog.dismiss();
            }
        });
    }
}
