/*
 * First step of password recovery: posts an Email as JSON to forgotPassword1.json and, if the
 * server accepts it, keeps the returned security question. The constructor opens a loading dialog.
 * doInBackground returns the raw UTF-8 reply or null. onPostExecute parses the reply, then
 * notifies the listener or reports an error, and closes the dialog. The listener receives this
 * task and can read the question through getSecurityQuestion.
 */
package com.jaldero.ws;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.widget.Toast;

import com.google.firebase.perf.network.FirebasePerfHttpClient;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jaldero.R;
import com.jaldero.cmn.Email;
import com.jaldero.utils.DialogHandler;
import com.jaldero.utils.LogHelper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class ForgottenEmailTask extends AsyncTask<Email, Integer, String> {
	
	/**
	 * Null until a valid reply arrives; it is set just before the listener is notified.
	 */
	private String securityQuestion = null;
	private Context context;
	private Activity parent;
	private SharedPreferences appPreferences;
	private TaskCompletedListener listener;
	private DialogHandler utils;
	private static final String MSG_UPDATE = "New version available! Please update.";
    private ServerErrorCallback errorCallback;

    public ForgottenEmailTask(Activity parent, Context context, SharedPreferences preference, TaskCompletedListener listener, ServerErrorCallback errorCallback) {
		this.parent = parent;
		this.context = context;
		this.appPreferences = preference;
		this.listener = listener;
        this.errorCallback = errorCallback;
		utils = new DialogHandler(context, this);
		utils.displayDialog("Loading ...");
	}
	
	@Override
	protected String doInBackground(Email... emails) {
		try {
			Email email = emails[0];
			DefaultHttpClient httpclient = WebServices.getHttpClient();
			String urlStr = WebServiceUrl.SERVER_URL + "forgotPassword1.json";			
			HttpPost httppost = new HttpPost(urlStr);
			httppost.setHeader("Content-Type", "application/json");
			Gson gson = new GsonBuilder().create();
			String jsonStr = gson.toJson(email);					
			// The body is sent chunked, with its JSON content type and UTF-8 encoding set on the
			// entity itself as well as in the request header.
			StringEntity stringEntity = new StringEntity(jsonStr, "UTF-8");
			stringEntity.setContentType("application/json");
			stringEntity.setChunked(true);
			stringEntity.setContentEncoding("UTF-8");
			httppost.setEntity(stringEntity);	            
			// execute http post
			HttpResponse response = FirebasePerfHttpClient.execute(httpclient, httppost);
			
			if (response.getStatusLine().getStatusCode() == 200) {
				// read and parse response
				InputStream inputStream = response.getEntity().getContent();
	            int nRead; byte[] data = new byte[256];
	            ByteArrayOutputStream sBuff = new ByteArrayOutputStream();
	            while ((nRead = inputStream.read(data)) != -1) {
				sBuff.write(data, 0, nRead);
	            }				
	            inputStream.close();				
				return sBuff.toString("UTF-8");

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Both exceptions and non-200 statuses end here with null, which onPostExecute reports as
		// a server error.
		return null;
	}

	@Override
	protected void onPostExecute(String rez) {
        LogHelper.e(rez+" FORGOT PASS");
		if (rez!=null)
		try {
			com.jaldero.cmn.Result result;	
			JSONObject json = new JSONObject(rez);
			Gson gson = new Gson();
		     
		    // Expects {"ForgottenPassword" style wrapper "ForgotPassword": {"result": {...}}}; a
		    // missing key throws JSONException, which is reported as a server error.
		    result = gson.fromJson(json.getJSONObject("ForgotPassword").getJSONObject("result").toString(), com.jaldero.cmn.Result.class);
		    // A valid result means the email matched; the security question is then read from the
		    // same ForgotPassword object.
		    if(result!= null && result.isValid()) {
		    	securityQuestion = json.getJSONObject("ForgotPassword").getString("securityQuestion");
		    	if( listener != null) {
		    		listener.onTaskCompleted(this);
		    	}
            }
		    else {
                // A parsed but invalid result is shown as a no-such-email toast; only a null
                // result from Gson goes to the server-error callback.
                if(result != null)
				    Toast.makeText(context, context.getString(R.string.error_no_such_mail), Toast.LENGTH_LONG).show();
                else
                    errorCallback.onServerError();
                }
			
		} catch (JSONException e) {
			e.printStackTrace();
			errorCallback.onServerError();
		}
        else
            errorCallback.onServerError();
        // The loading dialog is closed after each handled outcome, including parse errors and null
        // replies.
        utils.dismissDialog();
	}

	public String getSecurityQuestion() {
		return securityQuestion;
	}
}
