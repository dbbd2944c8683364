/*
 * Fetches one doctor by id with a GET request and hands it to the UI, showing a loading dialog
 * from construction until onPostExecute. doInBackground returns a Doctor only when the server's
 * result object is valid; the result field records the outcome, and any failure sets it invalid
 * with "Internal Error". onPostExecute calls populate only when the result is valid and a doctor
 * was parsed; otherwise it reports the message to the error callback and, when a parent is given,
 * dismisses that activity's loading dialog.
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
import com.jaldero.cmn.Doctor;
import com.jaldero.cmn.Result;
import com.jaldero.ui.BaseActivity;
import com.jaldero.utils.DialogHandler;
import com.jaldero.utils.LogHelper;
import com.jaldero.utils.UserManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Get Doctors details from the server.
 */
public class DoctorDetailsTask extends AsyncTask<Long, Integer, Doctor>{

	private Activity parent;
	private Context context;
	private SharedPreferences appPreferences;
	private DialogHandler utils;
	private Result result;
	private DoctorDetailsCallback callback;
    private ServerErrorCallback errorCallback;

	public DoctorDetailsTask(SharedPreferences appPreferences,
			Context context, Activity parent,
			DoctorDetailsCallback callback,ServerErrorCallback errorCallback) {
		super();
		this.appPreferences = appPreferences;
		this.context = context;
		this.parent = parent;
		this.callback = callback;
        this.errorCallback = errorCallback;
		this.result = new Result();
		this.utils = new DialogHandler(context, this);
		this.utils.displayDialog(context.getString(R.string.loading_));
	}

	@Override
	protected Doctor doInBackground(Long... params) {

		// Only the first parameter is used, and it is unboxed outside the try block.
		long doctorId = params[0];
		Doctor doctor = null;

		try {
			String jsonStr = submitRequest(doctorId);

            LogHelper.e("DocDetails::"+jsonStr);

			if(jsonStr == null){
				// A non-200 status marks the result invalid, so onPostExecute passes
				// its message to the error callback.
				result.setMessage("Internal Error");
				result.setValid(false);
				return null;
			}
			// The body must hold a doctor object with nested result and doctor objects; each is
			// turned back into a string for Gson.
			JSONObject jObject = new JSONObject(jsonStr);
			Gson gson = new Gson();
			JSONObject doctorObj = jObject.getJSONObject("doctor");
			
			result = gson.fromJson(doctorObj.getJSONObject("result").toString(),
									Result.class);

			if(result != null) {
                if(result.isValid()){
                    doctor = gson.fromJson(doctorObj.getJSONObject("doctor").toString(),Doctor.class);
                }else {
                    // onPostExecute reports the message to the error callback on the UI thread.
                }

			}
		} catch (JSONException e) {
			setMessage(e);
		} catch (ClientProtocolException e) {
			setMessage(e);
		} catch (IOException e) {
			setMessage(e);
		} catch (NullPointerException e) {
			setMessage(e);
		}

		return doctor;
	}

	private String submitRequest(Long doctorId) throws IOException  {
		Account acct = UserManager.getSavedAccount(appPreferences);

		String token = acct.getToken();
		Long accountId = acct.getAccountId();
		String urlStr = WebServiceUrl.SERVER_URL + "getDoctorDetails.json";

		DefaultHttpClient client = WebServices.getHttpClient();


		urlStr += String.format(Locale.US,
				"?token=%s&accountId=%d&profileId=%d&doctorId=%d", token,
				accountId, appPreferences.getLong(
						"profileId",
						0L), doctorId);

		HttpGet requestHttp = new HttpGet(urlStr);
		HttpResponse response = FirebasePerfHttpClient.execute(client, requestHttp);

		// Any status other than 200 returns null, which doInBackground treats as an error.
		if (response.getStatusLine().getStatusCode() == 200) {

			InputStream input = response.getEntity().getContent();
			try {
				int count = 0;
				byte[] buffer = new byte[256];
				ByteArrayOutputStream data = new ByteArrayOutputStream();

				while ((count = input.read(buffer)) != -1)
					data.write(buffer, 0, count);

				return data.toString();
			} finally {
				input.close();
			}

		}

		return null;
	}

	/**
	 * Method to set error message
	 * @param e
	 */
	public void setMessage(Exception e) {
		// The exception itself is ignored; the message is always the same fixed text.
		result.setMessage("Internal Error");
		result.setValid(false);

	}

	/* (non-Javadoc)
	 * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
	 */
	@Override
	protected void onPostExecute(Doctor doc) {
		super.onPostExecute(doc);
		utils.dismissDialog();

		// Both checks are needed: a valid result with no parsed doctor still takes the error
		// branch.
		if(result.isValid() && doc != null){
            callback.populate(doc);
		}else{
            // Neither callback is null-checked here, so both must be supplied to the constructor.
            errorCallback.onServerError(result.getMessage());

            //close loading dialog
            if(parent != null) {
            	((BaseActivity)parent).dismissLoadingDialog();
            }
		}

	}

    public interface DoctorDetailsCallback {
        void populate(Doctor doctor);
    }
}
