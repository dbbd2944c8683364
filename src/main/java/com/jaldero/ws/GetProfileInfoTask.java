/*
 * Fetches the saved account's profile list from the server and hands the result to the listener on
 * the main thread. doInBackground loads the account from preferences and sends a GET with its
 * token and account id. It returns the raw body only on HTTP 200. onPostExecute parses the
 * "Profiles" object, stores the profiles on that same account object, and routes failures to the
 * error callback or a ServiceMessageHandler. The account field is shared by both phases and
 * exposed through getAccount, so callers should read it after onTaskCompleted fires.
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
import com.google.gson.reflect.TypeToken;
import com.jaldero.cmn.Account;
import com.jaldero.cmn.Login;
import com.jaldero.cmn.Profile;
import com.jaldero.ui.BaseActivity;
import com.jaldero.utils.DialogHandler;
import com.jaldero.utils.LogHelper;
import com.jaldero.utils.UserManager;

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

public class GetProfileInfoTask extends AsyncTask<Login, Integer, String> {

	private Activity parent;
	private Context context;
	private SharedPreferences appPreferences;
	/**
	 * Set in doInBackground from the saved preferences and given its profile list in
	 * onPostExecute; stays null until the background phase reaches the load.
	 */
	private Account account = null;

	private DialogHandler utils;
	private TaskCompletedListener listener;
	private ServerErrorCallback errorCallback;

	private static final String ANDROID = "Android";
	private static final String MSG_UPDATE = "New version available! Please update.";

	public GetProfileInfoTask(Activity parent, Context context, SharedPreferences appPreferences, TaskCompletedListener listener, ServerErrorCallback errorCallback) {
	
		this.parent = parent;
		this.context = context;
		this.appPreferences = appPreferences;
		this.utils = DialogHandler.getInstance(context, this);
		this.listener = listener;
		this.errorCallback = errorCallback;
	
	}
	
	public Account getAccount() {
		return this.account;
	}
	
	@Override
	protected String doInBackground(Login... params) {

		try {

	    	// If no account is saved and this yields null, the dereference two lines down throws;
	    	// the generic catch below absorbs it and the task returns null.
	    	account = UserManager.getSavedAccount(appPreferences);
		    DefaultHttpClient httpclient = WebServices.getHttpClient();		    
		    // The logged URL replaces the token with "***", while the real request built next
		    // carries the actual token.
		    LogHelper.e(WebServiceUrl.SERVER_URL + "getProfiles.json" + 
		    		String.format("?token=%s&accountId=%s", "***", account.getAccountId()   ));
		    HttpGet httpRequest = new HttpGet(WebServiceUrl.SERVER_URL + "getProfiles.json" + 
		    		String.format("?token=%s&accountId=%s", account.getToken(), account.getAccountId()   ));

			// Define that the message body will be JSON
			httpRequest.setHeader( "Content-Type", "application/json");

			HttpResponse httpResponse = FirebasePerfHttpClient.execute(httpclient, httpRequest);

			if(httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) { 	// success?
				// Read the content stream
				InputStream content = httpResponse.getEntity().getContent();
				try {
				// Bytes are collected whole and decoded once with the platform charset, so a
				// multi-byte character split across two reads stays intact.
				byte [] bytes = new byte[256];
				int read;
				ByteArrayOutputStream buf = new ByteArrayOutputStream();
				while (-1!=(read=content.read(bytes))) {
					buf.write(bytes,0,read);
				}
				String response = buf.toString();
				LogHelper.i("Reponse " + response);
                return response;
				} finally {
					content.close();
				}
			} else {
				// Stores the status line, for example "HTTP/1.1 500 Internal Server Error", on the
				// account's result so that onPostExecute's null-response branch can pass it to the
				// error callback.
				account.getResult().setMessage(httpResponse.getStatusLine().toString());
			}
			
		}catch(Exception e) {
			e.printStackTrace();
		} 

		// A non-200 status and any exception both end here as null, which onPostExecute treats as
		// failure; only a non-200 status also leaves a message for the error callback.
		return null;
	}
	@Override
	protected void onPostExecute(String response) {
		if(response != null) {
			Gson gson = new GsonBuilder().create();
			try {
				JSONObject jsonObject		 = new JSONObject(response);
				LogHelper.d(jsonObject + "");
				// Missing "Profiles" or "result" keys throw JSONException, which lands in the
				// catch below rather than reaching the listener early.
				com.jaldero.cmn.Result result = gson.fromJson(jsonObject.getJSONObject("Profiles").getJSONObject("result").toString(), com.jaldero.cmn.Result.class);

				if (result != null && result.isValid() ) {
					JSONArray array		 = jsonObject.getJSONObject("Profiles").getJSONArray("profiles");
					Type collectionType = new TypeToken<ArrayList<Profile>>() {
					}.getType();
					// The TypeToken keeps the element type Profile for Gson; a raw list type would
					// deserialize each element as a generic map.
					account.setProfiles((List<Profile>) gson.fromJson(array.toString(), collectionType));
					LogHelper.e("Number of profiles " + account.getProfiles().size());

					// An empty list sends the handler what=4 when the saved result message equals
					// MSG_UPDATE, and what=2 otherwise. The message text travels in obj. The
					// handler first processes an empty Message before this one is sent.
					if (account.getProfiles() == null || account.getProfiles().size() <= 0) {
						ServiceMessageHandler m = new ServiceMessageHandler(context, parent);
						m.handleMessage(Message.obtain());

						Message mes = new Message();
						if (account.getResult() != null && account.getResult().getMessage() != null && account.getResult().getMessage().equals(MSG_UPDATE)) {
							mes.what = 4;
						} else {
							mes.what = 2;
						}
						mes.obj = account.getResult() != null ? account.getResult().getMessage() : null;
						m.sendMessage(mes);
					}
				} else if (result != null) {
					errorCallback.onServerError(result.getMessage());
				}
			}catch(JSONException je) {
				je.printStackTrace();
				// The cast requires parent to be a BaseActivity. Any message left on the account
				// by the background phase is forwarded after the loading dialog closes.
				if(parent != null) {
				((BaseActivity)parent).dismissLoadingDialog();

					if (account != null && account.getResult().getMessage() != null) {
						errorCallback.onServerError(account.getResult().getMessage());
					}
				}
			}
			// Only the non-null response path closes the DialogHandler's dialog; the null path
			// closes just the activity's loading dialog.
			utils.dismissDialog();			
		}else {
			if (parent != null) {
				((BaseActivity) parent).dismissLoadingDialog();

				if (account != null && account.getResult().getMessage() != null) {
					errorCallback.onServerError(account.getResult().getMessage());
				}
			}
		}
	
		// Reached after every branch above, so the listener hears about failures as well as
		// successes.
		if (listener != null) listener.onTaskCompleted(this);

	}
}
