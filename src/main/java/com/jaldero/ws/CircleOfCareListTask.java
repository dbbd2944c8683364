/*
 * Fetches the saved account's circle of care from the server on a background thread and hands the
 * parsed lists to a callback on the main thread. doInBackground calls submitRequest for the raw
 * JSON, parses a status object into the shared result field and, only if it is valid, fills the
 * caringFor and caredForBy lists. Request and parse failures both go through setMessage, which
 * marks that same field invalid. onPostExecute reads it to pick a message code, to raise the error
 * callback on an invalid-token message, and finally to pass the lists to populate.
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
import com.jaldero.cmn.CaredForBy;
import com.jaldero.cmn.CaringFor;
import com.jaldero.cmn.Profile;
import com.jaldero.cmn.Result;
import com.jaldero.ui.BaseActivity;
import com.jaldero.utils.DialogHandler;
import com.jaldero.utils.LogHelper;
import com.jaldero.utils.UserManager;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// This class will be used to populate the circle of care listview
public class CircleOfCareListTask extends AsyncTask<Profile, Integer, CircleOfCareTaskResult> {

	/**
	 * Status shared by the background and main-thread steps: replaced by the parsed server status,
	 * then marked invalid by setMessage on any later failure; onPostExecute decides success from
	 * this field alone.
	 */
	private Result result = new Result();
	
	private DialogHandler utils;

	private ServerErrorCallback errorCallback;

    private boolean isCurrent;

    private boolean hasNewMeds;

    private SharedPreferences appPreferences;

    private Context context;

    private Activity parent;
    private CircleOfCareListCallback callback;

	public CircleOfCareListTask(SharedPreferences preferences, Context context, Activity parent, CircleOfCareListCallback callback, ServerErrorCallback errorCallback) {
		this.appPreferences = preferences;
        this.context = context;
        this.parent = parent;
        this.callback = callback;
        this.errorCallback= errorCallback;
        utils = new DialogHandler(context, this);
	}

	@Override
	protected CircleOfCareTaskResult doInBackground(Profile... profile) {
		List<CaredForBy> lCaredForBy = new ArrayList<CaredForBy>();
		List<CaringFor> lCaringFor = new ArrayList<CaringFor>();
		
		// The profile arguments are not read; the request is built from the saved account and
		// preferences, and submitRequest returns null for a non-200 status or a network error.
		String string = submitRequest();

		LogHelper.e("CircleOfCare:" + string);

		try {
			// Parse the result; if it is valid build the lists

			JSONObject jResult = new JSONObject(string);
			Gson gson = new Gson();

			JSONObject circleOfCare = jResult.getJSONObject("circleOfCare");
			// The status is parsed first and the lists are read only when it reports valid, so an
			// invalid status returns two empty lists.
			result = gson.fromJson(circleOfCare.getJSONObject("result").toString(), Result.class);

			if (result != null && result.isValid()) {
				// A missing caringFor or caredForBy key throws JSONException, which marks the
				// result invalid even after a valid status; entries added before the failure stay
				// in the returned lists.
				JSONArray caringFor = circleOfCare.getJSONArray("caringFor");
				int size = caringFor.length();
				for (int i = 0; i < size; i++) {
					lCaringFor.add(gson.fromJson(caringFor.getString(i), CaringFor.class));
				}

				JSONArray caredForBy = circleOfCare.getJSONArray("caredForBy");
				int size2 = caredForBy.length();
				for (int i = 0; i < size2; i++) {
					lCaredForBy.add(gson.fromJson(caredForBy.getString(i), CaredForBy.class));
				}
			} else if(result != null && result.getMessage().toLowerCase(Locale.getDefault()).contains("invalid token")){
                setMessage(result.getMessage());
            }

			LogHelper.e("!!");
		} catch (JSONException e) {
			setMessage(e.getMessage());
			e.printStackTrace();
		} catch (NullPointerException o) {
			setMessage("Internal Error");
			o.printStackTrace();
		} catch (RuntimeException r) {
			r.printStackTrace();
		}// Build the CircleOfCareTaskResult

		return new CircleOfCareTaskResult(lCaringFor, lCaredForBy);
	}

	private String submitRequest() {
		Account savedAccount = UserManager.getSavedAccount(appPreferences);
		String token = savedAccount.getToken();

		// Get the httpClient
		DefaultHttpClient httpClient = WebServices.getHttpClient();

		String url = WebServiceUrl.SERVER_URL + "getCircleOfCare.json";

		// Locale.US keeps the %d digits ASCII; e.g. token abc, account 12 and no stored id give
		// ?token=abc&accountId=12&profileId=0. The profile id is the value CreateAPCAAccountTask
		// stores, or 0 if none.
		url += String.format(Locale.US,
				"?token=%s&accountId=%d&profileId=%d", token, savedAccount.getAccountId(), appPreferences.getLong("accountOwnerProfileId", 0));

		// Log only the address, without the token in the query
		LogHelper.e(url.substring(0, url.indexOf('?')));
		HttpGet httpGet = new HttpGet(url);

		String response = null;
		// Execute the GET request
		try {
			HttpResponse c = FirebasePerfHttpClient.execute(httpClient, httpGet);
			// Any other status leaves response null without calling setMessage.
			if (c.getStatusLine().getStatusCode() == HttpURLConnection.HTTP_OK) {
				InputStream is;
				is = c.getEntity().getContent();

				// Read response
				char[] buffer = new char[256];
				StringBuffer sb = new StringBuffer();
				InputStreamReader reader = new InputStreamReader(is);

				try {
					while (true) {
						int l = reader.read(buffer);
						if (l == -1)
							break;
						// The reader decodes the whole stream with the default charset, so a
						// multi-byte character split across reads stays intact.
						sb.append(buffer, 0, l);

					}
				} finally {
					// Close the remote connection
					is.close();
				}

				// String containing the server response
				response = sb.toString();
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

		return response;
	}

	/**
	 * Edits the current Result in place rather than replacing it, so the text and the invalid flag
	 * must be set before onPostExecute reads the field.
	 */
	public void setMessage(String message) {
		result.setMessage(message);
		result.setValid(false);
	}

	/**
	 * The parameter holds the lists and shadows the field, so this.result below is the status and
	 * result is the list pair.
	 */
	protected void onPostExecute(CircleOfCareTaskResult result) {
		super.onPostExecute(result);

		utils.dismissDialog();

		try {

			ServiceMessageHandler messageHandler = new ServiceMessageHandler(context, this.parent);

			messageHandler.handleMessage(Message.obtain());
			Message msg = new Message();

			// Codes: 0 for success, 5 when new meds exist and the showIncompleteDialog preference
			// is on, 2 for failure; the message text travels in obj.
			if (this.result.isValid()) {
				msg.what = 0;

				if (hasNewMeds && appPreferences.getBoolean("showIncompleteDialog", false)) {
					msg.what = 5;
				}
			} else {
				msg.what = 2;
                if(this.parent != null) {
                    // Hide the loading dialog
                    ((BaseActivity) this.parent).dismissLoadingDialog();

                    // The error callback fires here only for an invalid-token message and only
                    // when a parent activity exists.
                    if (this.result.getMessage().toLowerCase(Locale.getDefault()).contains("invalid token")) {
                        errorCallback.onServerError(this.result.getMessage());
                    }
                }
			}

			msg.obj = this.result.getMessage();
			messageHandler.dispatchMessage(msg);

            //populate the circle of care information
            if (callback != null)
            {
                callback.populate(result);
            }
		} catch (Exception e) {
			// Any exception while handling, such as a ClassCastException when parent is not a
			// BaseActivity, hides the dialog and reports the stored message.
			if(this.parent != null) {
				// Hide the loading dialog
				((BaseActivity) this.parent).dismissLoadingDialog();

                errorCallback.onServerError(this.result.getMessage());
			}
			e.printStackTrace();
		}
	}
}
