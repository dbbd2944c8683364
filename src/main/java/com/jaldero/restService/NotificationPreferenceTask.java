/*
 * Loads the account's notification preferences and passes them to a NotificationInterface
 * listener. getNotification shows a progress dialog and sends only the account id and token from
 * AppPrefSettings. It therefore depends on the account details stored by a successful login. On a
 * valid reply the listener receives the inner notification prefs object, not the whole response.
 * Otherwise it receives a message string.
 */
package com.jaldero.restService;

import android.app.Activity;
import android.app.ProgressDialog;

import com.jaldero.R;
import com.jaldero.entity.settings.NotificationResponse;
import com.jaldero.interfaces.restCallBack.NotificationInterface;
import com.jaldero.rest.ApiClient;
import com.jaldero.rest.ApiInterface;
import com.jaldero.utils.AppPrefSettings;
import com.jaldero.utils.JaldeRoUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NotificationPreferenceTask {

    /**
     * Created on the first getNotification call and reused by later calls on the same instance.
     */
    private ProgressDialog progressDialog;
    private Activity mActivity;
    private NotificationInterface notificationInterface;

    public NotificationPreferenceTask(Activity activity, NotificationInterface notificationInterface) {

        this.notificationInterface = notificationInterface;
        this.mActivity = activity;
    }

    /**
     * Service class which performs API call for get notification request.
     */
    public void getNotification() {

        ApiInterface mApiInterface = ApiClient.getBaseClient(true).create(ApiInterface.class);

        if(progressDialog == null) {
            progressDialog = JaldeRoUtils.createProgressDialog(mActivity);
            progressDialog.show();
        } else {
            progressDialog.show();
        }

        // The account id and token are read at call time, so a newer login replaces the account
        // whose preferences are loaded.
        mApiInterface.getNotificationPrefrences(AppPrefSettings.getInstance().getAccountDeatils().getAccountId(),
                AppPrefSettings.getInstance().getAccountDeatils().getToken()).enqueue(new Callback<NotificationResponse>() {
            @Override
            public void onResponse(Call<NotificationResponse> call, Response<NotificationResponse> response) {
                if(progressDialog != null) {
                    progressDialog.dismiss();
                }

                // Exactly 200 is required; another 2xx status reports the internal-error string.
                if (response.isSuccessful() && response.code() == 200) {
                    NotificationResponse notificationResponse = response.body();

                    // parseBoolean accepts only the text true in any case; any other value,
                    // including null, reports the server message.
                    if (Boolean.parseBoolean(notificationResponse.getNotificationPreferences().getResult().getIsValid())) {

                        notificationInterface.onNotificationSuccess(notificationResponse.getNotificationPreferences().getNotificationPrefs());

                    } else {
                        notificationInterface.onNotificationFailure(notificationResponse.getNotificationPreferences().getResult().getMessage());
                    }
                } else {
                    notificationInterface.onNotificationFailure(mActivity.getString(R.string.label_internal_error));
                }
            }

            @Override
            public void onFailure(Call<NotificationResponse> call, Throwable t) {
                // Network or conversion failures report the server-error string. The listener runs
                // before the dialog is dismissed.
                notificationInterface.onNotificationFailure(mActivity.getString(R.string.label_server_error));
                if(progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        });
    }


}
