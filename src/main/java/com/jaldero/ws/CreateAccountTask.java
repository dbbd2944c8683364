/*
 * Posts a new-account request as JSON in the background and reports the outcome on the main
 * thread. It follows the same steps as CreateAPCAAccountTask but reads the status from the
 * CreateAccount object, writes nothing to preferences, and does not fill in a result for an empty
 * body or a non-200 status, so doInBackground can return null. onPostExecute covers that case by
 * sending the invalid_result string to the error callback.
 */
package com.jaldero.ws;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.google.firebase.perf.network.FirebasePerfHttpClient;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jaldero.R;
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

public class CreateAccountTask extends AsyncTask<CreateAccount, Integer, Result> {
	private SharedPreferences appPreferences;
	/**
	 * Stays null unless a status is parsed or setMessage runs.
	 */
	private Result result;
	private DialogHandler utils;
	private TaskCompletedListener callback;
	private ServerErrorCallback errorCallback;
	private Activity parent;


	public CreateAccountTask(SharedPreferences preferences, Activity parent, TaskCompletedListener callback, ServerErrorCallback errorCallback) {
		this.appPreferences = preferences;
		this.utils = new DialogHandler(parent, this);
		this.parent = parent;
		this.callback = callback;
		this.errorCallback = errorCallback;
		// Queues progress 0 so the main thread opens the saving dialog while the request runs.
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
	protected Result doInBackground(CreateAccount... account) {
		// Requires at least one argument; only the first is sent.
		String string = createAccount(account[0]);

		try {
			LogHelper.e("CreateAccountReturned:" + string);
			// Handle the result, if there is one
			if (string != null && !string.equals("")) {
				JSONObject jResult = new JSONObject(string);
				Gson gson = new Gson();

				JSONObject profileInfo = jResult.getJSONObject("CreateAccount");
				// A body without CreateAccount or its result object throws JSONException, which is
				// stored as an invalid result.
				result = gson.fromJson(profileInfo.getJSONObject("result").toString(), Result.class);
			}

		} catch (JSONException e) {
			e.printStackTrace();
			setMessage(e);

		} catch (NumberFormatException n) {
			setMessage(n);
		}

		return result;
	}

	public String createAccount(CreateAccount account) {
		String sResult = "";
		// Get the httpClient
		DefaultHttpClient httpClient = WebServices.getHttpClient();

		LogHelper.e("CreateAccountURL:" + WebServiceUrl.SERVER_URL + "createAccount.json");

		HttpPost post = new HttpPost(WebServiceUrl.SERVER_URL + "createAccount.json");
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

			// Any other status returns an empty string and leaves the result as it was.
			if (c.getStatusLine().getStatusCode() == HttpURLConnection.HTTP_OK) {
				InputStream is;
				is = c.getEntity().getContent();

				// Read response
				byte[] buffer = new byte[256];
				ByteArrayOutputStream sb = new ByteArrayOutputStream();

				while (true) {
					int l = is.read(buffer);
					if (l == -1) break;
					sb.write(buffer, 0, l);
				}

				// Close the remote connection
				is.close();

				// String containing the server response
				sResult = sb.toString();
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
	 * Builds a fresh invalid Result each time, dropping any earlier one; the text is the exception
	 * message, which can be null.
	 */
	public void setMessage(Exception e) {
		result = new Result();
		result.setMessage(e.getMessage());
		result.setValid(false);
	}

	protected void onPostExecute(Result result) {
		super.onPostExecute(result);

		utils.dismissDialog();

		// Success calls the listener with the task; on failure errorCallback is always reached
		// when one is set.
		if (result != null && result.isValid()) {
			callback.onTaskCompleted(this);
		} else {
			if(result != null && errorCallback != null) {
				errorCallback.onServerError(result.getMessage());
			} else if (errorCallback != null) {
				Result r = new Result();
				r.setMessage(parent.getString(R.string.invalid_result));
				r.setValid(false);
				errorCallback.onServerError(r.getMessage());
			}
		}
	}
}
