/*
 * Registers a push RegistrationToken with the server on a background thread. It posts the token as
 * JSON to the registerPushToken endpoint, with the saved account's token, account id and device
 * type "Android" in the query string. doInBackground returns the reply text on a 200 status and
 * null on any other status or any exception. The class itself does nothing further with the reply
 * once it returns.
 */
package com.jaldero.ws;

import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.google.firebase.perf.network.FirebasePerfHttpClient;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jaldero.cmn.Account;
import com.jaldero.cmn.RegistrationToken;
import com.jaldero.utils.LogHelper;
import com.jaldero.utils.UserManager;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;

public class RegisterPushTokenTask extends AsyncTask<RegistrationToken, Integer, String> {

	/**
	 * Read in getUrl on the background thread to find the saved account.
	 */
	private SharedPreferences appPreferences;
	private static final String ANDROID = "Android";

	public RegisterPushTokenTask(SharedPreferences prefs) {
		this.appPreferences = prefs;
	}

	@Override
	protected String doInBackground(RegistrationToken... input) {
		String responseString = null;
		try {
			// Only the first token passed to execute is sent.
			RegistrationToken request = input[0];
			DefaultHttpClient client = WebServices.getHttpClient();
			HttpPost post = new HttpPost(getUrl());
			// The query string carries the session token, so only the path is logged
			LogHelper.d("RegisterPushTokenTask"+post.getURI().getPath());
			post.setHeader("Content-Type", "application/json");
			Gson gson = new GsonBuilder().create();
			String strippedJson = gson.toJson(request);
			// Logs the request object through its toString, not the JSON body sent.
			LogHelper.d("RegisterPushTokenTask"+request);
			StringEntity requesEntity = new StringEntity(strippedJson, "UTF-8");
			requesEntity.setContentType("application/json");
			requesEntity.setChunked(true);
			requesEntity.setContentEncoding("UTF-8");
			post.setEntity(requesEntity);
			HttpResponse response = FirebasePerfHttpClient.execute(client, post);
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				InputStream ips = response.getEntity().getContent();
				int READ_BLOCK_SIZE = 256;
				byte[] buffer = new byte[READ_BLOCK_SIZE];
				ByteArrayOutputStream sa = new ByteArrayOutputStream();
				int numRead = 0;
				while ((-1) != (numRead = ips.read(buffer))) {
					sa.write(buffer, 0, numRead);
				}
				ips.close();
				responseString = sa.toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return responseString;
	}


	/**
	 * Builds the full URL. For example, token abc and account 12 give SERVER_URL followed by
	 * registerPushToken.json?token=abc&accountId=12&deviceType=Android, with Locale.US keeping the
	 * digits ASCII.
	 */
	private String getUrl() {
		StringBuffer requestString;
		Account account = UserManager.getSavedAccount(appPreferences);
		requestString = new StringBuffer();
		requestString.append(WebServiceUrl.SERVER_URL).append("registerPushToken.json");
		String authParams = String.format(Locale.US, "?token=%s&accountId=%d&deviceType=%s", account.getToken(), account.getAccountId(), ANDROID);
		requestString.append(authParams);
		return requestString.toString();
	}
}
