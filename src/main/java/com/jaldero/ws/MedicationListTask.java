/*
 * Loads the medication list for the saved profile, current or not, and reports it on the UI
 * thread. doInBackground fetches the JSON with a GET through submitRequest and reads the result
 * inside the Medications object. When that result is valid, it converts each entry of the
 * medications array to a Medication and notes whether any has record status NEW. Failures at any
 * step go through setMessage into the shared result field. onPostExecute inspects that field to
 * pick a handler message code and call the error callback, then passes the list to the
 * MedicationListCallback.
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
import com.jaldero.cmn.Medication;
import com.jaldero.cmn.Profile;
import com.jaldero.ui.BaseActivity;
import com.jaldero.utils.DialogHandler;
import com.jaldero.utils.LogHelper;
import com.jaldero.utils.UserManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MedicationListTask extends AsyncTask<Profile, Integer, List<Medication>> {

	private com.jaldero.cmn.Result result;
	/**
	 * Set during parsing when any medication has record status NEW. If the showIncompleteDialog
	 * preference is also on, the handler message code changes from 0 to 5.
	 */
	private boolean hasNewMeds;
	private Context context;
	private Activity parent;
	/**
	 * Sent as isCurrent=1 or isCurrent=0 in the query string.
	 */
	private boolean isCurrent;

	private DialogHandler utils;
	private MedicationListCallback callback;
	private ServerErrorCallback errorCallback;
    private SharedPreferences appPreferences;

    public MedicationListTask(SharedPreferences appPreferences, Context context, Activity parent,
                              boolean isCurrent, MedicationListCallback callback, ServerErrorCallback errorCallback) {
        this.appPreferences = appPreferences;
        // Starts as a fresh Result so setMessage can write to it before any server reply is
        // parsed.
        result = new com.jaldero.cmn.Result();
		this.context = context;
		this.parent = parent;
		this.isCurrent = isCurrent;
		this.callback = callback;
		this.errorCallback = errorCallback;
		// The dialog helper is created but not shown by this task; onPostExecute dismisses it.
		utils = new DialogHandler(context, this);
	}

	@Override
	protected List<Medication> doInBackground(Profile... profile) {

        ArrayList<Medication> medList = new ArrayList<Medication>();
		String medResponse = submitRequest();
		try {
            // submitRequest returns null on a non-200 status or a failed request; parsing that
            // null then throws, and one of the catches below marks the result invalid.
            JSONObject resultJson = new JSONObject(medResponse);
            Gson gson = new Gson();
            JSONObject jsonMedicationsList = resultJson.getJSONObject("Medications");

            String jsonResult = jsonMedicationsList.getJSONObject("result").toString();
            // The server's own result replaces the initial one; if the server marks it invalid,
            // its message is kept for onPostExecute.
            result = gson.fromJson(jsonResult, com.jaldero.cmn.Result.class);
            if (result != null && result.isValid()) {
                JSONArray jsonMedications = jsonMedicationsList.getJSONArray("medications");

                for (int m = 0, mx = jsonMedications.length(); m < mx; m++) {
                    // Each entry is taken as a JSON string and parsed again by Gson into a
                    // Medication.
                    String jsonMed = jsonMedications.getString(m);

                    Medication med = gson.fromJson(jsonMed, Medication.class);
                    medList.add(med);
                    // The comparison is case-sensitive, so only exactly NEW sets the flag.
                    if (med.getRecordStatus() != null && med.getRecordStatus().equals("NEW")) {
                        hasNewMeds = true;
                    }
                }
            } else if (result != null) {
                // onPostExecute reports the invalid result on the UI thread.
            }
		} catch (JSONException ex) {
            // A JSON error, such as a missing Medications object or medications array, is reported
            // with the no-medications message.
            setMessage("There are not medications associated with your profile.");
            ex.printStackTrace();
        } catch (NullPointerException ex) {
            setMessage("Internal Error");
            ex.printStackTrace();
        } catch (RuntimeException ex) {
            setMessage("Internal Error");
            ex.printStackTrace();
        }

		// The list is returned even on failure, possibly empty or partly filled, and onPostExecute
		// still passes it to the callback.
		return medList;
	}

	/**
	 * Returns the UTF-8 decoded body of a 200 reply, or null otherwise; exceptions set the
	 * Internal Error message.
	 */
	private String submitRequest() {

        Account account = UserManager.getSavedAccount(appPreferences);
        String urlTemplate = WebServiceUrl.SERVER_URL + "getMedicationsList.json";
        String urlParams = "?token=%s&accountId=%d&profileId=%d&isCurrent=%d";
        // For example, account 7, profile 3 and isCurrent true give a query ending in
        // accountId=7&profileId=3&isCurrent=1, with digits fixed by Locale.US.
        String url = urlTemplate + String.format(Locale.US, urlParams, account.getToken(), account.getAccountId(),
                appPreferences.getLong("profileId", 0), isCurrent ? 1 : 0);

		String resultStatus = null;

        HttpClient httpclient = WebServices.getHttpClient();
        // The full URL carries the session token, so only the endpoint is logged
        LogHelper.e(urlTemplate);
        HttpGet httpget = new HttpGet(url);

        try {
            HttpResponse httpResponse = FirebasePerfHttpClient.execute(httpclient, httpget);
            int statusCode = httpResponse.getStatusLine().getStatusCode();
            if (statusCode == HttpStatus.SC_OK) {
                // Retrieve request was successful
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
                    is.close();
                }
            }
        } catch (UnsupportedEncodingException e) {
            setMessage("Internal Error");
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            setMessage("Internal Error");
            e.printStackTrace();
        } catch (IOException e) {
            setMessage("Internal Error");
            e.printStackTrace();
        }

        return resultStatus;
    }

	public void setMessage(String message) {
		this.result.setMessage(message);
		this.result.setValid(false);
	}

	@Override
    protected void onPostExecute(List<Medication> medications) {
        super.onPostExecute(medications);
        utils.dismissDialog();

        try {
            ServiceMessageHandler handler = new ServiceMessageHandler(context, parent);
            // An empty obtained message is handled before the real one is dispatched.
            handler.handleMessage(Message.obtain());
            Message msg = new Message();
            // Code 0 means success and 5 means success with the incomplete-medications dialog,
            // which needs both hasNewMeds and the preference; code 2 means failure.
            if (result.isValid()) {
                msg.what = 0;
                if (hasNewMeds) {
                    boolean showDialog = appPreferences.getBoolean("showIncompleteDialog", false);
                    if (showDialog) {
                        // Display Dialog for incomplete medications
                        msg.what = 5;
                    }
                }
            } else {
                msg.what = 2;
                // Without a parent activity the error callback is not called, though message 2 is
                // still dispatched.
                if (parent != null) {
                    ((BaseActivity) parent).dismissLoadingDialog();
                    errorCallback.onServerError(result.getMessage());
                }
            }
            // The result message goes with every code, success included.
            msg.obj = result.getMessage();
            handler.dispatchMessage(msg);
            if (callback != null) {
                callback.populate(medications);
            }
        } catch (Exception ex) {
            if (parent != null) {
                ((BaseActivity) parent).dismissLoadingDialog();
                errorCallback.onServerError(result.getMessage());
            }
            ex.printStackTrace();
        }
    }
}
