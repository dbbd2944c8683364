/*
 * Saves edited notification preferences for one profile. editNotification shows a progress dialog
 * and sends the NotificationEditRequest with the profile id. It also sends the account id and
 * token read from AppPrefSettings, which the login task fills on success. When the call completes,
 * the dialog is dismissed and the NotificationEditInterface listener is called. It gets a bare
 * success call if the server marks the edit valid. Otherwise it gets a failure call with the
 * server message or a localized error string.
 */
package com.jaldero.restService;

import android.app.Activity;
import android.app.ProgressDialog;

import com.jaldero.R;
import com.jaldero.entity.settings.NotificationEditRequest;
import com.jaldero.entity.settings.NotificationEditResponse;
import com.jaldero.interfaces.restCallBack.NotificationEditInterface;
import com.jaldero.rest.ApiClient;
import com.jaldero.rest.ApiInterface;
import com.jaldero.utils.AppPrefSettings;
import com.jaldero.utils.JaldeRoUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NotificationEditTask {

    /**
     * Created on the first editNotification call and reused by later calls on the same instance.
     */
    private ProgressDialog progressDialog;
    private Activity mActivity;
    private NotificationEditInterface notificationInterface;
    private NotificationEditRequest notificationEditRequest;
    /**
     * Sent to the service as its own argument alongside the account id and token.
     */
    private long mProfileID;

    public NotificationEditTask(Activity activity, NotificationEditInterface notificationInterface, NotificationEditRequest mRequest, long profileID) {

        this.notificationInterface = notificationInterface;
        this.notificationEditRequest = mRequest;
        this.mActivity = activity;
        this.mProfileID = profileID;
    }

    /**
     * Service class which performs API call for notification edit request.
     * it takes NotificationEditRequest object and returns result.
     */
    public void editNotification() {

        ApiInterface mApiInterface = ApiClient.getBaseClient(true).create(ApiInterface.class);

        if(progressDialog == null) {
            progressDialog = JaldeRoUtils.createProgressDialog(mActivity);
            progressDialog.show();
        } else {
            progressDialog.show();
        }

        // The account id and token are read at call time, so they belong to whichever account was
        // stored most recently.
        mApiInterface.editNotifications(AppPrefSettings.getInstance().getAccountDeatils().getAccountId(),
                AppPrefSettings.getInstance().getAccountDeatils().getToken(), mProfileID, notificationEditRequest).
                enqueue(new Callback<NotificationEditResponse>() {
            @Override
            public void onResponse(Call<NotificationEditResponse> call, Response<NotificationEditResponse> response) {
                if(progressDialog != null) {
                    progressDialog.dismiss();
                }

                // Exactly 200 is required; another 2xx status such as 204 reports the
                // internal-error string.
                if (response.isSuccessful() && response.code() == 200) {
                    NotificationEditResponse editResponse = response.body();

                    // Only an isValid text of true, in any letter case, counts as success; null,
                    // "false" or "1" all report the server message instead.
                    if (Boolean.parseBoolean(editResponse.getEditNotificationPrefs().getResult().getIsValid())) {

                        notificationInterface.onNotificationEditSuccess();

                    } else {
                        notificationInterface.onNotificationEditFailure(editResponse.getEditNotificationPrefs().getResult().getMessage());
                    }
                } else {
                    notificationInterface.onNotificationEditFailure(mActivity.getString(R.string.label_internal_error));
                }
            }

            @Override
            public void onFailure(Call<NotificationEditResponse> call, Throwable t) {
                // Network or conversion failures report the server-error string. The listener is
                // told before the dialog is dismissed.
                notificationInterface.onNotificationEditFailure(mActivity.getString(R.string.label_server_error));
                if(progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        });
    }


}
