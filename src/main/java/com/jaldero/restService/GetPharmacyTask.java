/*
 * Fetches the current pharmacies for a profile and reports them through a PharmaciesInterface
 * listener. getPharmacies shows a progress dialog, sends the stored account id and token from
 * AppPrefSettings plus the profile id and current id from the constructor, and returns at once.
 * The enqueued callback dismisses the dialog and makes one success or failure call.
 */
package com.jaldero.restService;

import android.app.Activity;
import android.app.ProgressDialog;

import com.jaldero.R;
import com.jaldero.entity.getCurrentPharamacies.GetCurrentPhamacyResponse;
import com.jaldero.interfaces.restCallBack.PharmaciesInterface;
import com.jaldero.rest.ApiClient;
import com.jaldero.rest.ApiInterface;
import com.jaldero.utils.AppPrefSettings;
import com.jaldero.utils.JaldeRoUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GetPharmacyTask {
    /**
     * Shared across calls on this instance and created only while it is still null.
     */
    private ProgressDialog progressDialog;
    private PharmaciesInterface pharmaciesInterface;
    private Activity mActivity;
    private int mCurrentId;
    private long mProfileID;

    public GetPharmacyTask(Activity activity, PharmaciesInterface
                                 pharmaciesInterface, long profileID,int currentId) {
        this.pharmaciesInterface = pharmaciesInterface;
        this.mActivity = activity;
        this.mCurrentId=currentId;
        this.mProfileID=profileID;
    }

    public void getPharmacies() {
        ApiInterface ai = ApiClient.getBaseClient(true).create(ApiInterface.class);
        if (progressDialog == null) {
            progressDialog = JaldeRoUtils.createProgressDialog(mActivity);
            progressDialog.show();
        } else {
            progressDialog.show();
        }

        // The profile id is passed before the current id, matching the order of the
        // getCurrentPharmacies parameters.
        ai.getCurrentPharmacies(AppPrefSettings.getInstance().getAccountDeatils().getAccountId(),
                AppPrefSettings.getInstance().getAccountDeatils().getToken(), mProfileID, mCurrentId)
                .enqueue(new Callback<GetCurrentPhamacyResponse>() {
                    @Override
                    public void onResponse(Call<GetCurrentPhamacyResponse> call,
                                           Response<GetCurrentPhamacyResponse> response) {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }

                        // A 200 status is required; a 201, for instance, is reported with the
                        // internal-error string even though isSuccessful is true.
                        if (response.isSuccessful() && response.code() == 200) {
                            GetCurrentPhamacyResponse pharmacies = response.body();
                            // The nested result flag decides the outcome. parseBoolean maps only
                            // "true", in any letter case, to true, so a missing flag counts as
                            // failure and forwards the server message.
                            if (Boolean.parseBoolean(pharmacies.getPharmacies().getResult().getIsValid())) {
                                pharmaciesInterface.
                                        onPharmacySuccess(pharmacies.getPharmacies().getPharmacies());
                            }
                            else {
                                pharmaciesInterface.onPharmacyFailure(pharmacies.getPharmacies().getResult().getMessage());
                            }
                        } else {
                            pharmaciesInterface.onPharmacyFailure(mActivity.getString(R.string.label_internal_error));
                        }
                    }
                    @Override
                    public void onFailure(Call<GetCurrentPhamacyResponse> call, Throwable t) {
                        // Covers failures where no HTTP reply arrives at all. The listener is told
                        // before the dialog is dismissed.
                        pharmaciesInterface.onPharmacyFailure(mActivity.getString(R.string.
                                label_server_error));
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                    }
                });
    }
}
