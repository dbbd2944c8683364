/*
 * Posts an account-creation request as JSON on a background thread and reports success or failure
 * on the main thread. The constructor queues progress 0 so the saving dialog shows; createAccount
 * sends the request and returns the body, and doInBackground reads the status from the
 * CreateAutopopAccount object. When valid, the returned accountId is stored as
 * accountOwnerProfileId in preferences, the value CircleOfCareListTask sends as its profileId.
 * Failures at any step replace the result field through setMessage, and onPostExecute routes it to
 * the completion listener or the error callback.
 */
package com.jaldero.ws;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.google.firebase.perf.network.FirebasePerfHttpClient;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jaldero.R;
import com.jaldero.cmn.APCreateAccount;
import com.jaldero.cmn.CreateAccount;
import com.jaldero.cmn.Result;
import com.jaldero.utils.DialogHandler;
import com.jaldero.utils.LogHelper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class CreateAPCAAccountTask extends AsyncTask<APCreateAccount, Integer, Result> {
	
	private SharedPreferences appPreferences;

	private DialogHandler utils;
	
	private TaskCompletedListener callback;

	private ServerErrorCallback errorCallback;
	private Activity parent;
	/**
	 * Set either by parsing or by setMessage; doInBackground returns it, so a later setMessage
	 * overwrites an earlier status.
	 */
	private Result result;

	public CreateAPCAAccountTask(SharedPreferences preferences, Activity parent, TaskCompletedListener callback, ServerErrorCallback errorCallback) {
		this.appPreferences = preferences;
		this.utils = new DialogHandler(parent, this);
		this.parent = parent;
		this.callback = callback;
		this.errorCallback = errorCallback;
		// publishProgress posts to the main thread, where onProgressUpdate opens the dialog that
		// onPostExecute dismisses.
		this.publishProgress(new Integer[] { 0 });
	}

	@Override
	protected void onProgressUpdate(Integer... progress) {
		if (progress != null && progress.length > 0) {
			if (progress[0].intValue() == 0) {
				utils.displayDialog(parent.getString(R.string.saving_));
			}
		}

		super.onProgressUpdate(progress);
	}
 
	@Override  
	protected Result doInBackground(APCreateAccount... account) {
		// Only the first argument is sent; calling execute with none throws
		// ArrayIndexOutOfBoundsException.
		String string = createAccount(account[0]);
		 
		try {
			LogHelper.e("CreateAccountReturned:" + string);
			// Handle the result, if there is one
			if (string != null && !string.equals("")) {
				JSONObject jResult = new JSONObject(string);
				Gson gson = new Gson();  

				JSONObject autopopAccount = jResult.getJSONObject("CreateAutopopAccount");
				result = gson.fromJson(autopopAccount.getJSONObject("result").toString(), Result.class);

				if (result != null && result.isValid()) {
					// Set the preference for the account owner profile
					long accountOwnerProfileId = autopopAccount.getLong("accountId");
					// apply writes asynchronously, so the id is visible in memory at once but
					// reaches disk later.
					appPreferences.edit().putLong("accountOwnerProfileId", accountOwnerProfileId).apply();

				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
			setMessage(e);

		} catch (NumberFormatException n) {
			setMessage(n);
		}

		// An empty body with status 200 is reported as an error too, so the user always learns
		// that the account was not created.
		if (result == null) {
			setMessage(new JSONException("Empty response"));
		}
		return result;
	}

	/**
	 * Returns "" unless the status is 200. Other statuses and network errors also store an
	 * invalid result.
	 */
	public String createAccount(CreateAccount account) {
		String sResult = "";
		// Get the httpClient
		DefaultHttpClient httpClient = WebServices.getHttpClient();

		LogHelper.e("CreateAPCAAccountURL:" + WebServiceUrl.SERVER_URL + "createAutopopAccount.json");

		HttpPost post = new HttpPost(WebServiceUrl.SERVER_URL + "createAutopopAccount.json");
		post.setHeader("Content-Type", "application/json");

		Gson gson = new GsonBuilder().create();

		try {
			// convert java object to JSON format,
			// and returned as JSON formatted string
			String json = gson.toJson(account);

			LogHelper.e("CreateAccountRequest:" + json);

			StringEntity entity = new StringEntity(json, "UTF-8");

			post.setEntity(entity);

			HttpResponse c = FirebasePerfHttpClient.execute(httpClient, post);

			if (c.getStatusLine().getStatusCode() == HttpURLConnection.HTTP_OK) {
				InputStream is;
				is = c.getEntity().getContent();

				// Read response
				byte[] buffer = new byte[256];
				// Bytes are gathered whole and decoded once as UTF-8, so a character split across
				// 256-byte reads is kept intact.
				ByteArrayOutputStream sb = new ByteArrayOutputStream();

				while (true) {
					int l = is.read(buffer);
					if (l == -1)
						break;
					sb.write(buffer, 0, l);

				}

				// Close the remote connection
				is.close();

				// String containing the server response
				sResult = sb.toString("UTF-8");
			} else {
				setMessage(new IOException(c.getStatusLine().toString()));
			}

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			setMessage(e);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			setMessage(e);
		} catch (IOException e) {
			e.printStackTrace();
			setMessage(e);
		}

		return sResult;
	}

	/**
	 * Replaces rather than edits the result, so any parsed status is dropped; the stored text is
	 * the exception message, which can be null.
	 */
	public void setMessage(Exception e) {
		result = new Result();
		result.setMessage(e.getMessage());
		result.setValid(false);
	}

	protected void onPostExecute(Result result) {
		super.onPostExecute(result);

		utils.dismissDialog();

		// The listener is called only on a valid result; any other result goes to the error
		// callback.
		if (result != null && result.isValid()) {
			// The listener receives the task itself, not the result.
			callback.onTaskCompleted(this);
		} else {
			if(errorCallback != null && result != null){
				errorCallback.onServerError(result.getMessage());
			}
		}
	}
}
