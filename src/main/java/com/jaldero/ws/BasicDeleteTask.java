/*
 * Deletes a single profile, medication or allergy on the server and reports the outcome on the UI
 * thread. One of three static factories builds the task and its GET URL from the saved account's
 * token and id and the item id. doInBackground fetches the JSON through BaseTask and keeps its
 * Result. onPostExecute reads that Result and calls the listener or the error callback, then
 * dismisses the loading dialog.
 */
package com.jaldero.ws;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Message;

import com.jaldero.R;
import com.jaldero.cmn.Account;
import com.jaldero.cmn.Result;
import com.jaldero.utils.DialogHandler;
import com.jaldero.utils.LogHelper;
import com.jaldero.utils.UserManager;

import org.apache.http.client.methods.HttpGet;
import java.util.Locale;

public class BasicDeleteTask extends AsyncTask<Void, Integer, Void> {

	private Activity parent;
	private Context context;
	private ServerErrorCallback errorCallback;
	private BasicDeleteCallback listener;
	private long itemId;

	private Account account;
	private String rootElement;
	private String url;
	private Result result;
	private DialogHandler utils;
	/**
	 * Stays false in this class, so onProgressUpdate always shows the loading dialog and
	 * onPostExecute always dismisses it.
	 */
	private boolean quiet = false;
	private SharedPreferences appPreferences;

	private BasicDeleteTask(Activity parent, SharedPreferences appPreferences, Context context, BasicDeleteCallback listener, long itemId, ServerErrorCallback errorCallback) {
		this.parent = parent;
		this.appPreferences = appPreferences;
		this.context = context;
		this.errorCallback = errorCallback;
		this.listener = listener;
		this.itemId = itemId;
		// The account is read here, before any factory sets the URL, because every factory reads
		// its token and account id.
		account = UserManager.getSavedAccount(appPreferences);
		utils = new DialogHandler(context, this);
	}

	public static BasicDeleteTask forProfile(Activity parent, SharedPreferences appPreferences, Context context, BasicDeleteCallback listener, long itemId, ServerErrorCallback errorCallback) {
		BasicDeleteTask task = new BasicDeleteTask(parent, appPreferences, context, listener, itemId, errorCallback);
		parent.getSharedPreferences("prefFile_reminders_data", Context.MODE_PRIVATE);
		task.rootElement = "Profile";
		// Locale.US keeps the digits in ASCII; for itemId 42 the query ends in "&profileId=42".
		task.url = WebServiceUrl.SERVER_URL + "deleteProfile.json" + String.format(Locale.US, "?token=%s&accountId=%d&profileId=%d", task.account.getToken(), task.account.getAccountId(), itemId);
		return task;
	}

	public static BasicDeleteTask forMedication(Activity parent, SharedPreferences appPreferences, Context context, BasicDeleteCallback listener, long itemId, ServerErrorCallback errorCallback) {
		BasicDeleteTask task = new BasicDeleteTask(parent, appPreferences, context, listener, itemId, errorCallback);
		parent.getSharedPreferences("prefFile_reminders_data", Context.MODE_PRIVATE);
		task.rootElement = "Medication";
		// The profile comes from the "profileId" preference, and 0 is used when that key is
		// absent; itemId fills medicationId.
		task.url = WebServiceUrl.SERVER_URL + "deleteMedication.json" + String.format(Locale.US, "?token=%s&accountId=%d&profileId=%d&medicationId=%d", task.account.getToken(), task.account.getAccountId(), appPreferences.getLong("profileId", 0), itemId);
		return task;
	}

	public static BasicDeleteTask forAllergy(Activity parent, SharedPreferences appPreferences, Context context, BasicDeleteCallback listener, long itemId, ServerErrorCallback errorCallback) {
		BasicDeleteTask task = new BasicDeleteTask(parent, appPreferences, context, listener, itemId, errorCallback);
		task.rootElement = "Allergies";
		task.url = WebServiceUrl.SERVER_URL + "deleteAllergy.json" + String.format(Locale.US, "?token=%s&accountId=%d&profileId=%d&allergyId=%d", task.account.getToken(), task.account.getAccountId(), appPreferences.getLong("profileId", 0), itemId);
		LogHelper.e("---url--"+withoutQuery(task.url));
		return task;
	}

	// Strips the query string, which carries the session token, before logging.
	private static String withoutQuery(String url) {
		int index = url.indexOf('?');
		return index < 0 ? url : url.substring(0, index);
	}

	@Override
	protected Void doInBackground(Void... params) {
		// The value 0 passes the ">= 0" check in onProgressUpdate, which runs on the UI thread and
		// shows the loading dialog.
		publishProgress(new Integer[] { 0 });
		HttpGet getRequest = new HttpGet(url);
		BaseTask baseTask = new BaseTask(rootElement);
		baseTask.getJSONResult(getRequest);
		result = baseTask.getResult();
		// A null Result is replaced first because setMessage writes into result; either way it
		// ends invalid, with BaseTask's message or "Internal Error".
		if (result == null || !result.isValid()) {
			if (result == null) {
				result = new Result();
				result.setMessage("Internal Error");
			}
			setMessage(result.getMessage());
		}
		return null;
	}

	@Override
	protected void onProgressUpdate(Integer... progress) {
		super.onProgressUpdate(progress);
		if (quiet) {
			return;
		}
		if (progress.length > 0 && progress[0] >= 0) {
			utils.displayDialog(context.getString(R.string.loading_));

		}
	}

	/**
	 * Needs a non-null result, which doInBackground ensures before calling it; it keeps the
	 * message and marks the outcome invalid.
	 */
	public void setMessage(String message) {
		result.setMessage(message);
		result.setValid(false);
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);

		ServiceMessageHandler messager = new ServiceMessageHandler(context, parent);
		messager.handleMessage(Message.obtain());
		
		// A new Message has what 0, and only the error branch changes it to 2.
		Message msg = new Message();
		if (this.result.isValid()) {
			if (listener != null) {
				listener.updateData();
			}
		} else {
			// error message display
			msg.what = 2;
			errorCallback.onServerError(this.result.getMessage());
		}
		msg.obj = this.result.getMessage();
		
		if (!quiet) {
			utils.dismissDialog();
		}

		// This runs after the listener or error callback and after the dialog is dismissed, with
		// the Result message in obj.
		messager.dispatchMessage(msg);
	}

}
