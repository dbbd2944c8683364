/*
 * Sends medication reminder tracking data to the server in the background and reports the outcome.
 * Each constructor fills either a single reminder list or a map of profile id to reminders, and
 * doInBackground picks its branch by which one is null, posting each batch through
 * submitReminders. Parsed server results land in the shared result and points fields, and
 * setMessage swaps in an invalid result on a failure. onPostExecute then shows an error through
 * ServiceMessageHandler when the returned result is invalid, and notifies the listener.
 */
package com.jaldero.ws;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Message;

import com.google.firebase.perf.network.FirebasePerfHttpClient;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jaldero.cmn.Account;
import com.jaldero.cmn.MedicationReminder;
import com.jaldero.cmn.MedicationsReminders;
import com.jaldero.utils.LogHelper;
import com.jaldero.utils.UserManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Map;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Provides a task to track medications for on remind me follow up
 */
public class TrackMedicationsTask extends AsyncTask<Void, Integer, com.jaldero.cmn.Result> {

	/**
	 * Reminders for one profile; null when the task was built with the per-profile map.
	 */
	private List<MedicationReminder> listReminders;
	private boolean isSync;
	/**
	 * Last parsed server result, or an invalid one built by setMessage; in the map branch each
	 * profile overwrites it, so it reflects the last response handled.
	 */
	private com.jaldero.cmn.Result result;
	/**
	 * -1 makes submitReminders fall back to the profile id saved in appPrefsDefaults.
	 */
	private long profileId;
	/**
	 * Points from the last valid response handled.
	 */
	private long points;
	/**
	 * Only the map branch sets this: false after a parse failure or when the final result is
	 * invalid.
	 */
	private boolean isEverythingOk;
	private SharedPreferences appPrefsDefaults;
	private Context context;
	/**
	 * Profile id to its reminders; used only when listReminders is null.
	 */
	private Map<Long, List<MedicationReminder>> mapProfReminders;
	private TaskCompletedListener listener;
	private SharedPreferences prefReminders;
	/**
	 * Only the map constructor sets this; the map branch calls it when a profile's result is
	 * invalid.
	 */
	private ServerErrorCallback errorCallback;
	
	public TrackMedicationsTask(SharedPreferences appPrefsDefaults,
			SharedPreferences prefRem, Context context,
			List<MedicationReminder> listReminders, 
			boolean isSync) {
		profileId = -1l;
		this.appPrefsDefaults = appPrefsDefaults;
		this.prefReminders = prefRem;
		this.context = context;
		this.publishProgress(0);
		this.listReminders = listReminders;
		this.isSync = isSync;
	}
	
	public TrackMedicationsTask(SharedPreferences appPrefsDefaults,
			SharedPreferences prefRem, Context context,
			Map<Long, List<MedicationReminder>> mapProfReminders, boolean isSync,
			TaskCompletedListener listener, ServerErrorCallback callback) {
		profileId = -1l;
		this.appPrefsDefaults = appPrefsDefaults;
		this.prefReminders = prefRem;
		this.context = context;
		this.mapProfReminders = mapProfReminders;
		this.isSync = isSync;
		this.listener = listener;
		this.errorCallback = callback;
	}
	
	public TrackMedicationsTask(long profileId, SharedPreferences appPrefsDefaults,
			SharedPreferences prefRem, Context context,
			TaskCompletedListener listener, List<MedicationReminder> listRem,
			boolean isSync) {
		this.profileId = profileId;
		this.appPrefsDefaults = appPrefsDefaults;
		this.prefReminders = prefRem;
		this.context = context;
		this.publishProgress(0);
		this.listReminders = listRem;
		this.isSync = isSync;
		this.listener = listener;
	}
	
