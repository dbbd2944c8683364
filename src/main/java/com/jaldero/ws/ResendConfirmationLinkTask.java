/*
 * Asks the server to send the confirmation link again. It runs as an AsyncTask that shows a
 * sending dialog, posts the request as JSON on a worker thread and reports back on the UI thread.
 * doInBackground calls ResendConfirmationLink for the raw reply, then unpacks
 * resendConfirmationLink.result into a Result. Both steps, and any failure in them, write the same
 * result field, directly or through setMessage. onPostExecute closes the dialog and sends a valid
 * Result to the completion listener, whose owner can then read the server's text through
 * getSuccessMsg; any other non-null Result goes to the error callback.
 */
package com.jaldero.ws;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.google.firebase.perf.network.FirebasePerfHttpClient;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jaldero.R;
import com.jaldero.cmn.ResendConfirmationLink;
import com.jaldero.utils.DialogHandler;
import com.jaldero.utils.LogHelper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class ResendConfirmationLinkTask extends AsyncTask<ResendConfirmationLink, Integer, com.jaldero.cmn.Result> {
	/**
	 * Filled only in onPostExecute when the result is valid, so getSuccessMsg returns null until
	 * the task has succeeded.
	 */
	private String successmsg = null;

	/**
	 * Shared by doInBackground, ResendConfirmationLink and setMessage, so whichever of them writes
	 * last decides what doInBackground returns.
	 */
	private com.jaldero.cmn.Result result;
	private SharedPreferences appPreferences;
	private DialogHandler utils;
	private Activity parent;
	private TaskCompletedListener callback;
	private ServerErrorCallback errorCallback;
	
	
	public ResendConfirmationLinkTask(SharedPreferences appPreferences,
            Activity parent, TaskCompletedListener callback, ServerErrorCallback errorCallback) {
		this.appPreferences = appPreferences;
		this.utils = new DialogHandler(parent, this);
		this.parent = parent;
		this.callback = callback;
		this.errorCallback = errorCallback;
		// Code 0 is the only case onProgressUpdate acts on; publishing it here requests the
		// sending dialog as soon as the task is built.
		publishProgress(0); // display the progress bar
	}

	/**
	 * Any code other than 0 falls through the switch and shows nothing.
	 */
	@Override
	protected void onProgressUpdate(Integer... values) {
		if (values != null && values.length > 0) {
			switch (values[0]) {
			case 0:
				utils.displayDialog(parent.getString(R.string.sending_));
				break;
			}
		}
		super.onProgressUpdate(values);

	}

	/**
	 * Only params[0] is read, so execute must be given at least one request.
	 */
	@Override
	protected com.jaldero.cmn.Result doInBackground(ResendConfirmationLink... params) {
		// An empty string means a non-200 status, a transport failure or an empty body; result then
		// holds the message setMessage stored, or stays null for an empty body.
		String jsonResult = ResendConfirmationLink(params[0]);
		
		try {
		    LogHelper.e("ResendConfirmationLinkTask:" + jsonResult);
			if(jsonResult != null && !jsonResult.equals("")) {
				JSONObject returnedVideo = new JSONObject(jsonResult);
				// A reply without the resendConfirmationLink or result key throws JSONException,
				// which replaces result with an invalid Result carrying the parser's message.
				JSONObject video = returnedVideo.getJSONObject("resendConfirmationLink");
				JSONObject jaldero = video.getJSONObject("result");
				Gson gson = new Gson();
				result = gson.fromJson(jaldero.toString(), com.jaldero.cmn.Result.class);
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
	 * Returns the body only for status 200. Every other outcome returns the empty string and
	 * leaves its reason in result through setMessage.
	 */
	public String ResendConfirmationLink(ResendConfirmationLink resendConfirmationLink) {
		String jsonresult = "";
		DefaultHttpClient httpclient = WebServices.getHttpClient();
		String loginURL = WebServiceUrl.SERVER_URL + "resendConfirmationLink.json";

		LogHelper.e("ResendConfirmationLinkTaskURL:" + loginURL);
		HttpPost httpPost = new HttpPost(loginURL);
		httpPost.setHeader("Content-Type", "application/json");
		Gson builder = new GsonBuilder().create();
		try {
			String json = builder.toJson(resendConfirmationLink);
			LogHelper.e("ResendConfirmationLinkTask:" + json);
			httpPost.setEntity(new StringEntity(json, "UTF-8"));
			HttpResponse response = FirebasePerfHttpClient.execute(httpclient, httpPost);
			if (response.getStatusLine().getStatusCode() == 200) {
				InputStream is = response.getEntity().getContent();
				byte[] buffer = new byte[256];
				int len = 0;
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				while ((len = is.read(buffer)) != -1) {
					// Bytes are gathered first and decoded once with the default charset, so a
					// multibyte character split across a 256-byte boundary stays whole.
					out.write(buffer, 0, len);
				}
				is.close();
				jsonresult = out.toString();
			} else {
				// The status line text of a failed reply, for example a 404 one, becomes the
				// message that the error callback later receives.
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
		return jsonresult;

	}

	/**
	 * Replaces result with a new Result that is marked invalid and carries the exception's
	 * message, which may be null.
	 */
	public void setMessage(Exception e) {
		result = new com.jaldero.cmn.Result();
		result.setMessage(e.getMessage());
		result.setValid(false);
	}

	@Override
	protected void onPostExecute(com.jaldero.cmn.Result result) {
		super.onPostExecute(result);

		utils.dismissDialog();

		// A null result, from an empty reply with status 200, reaches neither callback.
		if (result != null && result.isValid()) {
			successmsg = result.getMessage();
			callback.onTaskCompleted(this);
		} else if(result != null && errorCallback != null) {
			errorCallback.onServerError(result.getMessage());
		}
	}
	
	public String getSuccessMsg() {
	    return successmsg;
	}
}
