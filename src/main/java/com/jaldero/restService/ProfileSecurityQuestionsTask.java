/*
 * Fetches the security questions saved for the signed-in account, shows a progress dialog while
 * the request runs, and reports the outcome through a SecurityQuestionInterface. The account id
 * and token are read from AppPrefSettings when the request is built, so the account details must
 * be stored there before getSecurityQuestions is called. A valid result is cached in
 * AppPrefSettings before the listener receives the list.
 */
package com.jaldero.restService;

import android.app.Activity;
import android.app.ProgressDialog;

import com.jaldero.R;
import com.jaldero.entity.basicTask.GetSecurityQuestionsResponse;
import com.jaldero.interfaces.restCallBack.SecurityQuestionInterface;
import com.jaldero.rest.ApiClient;
import com.jaldero.rest.ApiInterface;
import com.jaldero.utils.AppPrefSettings;
import com.jaldero.utils.JaldeRoUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProfileSecurityQuestionsTask {

    private Activity mActivity;
    /**
     * Created on the first request and reused by later requests on the same instance.
     */
    private ProgressDialog progressDialog;
    private SecurityQuestionInterface securityQuestionsInterface;


    /**
     * Constructor
     * @param activity - activity
     * @param securityQuestionInterface - callback action
     */
    public ProfileSecurityQuestionsTask(Activity activity, SecurityQuestionInterface securityQuestionInterface) {
        this.securityQuestionsInterface = securityQuestionInterface;
        mActivity = activity;
    }

    /**
     * Get all security questions
     */
    public void getSecurityQuestions() {

        // A new service proxy is built on each call; every task shown here passes true to
        // getBaseClient.
        final ApiInterface apiService =
                ApiClient.getBaseClient(true).create(ApiInterface.class);
        if (progressDialog == null) {
            progressDialog = JaldeRoUtils.createProgressDialog(mActivity);
            progressDialog.show();
        } else {
            progressDialog.show();
        }

        Call<GetSecurityQuestionsResponse> call = apiService.getSecurityQuestions(AppPrefSettings.getInstance().getAccountDeatils().getAccountId(), AppPrefSettings.getInstance().getAccountDeatils().getToken());
        // The request runs asynchronously, so this method returns before either callback runs and
        // the dialog stays up until one of them dismisses it.
        call.enqueue(new Callback<GetSecurityQuestionsResponse>() {
            @Override
            public void onResponse(Call<GetSecurityQuestionsResponse> call, Response<GetSecurityQuestionsResponse> response) {
                if (progressDialog != null) {
                    progressDialog.dismiss();

                }
                // isSuccessful accepts any 2xx code, so the extra check narrows success to exactly
                // 200; a 204, for example, falls to the internal error branch.
                if (response.isSuccessful() && response.code() == 200) {
                    GetSecurityQuestionsResponse questionsResponse = response.body();
                    // parseBoolean yields true only for "true" in any letter case, so a null, "1"
                    // or "yes" flag is treated as invalid and the server's message is passed on.
                    if (Boolean.parseBoolean(questionsResponse.getQuestions().getResult().getIsValid())) {
                        AppPrefSettings.getInstance().setSecurityQuestions(questionsResponse.getQuestions());
                        securityQuestionsInterface.onSuccess(questionsResponse.getQuestions().getQuestions());
                    } else {
                        securityQuestionsInterface.onFailure(questionsResponse.getQuestions().getResult().getMessage());
                    }
                } else {
                    securityQuestionsInterface.onFailure(mActivity.getString(R.string.label_internal_error));
                }
            }

            @Override
            public void onFailure(Call<GetSecurityQuestionsResponse> call, Throwable t) {
                // Covers transport and conversion failures; here the listener is told before the
                // dialog is dismissed, the reverse of the order in onResponse.
                securityQuestionsInterface.onFailure(mActivity.getString(R.string.label_server_error));
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        });
    }

}
