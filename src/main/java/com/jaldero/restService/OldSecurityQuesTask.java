/*
 * Fetches the security questions currently set on the account and hands them to an
 * OldSecurityQuestionInterface listener. getSecurityQuestions shows a progress dialog and sends
 * only the account id and token, read from AppPrefSettings at call time. On a 200 reply marked
 * valid, the listener receives the question prefs object nested in the response. Every other
 * outcome gives the listener one failure call with a server message or a localized error string.
 */
package com.jaldero.restService;

import android.app.Activity;
import android.app.ProgressDialog;

import com.jaldero.R;
import com.jaldero.entity.securitySettings.OldSecurityQuesResponse;
import com.jaldero.interfaces.restCallBack.OldSecurityQuestionInterface;
import com.jaldero.rest.ApiClient;
import com.jaldero.rest.ApiInterface;
import com.jaldero.utils.AppPrefSettings;
import com.jaldero.utils.JaldeRoUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OldSecurityQuesTask {

    private OldSecurityQuestionInterface mOldSecurityQuestionInterface;
    private Activity mActivity;
    /**
     * Created on the first getSecurityQuestions call and reused by later calls on the same
     * instance.
     */
    private ProgressDialog progressDialog;

    public OldSecurityQuesTask(Activity mActivity, OldSecurityQuestionInterface securityQuestionInterface) {
        this.mOldSecurityQuestionInterface = securityQuestionInterface;
        this.mActivity = mActivity;
    }

    /**
     * Service class which performs API call for the account's current security questions.
     */
    public void getSecurityQuestions() {
        ApiInterface mApiInterface = ApiClient.getBaseClient(true).create(ApiInterface.class);

        if(progressDialog == null) {
            progressDialog = JaldeRoUtils.createProgressDialog(mActivity);
            progressDialog.show();
        } else {
            progressDialog.show();
        }


        // The account id and token are looked up on every call, so the questions belong to
        // whichever account the last successful login stored.
        mApiInterface.getOldSecurityQuestions(AppPrefSettings.getInstance().getAccountDeatils().getAccountId(),
                AppPrefSettings.getInstance().getAccountDeatils().getToken()).
                enqueue(new Callback<OldSecurityQuesResponse>() {
            @Override
            public void onResponse(Call<OldSecurityQuesResponse> call, Response<OldSecurityQuesResponse> response) {
                if(progressDialog != null) {
                    progressDialog.dismiss();
                }

                // Exactly 200 is required; another 2xx status such as 204 reports the
                // internal-error string.
                if (response.isSuccessful() && response.code() == 200) {
                    OldSecurityQuesResponse oldSecurityQuesResponse = response.body();

                    // Only an isValid text of true, in any letter case, counts as valid; null or
                    // "false" reports the server's result message.
                    if (Boolean.parseBoolean(oldSecurityQuesResponse.getSecurityQuestionPrefs().getResult().getIsValid())) {
                        mOldSecurityQuestionInterface.onSecurityQuestionSuccess(oldSecurityQuesResponse.getSecurityQuestionPrefs().getQuestionPrefs());

                    } else {
                        mOldSecurityQuestionInterface.onSecurityQuestionFailure(oldSecurityQuesResponse.getSecurityQuestionPrefs().getResult().getMessage());
                    }
                } else {
                    mOldSecurityQuestionInterface.onSecurityQuestionFailure(mActivity.getString(R.string.label_internal_error));
                }
            }

            @Override
            public void onFailure(Call<OldSecurityQuesResponse> call, Throwable t) {
                // Network or conversion failures report the server-error string. The listener runs
                // before the dialog is dismissed.
                mOldSecurityQuestionInterface.onSecurityQuestionFailure(mActivity.getString(R.string.label_server_error));
                if(progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        });
    }

}
