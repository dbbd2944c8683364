/*
 * Second step of password recovery: posts an AccountSecurity answer as JSON to
 * forgotPassword2.json and interprets the reply. The constructor opens a loading dialog, and
 * doInBackground returns the response text or null. onPostExecute then decides between success, a
 * wrong answer, an unexpected reply and a server error, and closes the dialog. On success it puts
 * the reset-success text in the public message field and hands this task to the listener.
 */
package com.jaldero.ws;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.google.firebase.perf.network.FirebasePerfHttpClient;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jaldero.R;
import com.jaldero.cmn.AccountSecurity;
import com.jaldero.utils.DialogHandler;
import com.jaldero.utils.LogHelper;

import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class ForgottenQuestionTask extends AsyncTask<AccountSecurity, Integer, String> {
	
	private String securityQuestion = null;
	private Context context;
	private Activity parent;
	private DialogHandler utils;
    private TaskCompletedListener listener;
	/**
	 * Public so the listener can read it; it is set only when the reset succeeds.
	 */
	public String message = null;
    private ServerErrorCallback errorCallback;

    public ForgottenQuestionTask(Activity parent, Context context, TaskCompletedListener listener, ServerErrorCallback errorCallback) {
		this.parent = parent;
		this.context = context;
        this.listener = listener;
		this.errorCallback = errorCallback;
        utils = new DialogHandler(context, this);
		utils.displayDialog("Loading ...");
	}
	
	@Override
	protected String doInBackground(AccountSecurity... accountSecurities) {
		try {
			AccountSecurity accountSecurity = accountSecurities[0];
			DefaultHttpClient httpclient = WebServices.getHttpClient();
			String urlStr = WebServiceUrl.SERVER_URL + "forgotPassword2.json";			
			HttpPost httppost = new HttpPost(urlStr);
			httppost.setHeader("Content-Type", "application/json");
			Gson gson = new GsonBuilder().create();
			String jsonStr = gson.toJson(accountSecurity);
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
				int nRead;
                char[] data = new char[256];
                StringBuffer sBuff = new StringBuffer();
                // The reader decodes with the platform default charset, not an explicit UTF-8.
                InputStreamReader reader = new InputStreamReader(inputStream);
	            while (-1 != (nRead = reader.read(data))) {
				sBuff.append(data, 0, nRead);
	            }
	            inputStream.close();
	            String resp = sBuff.toString();
                LogHelper.e("ForgottenResp:"+resp);


	            return resp;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached for both exceptions and non-200 replies.
		return null;
	}

	@Override
	protected void onPostExecute(String rez) {
        LogHelper.e("Pass reset stage 2 response "+rez);
		// A null reply is reported here and the parse block below is skipped, but the dialog is
		// still closed at the end.
		if (rez == null)
			errorCallback.onServerError();
		if (rez != null)
		try {
			com.jaldero.cmn.Result result;	
			JSONObject json = new JSONObject(rez);
			Gson gson = new Gson();
		     
		    result = gson.fromJson(json.getJSONObject("ForgotPassword").getJSONObject("result").toString(), com.jaldero.cmn.Result.class);
            LogHelper.e("Resultobj:"+result.isValid());
		    if(result!= null && result.isValid()) {
		    	securityQuestion = json.getJSONObject("ForgotPassword").getString("securityQuestion");
		    	// Success is signalled by a securityQuestion of "null", the text Android's
		    	// JSONObject.getString returns for a JSON null, meaning no further question is
		    	// asked. Any other value is shown as an invalid result.
		    	if(securityQuestion.equals("null")) {
                    message = context.getString(R.string.password_reset_success);
		    		if(listener != null) {
                        listener.onTaskCompleted(ForgottenQuestionTask.this);
		    	    }
		    	}else{
		    		Toast.makeText(context, context.getString(R.string.invalid_result), Toast.LENGTH_LONG).show();
                }
		    } else {
                // A parsed but invalid result is taken as a wrong answer; a null result goes to
                // the server-error callback.
                if (result != null)
                    Toast.makeText(context, context.getString(R.string.error_wrong_answer), Toast.LENGTH_LONG).show();
                else
                    errorCallback.onServerError();
            }
		} catch (JSONException e) {
			// A JSON error is logged and reported as a server error; a null response is
			// reported the same way.
			e.printStackTrace();
			errorCallback.onServerError();
		}
        utils.dismissDialog();
    }

	public String getSecurityQuestion() {
		return securityQuestion;
	}
}
