/*
 * Sends the saved account's token and id, plus a JSON body serialized from the task parameter, as
 * a POST to the auto-import activation endpoint on a background thread, then turns the reply into
 * a Result. The constructor queues progress value 0 so that onProgressUpdate shows a progress
 * dialog. doInBackground calls activateAutoImport for the raw body, parses the "activeAutoImport"
 * object, and stores its accountId in the shared preferences when the result is valid. Every
 * failure goes through setMessage, which replaces the shared result field with an invalid Result.
 * onPostExecute dismisses the dialog and calls either the completion listener or the server-error
 * callback.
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
import com.jaldero.cmn.ActivateAutoImportAccount;
import com.jaldero.cmn.CreateAccount;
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
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class  ActivateAutoImportTask extends AsyncTask<ActivateAutoImportAccount, Integer, Result> {

    /**
     * Written both by the parse in doInBackground and by setMessage, and returned from
     * doInBackground; a later setMessage overwrites an earlier parsed value.
     */
    private Result result;
    private DialogHandler utils;
    private SharedPreferences appPreferences;
    private Activity parent;
    private TaskCompletedListener callback;

    private ServerErrorCallback errorCallback;   


    public ActivateAutoImportTask(SharedPreferences appPreferences,
                                Activity parent, TaskCompletedListener callback, ServerErrorCallback errorCallback) {
        super();
        this.appPreferences = appPreferences;
        this.utils = new DialogHandler(parent, this);
        this.parent = parent;
        this.callback = callback;
        this.errorCallback = errorCallback;        
        // Value 0 is the only one onProgressUpdate reacts to; it makes the dialog appear on the UI
        // thread.
        this.publishProgress(0);    
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        if (values != null && values.length > 0 && values[0] == 0) {
            this.utils.displayDialog(parent.getString(R.string.activating_autoimport__));
        }
        super.onProgressUpdate(values);
    }
    

    @Override
    protected Result doInBackground(ActivateAutoImportAccount... params) {
        // Only the first parameter is used, so the task must be executed with at least one.
        String data = activateAutoImport(params[0]);
        try {           
            LogHelper.e("Activate AutoImport:" + data);
            // An empty string means a non-200 status or a caught I/O failure; result then holds
            // the message set by setMessage.
            if (data != null && !data.equals("")) {
                JSONObject jobj = new JSONObject(data);
                GsonBuilder builder = new GsonBuilder();
                Gson gson = builder.create();
    							
                JSONObject jobjImport = jobj.getJSONObject("activeAutoImport");

                result = gson.fromJson(jobjImport.getJSONObject("result").toString(),
                    Result.class);
                if(result != null && result.isValid()){
                    // A missing or non-numeric accountId throws JSONException here, and setMessage
                    // then replaces the valid server result with an invalid one.
                    long accountId = jobjImport.getLong("accountId");
                    SharedPreferences.Editor editor = appPreferences.edit();
                    // apply() commits the edit asynchronously, so this worker thread does not wait
                    // on disk.
                    editor.putLong("accountId", accountId).apply();
                }                               
            }
        } catch (JSONException e) {
            e.printStackTrace();
            setMessage(e);
        } catch (NumberFormatException e) {
            setMessage(e);
        } 
        return result;
    }   


    /**
     * Returns the raw response body on status 200, otherwise the empty string; other statuses and
     * transport errors are turned into an invalid result instead of being thrown.
     */
    public String activateAutoImport(CreateAccount params) {
        String responseString = "";
		Account savedAccount = UserManager.getSavedAccount(appPreferences);
		String token = savedAccount.getToken();
        DefaultHttpClient client = WebServices.getHttpClient();
		// Example: token "abc" and account id 42 give
		// "activateAutoImport.json?token=abc&accountId=42" after SERVER_URL; Locale.US keeps %d as
		// ASCII digits.
		String url = WebServiceUrl.SERVER_URL + "activateAutoImport.json"
				+ String.format(Locale.US, "?token=%s&accountId=%d", token, savedAccount.getAccountId());
		// the query string carries the session token, so only the path is logged
		LogHelper.e("Activate_Group_To_Auto_pop:" + url.substring(0, url.indexOf('?')));
		HttpPost get = new HttpPost(url);
        get.setHeader("Content-Type", "application/json");
		GsonBuilder builder = new GsonBuilder();
        Gson gson = builder.create();
        try {
			String data = gson.toJson(params);
			LogHelper.e("Activate_Group_To_Auto_pop:" + data);

            get.setEntity(new StringEntity(data, "UTF-8"));
            // Runs the request on the shared client while recording it for Firebase Performance
            // Monitoring.
            HttpResponse response = FirebasePerfHttpClient.execute(client, get);
            if (response.getStatusLine().getStatusCode() == 200) {
				InputStream in = response.getEntity().getContent();
				byte[] buffer = new byte[256]; // read 256 bytes at a time.
				int count;
				ByteArrayOutputStream sb = new ByteArrayOutputStream();
				try {
					while((count = in.read(buffer)) != -1) {
						// Chunks are collected as bytes and decoded once with the platform charset,
						// so a multi-byte character split across a 256-byte boundary stays intact.
						sb.write(buffer, 0, count);
					}
				} finally {
					in.close();
				}
				responseString = new String(sb.toByteArray());
			    return responseString;	
            } else {
                // The status line text, such as "HTTP/1.1 500 Internal Server Error", becomes the
                // message that onPostExecute passes to errorCallback.
                setMessage(new IOException(response.getStatusLine().toString()));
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
    
    /**
     * Picks the message in order: getMessage, then getLocalizedMessage, then a string form; result
     * always ends invalid.
     */
    public void setMessage(Exception e) {
        result = new Result();
        if (e.getMessage() != null) {
            result.setMessage(e.getMessage());
		} else if (e.getLocalizedMessage() != null) {
			result.setMessage(e.getLocalizedMessage());
		} else {
			// Reached only when both messages are null; falls back to the exception itself without a cause.
			result.setMessage(e.getCause() != null ? e.getCause().toString() : e.toString());
        }
        result.setValid(false);
    }

    @Override
    protected void onPostExecute(Result result) {
        super.onPostExecute(result);
		utils.dismissDialog();
		// A null result, after an empty body with status 200, dismisses the dialog and notifies
		// neither callback.
		if (result != null && result.isValid()) {
			// The listener is called without a null check, so callback must be non-null whenever a
			// valid result can arrive.
			callback.onTaskCompleted(this);
		} else if (result != null) {
            if(errorCallback != null){
                errorCallback.onServerError(result.getMessage());
            }         
        }
    }

}
