/*
 * Requests patient-education notes from the REST API using a prebuilt VucaUrlRequest and passes
 * the notes, or an error message, to a GetMedicationInfoURLInterface listener. getPatientNotes
 * shows a progress dialog, posts the stored request object unchanged and returns. No id or token
 * is read from AppPrefSettings here. The callback dismisses the dialog and calls either
 * onMedInfoURLSuccess or onMedInfoURLFailure.
 */
package com.jaldero.restService;

import android.app.Activity;
import android.app.ProgressDialog;

import com.jaldero.R;
import com.jaldero.entity.vucaUrl.MedInfoURLResponse;
import com.jaldero.entity.vucaUrl.VucaUrlRequest;
import com.jaldero.interfaces.restCallBack.GetMedicationInfoURLInterface;
import com.jaldero.rest.ApiClient;
import com.jaldero.rest.ApiInterface;
import com.jaldero.utils.JaldeRoUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GetMedInfoURLTask {
    private ProgressDialog progressDialog;
    private GetMedicationInfoURLInterface mInfoURLInterface;
    private Activity mActivity;
    /**
     * Sent as the request payload exactly as it was supplied to the constructor.
     */
    private VucaUrlRequest mVucaUrlRequest;

    public GetMedInfoURLTask(Activity activity, GetMedicationInfoURLInterface
            infoURLInterface,VucaUrlRequest vucaUrlRequest) {
        this.mInfoURLInterface = infoURLInterface;
        this.mActivity = activity;
        this.mVucaUrlRequest=vucaUrlRequest;
    }
    public void getPatientNotes() {
        ApiInterface ai = ApiClient.getBaseClient(true).create(ApiInterface.class);
        if (progressDialog == null) {
            progressDialog = JaldeRoUtils.createProgressDialog(mActivity);
            progressDialog.show();
        } else {
            progressDialog.show();
        }
        ai.getMedInfoURl(mVucaUrlRequest)
                .enqueue(new Callback<MedInfoURLResponse>() {
                    @Override
                    public void onResponse(Call<MedInfoURLResponse> call,
                                           Response<MedInfoURLResponse> response) {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }

                        // Only HTTP 200 is treated as a reply to inspect; any other status gives
                        // the internal-error string.
                        if (response.isSuccessful() && response.code() == 200) {
                           MedInfoURLResponse videoPatientInfo = response.body();
                            // Success needs two things: an isValid text of "true" in any letter
                            // case, and a non-null notes object. A valid reply with null notes
                            // still reports the server's result message as a failure.
                            if (Boolean.parseBoolean(videoPatientInfo.getPatientEducation().getResult().getIsValid())) {
                                if (videoPatientInfo.getPatientEducation().getPatientEducationNotes() != null) {
                                    mInfoURLInterface.onMedInfoURLSuccess(videoPatientInfo.getPatientEducation().getPatientEducationNotes());
                                }
                                else {
                                    mInfoURLInterface.onMedInfoURLFailure(videoPatientInfo.getPatientEducation().getResult().getMessage());
                                }
                            }

                            else {
                                mInfoURLInterface.onMedInfoURLFailure(videoPatientInfo.getPatientEducation().getResult().getMessage());
                            }
                        } else {
                            mInfoURLInterface.onMedInfoURLFailure(mActivity.getString(R.string.label_internal_error));
                        }
                    }
                    @Override
                    public void onFailure(Call<MedInfoURLResponse> call, Throwable t) {
                        // Called for transport failures such as timeouts. The listener receives
                        // the server-error string before the dialog closes.
                        mInfoURLInterface.onMedInfoURLFailure(mActivity.getString(R.string.
                                label_server_error));
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                    }
                });
    }
}
