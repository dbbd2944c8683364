/*
 * Submits edited security questions for the signed-in account and reports through an
 * EditSecurityQuestionInterface whether the server accepted them. The account id and token come
 * from AppPrefSettings when the call is built; the edit payload comes from the constructor. A
 * progress dialog is shown while the request runs and is dismissed in whichever callback fires.
 */
package com.jaldero.restService;

import android.app.Activity;
import android.app.ProgressDialog;

import com.jaldero.R;
import com.jaldero.entity.securitySettings.EditSecurityRequest;
import com.jaldero.entity.securitySettings.EditSecurityResponse;
import com.jaldero.interfaces.restCallBack.EditSecurityQuestionInterface;
import com.jaldero.rest.ApiClient;
import com.jaldero.rest.ApiInterface;
import com.jaldero.utils.AppPrefSettings;
import com.jaldero.utils.JaldeRoUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SaveSecurityQuesTask {

    /**
     * Created on the first save and reused if saveSecurityQuestions is called again on this
     * instance.
     */
    private ProgressDialog progressDialog;
    private EditSecurityRequest editSecurityRequest;
    private EditSecurityQuestionInterface securityQuestionInterface;
    private Activity mActivity;

    /**
     * Only stores references, so changes made to the request object before saveSecurityQuestions
     * runs are included in what is sent.
     */
    public SaveSecurityQuesTask(Activity activity, EditSecurityQuestionInterface securityQuestionInterface, EditSecurityRequest editSecurityRequest) {
        this.securityQuestionInterface = securityQuestionInterface;
        this.editSecurityRequest = editSecurityRequest;
        mActivity = activity;
    }

    public void saveSecurityQuestions() {

        final ApiInterface apiService =
                ApiClient.getBaseClient(true).create(ApiInterface.class);
        if (progressDialog == null) {
            progressDialog = JaldeRoUtils.createProgressDialog(mActivity);
            progressDialog.show();
        } else {
            progressDialog.show();
        }

        // Both account fields are read from the preferences singleton at this moment, so the
        // credentials stored there now are the ones sent.
        Call<EditSecurityResponse> call = apiService.editSecurityQuestions(AppPrefSettings.getInstance().getAccountDeatils().getAccountId(), AppPrefSettings.getInstance().getAccountDeatils().getToken(), editSecurityRequest);
        call.enqueue(new Callback<EditSecurityResponse>() {
            @Override
            public void onResponse(Call<EditSecurityResponse> call, Response<EditSecurityResponse> response) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                // Any status other than 200, even another 2xx code, is reported with the generic
                // internal error text.
                if (response.isSuccessful() && response.code() == 200) {
                    EditSecurityResponse editSecurityResponse = response.body();
                    // Only an isValid value of "true", in any letter case, counts as saved;
                    // anything else forwards the server's message.
                    if (Boolean.parseBoolean(editSecurityResponse.getEditSecurityQuestion().getResult().getIsValid())) {
                        securityQuestionInterface.onSecuritySavedSuccess();
                    } else {
                        securityQuestionInterface.onSecuritySavedFailure(editSecurityResponse.getEditSecurityQuestion().getResult().getMessage());
                    }
                } else {
                    securityQuestionInterface.onSecuritySavedFailure(mActivity.getString(R.string.label_internal_error));
                }
            }

            @Override
            public void onFailure(Call<EditSecurityResponse> call, Throwable t) {
                // Transport or conversion failure: the listener gets the server error text first,
                // then the dialog is dismissed.
                securityQuestionInterface.onSecuritySavedFailure(mActivity.getString(R.string.label_server_error));
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        });
    }

}
