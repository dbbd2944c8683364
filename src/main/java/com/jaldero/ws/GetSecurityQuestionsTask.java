/*
 * Loads the saved account's security question preferences and delivers them to a callback. The
 * constructor shows a loading dialog at once. doInBackground fetches and parses the
 * "SecurityQuestionPrefs" object. onPostExecute closes the dialog and calls either populate or the
 * error callback. The res field carries the decision between the phases: it holds the server's
 * parsed result, or an invalid "Internal Error" written by setMessage when a caught exception
 * occurs.
 */
package com.jaldero.ws;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.google.firebase.perf.network.FirebasePerfHttpClient;
import com.google.gson.Gson;
import com.jaldero.R;
import com.jaldero.cmn.Account;
import com.jaldero.cmn.Result;
import com.jaldero.cmn.SecurityQuestions;
import com.jaldero.utils.DialogHandler;
import com.jaldero.utils.LogHelper;
import com.jaldero.utils.UserManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Retrieves the security questions
 */
public class GetSecurityQuestionsTask extends AsyncTask<Void, Integer, SecurityQuestions> {

	private SharedPreferences appPreferences;
	private Context context;
	private Activity parent;
	/**
	 * Starts as a fresh Result. A non-200 reply leaves it untouched, but questions stays null, so
	 * onPostExecute still takes the error path with this object's message.
	 */
	private Result res;
    private DialogHandler utils;
    private SecurityQuestionsCallback callback;
    private ServerErrorCallback errorCallback;

	public GetSecurityQuestionsTask(SharedPreferences appPreferences, Context context, Activity parent, SecurityQuestionsCallback callback, ServerErrorCallback errorCallback) {
		super();
		this.appPreferences = appPreferences;
		this.context = context;
		this.parent = parent;
		this.callback = callback;
		this.errorCallback = errorCallback;
        res = new Result();
        utils = new DialogHandler(context, this);
        // Showing the dialog here means the task must be built on a thread that can show dialogs,
        // normally the main thread.
        utils.displayDialog(context.getString(R.string.loading_));
	}

	@Override
	protected SecurityQuestions doInBackground(Void... params) {

		final String TAG = "SecQuestionDetails:";

		SecurityQuestions questions = null;
		
	    try {  
	    	
		    String response = submitRequest();
		    LogHelper.e(TAG + response);
		    
		    // A non-200 status comes back from submitRequest as null, which skips parsing and
		    // leaves res as it was.
		    if(response == null) {
		    	return null;
		    }
		    
		    JSONObject jsonObject = new JSONObject(response);
		    
		    Gson gson = new Gson();
		    
		    jsonObject = jsonObject.getJSONObject("SecurityQuestionPrefs");
		    res = gson.fromJson(jsonObject.getJSONObject("result").toString(), Result.class);

		    
		    // Questions are parsed only when the server marks its result valid; otherwise
		    // questions stays null.
		    if(res != null && res.isValid()) {
		    	questions = gson.fromJson(jsonObject.getJSONObject("questionPrefs").toString(), SecurityQuestions.class);
		    }
	    
	    }catch(JSONException je) {
	    	setMessage(je);
	    }catch(ClientProtocolException cle) {
	    	setMessage(cle);
		}catch(IOException ioe) {
			setMessage(ioe);
		}catch(NullPointerException ne) {
	    	setMessage(ne);
	    }
		
		return questions;

	}

	private String submitRequest() throws IOException {

	    DefaultHttpClient httpclient = WebServices.getHttpClient();
	    
	    Account acc = UserManager.getSavedAccount(appPreferences);

		// Locale.US keeps the formatted account id in ASCII digits whatever the device locale is.
		HttpGet httpRequest = new HttpGet(WebServiceUrl.SERVER_URL + "getQuestionPrefs.json" + String.format(Locale.US, "?token=%s&accountId=%d", acc.getToken(), acc.getAccountId()));
		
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
			String response = buf.toString();
			
			return response;
			
		}
		
		return null;
		
	}

	/**
	 * The exception's own text is discarded; every caught failure reports the same "Internal
	 * Error" message.
	 */
	public void setMessage(Exception se) {
		
		res.setMessage("Internal Error");
		res.setValid(false);
	}

	@Override
	protected void onPostExecute(SecurityQuestions questions) {

		super.onPostExecute(questions);
		utils.dismissDialog();
		// Both conditions are needed: a valid result alone with null questions still counts as an
		// error.
		if (res.isValid() && questions!=null) {
			callback.populate(questions);
		} else {
			errorCallback.onServerError(res.getMessage());
		}
		
	}

    public interface SecurityQuestionsCallback {
        void populate(SecurityQuestions questions);
    }
}
