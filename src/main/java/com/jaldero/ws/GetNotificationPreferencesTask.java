/*
 * Loads the account's notification preferences from getNotificationPrefs.json while a loading
 * dialog is shown, then passes them to a callback. doInBackground gets the raw reply from
 * submitRequest and reads its result object into the result field. If that result is valid, it
 * maps notificationPrefs with Gson. Each caught exception goes through setMessage. onPostExecute
 * closes the dialog and calls populate only when the result is valid and preferences were built;
 * otherwise it sends the result's message to the error callback.
 */
package com.jaldero.ws;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.google.firebase.perf.network.FirebasePerfHttpClient;
import com.google.gson.Gson;
import com.jaldero.R;
import com.jaldero.cmn.Account;
import com.jaldero.cmn.NotificationPreferences;
import com.jaldero.utils.DialogHandler;
import com.jaldero.utils.LogHelper;
import com.jaldero.utils.UserManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.json.JSONException;
import org.json.JSONObject;

public class GetNotificationPreferencesTask extends AsyncTask<Void, Integer, NotificationPreferences> {
	private Context context;
	private Activity parent;
	private SharedPreferences appPreferences;
	private NotificationPreferencesCallback callback;
	private com.jaldero.cmn.Result result;
	private ServerErrorCallback errorCallback;
    private DialogHandler utils;

    public GetNotificationPreferencesTask(SharedPreferences preference, Context context, Activity parent, NotificationPreferencesCallback callback, ServerErrorCallback errorCallback) {
		this.appPreferences = preference;
		this.context = context;
		this.parent = parent;
		this.callback = callback;
		this.errorCallback = errorCallback;
		this.result = new com.jaldero.cmn.Result();

        this.utils = new DialogHandler(context, this);
        utils.displayDialog(context.getString(R.string.loading_));
	}

	@Override
	protected NotificationPreferences doInBackground(Void... params) {
		NotificationPreferences preferences = null;
		String responseString;
		try {
			responseString = submitRequest();
			LogHelper.e("NotificationPreferencesDetails:"+responseString);
			// A null reply (non-200 status) returns early and leaves result at its default;
			// because preferences is null, onPostExecute still takes the error path.
			if(responseString == null) return null;
			JSONObject jsonObject = new JSONObject(responseString);
			Gson gson = new Gson();
			// The wrapper key contains a space and must match the server reply exactly.
			jsonObject = jsonObject.getJSONObject("Notification Preferences");
			String jsonResult = jsonObject.getJSONObject("result").toString();
			result = gson.fromJson(jsonResult, com.jaldero.cmn.Result.class);
			if(result != null && result.isValid()) {
				jsonResult = jsonObject.getJSONObject("notificationPrefs").toString();
				preferences = gson.fromJson(jsonResult, NotificationPreferences.class);
			}
		} catch (JSONException e) {
			setMessage(e);
		} catch (ClientProtocolException e) {
			setMessage(e);
		} catch (IOException e) {
			setMessage(e);
		}
		catch (NullPointerException e){
			setMessage(e);
		}

		return preferences;
	}

	/**
	 * IO errors propagate to doInBackground, which turns them into the generic message; only a 200
	 * status yields a non-null string.
	 */
	private String submitRequest() throws IOException {
		String resultStr = null;
        Account account = UserManager.getSavedAccount(appPreferences);
		String token = account.getToken();
		Long accountId = account.getAccountId();

		String urlStr = WebServiceUrl.SERVER_URL + "getNotificationPrefs.json" + String.format(Locale.US, "?token=%s&accountId=%d", token, accountId);
		HttpClient httpClient = WebServices.getHttpClient();
		HttpGet httpGet = new HttpGet(urlStr);
		HttpResponse response;
		response = FirebasePerfHttpClient.execute(httpClient, httpGet);
		if (response.getStatusLine().getStatusCode() == 200) {
			// read and parse response
			InputStream inputStream = response.getEntity().getContent();
			int nRead;
			byte[] data = new byte[256];
			ByteArrayOutputStream sBuff = new ByteArrayOutputStream();
			try {
				while ((nRead = inputStream.read(data)) != -1) {
					sBuff.write(data, 0, nRead);
				}
			} finally {
				inputStream.close();
			}
            // The bytes are decoded with the platform default charset.
            resultStr = sBuff.toString();
		}
		return resultStr;
	}
	// Set a general server error message 
	public void setMessage(Exception exception) {		
		// The exception itself is ignored, so each caught failure yields the same "Internal Error"
		// message.
		result.setMessage("Internal Error");
		result.setValid(false);
	}

	@Override
	protected void onPostExecute(NotificationPreferences preferences) {
		super.onPostExecute(preferences);
		utils.dismissDialog();
		// A valid result alone is not enough: after the early null return, for example, the
		// default result is paired with null preferences and must still go to the error callback.
		if (result.isValid() && preferences != null) {
			callback.populate(preferences);
		} else {
			errorCallback.onServerError(result.getMessage());
		}
	}

	public interface NotificationPreferencesCallback {
		public void populate(NotificationPreferences preferences);
	}

}
