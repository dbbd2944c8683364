/*
 * Fetches one pharmacy's details by id with a GET request and hands the parsed Pharmacy to a
 * callback, or sends a message to ServerErrorCallback. The constructor shows a loading dialog as
 * soon as the task is built, and onPostExecute dismisses it. doInBackground builds the query from
 * the saved account and the stored profile id. It then parses the reply's result and pharmacy
 * objects. The outcome lands in the shared result field, which onPostExecute reads together with
 * the returned Pharmacy to choose between the two callbacks.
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
import com.jaldero.cmn.Pharmacy;
import com.jaldero.ui.BaseActivity;
import com.jaldero.utils.DialogHandler;
import com.jaldero.utils.LogHelper;
import com.jaldero.utils.UserManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class PharmacyDetailsTask extends AsyncTask<Long, Integer, Pharmacy> {
    private SharedPreferences appPreferences;
    private Context context;
    private Activity parent;
    private DialogHandler utils;
    private PharmacyDetailsCallback callback;
    /**
     * Replaced by the server's result object when a reply parses, or marked invalid with "Internal
     * Error" by setMessage. It keeps the constructor's instance when no reply body arrives.
     */
    private com.jaldero.cmn.Result result;
    private ServerErrorCallback errorCallback;

    /**
     * Called on the UI thread, and only when the result is valid and a pharmacy was parsed.
     */
    public interface PharmacyDetailsCallback {
        void populate(Pharmacy pharmacy);
    }

    public PharmacyDetailsTask(SharedPreferences appPreferences, Context context, Activity parent, PharmacyDetailsCallback callback, ServerErrorCallback errorCallback) {
        this.appPreferences = appPreferences;
        this.context = context;
        this.parent = parent;
        this.callback = callback;
        this.result = new com.jaldero.cmn.Result();
        this.utils = new DialogHandler(context, this);
        // The dialog appears at construction time, before execute, so a task that is built but
        // never run leaves it showing.
        this.utils.displayDialog(context.getString(R.string.loading_));
        this.errorCallback = errorCallback;
    }

    @Override
    protected Pharmacy doInBackground(Long... params) {
        long pharmacyId = params[0];
		Pharmacy pharmacy = null;
        try {
            String returnString = submitRequest(pharmacyId);
            LogHelper.e("PharDetails::" + returnString);
            // A non-200 status gives null here; result is still the constructor's object, so
            // onPostExecute reports whatever that object holds.
            if (null == returnString) {
                return null;
            }

            JSONObject jsonObj = new JSONObject(returnString);
            Gson gson = new Gson();

            JSONObject jsonObjPharmacy = jsonObj.getJSONObject("pharmacy");
            result = gson.fromJson(
            		jsonObjPharmacy.getJSONObject("result").toString(),
                    com.jaldero.cmn.Result.class);
            if (result != null && result.isValid()) {
            	pharmacy = gson.fromJson(
    					jsonObjPharmacy.getJSONObject("pharmacy").toString(),
                        Pharmacy.class);
            } else if (result != null){
            	// pharmacy stays null, so onPostExecute reports this message on the UI thread.
            }


        } catch (JSONException e) {
			setMessage(e);
        } catch (ClientProtocolException e) {
			setMessage(e);
        } catch (IOException e) {
			setMessage(e);
        } catch(NullPointerException e) {
			setMessage(e);
		}
        return pharmacy;
    }

    private String submitRequest(Long pharmacyId) throws IOException {
        String returnString = null;

        Account account = UserManager.getSavedAccount(appPreferences);
        String token = account.getToken();
        Long accountId = account.getAccountId();
        DefaultHttpClient client = WebServices.getHttpClient();
        // Falls back to profile id 0 when none is stored.
        Long pid = appPreferences.getLong("profileId", 0);

        String URL = WebServiceUrl.SERVER_URL + "getPharmacyDetails.json";
        StringBuffer requestString = new StringBuffer(URL);
        // Locale.US keeps the numbers as ASCII digits whatever the device locale. For example,
        // token abc, account 12, profile 3 and pharmacy 45 give
        // ...?token=abc&accountId=12&profileId=3&pharmacyId=45.
        requestString.append(String.format(Locale.US, "?token=%s&accountId=%d&profileId=%d&pharmacyId=%d", token, accountId, pid, pharmacyId));

        // The query string carries the session token, so only the endpoint is logged
        LogHelper.e("URL " + URL);

        HttpGet getRequest = new HttpGet(requestString.toString());
        HttpResponse response = FirebasePerfHttpClient.execute(client, getRequest);
        if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
            InputStream ips = response.getEntity().getContent();
            int READ_BLOCK_SIZE = 256;
            byte[] buffer = new byte[READ_BLOCK_SIZE];
            StringBuffer sa = new StringBuffer();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            int numRead;
            while ((-1) != (numRead = ips.read(buffer))) {
                bytes.write(buffer, 0, numRead);
            }
            ips.close();
            // Decodes with the platform default charset, which is UTF-8 on Android.
            sa.append(new String(bytes.toByteArray()));
            returnString = sa.toString();
        }
        return returnString;
    }

	/**
	 * The exception's own text is dropped; the user only ever sees the generic "Internal Error".
	 */
	public void setMessage(Exception e) {
        result.setMessage("Internal Error");
        result.setValid(false);
	}

	@Override
    protected void onPostExecute(Pharmacy pharmacy) {
        super.onPostExecute(pharmacy);
        if (null != utils) {
            utils.dismissDialog();
        }

        // Both checks are needed: an invalid server result leaves pharmacy null, and a missing
        // reply body can leave pharmacy null while result still holds the constructor's object.
        if (result.isValid() && pharmacy != null) {
            callback.populate(pharmacy);
        } else {
        	errorCallback.onServerError(result.getMessage());
        	// Also closes the activity's own loading dialog, separate from the task's
        	// DialogHandler dialog closed above.
        	if (null != parent) {
        		((BaseActivity) parent).dismissLoadingDialog();
        	}
        }
    }

}
