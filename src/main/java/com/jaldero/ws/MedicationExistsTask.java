/*
 * Asks the server whether a medication with a given name already exists, then either lets the add
 * screen go on with its save or reports an error. The constructor shows a loading dialog at once.
 * doInBackground posts the name through submitRequest and maps the reply's MedicationExist object
 * onto a MedicationExistsResponse. onPostExecute runs on the UI thread, dismisses the dialog and
 * branches on that response. Failures along the way go into the task's own result field through
 * setMessage, and onPostExecute reads that field when the server sent no message of its own.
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
import com.jaldero.R;
import com.jaldero.cmn.Account;
import com.jaldero.cmn.Medication;
import com.jaldero.cmn.MedicationExistsRequest;
import com.jaldero.cmn.MedicationExistsResponse;
import com.jaldero.ui.MedicationAddActivity;
import com.jaldero.utils.DialogHandler;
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
import org.apache.http.protocol.HTTP;
import org.json.JSONException;
import org.json.JSONObject;

public class MedicationExistsTask extends AsyncTask<Medication, Integer, MedicationExistsResponse> {

    public static final int MODE_DIRECTLY_VIEW = 0;
    public static final int MODE_DIRECTLY_EDIT = 1;
    public static final int MODE_CALLBACK = 2;

	/**
	 * Holds the task's own failure state. It starts as a fresh Result, and setMessage marks it
	 * invalid with a fixed message that serves as the fallback text in onPostExecute.
	 */
	private com.jaldero.cmn.Result result;
	private Context context;
	private Activity parent;

	private DialogHandler utils;
	private ServerErrorCallback errorCallback;
    private SharedPreferences appPreferences;

    /**
     * The loading dialog appears as soon as the task is built, not when it starts running;
     * onPostExecute is what dismisses it.
     */
    public MedicationExistsTask(SharedPreferences appPreferences, Context context, Activity parent, ServerErrorCallback errorCallback) {
        this.appPreferences = appPreferences;
		this.context = context;
		this.parent = parent;
		this.errorCallback = errorCallback;
		result = new com.jaldero.cmn.Result();
		utils = new DialogHandler(context, this);
        utils.displayDialog(context.getString(R.string.loading_));
	}

	@Override
	protected MedicationExistsResponse doInBackground(Medication... meds) {
        String medName = meds[0].getName();
        MedicationExistsResponse exists = new MedicationExistsResponse();
		try {
            // The request body carries 0L as its account id, while submitRequest puts the saved
            // account's id into the query string.
            String response = submitRequest(0L, medName);
			if (response == null) {
				return null;
            }
			JSONObject resultJson = new JSONObject(response);
            Gson gson = new Gson();
            // getJSONObject throws JSONException when the key is absent, which lands in the catch
            // below and marks the task result invalid.
            JSONObject jsonMedicationExist = resultJson.getJSONObject("MedicationExist");

            String jsonProfile = jsonMedicationExist.toString();
            exists = gson.fromJson(jsonProfile, MedicationExistsResponse.class);
		} catch (JSONException e) {
			setMessage(e);
		} catch (ClientProtocolException e) {
			setMessage(e);
		} catch (IOException e) {
			setMessage(e);
        } catch (NullPointerException e) {
            setMessage(e);
        }
        return exists;

	}

	/**
	 * Returns the body of a 200 reply, or null for any other status or an I/O failure, after
	 * setMessage has marked the task result invalid. The saved account is read on each call, and
	 * profileId is 0 when none is stored.
	 */
	private String submitRequest(Long accountId, String medName) throws IOException {
        Account account = UserManager.getSavedAccount(appPreferences);
        String urlTemplate = WebServiceUrl.SERVER_URL + "medicationExists.json";
        String urlParams = "?token=%s&accountId=%d&profileId=%d";
        // Locale.US keeps the %d values in ASCII digits whatever the device locale; for example,
        // token abc, account 7 and profile 3 give ?token=abc&accountId=7&profileId=3, with the
        // token inserted verbatim.
        String url = urlTemplate + String.format(Locale.US, urlParams, account.getToken(), account.getAccountId(),
                appPreferences.getLong("profileId", 0));
        MedicationExistsRequest med = new MedicationExistsRequest(accountId, medName);
		String resultStatus = null;

        DefaultHttpClient httpclient = WebServices.getHttpClient();

        HttpPost httppost = new HttpPost(url);
        httppost.setHeader("Content-Type", "application/json");
        Gson gson = (new GsonBuilder()).create();
        try {
            StringEntity entity = new StringEntity(gson.toJson(med), HTTP.UTF_8);
            httppost.setEntity(entity);
            // The Firebase Performance wrapper runs the request on the given client and records it
            // for monitoring.
            HttpResponse httpResponse = FirebasePerfHttpClient.execute(httpclient, httppost);
            int statusCode = httpResponse.getStatusLine().getStatusCode();
            if (statusCode == HttpStatus.SC_OK) {
                // Retrieve request was successful
                InputStream is = httpResponse.getEntity().getContent();
                byte[] buffer = new byte[256];
                ByteArrayOutputStream sbuf = new ByteArrayOutputStream();
                int read = -1;
                while ((read = is.read(buffer)) != -1) {
                    // Bytes are collected first and decoded once with the platform charset, so a
                    // multi-byte character split across a 256-byte boundary stays intact.
                    sbuf.write(buffer, 0, read);
                }
                is.close();
                resultStatus = sbuf.toString();
            } else {
                // On a non-200 status this method returns null; the status line is wrapped in an
                // exception, but setMessage keeps only its fixed text.
                setMessage(new IOException(httpResponse.getStatusLine().toString()));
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

        return resultStatus;
    }

    /**
     * The exception's details are not used: every failure produces the same fixed message and an
     * invalid result.
     */
    public void setMessage(Exception e) {
        result.setMessage("Internal Error");
        result.setValid(false);
    }

	@Override
	protected void onPostExecute(MedicationExistsResponse exists) {
		super.onPostExecute(exists);
        utils.dismissDialog();

        // Success needs a parsed response whose server result is valid. A medicationExists of 1
        // passes true to the activity, and any other value passes false; parent must be a
        // MedicationAddActivity or the cast throws ClassCastException.
        if (exists != null && exists.getResult() != null && exists.getResult().isValid()) {
            ((MedicationAddActivity) parent).proceedWithSave(exists.getMedicationExists() == 1);
        } else {
            // The error message sent here has what = 2 and carries the server's result message when
            // one was returned, otherwise this task's own result message.
            String errorMessage = (exists != null && exists.getResult() != null
                    && exists.getResult().getMessage() != null)
                    ? exists.getResult().getMessage() : result.getMessage();
            // An empty obtained message is handled first, and the error message is then dispatched
            // to the same handler.
            Message successMessage = Message.obtain();
            ServiceMessageHandler handler = new ServiceMessageHandler(context, parent);
            handler.handleMessage(successMessage);
            Message msg = new Message();
            msg.what = 2;
            msg.obj = errorMessage;
            handler.dispatchMessage(msg);

            // The error callback receives the same text that was dispatched to the handler.
            if (result != null) {
                errorCallback.onServerError(errorMessage);
            }
        }
	}
}
