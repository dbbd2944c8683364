/*
 * Logs the saved account out on the server in the background and reports back through a
 * TaskCompletedListener. The constructor queues progress value 0 so onProgressUpdate opens a
 * "Logging out" dialog. doInBackground sends a GET carrying the token and account id and returns
 * the raw body as a string. onPostExecute parses that string, closes the dialog on every path, and
 * calls the listener when the server reports a valid result or when there was no account to log
 * out.
 */
package com.jaldero.ws;

import android.app.Activity;
import android.os.AsyncTask;

import com.google.firebase.perf.network.FirebasePerfHttpClient;
import com.google.gson.Gson;
import com.jaldero.cmn.Account;
import com.jaldero.cmn.Result;
import com.jaldero.utils.DialogHandler;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

public class LogoutTask extends AsyncTask<Account, Integer, String>{

	/**
	 * Notified when the server reports a valid logout or when no account was found; a
	 * server-reported failure or a parse error only closes the dialog.
	 */
	private TaskCompletedListener callback;
    private Result result;

	private DialogHandler utils;
	private Activity parent;

    public LogoutTask(Activity parent, TaskCompletedListener callback) {
        this.result = new Result();
        this.utils = new DialogHandler(parent, this);
        this.parent = parent;
        // Progress 0 is queued here, so the dialog is requested before execute is called.
        publishProgress(0);
        
        this.callback = callback;        
        
    }
	
	@Override
	protected void onProgressUpdate(Integer... progress) {
		if(progress != null && progress.length > 0){
			if(progress[0] == 0){
				if(parent != null){
					utils.displayDialog("Logging out ...");
				}
			}
		}
		super.onProgressUpdate(progress);
	}
	
	@Override
	protected String doInBackground(Account... account) {
        String token;
        Long accountId;
        String result = "";
        try{
        	Account local = account[0];
        	token = local.getToken();
        	accountId = local.getAccountId();
        	
        	// A missing token or account id, or any exception while reading them (such as an empty
        	// argument array), returns the sentinel string that onPostExecute treats as a
        	// completed logout.
        	if(token == null || accountId == null) return "NO_ACCOUNT_FOUND";
        	
        } catch (Exception e) {
        	return "NO_ACCOUNT_FOUND";
        }        
        
        ByteArrayOutputStream buff = new ByteArrayOutputStream();

        String urlString = WebServiceUrl.SERVER_URL + "logout.json";  
        
        urlString += String.format(Locale.US, "?token=%s&accountId=%d", token, accountId);
        DefaultHttpClient client = WebServices.getHttpClient();        
        HttpGet get = new HttpGet(urlString);
        try {
        	HttpResponse response = FirebasePerfHttpClient.execute(client, get);
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
                InputStream is = response.getEntity().getContent();
                try {
                    int read = 0;
                    byte[] bytes = new byte[256];
                    while ( (read = is.read(bytes)) != -1 ){
                        buff.write(bytes, 0, read);
                    }
                } finally {
                    is.close();
                }
             	// Only a 200 response fills the return value; any other status or a thrown
             	// exception leaves it as "", which fails JSON parsing in onPostExecute and so only
             	// closes the dialog.
             	result = buff.toString();
            }  
        } catch (Exception e) {
            e.printStackTrace();
            setMessage(e);
        }

        return result;
	}
	
    /**
     * Records the failure on the result field; the string that doInBackground returns is not
     * changed by this.
     */
    public void setMessage(java.lang.Exception e){
        result = new Result();
        result.setMessage(e.getMessage());
        result.setValid(false);        
    }

	@Override
	protected void onPostExecute(String data) {
		if(data != null){
			try{
	    		if("NO_ACCOUNT_FOUND".equals(data)){
		    		utils.dismissDialog();
	            	callback.onTaskCompleted(this);
	    		} else {
	                JSONObject obj = new JSONObject(data);
	                // The nested "result" value under "Account Logout" is read as text and mapped
	                // onto Result by Gson.
	                String s = obj.getJSONObject("Account Logout").getString("result");

	                Gson gson = new Gson();        
	                result = gson.fromJson(s, Result.class);                
	                if(result.isValid()){
		        		utils.dismissDialog();
		            	callback.onTaskCompleted(this);
	                } else {
	                	
		        		utils.dismissDialog();
	                }
	    		}
			} catch (Exception e) {
        		utils.dismissDialog();
			}
		} else {
    		utils.dismissDialog();
		}
	}
	
	
	
}
