/*
 * Activates a health plan's self-populated group for an account, then records the returned group
 * name and auto-imported user count in SharedPreferences under keys that include the current
 * profile id. The constructor reads the profile id from the given preferences, and
 * activateSelfPopGroupTask sends the given account id, token and health plan id. The listener is
 * told of success only after both values have been written.
 */
package com.jaldero.restService;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;

import com.jaldero.R;
import com.jaldero.entity.selfToGroup.ActivateSelfToGroupResponse;
import com.jaldero.interfaces.restCallBack.SelfToGroupInterface;
import com.jaldero.rest.ApiClient;
import com.jaldero.rest.ApiInterface;
import com.jaldero.utils.JaldeRoUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SelfPopToGroupTask {

    private Activity mActivity;
    private ProgressDialog progressDialog;
    private SelfToGroupInterface mSelfToGroupInterface;
    /**
     * Read once in the constructor and fixed for this instance; it is -1 when no "profileId" is
     * stored.
     */
    long profileId;
    private long mAccountId;
    private String mToken;
    private String mHealthPlanId;
    /**
     * The same preferences instance supplies profileId and later receives the group values.
     */
    private SharedPreferences mAppPreferences;


    /**
     * Activate self populated group task
     * @param activity - activity
     * @param appPreferences - app preferences
     * @param selfToGroupInterface - callback action
     * @param accountId - account Id
     * @param token - token
     * @param healthPlanId - health plan id
     */
    public SelfPopToGroupTask(Activity activity, SharedPreferences appPreferences, SelfToGroupInterface selfToGroupInterface,long accountId, String token, String healthPlanId) {

        mSelfToGroupInterface = selfToGroupInterface;
        mActivity = activity;
        mHealthPlanId = healthPlanId;
        mAppPreferences = appPreferences;
        mAccountId = accountId;
        // A missing key gives -1L, so the stored keys then end in "-1", e.g.
        // "SPECIFIC_GROUP_NAME-1".
        profileId = appPreferences.getLong("profileId", -1L);
        mToken = token;
    }

    public void activateSelfPopGroupTask() {

        final ApiInterface apiService =
                ApiClient.getBaseClient(true).create(ApiInterface.class);
        if (progressDialog == null) {
            progressDialog = JaldeRoUtils.createProgressDialog(mActivity);
            progressDialog.show();
        } else {
            progressDialog.show();
        }

        // Uses the credentials passed to the constructor, not those in AppPrefSettings.
        Call<ActivateSelfToGroupResponse> call = apiService.activateSelfToGroup(mAccountId, mToken, mHealthPlanId);
        call.enqueue(new Callback<ActivateSelfToGroupResponse>() {
            @Override
            public void onResponse(Call<ActivateSelfToGroupResponse> call, Response<ActivateSelfToGroupResponse> response) {
                if (progressDialog != null) {
                    progressDialog.dismiss();

                }
                // Only HTTP 200 goes on to read the body; any other status reports the internal
                // error text.
                if (response.isSuccessful() && response.code() == 200) {

                    ActivateSelfToGroupResponse activateSelfToGroupResponse = response.body();
                    // The null check keeps a body without a result from reaching getIsValid; such
                    // a body falls through to the internal error text.
                    if (activateSelfToGroupResponse.getActiveGroup().getResult() != null
                            && Boolean.parseBoolean(activateSelfToGroupResponse.getActiveGroup().getResult().getIsValid())) {
                        // With profileId 42 the key is "SPECIFIC_GROUP_NAME42", so each profile
                        // keeps its own value. Each edit is applied separately, and apply writes
                        // to disk in the background.
                        mAppPreferences.edit().putString("SPECIFIC_GROUP_NAME" + profileId, activateSelfToGroupResponse.getActiveGroup().getGroupName()).apply();
                        // The long count is cast to int, so a value above 2147483647 would wrap to
                        // a negative number.
                        mAppPreferences.edit().putInt("SPECIFIC_AUTO_IMPORTED_USERS" + profileId, (int) activateSelfToGroupResponse.getActiveGroup().getAutoImportedUsers()).apply();

                        mSelfToGroupInterface.onSelfToGroupSuccess();
                    } else if (activateSelfToGroupResponse.getActiveGroup().getResult() != null) {
                        // A result that is present but not "true" forwards the server's message
                        // and leaves the preferences unchanged.
                        mSelfToGroupInterface.onSelfToGroupFailure(activateSelfToGroupResponse.getActiveGroup().getResult().getMessage());
                    } else {
                        mSelfToGroupInterface.onSelfToGroupFailure(mActivity.getString(R.string.label_internal_error));
                    }
                } else {
                    mSelfToGroupInterface.onSelfToGroupFailure(mActivity.getString(R.string.label_internal_error));
                }
            }

            @Override
            public void onFailure(Call<ActivateSelfToGroupResponse> call, Throwable t) {
                // Transport or conversion failure: the server error text is reported and nothing
                // is written to the preferences.
                mSelfToGroupInterface.onSelfToGroupFailure(mActivity.getString(R.string.label_server_error));
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        });
    }

}
