/*
 * Posts a purchase receipt to the server for validation and reports the verdict through
 * TaskCompletedListener. doInBackground serializes the Receipt to JSON, posts it and returns the
 * body of a 200 reply or null. onPostExecute parses the "validateReceipt" result and calls
 * onTaskCompleted or onServiceError.
 */
package com.jaldero.ws;

import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.google.firebase.perf.network.FirebasePerfHttpClient;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jaldero.cmn.Account;
import com.jaldero.cmn.Receipt;
import com.jaldero.utils.UserManager;

import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

public class ValidateReceiptTask extends AsyncTask<Receipt, Integer, String> {

	/**
	 * Sent as deviceType in the query.
	 */
	private static final String ANDROID = "Android";
	private SharedPreferences appPreferences;
	private TaskCompletedListener callback;
	
	public ValidateReceiptTask(SharedPreferences appPreferences, TaskCompletedListener callback) {
		this.appPreferences = appPreferences;
		this.callback = callback;
	}

	@Override
	protected String doInBackground(Receipt... params) {
		String json;
		try {
			// Only the first receipt is sent.
			Receipt receipt = params[0];
			DefaultHttpClient httpClient = WebServices.getHttpClient();
			HttpPost httppost = new HttpPost(getUrl());
			httppost.setHeader("Content-Type", "application/json");

			Gson gson = new GsonBuilder().create();
			String strInput = gson.toJson(receipt);
			StringEntity se = new StringEntity(strInput, "UTF-8");
			se.setContentType("application/json");
			// The body goes out with chunked transfer encoding rather than a Content-Length.
			se.setChunked(true);
			se.setContentEncoding("UTF-8");
			httppost.setEntity(se);
			HttpResponse response = FirebasePerfHttpClient.execute(httpClient, httppost);
			// Any other status, or any exception, yields null.
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				StringBuffer sb = new StringBuffer();
				InputStream is = response.getEntity().getContent();
				byte[] b = new byte[256];

				while (true) {
					int bytes = is.read(b);
					if (-1 == bytes)
						break;
					sb.append(new String(b, 0, bytes));
				}
				is.close();
				json = sb.toString();
				return json;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	
	@Override
	protected void onPostExecute(String result) {
		try {
			if (result != null) {
				JSONObject jObject = new JSONObject(result);
				String resultStr = jObject.getJSONObject("validateReceipt").getString("result");
				com.jaldero.cmn.Result res = new Gson().fromJson(resultStr, com.jaldero.cmn.Result.class);
	
				// Invalid results pass the server message to onServiceError.
				if (res.isValid()) {
					callback.onTaskCompleted(this);
				} else {
					callback.onServiceError(res.getMessage());
				}
			} else {
				// null tells the listener the request failed without a server message.
				callback.onServiceError(null);
			}
		} catch (Exception e) {
			// A parse failure reports the exception's message.
			callback.onServiceError(e.getMessage());
		}
	}

	private String getUrl() {
		Account acc = UserManager.getSavedAccount(appPreferences);
		StringBuffer stringBuffer = new StringBuffer();
		stringBuffer.append(WebServiceUrl.SERVER_URL);
		stringBuffer.append("validateReceipt.json");
		stringBuffer.append(String.format("?token=%s&accountId=%d&deviceType=%s", 
				acc.getToken(), acc.getAccountId(), ANDROID));
		return stringBuffer.toString();
	}
}
