/*
 * Downloads the server's timezone list and caches the raw JSON array in preferences under
 * "server_timezones". The constructor shows a cancelable progress dialog, and cancelling it
 * cancels the task. doInBackground returns the body on HTTP 200, or null for any other status or a
 * caught exception. onPostExecute checks the "getTimezones" result, stores the array when it is
 * valid, and reports an invalid result through errorCallback. It then closes the dialogs and
 * notifies the listener.
 */
package com.jaldero.ws;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.google.firebase.perf.network.FirebasePerfHttpClient;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.jaldero.cmn.Result;
import com.jaldero.cmn.Timezone;
import com.jaldero.ui.BaseActivity;
import com.jaldero.utils.LogHelper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetServerTimezonesTask extends AsyncTask<Void, Void, String> implements
		DialogInterface.OnCancelListener {

	private Activity parent;
	private ProgressDialog dialog;
	private SharedPreferences appPreferences;
	private TaskCompletedListener listener;
	private ServerErrorCallback errorCallback;

	
	public GetServerTimezonesTask(Context parent, SharedPreferences appPreferences, TaskCompletedListener listener, ServerErrorCallback errorCallback) {
		// The cast requires an Activity here, and onPostExecute further casts it to BaseActivity.
		this.parent = (Activity)parent;
		this.listener = listener;
	    this.appPreferences = appPreferences;
	    this.errorCallback = errorCallback;
	    // The progress dialog is built and shown from the constructor, so the task must be created
	    // on the main thread.
	    displayDialog("Loading ...");
	}

	@Override
	protected String doInBackground(Void... params) {

		try {
			
			DefaultHttpClient httpclient = WebServices.getHttpClient();
			LogHelper.e(WebServiceUrl.SERVER_URL + "getTimezones.json");
			HttpGet httpRequest = new HttpGet(WebServiceUrl.SERVER_URL + "getTimezones.json");


			// Define that the message body will be JSON
			httpRequest.setHeader( "Content-Type", "application/json");

			HttpResponse httpResponse = FirebasePerfHttpClient.execute(httpclient, httpRequest);

			if(httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) { // success?
				// Read the content stream
				InputStream content = httpResponse.getEntity().getContent();
				byte [] bytes = new byte[256];
				int read;
				ByteArrayOutputStream buf = new ByteArrayOutputStream();
				try {
					while (-1!=(read=content.read(bytes))) {
						buf.write(bytes,0,read);
					}
				} finally {
					content.close();
				}
				return buf.toString();
			}
		}catch(Exception e) {
			e.printStackTrace();
		} 

		return null;
	}
	
	@Override
	protected void onPostExecute(String response) {
		if(response != null) {
			Gson gson = new GsonBuilder().create();
			Result res				= null;
			try {
			JSONObject jsonObject		= new JSONObject(response);
			res = gson.fromJson(jsonObject.getJSONObject("getTimezones").getJSONObject("result").toString(), Result.class);

			if (res != null && res
					.isValid()) {
				JSONArray array		= jsonObject.getJSONObject("getTimezones").getJSONArray("timezones");
				Type collectionType = new TypeToken<ArrayList<Timezone>>() {
				}.getType();
				// The parsed list is used only to log its size; preferences receive the unparsed
				// array string, so readers must parse it again.
				List<Timezone> timezone = (List<Timezone>) gson.fromJson(array.toString(), collectionType);

				LogHelper.e("Number of timezones " + timezone.size());

				// store timezones json string in saved preferences

				SharedPreferences.Editor ed = appPreferences.edit();
				ed.putString("server_timezones", array.toString());
				// apply commits the edit to memory at once and writes it to disk asynchronously.
				ed.apply();
			}else if(res != null){
				errorCallback.onServerError(res.getMessage());
			}
			}catch(JSONException je) {
				je.printStackTrace();
				if(parent != null) {
					((BaseActivity)parent).dismissLoadingDialog();

					// res is non-null here only when the exception came after the result was
					// parsed, for example when "timezones" is missing from an otherwise valid
					// reply.
					if (res != null && res.getMessage() != null) {
						errorCallback.onServerError(res.getMessage());
					}
				}
			}
			// Runs after both success and JSONException; a null response dismisses it in the
			// else branch along with the activity's loading dialog.
			dismissDialog();
		}else {
			if (parent != null) ((BaseActivity) parent).dismissLoadingDialog();
			dismissDialog();
		}

		if (listener != null) listener.onTaskCompleted(this);

	}

	private Dialog displayDialog(String msg) {

		dialog = new ProgressDialog(parent);
		dialog.setMessage(msg);
		// Back-key cancellation is allowed but touches outside the dialog are ignored. A cancel
		// reaches onCancel through the listener set after show.
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		dialog.setOnCancelListener(this);

		return dialog;
	}

	private void dismissDialog() {

		if (dialog != null) {
			try {
				dialog.dismiss();
			}catch(Throwable t){
				Log.e("JaldeRo", "", t);
			}
		}
	}

	@Override
	public void onCancel(DialogInterface dialogInterface) {
		// After cancel, AsyncTask calls onCancelled instead of onPostExecute, so in that case the
		// listener is not notified.
		cancel(true);
		dismissDialog();
	}

}
