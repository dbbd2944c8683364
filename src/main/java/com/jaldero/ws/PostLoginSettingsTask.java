/*
 * Sends the account's passcode and touch-id login preferences to the editLoginSettings endpoint
 * and reports the server's verdict. The constructor queues progress 0 so onProgressUpdate shows a
 * posting dialog. doInBackground calls postLoginSettings, which builds a LoginSettingsRequest from
 * the saved account and the two flags and returns the reply text, and then parses the
 * LoginSettings.result object. The result field is shared across these steps and is set either
 * from the reply or by setMessage on failure. onPostExecute dismisses the dialog and calls exactly
 * one of the completion listener, the error callback with a message, or the message-less error
 * callback.
 */
package com.jaldero.ws;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.google.firebase.perf.network.FirebasePerfHttpClient;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jaldero.R;
import com.jaldero.cmn.Account;
import com.jaldero.cmn.LoginSettingsRequest;
import com.jaldero.utils.DialogHandler;
import com.jaldero.utils.LogHelper;
import com.jaldero.utils.UserManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class PostLoginSettingsTask extends AsyncTask<Void, Integer, com.jaldero.cmn.Result> {

	private SharedPreferences appPreferences;
	private DialogHandler utils;
	private Activity parent;
	private TaskCompletedListener callback;
    private com.jaldero.cmn.Result result;
	/**
	 * Together with isTouchId, sent as 1 or 0 by formRequestObject.
	 */
	private boolean isPasscode;
	private boolean isTouchId;
	private ServerErrorCallback errorCallback;

	public PostLoginSettingsTask(SharedPreferences appPreferences, boolean isPasscode, boolean isTouchId, Activity parent, TaskCompletedListener callback, ServerErrorCallback errorCallback) {
		this.appPreferences = appPreferences;
		this.utils = new DialogHandler(parent, this);
		this.parent = parent;
		this.callback = callback;
        this.errorCallback = errorCallback;
		this.isPasscode = isPasscode;
		this.isTouchId = isTouchId;
		// Queues progress 0 so the posting dialog appears on the main thread before the request
		// runs.
		this.publishProgress(0);
	}

    @Override
    protected void onProgressUpdate(Integer... values) {

        if(null != values && values.length > 0) {
            if(values[0] == 0) {
                utils.displayDialog(parent.getString(R.string.posting_login_settings___));
            }
        }
        super.onProgressUpdate(values);
    }

	@Override
	protected com.jaldero.cmn.Result doInBackground(Void... params) {
		String returnStringFromServer = postLoginSettings();
        try {
            LogHelper.e("Post Login Settings:" + returnStringFromServer );
            // Empty text means a non-200 status or an IOException. Only an IOException sets
            // result, so a non-200 reply returns null and onPostExecute falls to the message-less
            // error callback.
            if(null == returnStringFromServer || returnStringFromServer.equals(""))
                return result;

            JSONObject jsonObj = new JSONObject(returnStringFromServer);

            // The reply nests its verdict under the "LoginSettings" key; without it a
            // JSONException turns into an invalid result.
            JSONObject jsonObjLoginSettings = jsonObj.getJSONObject("LoginSettings");

            Gson gson = new Gson();

            result = gson
                    .fromJson(jsonObjLoginSettings.getJSONObject("result").toString(), com.jaldero.cmn.Result.class);

        } catch (JSONException e) {
            e.printStackTrace();
            setMessage(e);
        } catch (NumberFormatException e) {
            setMessage(e);
        }

		return result;
	}

	private String postLoginSettings() {
		String returnString = "";
		Account account = UserManager.getSavedAccount(appPreferences);
		LoginSettingsRequest request = formRequestObject(account);

		DefaultHttpClient client = WebServices.getHttpClient();
		String URL = WebServiceUrl.SERVER_URL + "editLoginSettings.json";
		LogHelper.e("Post Login Settings:" + URL);
		// The URL has no query string; the token and account id travel in the body built by
		// formRequestObject.
		HttpPost post = new HttpPost(URL);
		post.setHeader("Content-Type", "application/json");
		Gson gson = new GsonBuilder().create();

		String strippedJson = null;
		try {
			strippedJson = gson.toJson(request);
            LogHelper.e("Posting Login Settings request :"+ strippedJson);

			StringEntity requesEntity = new StringEntity(strippedJson, "UTF-8");
			post.setEntity(requesEntity);
			HttpResponse response = FirebasePerfHttpClient.execute(client, post);
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				InputStream ips = response.getEntity().getContent();
				int READ_BLOCK_SIZE = 256;
				byte[] buffer = new byte[READ_BLOCK_SIZE];
				ByteArrayOutputStream sa = new ByteArrayOutputStream();
				int numRead = 0;
				try {
					while ((-1) != (numRead = ips.read(buffer))) {
						sa.write(buffer, 0, numRead);
					}
				} finally {
					ips.close();
				}
				// Decodes with the platform default charset, which is UTF-8 on Android.
				returnString = sa.toString();
			}

		} catch (IOException e) {
			e.printStackTrace();
			setMessage(e);
		}


		return returnString;
	}

	/**
	 * Maps each flag to 1 when set and 0 otherwise. For example, passcode on and touch id off give
	 * passcode 1 and touchId 0 next to the account's id and token.
	 */
	private LoginSettingsRequest formRequestObject(Account account) {
		LoginSettingsRequest request = null;
		String token = account.getToken();
		long accountId = account.getAccountId();
		int passcode = 0;
		if(isPasscode) {
			passcode = 1;
		}
		int touchId = 0;
		if(isTouchId) {
			touchId = 1;
		}
		request = new LoginSettingsRequest(accountId, token, passcode, touchId);
		return request;
	}

    /**
     * Picks the first non-null of the message, the localized message, and the cause. If all three
     * are null, the exception's own description is used.
     */
    public void setMessage(Exception e) {
        result = new com.jaldero.cmn.Result();
        if(null != e.getMessage()) {
            result.setMessage(e.getMessage());
        } else if(null != e.getLocalizedMessage()) {
            result.setMessage(e.getLocalizedMessage());
        } else {
            result.setMessage(null != e.getCause() ? e.getCause().toString() : e.toString());
        }
        result.setValid(false);
    }

    @Override
    protected void onPostExecute(com.jaldero.cmn.Result result) {
            super.onPostExecute(result);
            if(null != utils) {
                utils.dismissDialog();
            }

            if (null != result && result.isValid()) {
                    callback.onTaskCompleted(this);
            } else if(((null != result) ? result.getMessage() : null) != null){
                errorCallback.onServerError(result.getMessage());
            } else {
                errorCallback.onServerError();
            }

    }

}
