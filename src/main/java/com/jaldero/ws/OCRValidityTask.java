/*
 * Sends an OCRCode to the getHealthPlansByCode endpoint on a background thread, then on the UI
 * thread either stores the returned health plans in SharedPreferences or reports the failure.
 * doInBackground serializes the code as the JSON body and returns the raw reply text. On failure
 * it returns null and sets errormsg from the status line or the exception. ocrCode and errormsg
 * are fields shared across the two phases: the submitted code is kept so onPostExecute can save it
 * next to the plans. The listener hears of completion at the end of onPostExecute, and getErrorMsg
 * exposes the last error afterward.
 */
package com.jaldero.ws;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Message;

import com.google.firebase.perf.network.FirebasePerfHttpClient;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.jaldero.cmn.OCRCode;
import com.jaldero.entity.getHealthPlans.HealthPlanDetails;
import com.jaldero.ui.BaseActivity;
import com.jaldero.utils.DialogHandler;
import com.jaldero.utils.LogHelper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OCRValidityTask extends AsyncTask<OCRCode, Integer, String> {

	private DialogHandler utils;
	private Context context;
	private Activity parent;
	private TaskCompletedListener listener;
	private ServerErrorCallback errorCallback;
	private SharedPreferences appPreferences;
	private OCRCode ocrCode;
	/**
	 * Written on both threads: doInBackground sets it on a non-200 status or an exception, and
	 * onPostExecute replaces it with the server's own message. It stays null after a fully
	 * successful call.
	 */
	private String errormsg = null;
	/**
	 * Chooses the preference keys the plans are saved under: false selects the create-account
	 * keys, true the per-profile activate-group keys.
	 */
	private boolean isLoogedIn = false;
	/**
	 * Suffix of the activate-group keys; when logged in with -1, nothing is saved at all.
	 */
	private long profileID;
	private static final String ANDROID = "Android";

	public OCRValidityTask(Activity parent, Context context, SharedPreferences appPreferences, TaskCompletedListener listener, ServerErrorCallback errorCallback, boolean isLoogedIn, long profileID) {
		this.parent = parent;
		this.context = context;
		this.appPreferences = appPreferences;
		this.listener = listener;
		this.errorCallback = errorCallback;
		this.isLoogedIn = isLoogedIn;
		this.profileID = profileID;
	}

	@Override
	protected String doInBackground(OCRCode... ocrCode) {

		String responseString = null;
		try {
			// Only the first argument is used; calling with none throws inside the try, so it ends
			// up as errormsg rather than crashing the task.
			this.ocrCode = ocrCode[0];
			DefaultHttpClient client = WebServices.getHttpClient();
			HttpPost post = new HttpPost(WebServiceUrl.SERVER_URL + "getHealthPlansByCode.json");
			post.setHeader("Content-Type", "application/json");
			Gson gson = new GsonBuilder().create();
			String strippedJson = gson.toJson(ocrCode[0]);
			StringEntity requesEntity = new StringEntity(strippedJson, "UTF-8");
			requesEntity.setContentType("application/json");
			requesEntity.setChunked(true);
			requesEntity.setContentEncoding("UTF-8");
			post.setEntity(requesEntity);
			// The Firebase Performance wrapper records timing for the request and returns the
			// ordinary HttpResponse.
			HttpResponse response = FirebasePerfHttpClient.execute(client, post);
			// Any status other than 200 leaves responseString null and keeps the status line as
			// the error, which onPostExecute treats like a network failure.
			if (response.getStatusLine().getStatusCode() == 200) {
				InputStream ips = response.getEntity().getContent();
				int READ_BLOCK_SIZE = 256;
				byte[] buffer = new byte[READ_BLOCK_SIZE];
				ByteArrayOutputStream sa = new ByteArrayOutputStream();
				int numRead = 0;
				try {
					while ((-1) != (numRead = ips.read(buffer))) {
						// Collects the raw bytes and decodes them once at the end, so a
						// multi-byte character split across two reads stays intact.
						sa.write(buffer, 0, numRead);
					}
				} finally {
					ips.close();
				}
				responseString = sa.toString("UTF-8");
			} else {
				errormsg = response.getStatusLine().toString();
			}
		} catch (Exception e) {
			// Catching every Exception lets onPostExecute still run, with a null response and
			// errormsg holding the exception text.
			e.printStackTrace();
			errormsg = e.toString();
		}
		return responseString;
	}

	@Override
	protected void onPostExecute(String response) {

		com.jaldero.cmn.Result result = null;

		if (response != null) {
			Gson gson = new GsonBuilder().create();
			try {
				// Expected reply shape is {"getHealthplans": {"result": {...}, "healthplans":
				// [...]}}; any missing key throws JSONException and lands in the catch below.
				JSONObject jsonObj = new JSONObject(response);
				JSONObject jsonObjGetHealthplans = jsonObj.getJSONObject("getHealthplans");
				result = gson.fromJson(jsonObjGetHealthplans.getJSONObject("result").toString(), com.jaldero.cmn.Result.class);
				if (result != null && result.isValid()) {

					JSONArray healthPlanArrayList = jsonObjGetHealthplans.getJSONArray("healthplans");

					// The list is parsed only to log its size; what gets stored is the raw JSON
					// text of the array, so readers of these preferences must parse it themselves.
					List<HealthPlanDetails> healthplanArrayList = gson.fromJson(healthPlanArrayList.toString(), new TypeToken<ArrayList<HealthPlanDetails>>() {
					}.getType());
					LogHelper.e("Number of healthplanArrayList " + healthplanArrayList.size());

					LogHelper.e("Total healthPlanList " + healthPlanArrayList.toString());
					SharedPreferences.Editor editor = appPreferences.edit();
					if (!isLoogedIn) {
						editor.putString("create_account_server_JaldeRoCode", ocrCode.code);
						editor.putString("create_account_server_healthplans", healthPlanArrayList.toString());
					} else if (profileID != -1) {
						editor.putString("activate_group_server_JaldeRoCode" + profileID, ocrCode.code);
						editor.putString("activate_group_server_healthplans" + profileID, healthPlanArrayList.toString());
					}
					// apply writes the preferences asynchronously, so the listener below may run
					// before the values reach disk, though in-memory reads already see them.
					editor.apply();
				} else if (result != null) {
					errormsg = result.getMessage();

					errorCallback.onServerError(errormsg);
				}
			} catch (JSONException e) {
				ServiceMessageHandler handler = new ServiceMessageHandler(context, parent);
				handler.handleMessage(Message.obtain());
				handler.sendEmptyMessage(3);
				e.printStackTrace();
				// The cast assumes the parent activity is a BaseActivity.
				if (parent != null) {
					((BaseActivity) parent).dismissLoadingDialog();
					// result is non-null here only when the result object was read before parsing
					// failed, for example when the healthplans array is missing.
					if (result != null && result.getMessage() != null) {
						errormsg = result.getMessage();

						errorCallback.onServerError(result.getMessage());
					}
				}
			}
		} else {
			// Null response means a non-200 status or an exception in doInBackground; errormsg
			// then holds the cause.
			if (parent != null) {
				((BaseActivity) parent).dismissLoadingDialog();
			}
			if (errormsg != null) {
				errorCallback.onServerError(errormsg);
			}
		}

		// Runs on success and on every handled failure, so callers learn the outcome by checking
		// getErrorMsg.
		if (null != listener)
			listener.onTaskCompleted(this);
	}

	public String getErrorMsg() {
		return errormsg;
	}

}
