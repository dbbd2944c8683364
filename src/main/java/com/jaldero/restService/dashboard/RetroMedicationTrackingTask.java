/*
 * Fetches a profile's medication reminders, or GoodRx details for the stored mNdc value, from the
 * server with asynchronous Retrofit calls and reports the outcome to a callback. The constructor
 * used decides which callback is set, so each instance serves one of the two request methods. Both
 * methods use the stored account, token and profile and share one lazily created progress dialog,
 * which they dismiss when the reply or failure arrives. A reply counts as a success only when it
 * is HTTP 200 and its result flag parses as true; every other case sends a server or resource
 * message to the failure callback.
 */
package com.jaldero.restService.dashboard;

import android.app.Activity;
import android.app.ProgressDialog;

import com.jaldero.R;
import com.jaldero.entity.GoodRxRequest;
import com.jaldero.entity.GoodRxResponse;
import com.jaldero.entity.getMedicationTracking.GetMedicationTrackingResponse;
import com.jaldero.interfaces.restCallBack.GoodRxInterface;
import com.jaldero.interfaces.restCallBack.MedicationTrackingInterface;
import com.jaldero.rest.ApiClient;
import com.jaldero.rest.ApiInterface;
import com.jaldero.utils.JaldeRoUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RetroMedicationTrackingTask {

    private MedicationTrackingInterface mMedicationTrackingInterface;
    private GoodRxInterface goodRxInterface;
    /**
     * Both request methods use these, but the GoodRx request narrows them to int.
     */
    private long mAccountId, mProfileID;
    private String mToken;
    private Activity mActivity;
    private ProgressDialog progressDialog;
    private String mNdc;

    /**
     * Sets only the medication-tracking callback; goodRxInterface and mNdc stay null, so an
     * instance built here is used with getMedicationTracking.
     */
    public RetroMedicationTrackingTask(Activity mActivity, MedicationTrackingInterface mMedicationTrackingInterface, long mAccountId, String mToken, long mProfileID) {
        this.mMedicationTrackingInterface = mMedicationTrackingInterface;
        this.mAccountId = mAccountId;
        this.mActivity = mActivity;
        this.mToken = mToken;
        this.mProfileID = mProfileID;
    }

    /**
     * Sets the GoodRx callback and the mNdc value sent with it; mMedicationTrackingInterface stays
     * null, so an instance built here goes with getGoodRxDetails.
     */
    public RetroMedicationTrackingTask(Activity mActivity, GoodRxInterface goodRxInterface, long mAccountId, String mToken, long mProfileID, String mNdc) {
        this.goodRxInterface = goodRxInterface;
        this.mAccountId = mAccountId;
        this.mActivity = mActivity;
        this.mToken = mToken;
        this.mProfileID = mProfileID;
        this.mNdc = mNdc;
    }

    /**
     * Account, token and profile are passed as separate call arguments. On a valid result the
     * callback receives the reminder list taken from the response, and otherwise it receives the
     * server's message or a string resource.
     */
    public void getMedicationTracking() {
        ApiInterface ai = ApiClient.getBaseClient(true).create(ApiInterface.class);
        if (progressDialog == null) {
            progressDialog = JaldeRoUtils.createProgressDialog(mActivity);
            progressDialog.show();
        } else {
            progressDialog.show();
        }
        Call<GetMedicationTrackingResponse> call = ai.getMedicationTracking(mAccountId, mToken, mProfileID);
        call.enqueue(new Callback<GetMedicationTrackingResponse>() {
            @Override
            public void onResponse(Call<GetMedicationTrackingResponse> call, Response<GetMedicationTrackingResponse> response) {
                if (progressDialog != null) progressDialog.dismiss();
                if (response.isSuccessful() && response.code() == 200) {
                    GetMedicationTrackingResponse getMedicationTrackingResponse = response.body();
                    // The validity flag is a string, and anything other than "true" in any letter
                    // case, null included, is reported as a failure with the server's message.
                    if (Boolean.parseBoolean(getMedicationTrackingResponse.getMedicationsReminders().getResult().getIsValid())) {
                        mMedicationTrackingInterface.onMedicationTrackingSuccess(getMedicationTrackingResponse.getMedicationsReminders().getMedicationReminders());
                    } else {
                        mMedicationTrackingInterface.onMedicationTrackingFailure(getMedicationTrackingResponse.getMedicationsReminders().getResult().getMessage());
                    }
                } else {
                    mMedicationTrackingInterface.onMedicationTrackingFailure(mActivity.getString(R.string.label_internal_error));
                }

            }

            @Override
            public void onFailure(Call<GetMedicationTrackingResponse> call, Throwable t) {
                mMedicationTrackingInterface.onMedicationTrackingFailure(mActivity.getString(R.string.label_server_error));
                if (progressDialog != null) progressDialog.dismiss();
            }
        });
    }


    public void getGoodRxDetails() {
        // The outer try passes any exception thrown while building or enqueueing the call to
        // onGoodRxFailure, using the exception's message.
        try {
            ApiInterface ai = ApiClient.getBaseClient(true).create(ApiInterface.class);
            if (progressDialog == null) {
                progressDialog = JaldeRoUtils.createProgressDialog(mActivity);
                progressDialog.show();
            } else {
                progressDialog.show();
            }
            GoodRxRequest goodRxRequest = new GoodRxRequest();
            // The int cast keeps only the low 32 bits, so an id above Integer.MAX_VALUE changes:
            // 2147483648 becomes -2147483648.
            goodRxRequest.setAccountId((int) mAccountId);
            goodRxRequest.setProfileId((int) mProfileID);
            // Unlike getMedicationTracking, the token and mNdc travel inside the request object
            // rather than as separate call arguments.
            goodRxRequest.setToken(mToken);
            goodRxRequest.setNdc(mNdc);


            Call<GoodRxResponse> call = ai.getGoodRxDetails(goodRxRequest);


            call.enqueue(new Callback<GoodRxResponse>() {
                             @Override
                             public void onResponse(Call<GoodRxResponse> call, Response<GoodRxResponse> response) {
                                 // An exception while reading the reply, such as a null body or a
                                 // missing nested result, is caught here and its message goes to
                                 // onGoodRxFailure instead of escaping the callback.
                                 try {
                                     if (progressDialog != null)
                                         progressDialog.dismiss();
                                     if (response.isSuccessful() && response.code() == 200) {
                                         GoodRxResponse goodRxResponse = response.body();
                                         if (Boolean.parseBoolean(goodRxResponse.getGoodRx().getResult().isValid())) {
                                             // The whole response object is passed on, not just a
                                             // nested part of it.
                                             goodRxInterface.onGoodRxSuccess(goodRxResponse);
                                         } else {
                                             goodRxInterface.onGoodRxFailure(goodRxResponse.getGoodRx().getResult().getMessage());
                                         }
                                     } else {
                                         goodRxInterface.onGoodRxFailure(mActivity.getString(R.string.label_internal_error));
                                     }
                                 } catch (Exception e) {
                                     e.printStackTrace();
                                     goodRxInterface.onGoodRxFailure(e.getMessage());
                                 }
                             }

                             @Override
                             public void onFailure(Call<GoodRxResponse> call, Throwable t) {
                                 goodRxInterface.onGoodRxFailure(mActivity.getString(R.string.label_server_error));
                                 if (progressDialog != null) progressDialog.dismiss();
                             }
                         }
            );
        } catch (Exception e) {
            e.printStackTrace();
            goodRxInterface.onGoodRxFailure(e.getMessage());
        }


    }
}
