/*
 * Sends a change-password request to the server with an asynchronous Retrofit call and reports the
 * result to the callback given to the constructor. updatePassword shows a progress dialog and
 * enqueues the call with the stored request. When the reply arrives it dismisses the dialog and
 * calls either the success or the failure method. Failure text comes from the server when a 200
 * reply is marked invalid, and otherwise from string resources.
 */
package com.jaldero.restService;

import android.app.Activity;
import android.app.ProgressDialog;

import com.jaldero.R;
import com.jaldero.entity.settings.ChangePasswordRequest;
import com.jaldero.entity.settings.ChangePasswordResponse;
import com.jaldero.interfaces.restCallBack.UpdatePasswordInterface;
import com.jaldero.rest.ApiClient;
import com.jaldero.rest.ApiInterface;
import com.jaldero.utils.AppPrefSettings;
import com.jaldero.utils.JaldeRoUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UpdatePasswordTask {

    private UpdatePasswordInterface updatePasswordInterface;
    private ChangePasswordRequest changePasswordRequest;
    /**
     * Created on the first updatePassword call and then kept, so later calls on the same task show
     * this one dialog again instead of building another.
     */
    private ProgressDialog progressDialog;
    private Activity mActivity;

    public UpdatePasswordTask(Activity activity,UpdatePasswordInterface updatePasswordInterface, ChangePasswordRequest changePasswordRequest) {
        this.updatePasswordInterface = updatePasswordInterface;
        this.changePasswordRequest = changePasswordRequest;
        this.mActivity = activity;
    }

    public void updatePassword(){
        ApiInterface ai = ApiClient.getBaseClient(true).create(ApiInterface.class);
        if (progressDialog == null) {
            progressDialog = JaldeRoUtils.createProgressDialog(mActivity);
            progressDialog.show();
        } else {
            progressDialog.show();
        }
        // Account id and token are read from the stored account details at call time rather than
        // passed in, so the request uses whichever account is saved at that moment.
        Call<ChangePasswordResponse> call = ai.changePassword(AppPrefSettings.getInstance().getAccountDeatils().getAccountId(), AppPrefSettings.getInstance().getAccountDeatils().getToken(),changePasswordRequest);
        call.enqueue(new Callback<ChangePasswordResponse>() {
            @Override
            public void onResponse(Call<ChangePasswordResponse> call, Response<ChangePasswordResponse> response) {
                if (progressDialog != null) progressDialog.dismiss();
                // isSuccessful accepts any 2xx code, but the added check lets through only 200; a
                // 204, for example, takes the internal-error branch.
                if (response.isSuccessful() && response.code() == 200) {
                    ChangePasswordResponse changePasswordResponse = response.body();
                    // isValid arrives as text, and parseBoolean gives true only for "true" in any
                    // letter case, so null or any other value goes to the failure branch with the
                    // server's message.
                    if (Boolean.parseBoolean(changePasswordResponse.getChangePassword().getResult().getIsValid())) {
                        updatePasswordInterface.onUpdatePasswordSuccess();
                    } else {
                        updatePasswordInterface.onUpdatePasswordFailure(changePasswordResponse.getChangePassword().getResult().getMessage());
                    }
                } else {
                    updatePasswordInterface.onUpdatePasswordFailure(mActivity.getString(R.string.label_internal_error));
                }

            }

            @Override
            public void onFailure(Call<ChangePasswordResponse> call, Throwable t) {
                updatePasswordInterface.onUpdatePasswordFailure(mActivity.getString(R.string.label_server_error));
                if (progressDialog != null) progressDialog.dismiss();
            }
        });


    }
}
