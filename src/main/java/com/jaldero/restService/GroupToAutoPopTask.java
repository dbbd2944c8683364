/*
 * Posts a GroupAutoPopRequest for an account to the REST API. When the server accepts it, the
 * account id from the reply is saved in the given SharedPreferences before a
 * GroupToAutoPopInterface listener hears of success. activateGroupToAutoPopTask shows a progress
 * dialog, sends the request with the account id and token passed to the constructor, and returns.
 * The callback dismisses the dialog and makes one success or failure call. Failure messages come
 * from the server's result when one is present, and otherwise from the internal-error or
 * server-error string resources.
 */
package com.jaldero.restService;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;

import com.jaldero.R;
import com.jaldero.entity.groupToAutoPop.ActiveAutoImportResponse;
import com.jaldero.entity.groupToAutoPop.GroupAutoPopRequest;
import com.jaldero.interfaces.restCallBack.GroupToAutoPopInterface;
import com.jaldero.rest.ApiClient;
import com.jaldero.rest.ApiInterface;
import com.jaldero.utils.JaldeRoUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GroupToAutoPopTask {
    private ProgressDialog progressDialog;
    private GroupToAutoPopInterface mGroupToAutoPopInterface;
    private Activity mActivity;
    private long mAccountId;
    private String mToken;
    private GroupAutoPopRequest mGroupAutoPopRequest;
    /**
     * Receives the account id returned by a successful reply. The caller decides which preferences
     * file this is.
     */
    private SharedPreferences mAppPreferences;

    public GroupToAutoPopTask(Activity activity, SharedPreferences preferences,
                              GroupToAutoPopInterface GroupToAutoPopInterface,
                              long accountId, String token,
                              GroupAutoPopRequest groupAutoPopRequest) {
        this.mGroupToAutoPopInterface = GroupToAutoPopInterface;
        this.mActivity = activity;
        this.mGroupAutoPopRequest=groupAutoPopRequest;
        this.mAppPreferences=preferences;
        this.mAccountId=accountId;
        this.mToken=token;
    }

    public void activateGroupToAutoPopTask() {
        ApiInterface ai = ApiClient.getBaseClient(true).create(ApiInterface.class);

        if (progressDialog == null) {
            progressDialog = JaldeRoUtils.createProgressDialog(mActivity);
            progressDialog.show();
        } else {
            progressDialog.show();
        }

        // The credentials come from the constructor, not from AppPrefSettings.
        ai.groupToAutoPop(mGroupAutoPopRequest, mAccountId, mToken)
                .enqueue(new Callback<ActiveAutoImportResponse>() {
            @Override
            public void onResponse(Call<ActiveAutoImportResponse> call,
                                   Response<ActiveAutoImportResponse> response) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }

                // Requires exactly HTTP 200; every other status reports the internal-error string.
                if (response.isSuccessful() && response.code() == 200) {
                    ActiveAutoImportResponse responseData = response.body();
                    // The null check on the result must come before isValid is read. A non-null
                    // result whose flag is not "true", ignoring case, goes to failure with its own
                    // message.
                    if (responseData.getActiveAutoImport().getResult() != null
                            && Boolean.parseBoolean(responseData.getActiveAutoImport().getResult().getIsValid())) {
                        // apply updates the in-memory preferences at once and writes to disk in
                        // the background. A listener reading "accountId" in
                        // onGroupToAutoPopSuccess therefore already sees the server's value, which
                        // replaces any earlier stored id.
                        mAppPreferences.edit().
                               putLong("accountId",
                                       responseData.getActiveAutoImport().
                               getAccountId()).apply();
                        mGroupToAutoPopInterface.onGroupToAutoPopSuccess();
                    }
                    else {
                        // This branch also runs when the result is null, and then reports an
                        // internal error.
                        mGroupToAutoPopInterface.onGroupToAutoPopFailure(responseData.getActiveAutoImport().getResult() == null
                                ? mActivity.getString(R.string.label_internal_error) : responseData.getActiveAutoImport().
                                getResult().getMessage());
                    }
                } else {
                    mGroupToAutoPopInterface.onGroupToAutoPopFailure(mActivity.getString(R.string.label_internal_error));
                }
            }

            @Override
            public void onFailure(Call<ActiveAutoImportResponse> call, Throwable t) {
                // Reached when no HTTP reply arrives. The listener receives the server-error
                // string before the dialog is dismissed.
                mGroupToAutoPopInterface.onGroupToAutoPopFailure(mActivity.getString(R.string.
                        label_server_error));
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        });
    }
}
