/*
 * Sends a password change as JSON to changePassword.json and reports the outcome to a
 * TaskCompletedListener. doInBackground posts the first ChangePassword with the saved account's
 * token and id in the query. It returns the body on status 200, or null with the failure in
 * result. onPostExecute reads the "result" value under "ChangePassword" into a Result, dismisses
 * the saving dialog, and calls onTaskCompleted or onServiceError.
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
import com.jaldero.cmn.ChangePassword;
import com.jaldero.cmn.Result;
import com.jaldero.utils.DialogHandler;
import com.jaldero.utils.LogHelper;
import com.jaldero.utils.UserManager;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

public class ChangePasswordTask extends AsyncTask<ChangePassword, Integer, String> {

	/**
	 * Starts as a new Result so onPostExecute's null branch always has one to read; setMessage or
	 * the parsed response replaces it.
	 */
	private Result result = new Result();
	private DialogHandler utils;
	private Activity parent;
	private SharedPreferences appPreferences;
	private TaskCompletedListener callback;

	public ChangePasswordTask(SharedPreferences appPreferences, Activity parent, TaskCompletedListener callback) {
		this.appPreferences = appPreferences;
		utils = new DialogHandler(parent, this);
		this.parent = parent;
		publishProgress(0);
		this.callback = callback;

	}

	protected void onProgressUpdate(Integer... progress) {
		// Only progress 0 opens the saving dialog, using the parent's string resource.
		if (progress != null && progress.length > 0 && progress[0].intValue() == 0) {
			utils.displayDialog(parent.getString(R.string.saving_));
		}
		super.onProgressUpdate(progress);
	}

	@Override
	protected String doInBackground(ChangePassword ...changePasswords) {
		String jsonString = "";
		// Only the first argument is sent; any further ChangePassword objects are ignored.
		ChangePassword changePassword = changePasswords[0];
		Account account = UserManager.getSavedAccount(appPreferences);
		String token = account.getToken();
		Long accountId = account.getAccountId();

		DefaultHttpClient client = WebServices.getHttpClient();
		String url = WebServiceUrl.SERVER_URL + "changePassword.json" + String.format(Locale.US, "?token=%s&accountId=%d", token, accountId);
		HttpPost postRequest = new HttpPost(url);
		postRequest.setHeader("Content-Type", "application/json");

		GsonBuilder gsonb = new GsonBuilder();
		Gson gson = gsonb.create();

		try {
			String requestString = gson.toJson(changePassword);
			LogHelper.e("ChangePassword Request");
			// The Gson JSON is sent encoded as UTF-8, matching the Content-Type header set above.
			StringEntity stringEntity = new StringEntity(requestString, "UTF-8");
			postRequest.setEntity(stringEntity);
			HttpResponse response = FirebasePerfHttpClient.execute(client, postRequest);
			int responseCode = response.getStatusLine().getStatusCode();
			if (responseCode == 200) {
				InputStream in = response.getEntity().getContent();
				try {
					InputStreamReader reader = new InputStreamReader(in);
					char[] arr = new char[256];
					int readCount = 0;

					StringBuffer sBuffer = new StringBuffer();
					// The reader decodes the body with the platform default charset, 256
					// characters at a time.
					while ((readCount = reader.read(arr)) != -1)
						sBuffer.append(arr, 0, readCount);

					jsonString = sBuffer.toString();
				} finally {
					in.close();
				}
			} else {
				// The status line text becomes the error message passed to onServiceError.
				setMessage(new IOException(response.getStatusLine().toString()));
				jsonString = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			setMessage(e);
			jsonString = null;
		}
		// Returns null with the cause in result when the status is not 200 or the request fails,
		// and onPostExecute passes it to onServiceError.
		return jsonString;
	}

	/**
	 * Replaces result with a new invalid Result carrying the exception's message, which may be
	 * null.
	 */
	public void setMessage(Exception e) {
		result = new Result();
		result.setMessage(e.getMessage());
		result.setValid(false);
	}

	protected void onPostExecute(String jsonString) {
		if (jsonString != null) {
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(jsonString);
				// getString returns the "result" value as text, whether the server nests an object
				// or a string, and Gson then decodes it into a Result.
				String resultString = jsonObject.getJSONObject("ChangePassword").getString("result");
				LogHelper.e("Change Password" + jsonObject);
				Gson gson = new Gson();
				result = gson.fromJson(resultString, Result.class);
				
				if (result.isValid()) {
					utils.dismissDialog();
					callback.onTaskCompleted(this);
				} else {
					utils.dismissDialog();
					callback.onServiceError(result.getMessage());
				}
			} catch (Exception e) {
				// Any parse failure, including a missing key, is reported with the exception's
				// message.
				utils.dismissDialog();
				callback.onServiceError(e.getMessage());
			}
		} else {
			// jsonString is null here when the request failed or the status was not 200.
			if (result != null)
				callback.onServiceError(result.getMessage());
			// The dialog is dismissed after the error callback here, but before the callbacks in
			// the parsed branch.
			utils.dismissDialog();
		}
	}
}
