/*
 * Saves a Pharmacy through the addEditPharmacy endpoint. The pharmacy is sent as the JSON body of
 * a POST whose query string carries the saved account's token and ids and the stored profile id.
 * The constructor queues a saving dialog through publishProgress, submitPharmacy performs the HTTP
 * call and returns the reply text, and doInBackground reads the pharmacy.result object from that
 * text. The shared result field holds either that parsed result or an invalid one that setMessage
 * built from a caught exception. onPostExecute passes a valid result to the completion listener
 * and any other non-null result to the error callback.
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
import com.jaldero.cmn.Pharmacy;
import com.jaldero.utils.DialogHandler;
import com.jaldero.utils.LogHelper;
import com.jaldero.utils.UserManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class PharmacyEditTask extends
AsyncTask<Pharmacy, Integer, com.jaldero.cmn.Result> {

	private SharedPreferences appPreferences;
	private DialogHandler utils;
	private Activity parent;
	private TaskCompletedListener callback;
	private com.jaldero.cmn.Result result;
    private ServerErrorCallback errorCallback;
	
	
	public PharmacyEditTask(SharedPreferences appPreferences, Activity parent, TaskCompletedListener callback, ServerErrorCallback errorCallback) {
		this.appPreferences = appPreferences;
		this.utils = new DialogHandler(parent, this);
		this.parent = parent;
		// Progress 0 is posted to onProgressUpdate on the main thread, which shows the saving
		// dialog ahead of the background work.
		this.publishProgress(0);
		this.callback = callback;
        this.errorCallback = errorCallback;
	}
	
	@Override
	protected void onProgressUpdate(Integer... values) {
        // Only value 0 shows the dialog; any other progress value is passed through without
        // effect.
        if(null != values && values.length > 0) {
            if (values[0] == 0) {
                    utils.displayDialog(parent.getString(R.string.saving_));
            }
        }
        super.onProgressUpdate(values);
	}
	
    @Override
    protected com.jaldero.cmn.Result doInBackground(Pharmacy... params) {
    	Pharmacy pharmacy = params[0];
        // submitPharmacy is called outside the try because it handles its own I/O failures through
        // setMessage.
        String returnStringFromServer = submitPharmacy(pharmacy);
        try {
            LogHelper.e("PharEditReturned:" + returnStringFromServer );
            // An empty reply comes back from a non-200 status or a request failure. In both cases
            // setMessage has filled in result; only an empty 200 reply leaves result null, and then
            // onPostExecute reports nothing.
            if(null == returnStringFromServer || returnStringFromServer.equals(""))
                return result;

            JSONObject jsonObj = new JSONObject(returnStringFromServer);

            JSONObject jsonObjProfiles = jsonObj.getJSONObject("pharmacy");

            Gson gson = new Gson();

            // This overwrites any earlier result, so a parsed reply always decides the outcome.
            result = gson
                .fromJson(jsonObjProfiles.getJSONObject("result").toString(), com.jaldero.cmn.Result.class);

        } catch (JSONException e) {
            e.printStackTrace();
            setMessage(e);
        } catch (NumberFormatException e) {
			setMessage(e);
		}

        return result;
    }

    /**
     * Returns the reply body on a 200 status, or "" otherwise. For a non-200 status, the status
     * line text, such as "HTTP/1.1 500 Internal Server Error", becomes the error message through
     * setMessage.
     */
    public String submitPharmacy(Pharmacy pharmacy) {
        String returnString = "";
        Account account = UserManager.getSavedAccount(appPreferences);
        String token = account.getToken();
        Long accountId = account.getAccountId();

        DefaultHttpClient client = WebServices.getHttpClient();
		String URL = WebServiceUrl.SERVER_URL + "addEditPharmacy.json";
		StringBuffer requestString = new StringBuffer(URL);
		requestString.append(String.format(Locale.US, "?token=%s&accountId=%d&profileId=%d", token, accountId, appPreferences.getLong("profileId", 0)));
        // The query string carries the session token, so only the endpoint is logged
        LogHelper.e("pharEditTaskURL:" + URL);
        HttpPost post = new HttpPost(requestString.toString());
		post.setHeader("Content-Type", "application/json");
		Gson gson = new GsonBuilder().create();

		String strippedJson = null;
		try {
			strippedJson = gson.toJson(pharmacy);
            LogHelper.e("PharEditTaskRequest:"+ strippedJson);

			StringEntity requesEntity = new StringEntity(strippedJson, "UTF-8");
			post.setEntity(requesEntity);
			HttpResponse response = FirebasePerfHttpClient.execute(client, post);
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				InputStream ips = response.getEntity().getContent();
				int READ_BLOCK_SIZE = 256;
				byte[] buffer = new byte[READ_BLOCK_SIZE];
				ByteArrayOutputStream sa = new ByteArrayOutputStream();
				int numRead = 0;
				while ((-1) != (numRead = ips.read(buffer))) {
					sa.write(buffer, 0, numRead);
				}
				ips.close();
				// Decodes with the platform default charset, which is UTF-8 on Android.
				returnString = sa.toString();
			} else {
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

        return returnString;
    }

    /**
     * Builds a fresh invalid Result rather than editing the existing one. The message is the
     * exception's own and is null for exceptions thrown without text.
     */
    public void setMessage(Exception e) {
        result = new com.jaldero.cmn.Result();
        result.setMessage(e.getMessage());
        result.setValid(false);
    }

    @Override
    protected void onPostExecute(com.jaldero.cmn.Result result) {
            super.onPostExecute(result);
            if(null != utils) {
                    utils.dismissDialog();
            }

            // errorCallback is null-checked here and callback is not, so a listener is required
            // for success while an error callback is optional.
            if (result != null && result.isValid()) {
                    callback.onTaskCompleted(this);
            } else if(null != result && null != errorCallback){
            	errorCallback.onServerError(result.getMessage());
            }
    }
	
	

}
