/*
 * Saves a drug allergy by POSTing it as JSON and reports the service's verdict to one of two
 * callbacks. The constructor publishes progress 0 so onProgressUpdate shows a saving dialog, which
 * onPostExecute dismisses. submitAllergy returns the body or an empty string, and stores an
 * invalid Result through setMessage only when an exception is caught; doInBackground parses a
 * non-empty body into the same result field. onPostExecute calls onTaskCompleted for a valid
 * result and passes every other outcome, a null result included, to the error callback.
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
import com.jaldero.cmn.DrugAllergyNew;
import com.jaldero.cmn.Result;
import com.jaldero.utils.DialogHandler;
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

public class DrugAllergyEditTask extends AsyncTask<DrugAllergyNew, Integer, Result>{

	private Activity parent;
	private SharedPreferences appPreferences;
	private DialogHandler utils;
	private Result result;
	private ServerErrorCallback errorCallback;
	private TaskCompletedListener callback;

	public DrugAllergyEditTask(SharedPreferences appPreferences, Activity parent,ServerErrorCallback errorCallback,TaskCompletedListener callback){
		this.appPreferences = appPreferences;
		this.utils = new DialogHandler(parent,this);
		this.parent = parent;
		this.errorCallback = errorCallback;
		this.callback = callback;
		// The progress is published after every field is set, so onProgressUpdate can use the
		// dialog handler and parent.
		this.publishProgress(0);
	}
	/* (non-Javadoc)
	 * @see android.os.AsyncTask#onProgressUpdate(Progress[])
	 */

	@Override
	protected void onProgressUpdate(Integer... progress){
		if(progress != null && progress.length > 0){
			if(progress[0] == 0){
				utils.displayDialog(parent.getString(R.string.saving_));
			}
		}

		super.onProgressUpdate(progress);
	}



	@Override
	protected Result doInBackground(DrugAllergyNew... params) {

        // Only the first allergy passed to execute is sent.
        DrugAllergyNew allergy = params[0];


        //send request to web service
        String jsonStr = submitAllergy(allergy);

        //now parse the response.
        if(jsonStr != null && !jsonStr.isEmpty()){
            try {
                JSONObject jObject = new JSONObject(jsonStr);
                Gson gson = new Gson();
                // The body must hold an Allergies object whose result member, read as a string,
                // Gson parses into the Result.
                JSONObject allergyObj = jObject.getJSONObject("Allergies");
                //allergy result
                String allergyStr = allergyObj.getString("result");
                result = gson.fromJson(allergyStr, Result.class);
            }catch (JSONException e) {
                e.printStackTrace();
                setMessage(e);
            }

        }

		return result;
	}


	/**
	 * A non-200 status returns an empty string without setting a message, so result stays null and
	 * the error callback later receives an empty message.
	 */
	public String submitAllergy(DrugAllergyNew allergy)   {
		//send the allergy to the service via POST
		String content = "";
		Account acct = UserManager.getSavedAccount(appPreferences);

		String token = acct.getToken();
		Long accountId = acct.getAccountId();
		DefaultHttpClient client = WebServices.getHttpClient();
		
		String urlStr = WebServiceUrl.SERVER_URL + "addEditAllergy.json";

		// Locale.US keeps the ids in ASCII digits; profileId falls back to 0 when none is stored.
		urlStr +=  String.format(Locale.US, "?token=%s&accountId=%d&profileId=%d",
				token,accountId,appPreferences.getLong("profileId",0L));

		HttpPost requestHttp = new HttpPost(urlStr);
		requestHttp.setHeader("Content-Type", "application/json");		
		GsonBuilder builder = new GsonBuilder();
        Gson gson = builder.create();
        String allergyJSON = "";
            
        try {
        	allergyJSON = gson.toJson(allergy);

        	requestHttp.setEntity(new StringEntity(allergyJSON,"UTF-8"));
            HttpResponse response = FirebasePerfHttpClient.execute(client, requestHttp);
            
            if (response.getStatusLine().getStatusCode() == 200){
            	InputStream input = response.getEntity().getContent();
            	try {
            		int count = 0;
            		byte[] buffer = new byte[256];
            		ByteArrayOutputStream data = new ByteArrayOutputStream();
            		// Reads the response in 256-byte chunks; the whole body is decoded with the default charset.
            		while ( (count = input.read(buffer)) != -1)
            			data.write(buffer, 0, count);

            		content = data.toString();
            	} finally {
            		// Closing in finally releases the stream even if a read throws.
            		input.close();
            	}
            }
        }catch (UnsupportedEncodingException e) {
        	e.printStackTrace();
        	setMessage(e);
        }catch (ClientProtocolException e){
            e.printStackTrace();
            setMessage(e);
        }catch (IOException e){
            e.printStackTrace();
            setMessage(e);
        }

		return content;
	}
	
	/**
	 * Sets the exception details.
	 * 
	 * @param e : Exception
	 */
	public void setMessage(Exception e) {
		// Each call replaces the field with a new invalid Result carrying the exception's message.
		result = new Result();
		result.setMessage(e.getMessage());
		result.setValid(false);
	}
	
	/* (non-Javadoc)
	 * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
	 */
	@Override
	protected void onPostExecute(Result result) {		
		super.onPostExecute(result);
		utils.dismissDialog();

        //setup an handler handle errors from server
        ServiceMessageHandler hdler = new ServiceMessageHandler(this.parent,parent);
        hdler.handleMessage(Message.obtain());

        Message message = new Message();

        // A null result is treated as an error.
        if(result != null && result.isValid()){
            message.what = -1;
            this.callback.onTaskCompleted(this);
        }else{
            message.what = 2;
            // An error with a null message reports an empty message.
            String errorMsg = result != null ? result.getMessage() : null;
            // Tracing a 404 reply: submitAllergy returns "", parsing is skipped, result is null,
            // errorMsg is null, and the error callback receives "".
            this.errorCallback.onServerError(errorMsg != null ? errorMsg : "");
        }

        message.obj = result != null ? result.getMessage() : null;
		
	}
}
