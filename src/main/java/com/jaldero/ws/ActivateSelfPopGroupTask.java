/*
 * Asks the server, on a background thread, to activate a group for the current profile. The GET
 * request carries the saved token, the account id and the health plan id stored for that profile.
 * The returned group name and auto-imported user count are stored under preference keys suffixed
 * with the profile id. The constructor reads profileId once and queues progress 0 to show a
 * dialog. doInBackground calls activateGroup, parses the "activeGroup" object, and turns an
 * exception in either step into an invalid Result through setMessage. onPostExecute dismisses the
 * dialog and calls either the completion listener or the error callback.
 */
package com.jaldero.ws;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.google.firebase.perf.network.FirebasePerfHttpClient;
import com.google.gson.Gson;
import com.jaldero.R;
import com.jaldero.cmn.Account;
import com.jaldero.cmn.Result;
import com.jaldero.utils.DialogHandler;
import com.jaldero.utils.LogHelper;
import com.jaldero.utils.UserManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivateSelfPopGroupTask extends AsyncTask<Void, Integer, Result>{
	
	private Result result;
	private DialogHandler utils;
	private Activity parent;
	private SharedPreferences appPreferences;
	private TaskCompletedListener callback;
	private ServerErrorCallback errorCallback;
	/**
	 * Read once in the constructor, defaulting to -1; it suffixes every preference key used here,
	 * so profile 7 uses "SPECIFIC_GROUP_NAME7" and a missing id uses "SPECIFIC_GROUP_NAME-1".
	 */
	long profileId;
	
	public ActivateSelfPopGroupTask(SharedPreferences appPreferences, Activity parent, TaskCompletedListener callback, ServerErrorCallback errorCallback) {
		super();
		this.appPreferences = appPreferences;
		this.utils = new DialogHandler(parent, this);
		this.parent = parent;
		this.callback = callback;		
		this.errorCallback = errorCallback;
		profileId = appPreferences.getLong("profileId", -1);		

		this.publishProgress(0);
	}
	
	@Override
	protected void onProgressUpdate(Integer... values) {
		if(values != null && values.length > 0 && values[0] == 0) {
			this.utils.displayDialog(parent.getString(R.string.activating_group__));
		}
		super.onProgressUpdate(values);
	}
		
	@Override
	protected Result doInBackground(Void... arg0) {
		String data;
        try {
			data = activateGroup();
			LogHelper.e("Activate Self Pop Basic to Group:" + data);
			// A null here comes from a non-200 status, when result already holds the status line;
			// parsing is skipped and that invalid result is returned.
			if (data != null && !data.equals("")) {
				JSONObject jobj = new JSONObject(data);
				Gson gson = new Gson();
    						
				JSONObject jobjOptions = jobj.getJSONObject("activeGroup");
				result = gson.fromJson(jobjOptions.getJSONObject("result").toString(), Result.class);
				if(result != null && result.isValid()){
					// Read only when the result is valid; a missing key throws JSONException,
					// which replaces the valid result with an invalid one.
					String groupName = jobjOptions.getString("groupName");
					int autoImportedUsers = jobjOptions.getInt("autoImportedUsers");
					SharedPreferences.Editor editor = appPreferences.edit();
					editor.putString("SPECIFIC_GROUP_NAME"+profileId, groupName).apply();
					// Both values go through the same editor, and each apply() commits
					// asynchronously.
					editor.putInt("SPECIFIC_AUTO_IMPORTED_USERS"+profileId, autoImportedUsers).apply();						
				}										
			}
		}  catch (JSONException | IOException | NullPointerException | NumberFormatException e) {
            setMessage(e);
        }          
		return result;
    }
    
    public void setMessage(Exception e) {
        result = new Result();
        // The message may be null, and onPostExecute passes it on to onServerError unchanged.
        result.setMessage(e.getMessage());	
        result.setValid(false);
    }
	
	/**
	 * Returns null on any non-200 status, after storing the status line as an invalid result; I/O
	 * errors propagate to the caller.
	 */
	private String activateGroup() throws IOException {
        String responseString = null;
		Account savedAccount = UserManager.getSavedAccount(appPreferences);
		String token = savedAccount.getToken();
        DefaultHttpClient client = WebServices.getHttpClient();
		// When no plan id is stored for this profile, the request carries an empty healthPlanId
		// value.
		String healthPlanId = appPreferences.getString("Activated_Health_Plan_Id"+profileId, "");
		String url = WebServiceUrl.SERVER_URL + "activateGroup.json"
				+ String.format(Locale.US, "?token=%s&accountId=%d&healthPlanId=%s", token, savedAccount.getAccountId(),healthPlanId);
		HttpGet get = new HttpGet(url);
		HttpResponse response = FirebasePerfHttpClient.execute(client, get);
		if (response.getStatusLine().getStatusCode() == 200) {
			InputStream in = response.getEntity().getContent();
			byte[] buffer = new byte[256]; // read 256 bytes at a time.
			int count;
			ByteArrayOutputStream sb = new ByteArrayOutputStream();
			try {
				while((count = in.read(buffer)) != -1) {
					sb.write(buffer, 0, count);
				}
			} finally {
				in.close();
			}
			// toString() decodes the collected bytes with the platform default charset.
			responseString = sb.toString();
			return responseString;
		} else {
			setMessage(new IOException(response.getStatusLine().toString()));
		}
		return responseString;			
	}
	   
    @Override 
    protected void onPostExecute(Result result) {
        super.onPostExecute(result);
		utils.dismissDialog();	
		if (result != null && result.isValid()) {
			callback.onTaskCompleted(this);
		} else if (result != null) {
            if(errorCallback != null){
                errorCallback.onServerError(result.getMessage());
            } 			
		}
    }
}
