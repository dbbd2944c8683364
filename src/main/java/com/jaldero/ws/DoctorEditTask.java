/*
 * Saves a Doctor by POSTing it as JSON and turns the service's reply into a Result for the UI. The
 * constructor publishes progress 0, which makes onProgressUpdate show a saving dialog that
 * onPostExecute dismisses. submitDoctor returns the body, or an empty string after storing an
 * invalid Result via setMessage; doInBackground parses a non-empty body into the same field. On
 * the UI thread a valid result calls onTaskCompleted, an invalid one goes to the error callback
 * when present, and a null result calls neither.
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
import com.jaldero.cmn.Doctor;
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

public class DoctorEditTask extends AsyncTask<Doctor, Integer, Result>{

	private Activity parent;
	private SharedPreferences appPreferences;
	private DialogHandler utils;
	/**
	 * Starts null: it is set only by parsing a reply or by setMessage.
	 */
	private Result result;
	private TaskCompletedListener callback;
    private ServerErrorCallback errorCallback;


	public DoctorEditTask(SharedPreferences appPreferences, Activity parent,TaskCompletedListener callback,ServerErrorCallback errorCallback){
		this.appPreferences = appPreferences;
		this.utils = new DialogHandler(parent,this);
		this.parent = parent;
		// onProgressUpdate handles this 0 by showing the saving dialog.
		this.publishProgress(0);
		this.callback = callback;
        this.errorCallback = errorCallback;

	}
	/* (non-Javadoc)
	 * @see android.os.AsyncTask#onProgressUpdate(Progress[])
	 */

	@Override
	protected void onProgressUpdate(Integer... progress){
		// Only progress value 0 shows the dialog; any other value is ignored.
		if(progress != null && progress.length > 0){
			if(progress[0] == 0){
				utils.displayDialog(parent.getString(R.string.saving_));
			}
		}

		super.onProgressUpdate(progress);
	}



	@Override
	protected Result doInBackground(Doctor... params) {

        // Only the first doctor passed to execute is sent.
        Doctor doctor = params[0];


        //send request to web service
        String jsonStr = submitDoctor(doctor);

        //now parse the response.
        try {
        	LogHelper.e("DocEditReturned:"+jsonStr);

        	// An empty body leaves result as it is: set by setMessage after a non-200 status or an
        	// I/O failure, else null, and then onPostExecute calls neither callback.
        	if(jsonStr != null && !jsonStr.equals("")){
                JSONObject jObject = new JSONObject(jsonStr);
                Gson gson = new Gson();
                // The body must hold a doctor object with a nested result object, which Gson
                // parses into the Result.
                JSONObject doctorObj = jObject.getJSONObject("doctor");
                
                //doc edit result
                result = gson.fromJson(doctorObj.getJSONObject("result").toString(),Result.class);
            }
        }catch (JSONException e) {
            e.printStackTrace();
            setMessage(e);
        }
        catch (NumberFormatException e) {
            setMessage(e);
        }

		return result;
	}


	/**
	 * Never returns null: any failure leaves the initial empty string and records the error in
	 * result.
	 */
	public String submitDoctor(Doctor doctor)   {
		//send the doctor to the service via POST
		String content = "";
		Account acct = UserManager.getSavedAccount(appPreferences);

		String token = acct.getToken();
		Long accountId = acct.getAccountId();
		DefaultHttpClient client = WebServices.getHttpClient();
		
		String urlStr = WebServiceUrl.SERVER_URL + "addEditDoctor.json";

		// Locale.US keeps the ids in ASCII digits; profileId falls back to 0 when none is stored.
		urlStr +=  String.format(Locale.US, "?token=%s&accountId=%d&profileId=%d",
				token,accountId,appPreferences.getLong("profileId",0L));

		HttpPost requestHttp = new HttpPost(urlStr);
		requestHttp.setHeader("Content-Type", "application/json");

		GsonBuilder builder = new GsonBuilder();
        Gson gson = builder.create();
        String doctorJSON = "";
            
        try {
        	// The doctor is sent as Gson's JSON form of its fields, encoded as UTF-8 with a JSON
        	// content type.
        	doctorJSON = gson.toJson(doctor);
        	LogHelper.e("DocEditTaskRequest:"+doctorJSON);

        	requestHttp.setEntity(new StringEntity(doctorJSON,"UTF-8"));
            HttpResponse response = FirebasePerfHttpClient.execute(client, requestHttp);
            
            if (response.getStatusLine().getStatusCode() == 200){
            	InputStream input = response.getEntity().getContent();
            	int count = 0;
            	byte[] buffer = new byte[256];
            	ByteArrayOutputStream data = new ByteArrayOutputStream();
            	// The response is read in 256-byte chunks and decoded as UTF-8 once complete.
            	while ( (count = input.read(buffer)) != -1)
            		data.write(buffer,0,count);
            		
            	input.close();
            	
            	content = data.toString("UTF-8");
            }else{
            	// The status line becomes the error text, so a 500 reply reports a message such as
            	// "HTTP/1.1 500 Internal Server Error".
            	setMessage(new IOException(response.getStatusLine().toString()));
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
		// Each call replaces the field with a new invalid Result, discarding any earlier one.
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
		
		if(result != null){
			if(result.isValid()){
				// The completion listener is not null-checked, so it must be supplied.
				this.callback.onTaskCompleted(this);
			}else{
                if(errorCallback != null){
                    errorCallback.onServerError(result.getMessage());
                }
			}
		}
		
	}
}
