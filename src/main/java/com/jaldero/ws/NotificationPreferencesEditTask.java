/*
 * Sends the user's notification preferences to the server and reports the outcome to a
 * TaskCompletedListener. The constructor calls publishProgress(0), so onProgressUpdate shows a
 * saving dialog. doInBackground posts the preferences as JSON through
 * submitNotificationPreferences and reads the result inside the reply's EditNotificationPrefs
 * object. onPostExecute dismisses the dialog, then calls onTaskCompleted for a valid result or
 * onServiceError with the message otherwise.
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
import com.jaldero.cmn.NotificationPreferences;
import com.jaldero.utils.DialogHandler;
import com.jaldero.utils.LogHelper;
import com.jaldero.utils.UserManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HTTP;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationPreferencesEditTask extends AsyncTask<NotificationPreferences, Integer, com.jaldero.cmn.Result> {

	/**
	 * Null until the reply is parsed or setMessage runs. A non-200 status gives an empty body with
	 * no exception, so this stays null and onServiceError receives null.
	 */
	private com.jaldero.cmn.Result result;
	private SharedPreferences appPreferences;
	private DialogHandler utils;
	private TaskCompletedListener callback;
	private ServerErrorCallback errorCallback;
	private Activity parent;

	public NotificationPreferencesEditTask(SharedPreferences appPreferences, Activity parent, TaskCompletedListener callback, ServerErrorCallback errorCallback) {
		this.appPreferences = appPreferences;
		this.utils = new DialogHandler(parent, this);
		this.parent = parent;
		this.callback = callback;
		this.errorCallback = errorCallback;
		publishProgress(0);
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		if (values != null && values.length > 0 && values[0] == 0) {
			utils.displayDialog(parent.getString(R.string.saving_));
		}
		super.onProgressUpdate(values);
	}

	@Override
	protected com.jaldero.cmn.Result doInBackground(NotificationPreferences... params) {
		// Only the first preferences object is sent.
		String retrievedNotText = submitNotificationPreferences(params[0]);
		try {
			LogHelper.e("NotPrefsEditReturned:" + retrievedNotText);
			
			if(retrievedNotText!=null && !retrievedNotText.equals("")){
				JSONObject jobj = new JSONObject(retrievedNotText);
				Gson gson = new Gson();
				JSONObject jsonNotificationPrefs = jobj.getJSONObject("EditNotificationPrefs");
				String resultString = jsonNotificationPrefs.getJSONObject("result").toString();
				// Only the result is taken from the reply; any other fields are ignored.
				result = gson.fromJson(resultString, com.jaldero.cmn.Result.class);	
			}
		} catch(JSONException e){
			e.printStackTrace();
			setMessage(e);
		} catch (NumberFormatException e) {
			setMessage(e);
		}
		return result;
	}

	/**
	 * Builds the URL from the saved account's token and id and the stored profileId, which is 0 if
	 * none is saved. For example, token abc, account 7 and profile 3 give
	 * ?token=abc&accountId=7&profileId=3. Returns the decoded body of a 200 reply, or an empty
	 * string for any other status or a failure.
	 */
	public String submitNotificationPreferences(NotificationPreferences notificationPrefsToEdit) {
		String resultStatus = "";
		Account account = UserManager.getSavedAccount(appPreferences);
		String token = account.getToken();
		Long accountId = account.getAccountId();
		
		DefaultHttpClient httpclient = WebServices.getHttpClient();
		String url = WebServiceUrl.SERVER_URL + "editNotificationPrefs.json";
		url += String.format(Locale.US, "?token=%s&accountId=%d&profileId=%d", token, accountId, appPreferences.getLong("profileId", 0));
		HttpPost httppost = new HttpPost(url);
		httppost.setHeader("Content-Type", "application/json");
		Gson gson = (new GsonBuilder()).create();
		try {
			StringEntity entity = new StringEntity(gson.toJson(notificationPrefsToEdit), HTTP.UTF_8);
			// The same preferences are serialized a second time, only for the log line.
			String notPrefTaskRequestJson = gson.toJson(notificationPrefsToEdit);
			LogHelper.e("NotPrefEditTaskRequest:"+notPrefTaskRequestJson);
			httppost.setEntity(entity);
			HttpResponse httpResponse = FirebasePerfHttpClient.execute(httpclient, httppost);
			int statusCode = httpResponse.getStatusLine().getStatusCode();
			
			if(statusCode==HttpStatus.SC_OK){
				InputStream is = httpResponse.getEntity().getContent();
				try {
					byte[] buffer = new byte[256];
					ByteArrayOutputStream sbuf = new ByteArrayOutputStream();
					int read = -1;
					while((read=is.read(buffer))!=-1){
						sbuf.write(buffer, 0, read);
					}
					// toString() with no charset argument decodes with the platform default
					// charset.
					resultStatus = sbuf.toString();
				} finally {
					is.close();
				}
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
		return resultStatus;
	}

	/**
	 * Keeps only getMessage(), which can be null for some exceptions; onServiceError then receives
	 * null.
	 */
	public void setMessage(Exception e) {
		result = new com.jaldero.cmn.Result();
		result.setMessage(e.getMessage());
		result.setValid(false);
	}

	@Override
	protected void onPostExecute(com.jaldero.cmn.Result result) {
		super.onPostExecute(result);
		utils.dismissDialog();
		if (result != null && result.isValid()) {
			// The task itself is passed to the listener, which can read whatever state it needs
			// from it.
			callback.onTaskCompleted(this);
		} else {
			callback.onServiceError(result != null ? result.getMessage() : null);
		}
	}

}
