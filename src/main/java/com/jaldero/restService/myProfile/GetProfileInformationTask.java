/*
 * Loads the security questions from the server through an asynchronous Retrofit call and shows a
 * progress dialog while it runs. A valid reply is cached via AppPrefSettings, and its question
 * list is passed to SecurityQuestionInterface.onSuccess. Invalid replies, non-200 statuses and
 * network errors reach onFailure with a message string. getCurrentMedication triggers the request,
 * and the progress dialog is the only state kept between it and the callbacks.
 */
package com.jaldero.restService.myProfile;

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

public class GetProfileInformationTask {

    private Activity mActivity;
    private SecurityQuestionInterface securityQuestionsInterface;
    /**
     * Created on first use and shown again by later calls, so a single instance manages one
     * dialog.
     */
    private ProgressDialog progressDialog;


    public GetProfileInformationTask(Activity mActivity, SecurityQuestionInterface securityQuestionsInterface) {
        this.securityQuestionsInterface = securityQuestionsInterface;
        this.mActivity = mActivity;
    }

    public void getCurrentMedication() {
        ApiInterface ai = ApiClient.getBaseClient(true).create(ApiInterface.class);

        if (progressDialog == null) {
            progressDialog = JaldeRoUtils.createProgressDialog(mActivity);
            progressDialog.show();
        } else {
            progressDialog.show();
        }

        Call<GetSecurityQuestionsResponse> call = ai.getSecurityQuestions();
        call.enqueue(new Callback<GetSecurityQuestionsResponse>() {
            @Override
            public void onResponse(Call<GetSecurityQuestionsResponse> call, Response<GetSecurityQuestionsResponse> response) {
                if (progressDialog != null)
                    progressDialog.dismiss();

                // isSuccessful alone accepts any 2xx code, so the explicit 200 check sends, for
                // example, a 204 to the internal-error branch.
                if (response.isSuccessful() && response.code() == 200) {
                    GetSecurityQuestionsResponse responseBody = response.body();
                    // The validity flag arrives as text, and only "true" in any case passes
                    // Boolean.parseBoolean. Any other value reports the server's message instead.
                    if (Boolean.parseBoolean(responseBody.getQuestions().getResult().getIsValid())) {
                        AppPrefSettings.getInstance().setSecurityQuestions(responseBody.getQuestions());
                        securityQuestionsInterface.onSuccess(responseBody.getQuestions().getQuestions());
                    } else {
                        securityQuestionsInterface.onFailure(responseBody.getQuestions().getResult().getMessage());
                    }
                } else {
                    securityQuestionsInterface.onFailure(mActivity.getString(R.string.label_internal_error));
                }
            }

            @Override
            public void onFailure(Call<GetSecurityQuestionsResponse>  call, Throwable e) {
                // Triggered by transport or parsing failures rather than HTTP error statuses,
                // which go to onResponse.
                securityQuestionsInterface.onFailure(mActivity.getString(R.string.label_server_error));
                if (progressDialog != null)
                    progressDialog.dismiss();
            }
        });
    }
}
