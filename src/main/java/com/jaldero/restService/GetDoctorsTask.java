/*
 * Loads the current doctors for a profile from the REST API and hands the list, or an error
 * message, to a DoctorsInterface listener. getDoctors shows a progress dialog, sends the account
 * id and token from AppPrefSettings together with the profile id and current id given to the
 * constructor, and returns immediately. The asynchronous callback dismisses the dialog and calls
 * either onDoctorsSuccess or onDoctorsFailure once.
 */
package com.jaldero.restService;

import android.app.Activity;
import android.app.ProgressDialog;

import com.jaldero.R;
import com.jaldero.entity.getCurrentDoctors.GetCurrentDoctorsResponse;
import com.jaldero.interfaces.restCallBack.DoctorsInterface;
import com.jaldero.rest.ApiClient;
import com.jaldero.rest.ApiInterface;
import com.jaldero.utils.AppPrefSettings;
import com.jaldero.utils.JaldeRoUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GetDoctorsTask {
    /**
     * Created on the first getDoctors call and kept for reuse, so repeated calls on one instance
     * show the same dialog.
     */
    private ProgressDialog progressDialog;
    private DoctorsInterface doctorsInterface;
    private Activity mActivity;
    private int mCurrentId;
    private long mProfileID;

    public GetDoctorsTask(Activity activity, DoctorsInterface
            doctorsInterface, long profileID,int currentId) {
        this.doctorsInterface = doctorsInterface;
        this.mActivity = activity;
        this.mCurrentId=currentId;
        this.mProfileID=profileID;
    }

    public void getDoctors() {
        ApiInterface ai = ApiClient.getBaseClient(true).create(ApiInterface.class);
        if (progressDialog == null) {
            progressDialog = JaldeRoUtils.createProgressDialog(mActivity);
            progressDialog.show();
        } else {
            progressDialog.show();
        }

        ai.getCurrentDoctors(AppPrefSettings.getInstance().getAccountDeatils().getAccountId(),
                AppPrefSettings.getInstance().getAccountDeatils().getToken(),
                mProfileID, mCurrentId)
                .enqueue(new Callback<GetCurrentDoctorsResponse>() {
                    @Override
                    public void onResponse(Call<GetCurrentDoctorsResponse> call,
                                           Response<GetCurrentDoctorsResponse> response) {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }

                        // Only HTTP 200 counts as a reply to inspect; other 2xx codes and all
                        // error codes fall through to the internal-error message.
                        if (response.isSuccessful() && response.code() == 200) {
                            GetCurrentDoctorsResponse doctors = response.body();
                            // The body carries its own result. Only an isValid text equal to
                            // "true", ignoring case, passes, so a 200 reply can still end in the
                            // server's failure message.
                            if (Boolean.parseBoolean(doctors.getDoctors().getResult().getIsValid())) {
                                // Passes the list nested inside the doctors wrapper straight to
                                // the listener.
                                doctorsInterface.onDoctorsSuccess(doctors.getDoctors().getDoctors());
                            }
                            else {
                                doctorsInterface.onDoctorsFailure(doctors.getDoctors().getResult().getMessage());
                            }
                        } else {
                            doctorsInterface.onDoctorsFailure(mActivity.getString(R.string.label_internal_error));
                        }
                    }
                    @Override
                    public void onFailure(Call<GetCurrentDoctorsResponse> call, Throwable t) {

                        // Reached on network-level errors rather than HTTP status codes. The fixed
                        // server-error string is sent before the dialog is dismissed.
                        doctorsInterface.onDoctorsFailure(mActivity.getString(R.string.
                                label_server_error));
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                    }
                });
    }
}
