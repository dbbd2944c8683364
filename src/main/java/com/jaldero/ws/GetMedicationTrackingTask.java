/*
 * Fetches the medication reminders for the saved account and for the profile id stored in
 * preferences, then passes the list to a callback. doInBackground calls submitRequest for the raw
 * reply and parses its result object into the shared result field. When that result is valid, it
 * converts each reminder with Gson. onPostExecute runs a ServiceMessageHandler on an empty message
 * and gives the list to the callback whether or not the request succeeded. It then reports an
 * invalid result through the error callback.
 */
package com.jaldero.ws;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Message;

import com.google.firebase.perf.network.FirebasePerfHttpClient;
import com.google.gson.Gson;
import com.jaldero.cmn.Account;
import com.jaldero.cmn.MedicationReminder;
import com.jaldero.cmn.Profile;
import com.jaldero.utils.LogHelper;
import com.jaldero.utils.UserManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetMedicationTrackingTask extends AsyncTask<Profile, Integer, List<MedicationReminder>> {

	private Context context;
	private Activity parent;
	private MedicationReminderListCallback callback;
	private SharedPreferences appPreferences;
	/**
	 * Default Result until a reply is parsed; setMessage marks it invalid with "Internal Error"
	 * when the request throws an IOException.
	 */
	private com.jaldero.cmn.Result result = new com.jaldero.cmn.Result();
	private ServerErrorCallback errorCallback;

    public GetMedicationTrackingTask(SharedPreferences preference,
                                     Context context,
                                     Activity parent,
									 MedicationReminderListCallback callback,
									 ServerErrorCallback errorCallback) {
		this.appPreferences = preference;
		this.context = context;
		this.parent = parent;
		this.callback = callback;
		this.errorCallback = errorCallback;
	}

	@Override
	protected List<MedicationReminder> doInBackground(Profile... arg0) {
		// The list is returned even on failure: it is empty if parsing fails before the loop, or
		// holds the reminders added before an error inside it.
		ArrayList<MedicationReminder> list = new ArrayList<MedicationReminder>();
		String rez = submitRequest();
		try {

			// A null reply from submitRequest is not checked before parsing; the
			// NullPointerException catch below keeps such a failure from ending the task.
			JSONObject jsonObject = new JSONObject(rez);
			Gson gson = new Gson();
			jsonObject = jsonObject.getJSONObject("medicationsReminders");
			String jsonResult = jsonObject.getJSONObject("result").toString();

			result = gson.fromJson(jsonResult, com.jaldero.cmn.Result.class);
			if(result != null && result.isValid()) {
				JSONArray jsonList = jsonObject.getJSONArray("medicationReminders");
				for (int i=0; i <jsonList.length(); i++) {
					// Each array element is read as its JSON text and mapped by Gson into a
					// MedicationReminder.
					MedicationReminder medicationReminder = gson.fromJson(jsonList.getString(i), MedicationReminder.class);
					list.add(medicationReminder);				
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		return list;
	}
	@Override
	protected void onPostExecute(List<MedicationReminder> list) {
		super.onPostExecute(list);
		ServiceMessageHandler handler = new ServiceMessageHandler(context, parent);
		handler.handleMessage(Message.obtain());
		Message msg = new Message();
		// The callback gets the list even when the result is invalid, so it may receive an empty
		// list just before onServerError runs.
		if (callback != null) {
			callback.populate(list);
		}
		if (result != null && result.isValid()) {
			msg.what = 0;
		} else {
			// An invalid result calls onServerError here only; if the request failed with no
			// exception, result is the default Result, whose validity depends on its defaults.
			errorCallback.onServerError(result.getMessage());
		}
	}
	@Override
	protected void onCancelled() {
		super.onCancelled();
	}

	public void setMessage(String message) {
		result.setMessage(message);
		result.setValid(false);
	}

	private String submitRequest() {
        Account account = UserManager.getSavedAccount(appPreferences);
		String token = account.getToken();
        long accountId = account.getAccountId();
		// The profile id comes from preferences and defaults to 0 when none is stored.
		long profileId = appPreferences.getLong("profileId", 0L); 

		String baseUrl = WebServiceUrl.SERVER_URL + "getMedicationsTracking.json";
		String url = baseUrl 
				+ String.format(Locale.US, "?token=%s&accountId=%d&profileId=%d", token, accountId, profileId);

		LogHelper.d(" Url " + baseUrl);
		HttpClient httpClient = WebServices.getHttpClient();
		HttpGet httpGet = new HttpGet(url);		
		HttpResponse response;

		try {
			String reponseString = null;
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
				// toString() decodes the bytes with the platform default charset.
				reponseString = sBuff.toString();
				return reponseString;
			}
		} catch (IOException e) {
			setMessage("Internal Error");
			e.printStackTrace();
		}

		// A non-200 status returns null here without touching result.
		return null;
	}
}
