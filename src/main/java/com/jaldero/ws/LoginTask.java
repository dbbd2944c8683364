/*
 * Sends login credentials to the server and, on success, saves the returned account into
 * preferences. doInBackground serializes the Login and POSTs it with a device type and app
 * version. It returns the UTF-8 body on HTTP 200, or null. onPostExecute parses "Account", saves
 * it through UserManager, keeps it for getFetchedAccount, and saves a LayerSession if one is
 * present. Failures go to errorCallback or to handler message 3, and the listener is notified
 * afterward.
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
import com.jaldero.cmn.LayerSession;
import com.jaldero.cmn.Login;
import com.jaldero.utils.DialogHandler;
import com.jaldero.utils.UserManager;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HTTP;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginTask extends AsyncTask<Login, Integer, String> {

	private Activity parent;
	private Context context;
	private SharedPreferences appPreferences;
	private Account account = null;
	private com.jaldero.cmn.LayerSession layerSession=null;
	private Login login;

	private DialogHandler utils;
	private TaskCompletedListener listener;
	private ServerErrorCallback errorCallback;

	private static final String ANDROID = "Android";
	private static final String MSG_UPDATE = "New version available! Please update.";

	public LoginTask(Activity parent, Context context, SharedPreferences appPreferences, TaskCompletedListener listener, ServerErrorCallback errorCallback) {
	
		this.parent = parent;
		this.context = context;
		this.appPreferences = appPreferences;
		this.listener = listener;
		this.errorCallback = errorCallback;
	
	}

	@Override
	protected String doInBackground(Login... params) {

		try {
			
			// Kept in a field because onPostExecute passes the same Login to saveUser.
			login = params[0];
			
			DefaultHttpClient httpclient = WebServices.getHttpClient();
			HttpPost httpRequest = new HttpPost(WebServiceUrl.SERVER_URL + "login.json" + 
					String.format(Locale.US, "?deviceType=%s&appVersion=%d", ANDROID, 10));
			
			// Define that the message body will be JSON
			httpRequest.setHeader( "Content-Type", "application/json");
			Gson gson = new GsonBuilder().create();
			String entityData = "";
	
			entityData = gson.toJson(params[0]);
			StringEntity en = new StringEntity(entityData, HTTP.UTF_8);
			en.setContentType("application/json");
			// Chunked transfer sends the body without a Content-Length header.
			en.setChunked(true);
			en.setContentEncoding(HTTP.UTF_8);

			httpRequest.setEntity(en);

			HttpResponse httpResponse = FirebasePerfHttpClient.execute(httpclient, httpRequest);

			if(httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) { // success?
				// Read the content stream
				InputStream content = httpResponse.getEntity().getContent();
				byte [] bytes = new byte[256];
				int read;
				ByteArrayOutputStream buf = new ByteArrayOutputStream();
				while (-1!=(read=content.read(bytes))) {
					buf.write(bytes,0,read);
				}
				content.close();
				// The body is decoded explicitly as UTF-8 rather than with the platform charset.
				String response = buf.toString(HTTP.UTF_8);
				return response;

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
			try {
				JSONObject jsonObject		 = new JSONObject(response);
				// getString on the nested object yields its JSON text. A missing "Account" key
				// throws JSONException and ends in handler message 3.
				Account account = gson.fromJson(jsonObject.getString("Account"),
						Account.class);

				if (account != null && account.getResult() != null && account
						.getResult().isValid()) {

					// The accountType argument is passed only when the server supplied one;
					// otherwise the shorter saveUser overload is used.
					if(account.getAccountType() != null) {
						UserManager.saveUser(appPreferences,login, account.getToken(),
								account.getAccountId(), account.isPremium(), account
								.isHasNotifications(), account.isAutopop(), account
								.isCompleted(), account.getProfileNotifications(), account
								.getHelpMenuLink(),account.getIntercomUserId(),account
								.getAccountType());
					}else {
						UserManager.saveUser(appPreferences,login, account.getToken(),
								account.getAccountId(), account.isPremium(), account
								.isHasNotifications(), account.isAutopop(), account
								.isCompleted(), account.getProfileNotifications(), account
								.getHelpMenuLink(),account.getIntercomUserId());
					}
					this.account = account;
				} else if (account != null && account.getResult() != null) {
					// A result without a usable account forwards the server's message; a missing
					// account or result uses the no-argument error form.
					errorCallback.onServerError(account.getResult().getMessage());
				} else {
					errorCallback.onServerError();
				}
				// optString returns "" for a missing key, so the session is saved only when
				// present. This check runs even when the login itself was rejected.
				if(!jsonObject.optString("LayerSession").equalsIgnoreCase("")) {
                    com.jaldero.cmn.LayerSession layerSessionJson = gson.fromJson(jsonObject.getString("LayerSession"), com.jaldero.cmn.LayerSession.class);
                    UserManager.saveLayerSession(context, layerSessionJson);
                }
			}catch(JSONException je) {

				// The handler first processes an empty Message, then receives what=3 for the parse
				// failure.
				ServiceMessageHandler m = new ServiceMessageHandler(context, parent);
				m.handleMessage(Message.obtain());
				m.sendEmptyMessage(3);
			}
		} else {
			errorCallback.onServerError();
		}

		if (listener != null) listener.onTaskCompleted(this);

	}

	/**
	 * Non-null only after a login whose result was valid; failed logins leave it null.
	 */
	public Account getFetchedAccount() {
		return this.account;
	}


}
