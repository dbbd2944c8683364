/*
 * Posts a JSON-serialized RCaringFor to the add-user-account endpoint, with the saved token and
 * account id in the query string, and reduces the server's reply to a Result on a background
 * thread. The constructor queues progress 0 so the saving dialog appears. doInBackground calls
 * createAccount for the raw body and parses the result inside the "AddUserAccount" object.
 * Transport, status and JSON failures all end as an invalid Result in the shared result field.
 * onPostExecute dismisses the dialog and sends each failure either to the server-error callback or
 * to the listener's service-error hook, depending on the message text.
 */
package com.jaldero.ws;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.google.firebase.perf.network.FirebasePerfHttpClient;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jaldero.R;
import com.jaldero.cmn.Account;
import com.jaldero.cmn.Result;
import com.jaldero.entity.circleOfCare.RCaringFor;
import com.jaldero.utils.DialogHandler;
import com.jaldero.utils.LogHelper;
import com.jaldero.utils.UserManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class AddDependentAccountTask extends AsyncTask<RCaringFor, Integer, Result> {
	
	private Result result;
	private DialogHandler utils;	
	private SharedPreferences appPreferences;
	private Activity parent;
	private TaskCompletedListener callback;	
	private ServerErrorCallback errorCallback;
	
	public AddDependentAccountTask(SharedPreferences appPreferences, Activity parent, TaskCompletedListener callback, ServerErrorCallback errorCallback) {
		super();
		this.appPreferences = appPreferences;
		this.utils = new DialogHandler(parent, this);
		this.parent = parent;
		this.callback = callback;
		this.errorCallback = errorCallback;

		this.publishProgress(0);		
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		if(values != null && values.length > 0 && values[0] == 0) {
			this.utils.displayDialog(parent.getString(R.string.saving_));
		}
		super.onProgressUpdate(values);
	}
	
	@Override
	protected Result doInBackground(RCaringFor... params) {	
		// Only the first parameter is sent, so the task must be executed with at least one.
		String data = createAccount(params[0]);	
		try {
		  LogHelper.e("AddUserAccountReturned:"+data);			
	      // The empty string follows a non-200 status or an I/O error, and result is already
	      // invalid then; a 200 reply with an empty body leaves result null.
	      if (data != null && !data.equals("")) {
			JSONObject jobj = new JSONObject(data);
			GsonBuilder builder = new GsonBuilder();
    		Gson gson = builder.create();						
		    JSONObject jsonObject = jobj.getJSONObject("AddUserAccount");
		    // Only the nested result is read; nothing else in the AddUserAccount object is used or
		    // stored.
		    result = gson.fromJson(jsonObject.getJSONObject("result").toString(),
						Result.class);		    					
			}
		}  catch (JSONException e) {
		  e.printStackTrace();
          setMessage(e);
		} catch (NumberFormatException e) {
			setMessage(e);		  
		}
		return result;
	}

    public String createAccount(RCaringFor params) {
    	 String responseString = "";	
		Account savedAccount = UserManager.getSavedAccount(appPreferences);
		String token = savedAccount.getToken();
		// The boxed Long is formatted directly by %d.
		Long accountId = savedAccount.getAccountId();

		DefaultHttpClient client = WebServices.getHttpClient();
		String url = WebServiceUrl.SERVER_URL + "addUserAccount.json"
				+ String.format(Locale.US, "?token=%s&accountId=%d", token, accountId);
		// the query string carries the session token, so only the path is logged
		LogHelper.e("AddUserAccountURL:" + url.substring(0, url.indexOf('?')));
		HttpPost get = new HttpPost(url);
		get.setHeader("Content-Type", "application/json");
		GsonBuilder builder = new GsonBuilder();
		Gson gson = builder.create();
		try {
			String data = gson.toJson(params);
			LogHelper.e("AddUserAccountRequest:" + data);

			get.setEntity(new StringEntity(data, "UTF-8"));
			HttpResponse response = FirebasePerfHttpClient.execute(client, get);
			// Non-200 responses leave the empty string and report the status line as an invalid
			// result.
			if (response.getStatusLine().getStatusCode() == 200) {
				InputStream in = response.getEntity().getContent();
				byte[] buffer = new byte[256]; // read 256 bytes at a time.
				int count;
				ByteArrayOutputStream sb = new ByteArrayOutputStream();
				while ((count = in.read(buffer)) != -1) {
					sb.write(buffer, 0, count);
				}
				in.close();
				// toString() decodes the collected bytes with the platform default charset.
				responseString = sb.toString();						
			} else {
				// Has the same effect as setMessage, with the status line as the message.
				result = new Result();
				result.setMessage(response.getStatusLine().toString());
				result.setValid(false);
			}
		} catch (UnsupportedEncodingException e) {		
			e.printStackTrace();
			setMessage(e);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			setMessage(e);
		} catch (IOException e) {
			e.printStackTrace();
			setMessage(e);
		}
		return responseString;
	}

    public void setMessage(Exception e) {
        result = new Result();
        result.setMessage(e.getMessage());
        result.setValid(false);
    }
	
	@Override
	protected void onPostExecute(Result result) {
		super.onPostExecute(result);
		utils.dismissDialog();

		if (result != null && result.isValid()) {
			callback.onTaskCompleted(this);
		} else if (result != null) {
			// Only messages containing "invalid token" go to errorCallback, which is not
			// null-checked here; a null message is reported through the completion listener.
			if(result.getMessage() != null && result.getMessage().toLowerCase(Locale.getDefault()).contains("invalid token")){ 
				errorCallback.onServerError(result.getMessage());
			}else{
				// Example: "Email already exists" arrives here through onServiceError, while
				// "Invalid Token" matches once lowercased and goes to onServerError.
				callback.onServiceError(result.getMessage());
			}			  
		}
	}  	

}
