/*
 * Asks the REST API for a video URL described by a VucaUrlRequest and delivers the URL, or an
 * error message, to a GetVucaURLInterface listener. getVucaURl shows a progress dialog, posts the
 * request object given to the constructor and returns at once. The callback dismisses the dialog
 * and calls one listener method, choosing between the server's message and fixed string resources
 * depending on how far the reply got.
 */
package com.jaldero.restService;

import android.app.Activity;
import android.app.ProgressDialog;

import com.jaldero.R;
import com.jaldero.entity.vucaUrl.VucaUrlRequest;
import com.jaldero.entity.vucaUrl.VucaUrlResponse;
import com.jaldero.interfaces.restCallBack.GetVucaURLInterface;
import com.jaldero.rest.ApiClient;
import com.jaldero.rest.ApiInterface;
import com.jaldero.utils.JaldeRoUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GetVucaURLTask {
    /**
     * Created on first use and reused by later calls on the same task.
     */
    private ProgressDialog progressDialog;
    private GetVucaURLInterface mVucaURLInterface;
    private Activity mActivity;
    private VucaUrlRequest mVucaUrlRequest;

    public GetVucaURLTask(Activity activity,GetVucaURLInterface getVucaInterface, VucaUrlRequest vucaUrlRequest) {
        this.mVucaURLInterface = getVucaInterface;
        this.mActivity = activity;
        this.mVucaUrlRequest=vucaUrlRequest;
    }

    public void getVucaURl() {
        ApiInterface ai = ApiClient.getBaseClient(true).create(ApiInterface.class);
        if (progressDialog == null) {
            progressDialog = JaldeRoUtils.createProgressDialog(mActivity);
            progressDialog.show();
        } else {
            progressDialog.show();
        }

        ai.getVucaURl(mVucaUrlRequest).enqueue(new Callback<VucaUrlResponse>() {
            @Override
            public void onResponse(Call<VucaUrlResponse> call, Response<VucaUrlResponse> response) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }

                if (response.isSuccessful() && response.code() == 200) {
                    VucaUrlResponse vucaVideoPatientInfo = response.body();
                    // The null-body check comes first. An empty 200 reply therefore falls to the
                    // else branch and is reported with the internal-error string instead of a
                    // server message.
                    if (vucaVideoPatientInfo!=null
                            && Boolean.parseBoolean(vucaVideoPatientInfo.getVuca().getResult().getIsValid())) {
                        // A valid reply without a URL is still treated as a failure and carries
                        // the server's result message.
                        if (vucaVideoPatientInfo.getVuca().getVucaVideoUrl()!=null) {
                            mVucaURLInterface.onVucaURLSuccess(vucaVideoPatientInfo.getVuca().getVucaVideoUrl());
                        }
                        else {
                            mVucaURLInterface.onVucaURLFailure(vucaVideoPatientInfo.getVuca().getResult().getMessage());
                        }
                    }
                    else {
                        // Uses the server message when a body exists, for example when isValid is
                        // "false", and the internal-error string when the body was null.
                        mVucaURLInterface.onVucaURLFailure(vucaVideoPatientInfo != null
                                ? vucaVideoPatientInfo.getVuca().getResult().getMessage()
                                : mActivity.getString(R.string.label_internal_error));
                    }
                } else {
                    mVucaURLInterface.onVucaURLFailure(mActivity.getString(R.string.label_internal_error));
                }
            }

            @Override
            public void onFailure(Call<VucaUrlResponse> call, Throwable t) {
                // On a network-level failure the listener is told before the dialog closes.
                mVucaURLInterface.onVucaURLFailure(mActivity.getString(R.string.
                        label_server_error));
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        });
    }
}
