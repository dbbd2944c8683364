/*
 * Posts an InviteOther as JSON for the account owner's profile and reports the outcome to the
 * caller. submitCaregiver sends the request and returns the body text. doInBackground parses that
 * text into the result field. setMessage replaces the field with an invalid Result carrying the
 * exception's message. onPostExecute closes the saving dialog and calls callback.onTaskCompleted
 * on success. On failure it sends the server message to either errorCallback or
 * callback.onServiceError.
 */
package com.jaldero.ws;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Message;

import com.google.firebase.perf.network.FirebasePerfHttpClient;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jaldero.R;
import com.jaldero.cmn.Account;
import com.jaldero.cmn.InviteOther;
import com.jaldero.cmn.Result;
import com.jaldero.utils.DialogHandler;
import com.jaldero.utils.LogHelper;
import com.jaldero.utils.UserManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class InviteEditCaregiverTask extends AsyncTask<InviteOther, Integer, Result> {

    private SharedPreferences appPreferences;
    private DialogHandler utils;
    /**
     * Written either by doInBackground from the server reply or by setMessage on failure; returned
     * as the task's result.
     */
    private Result result;
	private Activity parent;
    private TaskCompletedListener callback;
    private ServerErrorCallback errorCallback;

    public InviteEditCaregiverTask(SharedPreferences appPreferences, Activity parent, TaskCompletedListener callback, ServerErrorCallback errorCallback) {
		super();
        this.appPreferences = appPreferences;
        utils = new DialogHandler(parent, this);
		this.parent = parent;
		// Progress value 0 is what onProgressUpdate turns into the "saving" dialog.
		publishProgress(0);
		this.callback = callback;
        this.errorCallback = errorCallback;
	}
	
	@Override
	protected void onProgressUpdate(Integer...params) {
		if(params != null && params.length > 0 && params[0] == 0){
			utils.displayDialog(parent.getString(R.string.saving_));
		}
		super.onProgressUpdate(params);
	}

	@Override
	protected Result doInBackground(InviteOther... caregiver) {

		final String TAG = "InviteOther cargiver:";

		// Called outside the try because submitCaregiver handles its own failures by calling
		// setMessage.
		String json = submitCaregiver(caregiver[0]);

		try {
			
			LogHelper.e(TAG + json);
				
			// An empty body, as left by a non-200 reply or an I/O failure, skips parsing, so the
			// field keeps whatever setMessage wrote.
			if(json != null && !json.equals("")) {
				
				JSONObject jsonObject = new JSONObject(json);
				
				jsonObject  = jsonObject.getJSONObject("inviteProfile");
				
				Gson gson   = new Gson();
				// getString on a nested object returns its JSON text, which Gson then maps onto
				// Result.
				result  = gson.fromJson(jsonObject.getString("result"), Result.class);
					
			}
	    
		}catch(JSONException je) {
			je.printStackTrace();
			setMessage(je);
		}catch(NumberFormatException ne) {
			setMessage(ne);
	    }
		
		return result;
		
	}

	public String submitCaregiver(InviteOther dm) {

		// This local String shadows the Result field of the same name. setMessage calls in this
		// method therefore update the field, while the method returns the body text.
		String result = "";
		Account acc = UserManager.getSavedAccount(appPreferences);
		String token 		= acc.getToken();
		Long accountId 		= acc.getAccountId();

		DefaultHttpClient httpclient = WebServices.getHttpClient();

		// The profile id comes from the "accountOwnerProfileId" preference and is 0 when that key
		// is absent.
		String url = WebServiceUrl.SERVER_URL + "inviteOther.json" + String.format(Locale.US, "?token=%s&accountId=%d&profileId=%d", token, accountId, appPreferences.getLong("accountOwnerProfileId", 0) );

		final HttpPost httpRequest = new HttpPost(url);
		// The regex masks everything after "token=" up to the next '&' before the URL is logged.
		LogHelper.e("URL" + url.replaceFirst("token=[^&]*", "token=***") );
		// Define that the message body will be JSON
		httpRequest.setHeader( "Content-Type", "application/json");
		Gson gson = new GsonBuilder().create();
		String entityData = "";

		try {
			entityData = gson.toJson(dm );
			LogHelper.e("InviteOtherTaskRequest:" + entityData);
			StringEntity en = new StringEntity(entityData, "UTF-8");

			httpRequest.setEntity(en);

			HttpResponse httpResponse = FirebasePerfHttpClient.execute(httpclient, httpRequest);
			LogHelper.e("ResponseObj:" + httpResponse.getStatusLine());

			if(httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) { // success?
				// Read the content stream
				InputStream content = httpResponse.getEntity().getContent();
				try {
					byte [] bytes = new byte[256];
					int read;
					ByteArrayOutputStream buf = new ByteArrayOutputStream();
					while (-1!=(read=content.read(bytes))) {
						buf.write(bytes,0,read);
					}
					result = buf.toString();
				} finally {
					content.close();
				}
				LogHelper.e("InviteOther result: " + result);
			} else {
				// Wrapping the status line in an IOException makes its text, for example "HTTP/1.1
				// 403 Forbidden", the message of the invalid Result.
				setMessage(new IOException(httpResponse.getStatusLine().toString()));
			}

		} catch (UnsupportedEncodingException uee) {
			uee.printStackTrace();
			setMessage(uee);
		} catch(ClientProtocolException cpe) {
			cpe.printStackTrace();
			setMessage(cpe);
		} catch (IOException ioe) {
			ioe.printStackTrace();
			setMessage(ioe);
		}

		return result;

	}
	
	public void setMessage(Exception se) {
		
		result = new Result();
		result.setMessage(se.getMessage());
		result.setValid(false);
	}
	
	@Override
	protected void onPostExecute(Result res) {
	
		super.onPostExecute(res);
		
		ServiceMessageHandler m = new ServiceMessageHandler(parent, parent);
		m.handleMessage(Message.obtain());

		Message mes = new Message();
		if (res != null && res.isValid()) {
			utils.dismissDialog();
			this.callback.onTaskCompleted(this);
		} else { 
			utils.dismissDialog();
			mes.what = 2;
			// A null result, as from a 200 reply with an empty body, closes the dialog and
			// notifies neither callback.
			if(res != null ) {
				// An "invalid token" message goes to
				// errorCallback and any other message goes to the task's own callback.
				if (res.getMessage() != null && res.getMessage().toLowerCase(Locale.getDefault()).contains("invalid token")) {
					this.errorCallback.onServerError(res.getMessage());
				} else {
					this.callback.onServiceError(res.getMessage());
				}
			}
		}
		
		
	}
	
}
