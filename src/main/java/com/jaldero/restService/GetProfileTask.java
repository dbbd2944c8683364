/*
 * Downloads the profiles for an account and caches them in AppPrefSettings before notifying a
 * GetProfileInterface listener. getUserProfile shows a progress dialog, sends the account id and
 * token passed to the constructor, and returns. The callback dismisses the dialog and then chooses
 * among success, not-found and failure. The cache is written whenever the server marks the reply
 * valid, so later readers of AppPrefSettings see the reply's profiles even when the list is empty.
 */
package com.jaldero.restService;

import android.app.Activity;
import android.app.ProgressDialog;

import com.jaldero.R;
import com.jaldero.entity.getProfile.GetProfileResponse;
import com.jaldero.interfaces.restCallBack.GetProfileInterface;
import com.jaldero.rest.ApiClient;
import com.jaldero.rest.ApiInterface;
import com.jaldero.utils.AppPrefSettings;
import com.jaldero.utils.JaldeRoUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GetProfileTask {

    private ProgressDialog progressDialog;
    private GetProfileInterface mGetProfileInterface;
    private Activity mActivity;
    /**
     * Taken from the constructor rather than from the stored account details in AppPrefSettings.
     */
    private long mAccountId;
    private String mToken;

    public GetProfileTask(Activity activity, GetProfileInterface
            getProfileInterface, long accountId,String token) {
        this.mGetProfileInterface = getProfileInterface;
        this.mActivity = activity;
        this.mAccountId=accountId;
        this.mToken=token;
    }

    public void getUserProfile() {
        ApiInterface ai = ApiClient.getBaseClient(true).create(ApiInterface.class);
        if (progressDialog == null) {
            progressDialog = JaldeRoUtils.createProgressDialog(mActivity);
            progressDialog.show();
        } else {
            progressDialog.show();
        }

        ai.getProfile(mAccountId, mToken).enqueue(new Callback<GetProfileResponse>() {
            @Override
            public void onResponse(Call<GetProfileResponse> call, Response<GetProfileResponse> response) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }

                // Only an exact 200 proceeds; anything else maps to the internal-error string.
                if (response.isSuccessful() && response.code() == 200) {
                    GetProfileResponse results = response.body();
                    if (Boolean.parseBoolean(results.getProfiles().getResult().getIsValid())) {
                        // Stored before the emptiness check, so the cache reflects the latest
                        // valid reply, including one with no profiles.
                        AppPrefSettings.getInstance().setProfiles(results.getProfiles());
                        // A null list or a list of size 0 goes to onProfileNotFound with the
                        // server's message. One or more profiles give onProfileSuccess with the
                        // whole wrapper.
                        if (results.getProfiles().getProfiles() != null&& results.getProfiles().getProfiles().size()>0) {
                            mGetProfileInterface.onProfileSuccess(results.getProfiles());
                        }
                        else {
                            mGetProfileInterface.onProfileNotFound(results.getProfiles().getResult().getMessage());
                        }
                    }
                    else {
                        mGetProfileInterface.onProfileFailure(results.getProfiles().getResult().getMessage());
                    }
                } else {
                    mGetProfileInterface.onProfileFailure(mActivity.getString(R.string.label_internal_error));
                }
            }
            @Override
            public void onFailure(Call<GetProfileResponse> call, Throwable t) {
                // On a transport failure the listener gets the server-error string first, and then
                // the dialog is dismissed.
                mGetProfileInterface.onProfileFailure(mActivity.getString(R.string.
                        label_server_error));
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        });
    }
}