	/**
	 * Runs off the UI thread; takes the map branch when listReminders is null, else the
	 * single-list branch when the map is null.
	 */
	@Override
	protected com.jaldero.cmn.Result doInBackground(Void... params) {
		LogHelper.d("JaldeRo_Debug_Alarms sending tracking data to the server");
		if (listReminders == null) {
			// Starts true; only a parse failure or an invalid final result clears it.
			isEverythingOk = true;
			for (Long profileId : mapProfReminders.keySet()) {
				String retValue = submitReminders(mapProfReminders.get(profileId), profileId);

				if (retValue != null) {
					try {
						JSONObject jObject = new JSONObject(retValue);
						// The "result" value under "TrackMedications" is read as a string and
						// decoded by Gson into a Result.
						String resultStr = jObject.getJSONObject("TrackMedications").getString("result");
						result = new Gson().fromJson(resultStr, com.jaldero.cmn.Result.class);
						if (result != null && result.isValid()) {
							// points may come as a number or a numeric string; for example "12"
							// gives 12, while a non-numeric value raises NumberFormatException.
							points = Long.valueOf(jObject.getJSONObject("TrackMedications").getString("points"));
						} else if (result != null) {
							errorCallback.onServerError(result.getMessage());
						}

					} catch (JSONException e) {
						e.printStackTrace();
						// setMessage swaps in an invalid result carrying the exception text, and
						// the loop goes on to the next profile.
						setMessage(e);
						isEverythingOk = false;
					} catch (NumberFormatException e) {
						setMessage(e);
						isEverythingOk = false;
					}
				}
			}

			// result is still null if the map was empty or every response was null.
			if (result != null && !result.isValid()) {
				isEverythingOk = false;
			}
		} else if (mapProfReminders == null){
			// profileId is -1 for the first constructor, so the saved profile id is used.
			String retValue = submitReminders(listReminders, profileId);

			if (retValue != null) {
				try {
					JSONObject jObject = new JSONObject(retValue);
					String resultStr = jObject.getJSONObject("TrackMedications").getString("result");
					result = new Gson().fromJson(resultStr, com.jaldero.cmn.Result.class);
					// As in the map branch, a null result from Gson is guarded here.
					if (result != null && result.isValid()) {
						points = Long.valueOf(jObject.getJSONObject("TrackMedications").getString("points"));	
					}

				} catch (JSONException e) {
					e.printStackTrace();
					setMessage(e);
				} catch (NumberFormatException e) {
					setMessage(e);
				}
			}

			// Returned to onPostExecute, which shows an error message when it is invalid.
			return result;
		}
		// Reached by the map branch, so onPostExecute gets null: no error message is shown and the
		// listener is still called; the outcome stays in isEverythingOk and the result field.
		return null;
	}
	
	/**
	 * Posts reminders to the server
	 * @param remList list of all reminders
	 * @return the result string
	 */
	public String submitReminders(List<MedicationReminder> remList, long profileIdForTracking) {

		// Wraps the list in the array holder that Gson serializes as the request body; remList
		// must not be null.
		MedicationsReminders list = new MedicationsReminders(remList.toArray(new MedicationReminder[]{}));

		// Returned unchanged when the reply is not 200 or an exception is caught.
		String result = "";

		Account acc = UserManager.getSavedAccount(appPrefsDefaults);
		String token = acc.getToken();
		Long accountId = acc.getAccountId();

		DefaultHttpClient httpClient = WebServices.getHttpClient();

		// Locale.US keeps the %d digits ASCII. Example: profileIdForTracking -1 with 42 saved
		// under "profileId" sends profileId=42; with nothing saved it sends 0.
		String url = WebServiceUrl.SERVER_URL + 
				"trackMedications.json" + 
				String.format(Locale.US, "?token=%s&accountId=%d&profileId=%d", token, accountId, (profileIdForTracking == -1)? appPrefsDefaults.getLong("profileId", 0):profileIdForTracking);

		// The logged text omits the query string, so the token does not appear in the log.
		LogHelper.e("Track Med url:" + WebServiceUrl.SERVER_URL + "trackMedications.json");

		HttpPost httppost = new HttpPost(url);
		httppost.setHeader("Content-Type", "application/json");

		Gson gson = new GsonBuilder().create();

		try {
			String strInput = gson.toJson(list);
			httppost.setEntity(new StringEntity(strInput ,"UTF-8"));
			HttpResponse response = FirebasePerfHttpClient.execute(httpClient, httppost);
			// Only a 200 reply is read; any other status falls through to the empty default.
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				ByteArrayOutputStream sb = new ByteArrayOutputStream();
				InputStream is = response.getEntity().getContent();
				byte[] b = new byte[256];

				while (true) {
					int bytes = is.read(b);
					if (-1 == bytes)
						break;
					// Bytes are collected first and decoded once with the platform charset, so a
					// multi-byte character split across two 256-byte reads stays intact.
					sb.write(b, 0, bytes);
				}
				is.close();

				return sb.toString();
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
		return result;
	}
	
	/**
	 * Replaces result with a new invalid Result holding the exception message; the exception is
	 * not rethrown.
	 */
	public void setMessage(Exception e) {
		result = new com.jaldero.cmn.Result(); 
		result.setMessage(e.getMessage());
		result.setValid(false);
	}


	@Override
	protected void onPostExecute(com.jaldero.cmn.Result result) {
		super.onPostExecute(result);
		LogHelper.d("JaldeRo_Debug_Alarms tracking data sent.");
		// The cast requires context to be an Activity.
		ServiceMessageHandler messageHandler = new ServiceMessageHandler(context, (Activity)context);
		Message msg = new Message();
		// A null result, as from the map branch, skips the error message.
		if (result != null && !result.isValid()) {
			// what 3 with the error text is handled synchronously by calling handleMessage
			// directly.
			msg.what = 3;
			msg.obj = result.getMessage();
			messageHandler.handleMessage(msg);
		}
		// Called on success and failure alike.
		if (listener != null) {
			listener.onTaskCompleted(this);
		}
	}
}
