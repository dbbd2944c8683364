/*
 * Saves the user's edited security questions on the server, showing a saving dialog while it runs.
 * submitQuestions puts the saved account's token and id into the query string, posts the questions
 * as JSON and returns the raw body. doInBackground then unpacks EditSecurityQuestion.result into a
 * Result. A failure at any step overwrites the shared result field with an invalid Result through
 * setMessage. onPostExecute sends a valid Result to the completion listener and any other non-null
 * one to the error callback, when one was given.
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
import com.jaldero.cmn.SecurityQuestions;
import com.jaldero.utils.DialogHandler;
import com.jaldero.utils.LogHelper;
import com.jaldero.utils.UserManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class SecurityQuestionsEditTask extends AsyncTask<SecurityQuestions, Integer, com.jaldero.cmn.Result> {

	private com.jaldero.cmn.Result result;
	private SharedPreferences appPreferences;
	private DialogHandler utils;
	private Activity parent;
	private TaskCompletedListener callback;
	private ServerErrorCallback errorCallback;

	public SecurityQuestionsEditTask(SharedPreferences appPreferences, Activity parent,
            TaskCompletedListener callback, ServerErrorCallback errorCallback) {
		this.appPreferences = appPreferences;
		this.utils = new DialogHandler(parent, this);
		this.parent = parent;
		// Code 0 is the only one onProgressUpdate acts on, and it requests the saving dialog when
		// the task is built. The dialog needs only utils and parent, which are already set at this
		// point.
		publishProgress(0);
		this.callback = callback;
		this.errorCallback = errorCallback;
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		if (values != null && values.length > 0) {
			switch (values[0]) {
			case 0:
				utils.displayDialog(parent.getString(R.string.saving_));
				break;
			}
		}
		super.onProgressUpdate(values);

	}

	/**
	 * Only params[0] is read, so execute must be given at least one set of questions.
	 */
	@Override
	protected com.jaldero.cmn.Result doInBackground(SecurityQuestions... params) {
		String jsonResult = submitQuestions(params[0]);

		try {
		    LogHelper.e("SecQuestEditReturned:" + jsonResult);
			if(jsonResult != null && !jsonResult.equals("")) {
				JSONObject json = new JSONObject(jsonResult);
				// A reply without EditSecurityQuestion or result throws JSONException, which
				// yields an invalid Result carrying the parser's message.
				JSONObject updateSecQuest = json.getJSONObject("EditSecurityQuestion");
				JSONObject jaldero = updateSecQuest.getJSONObject("result");
				Gson gson = new Gson();
				result = gson.fromJson(jaldero.toString(), com.jaldero.cmn.Result.class);
			}

		} catch (JSONException e) {
			e.printStackTrace();
			setMessage(e);
		} catch (NumberFormatException e) {
			setMessage(e);
		}

		return result;
	}

	/**
	 * Returns the UTF-8 body only for status 200. Any other status or a transport failure returns
	 * the empty string and stores the reason in result.
	 */
	public String submitQuestions(SecurityQuestions questions) {
		String jsonresult = "";
		Account account = UserManager.getSavedAccount(appPreferences);
		String token = account.getToken();
		Long accountId = account.getAccountId();

		DefaultHttpClient httpclient = WebServices.getHttpClient();
		String editQuestionsBaseURL = WebServiceUrl.SERVER_URL + "editQuestionPrefs.json";
		// Locale.US keeps the account id in ASCII digits whatever the device locale; an id of 42
		// is written as 42 and never in another script's numerals.
		String editQuestionsURL = editQuestionsBaseURL + String.format(Locale.US, "?token=%s&accountId=%d", token, accountId);

		// the token and the answers stay out of the log
		LogHelper.e("SecQuestEditTaskURL:" + editQuestionsBaseURL);
		HttpPost httpPost = new HttpPost(editQuestionsURL);
		httpPost.setHeader("Content-Type", "application/json");
		Gson builder = new GsonBuilder().create();
		try {
			String json = builder.toJson(questions);
			httpPost.setEntity(new StringEntity(json, "UTF-8"));
			HttpResponse response = FirebasePerfHttpClient.execute(httpclient, httpPost);
			if (response.getStatusLine().getStatusCode() == 200) {
				InputStream is = response.getEntity().getContent();
				// The finally block closes the stream even when a read fails partway, before the
				// IOException reaches the catch below.
				try {
					byte[] buffer = new byte[256];
					int len = 0;
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					while ((len = is.read(buffer)) != -1) {
						out.write(buffer, 0, len);
					}
					jsonresult = out.toString("UTF-8");
				} finally {
					is.close();
				}
			} else {
				// The status line text of a failed reply, for example a 500 one, becomes the
				// message later passed to the error callback.
				setMessage(new IOException(response.getStatusLine().toString()));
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
		return jsonresult;

	}

	public void setMessage(Exception e) {
		result = new com.jaldero.cmn.Result();
		result.setMessage(e.getMessage());
		result.setValid(false);
	}

	@Override
	protected void onPostExecute(com.jaldero.cmn.Result result) {
		super.onPostExecute(result);

		utils.dismissDialog();

		// A null result means an empty reply with status 200, which is dropped without notice.
		if (result != null && result.isValid()) {
			callback.onTaskCompleted(this);
		} else if(result != null) {
			if(errorCallback != null) {
				errorCallback.onServerError(result.getMessage());
			}
		}
	}
}
