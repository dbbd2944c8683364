/*
 * Fetches the patient education notes link for one medication reminder, saves it in shared
 * preferences and hands it to a completion listener. The constructor calls publishProgress(0), and
 * onProgressUpdate shows a loading dialog for that value. doInBackground posts the request built
 * by formRequestObject through retrieveMedicationInfoURL and parses the patientEducation object.
 * On a valid result it stores patientEducationNotes both in medicationInfoURL and under the
 * medication_info_url preference key. onPostExecute then calls onTaskCompleted, after which the
 * listener can read getMedicationInfoURL, or passes an error to ServerErrorCallback.
 */
package com.jaldero.ws;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.google.firebase.perf.network.FirebasePerfHttpClient;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jaldero.R;
import com.jaldero.cmn.Account;
import com.jaldero.cmn.MedVucaRequest;
import com.jaldero.cmn.MedicationReminder;
import com.jaldero.utils.DialogHandler;
import com.jaldero.utils.LogHelper;
import com.jaldero.utils.UserManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HTTP;
import org.json.JSONException;
import org.json.JSONObject;

public class MedicationInfoURLTask extends
		AsyncTask<MedicationReminder, Integer, com.jaldero.cmn.Result> {

	/**
	 * Stays null unless the server result is valid; onPostExecute uses whether it is null to
	 * choose between success and error.
	 */
	private String medicationInfoURL;

	/**
	 * Null until a reply is parsed or setMessage runs. A non-200 status returns empty text with no
	 * exception, so this stays null and onPostExecute calls onServerError() with no message.
	 */
	private com.jaldero.cmn.Result result;
	private SharedPreferences appPreferences;
	private DialogHandler utils;
	private TaskCompletedListener callback;
	private ServerErrorCallback errorCallback;
	@SuppressLint("StaticFieldLeak")
	private Activity parent;

	public MedicationInfoURLTask(SharedPreferences appPreferences, Activity parent,
                                 TaskCompletedListener callback, ServerErrorCallback errorCallback) {
		this.medicationInfoURL = null;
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
			utils.displayDialog(parent.getString(R.string.loading_medication_info__));
		}
		super.onProgressUpdate(values);
	}

	@Override
	protected com.jaldero.cmn.Result doInBackground(MedicationReminder... params) {
		String retrievedURLText = retrieveMedicationInfoURL(params[0]);
		try {
			LogHelper.e("Medication Info URL:" + retrievedURLText);

			// Empty text comes from a non-200 status or from a failed request; in the latter case
			// setMessage has already set an invalid result.
			if (retrievedURLText != null && !retrievedURLText.equals("")) {
				JSONObject jobj = new JSONObject(retrievedURLText);
				Gson gson = new Gson();
				JSONObject jsonMedInfo = jobj.getJSONObject("patientEducation");

				// The result object sits inside patientEducation; a missing key throws
				// JSONException, which is caught below.
				String resultString = jsonMedInfo.getJSONObject("result")
                        .toString();
				result = gson.fromJson(resultString, com.jaldero.cmn.Result.class);

				// patientEducationNotes is read only for a valid result, so an invalid server
				// result leaves medicationInfoURL null and its message goes to the error callback.
				if (result != null && result.isValid()) {
					medicationInfoURL = jsonMedInfo
                            .getString("patientEducationNotes");
					// apply() writes the preference in the background; the value is also kept in
					// the field for getMedicationInfoURL.
					appPreferences.edit()
							.putString("medication_info_url", medicationInfoURL).apply();
				}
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
	 * Posts to the getPatientEducationNotes endpoint with no query string. Returns the UTF-8
	 * decoded body of a 200 reply, or an empty string for any other status or a failure.
	 */
	public String retrieveMedicationInfoURL(MedicationReminder medRem) {
		String resultStatus = "";
		MedVucaRequest medvucaRequest = formRequestObject(
                UserManager.getSavedAccount(appPreferences), medRem);
		DefaultHttpClient httpclient = WebServices.getHttpClient();

		LogHelper.e("Retrieve MedicationNotes URL:"
                + WebServiceUrl.SERVER_URL + "getPatientEducationNotes.json");

		HttpPost httppost = new HttpPost(WebServiceUrl.SERVER_URL + "getPatientEducationNotes.json");

		httppost.setHeader("Content-Type", "application/json");
		Gson gson = new GsonBuilder().create();
		try {
			StringEntity entity = new StringEntity(gson.toJson(medvucaRequest),
					HTTP.UTF_8);
			
			// The request body carries the session token, so it is not logged
			LogHelper.e("Load Medication Info URL request");
			
			httppost.setEntity(entity);
			HttpResponse httpResponse = FirebasePerfHttpClient.execute(httpclient, httppost);
			int statusCode = httpResponse.getStatusLine().getStatusCode();

			if (statusCode == HttpStatus.SC_OK) {
				InputStream is = httpResponse.getEntity().getContent();
				try {
					byte[] buffer = new byte[256];
					ByteArrayOutputStream sbuf = new ByteArrayOutputStream();
					int read = -1;
					while ((read = is.read(buffer)) != -1) {
						sbuf.write(buffer, 0, read);
					}
					resultStatus = sbuf.toString("UTF-8");
				} finally {
					// The close runs even if a read fails, and the IOException still reaches the
					// catch below.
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
	 * profileId falls back to 0 when none is saved. The account's token and id are read directly,
	 * so the saved account must not be null.
	 */
	private MedVucaRequest formRequestObject(Account account, MedicationReminder medRem) {
		MedVucaRequest medvucaReq = null;
		String token = account.getToken();
		long accountId = account.getAccountId();
		long profileId = appPreferences.getLong("profileId", 0);
		medvucaReq = new MedVucaRequest(accountId, token, medRem.getMedicationId(), profileId);
		return medvucaReq;
	}

	/**
	 * Prefers the exception message, then the localized one, then the cause; an exception with no
	 * message and no cause falls back to the exception itself.
	 */
	public void setMessage(Exception e) {
		// Replaces any result parsed earlier. If reading patientEducationNotes throws after a
		// valid result, this turns that result invalid and the task ends in the error branch.
		result = new com.jaldero.cmn.Result();
		if (e.getMessage() != null) {
			result.setMessage(e.getMessage());
		} else if (e.getLocalizedMessage() != null) {
			result.setMessage(e.getLocalizedMessage());
		} else {
			result.setMessage(e.getCause() != null ? e.getCause().toString() : e.toString());
		}
		result.setValid(false);
	}

	@Override
	protected void onPostExecute(com.jaldero.cmn.Result r) {
		super.onPostExecute(r);
		utils.dismissDialog();
		// Success is judged by medicationInfoURL, not by r.isValid(). A non-null r with a null
		// URL, as after setMessage, goes to the error branch.
		if (r != null && medicationInfoURL != null) {
			callback.onTaskCompleted(this);
		} else {
			if (r != null && r.getMessage() != null) {
				errorCallback.onServerError(r.getMessage());
			} else {
				errorCallback.onServerError();
			}
		}
	}

	public String getMedicationInfoURL() {
		return medicationInfoURL;
	}

}
