/*
 * Fetches the general list of security questions without sending any account credentials, caches a
 * valid list in AppPrefSettings and passes it to a SecurityQuestionInterface. The flow matches the
 * account-scoped fetch, but it calls the parameterless getSecurityQuestions endpoint, so it needs
 * no stored account details. A progress dialog covers the request.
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

public class SecurityQuestionsTask {

    private Activity mActivity;
    /**
     * Created lazily on the first fetch and reused if the same instance fetches again.
     */
    private ProgressDialog progressDialog;
    private SecurityQuestionInterface securityQuestionsInterface;


    /**
     * Only stores references; nothing is requested until getSecurityQuestions is called.
     */
    public SecurityQuestionsTask(Activity activity, SecurityQuestionInterface securityQuestionInterface) {
        this.securityQuestionsInterface = securityQuestionInterface;
        mActivity = activity;
    }

    public void getSecurityQuestions() {

        final ApiInterface apiService =
                ApiClient.getBaseClient(true).create(ApiInterface.class);
        if (progressDialog == null) {
            progressDialog = JaldeRoUtils.createProgressDialog(mActivity);
            progressDialog.show();
        } else {
            progressDialog.show();
        }

        Call<GetSecurityQuestionsResponse> call = apiService.getSecurityQuestions();
        // Queued asynchronously, so the method returns before the dialog is dismissed or the
        // listener is called.
        call.enqueue(new Callback<GetSecurityQuestionsResponse>() {
            @Override
            public void onResponse(Call<GetSecurityQuestionsResponse> call, Response<GetSecurityQuestionsResponse> response) {
                if (progressDialog != null) {
                    progressDialog.dismiss();

                }
                // Exactly HTTP 200 is required; other codes, including other 2xx codes, report the
                // internal error text.
                if (response.isSuccessful() && response.code() == 200) {
                    GetSecurityQuestionsResponse questionsResponse = response.body();
                    if (Boolean.parseBoolean(questionsResponse.getQuestions().getResult().getIsValid())) {
                        // Caching comes before onSuccess, so a listener that reads AppPrefSettings
                        // already sees the new list.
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
                // The server error text is reported before the dialog is dismissed, the reverse of
                // the order in onResponse.
                securityQuestionsInterface.onFailure(mActivity.getString(R.string.label_server_error));
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        });
    }

}
