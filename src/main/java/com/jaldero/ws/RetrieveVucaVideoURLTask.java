/*
 * Fetches the video URL for a medication reminder from the server and keeps it in the shared
 * preferences, showing a retrieving dialog while it runs. retrieveVucaURL builds a MedVucaRequest
 * from the saved account, the stored profile id and the reminder's medication id, posts it as JSON
 * and returns the raw body. doInBackground then unpacks vuca.result into a Result and reads
 * vucaVideoUrl only when that Result is valid. onPostExecute treats the task as successful by
 * whether vucaURL was set; the owner can then read the URL through getVucaURL, and every other
 * outcome goes to the error callback.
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
import com.jaldero.cmn.MedVucaRequest;
import com.jaldero.cmn.MedicationReminder;
import com.jaldero.utils.DialogHandler;
import com.jaldero.utils.LogHelper;
import com.jaldero.utils.UserManager;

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

public class RetrieveVucaVideoURLTask extends AsyncTask<MedicationReminder, Integer, com.jaldero.cmn.Result> {
    /**
     * Set only when the server's Result is valid and the URL key is present. It stays null
     * otherwise, which onPostExecute treats as failure.
     */
    private String vucaURL = null;

    private com.jaldero.cmn.Result result;
    private SharedPreferences appPreferences;
    private DialogHandler utils;
    private Activity parent;
    private TaskCompletedListener callback;
    private ServerErrorCallback errorCallback;

    public RetrieveVucaVideoURLTask(SharedPreferences appPreferences,
            Activity parent, TaskCompletedListener callback, ServerErrorCallback errorCallback) {
        this.appPreferences = appPreferences;
        this.utils = new DialogHandler(parent, this);
        this.parent = parent;
        this.callback = callback;
        this.errorCallback = errorCallback;
        // Code 0 is the only one onProgressUpdate acts on; publishing it here requests the
        // retrieving dialog when the task is built.
        publishProgress(0); // display the progress bar
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        if (values != null && values.length > 0) {
            switch (values[0]) {
            case 0:
                utils.displayDialog(parent.getString(R.string.retrieving_vuca_video__));
                break;
            }
        }
        super.onProgressUpdate(values);

    }

    /**
     * Only params[0] is read, so execute must be given at least one reminder.
     */
    @Override
    protected com.jaldero.cmn.Result doInBackground(MedicationReminder... params) {
        String jsonResult = retrieveVucaURL(params[0]);

        try {
            LogHelper.e("Retrieve Vuca URL:" + jsonResult);
            if (jsonResult != null && !jsonResult.equals("")) {
                JSONObject returnedVideo = new JSONObject(jsonResult);
                Gson gson = new Gson();
                JSONObject video = returnedVideo.getJSONObject("vuca");
                JSONObject jaldero = video.getJSONObject("result");
                result = gson.fromJson(jaldero.toString(), com.jaldero.cmn.Result.class);
                if(result != null && result.isValid()) {
                    // A missing vucaVideoUrl key throws JSONException, so result becomes an
                    // invalid Result and vucaURL stays null.
                    vucaURL = video.getString("vucaVideoUrl");
                    // apply updates the in-memory preferences at once and writes to disk in the
                    // background, so the URL is kept under vuca_url without blocking this thread.
                    appPreferences.edit().putString("vuca_url", vucaURL).apply();
                }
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
     * Returns the UTF-8 body only for status 200. A non-200 status returns the empty string
     * without calling setMessage, so result keeps its earlier value, which is null on a new task,
     * and onPostExecute falls back to the no-argument error callback.
     */
    public String retrieveVucaURL(MedicationReminder reminder) {
        String jsonresult = "";
        Account account = UserManager.getSavedAccount(appPreferences);
        MedVucaRequest retrievevucaRequest = formRequestObject(account, reminder);
        DefaultHttpClient httpclient = WebServices.getHttpClient();
        String retrievevucaURL = WebServiceUrl.SERVER_URL + "getVucaVideoUrl.json";

        LogHelper.e("Retrieve Medication Vuca URL:" + retrievevucaURL);
        HttpPost httpPost = new HttpPost(retrievevucaURL);
        httpPost.setHeader("Content-Type", "application/json");
        Gson builder = new GsonBuilder().create();
        try {
            // the request carries the account token, so it is not logged
            String json = builder.toJson(retrievevucaRequest);
            httpPost.setEntity(new StringEntity(json, "UTF-8"));
            HttpResponse response = FirebasePerfHttpClient.execute(httpclient, httpPost);
            if (response.getStatusLine().getStatusCode() == 200) {
                InputStream is = response.getEntity().getContent();
                byte[] buffer = new byte[256];
                int len = 0;
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                while ((len = is.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
                is.close();
                // All bytes are gathered before decoding, so a multibyte character split across
                // two 256-byte reads is decoded whole.
                jsonresult = out.toString("UTF-8");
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
     * profileId falls back to 0 when none has been stored in the preferences.
     */
    private MedVucaRequest formRequestObject(Account account, MedicationReminder reminder) {
        String token = account.getToken();
        long accountId = account.getAccountId();
        long profileId = appPreferences.getLong("profileId", 0L);
        return new MedVucaRequest(accountId, token, reminder.getMedicationId(), profileId);
    }

    /**
     * Picks the text in this order: getMessage, then getLocalizedMessage, then the fallback below.
     * By default getLocalizedMessage returns the same text as getMessage and differs only where an
     * exception type overrides it.
     */
    public void setMessage(Exception e) {
        result = new com.jaldero.cmn.Result();
        if (e.getMessage() != null) {
            result.setMessage(e.getMessage());
        } else if (e.getLocalizedMessage() != null) {
            result.setMessage(e.getLocalizedMessage());
        } else {
            // Reached only when both messages are null; the cause, or the exception itself when
            // there is none, supplies the text.
            result.setMessage(e.getCause() != null ? e.getCause().toString() : e.toString());
        }
        result.setValid(false);
    }

    @Override
    protected void onPostExecute(com.jaldero.cmn.Result result) {
        super.onPostExecute(result);

        utils.dismissDialog();

        // The check uses vucaURL and not the Result alone. A Result marked valid whose URL could
        // not be read has already been replaced by an invalid one and lands in the error branch.
        if (result != null && vucaURL != null) {
            callback.onTaskCompleted(this);
        } else {
            String msg = null;
            if (result != null) {
                msg = result.getMessage();
            }

            // A null Result, or a Result with no message, uses the no-argument error callback; a
            // non-200 reply on a new task takes that path.
            if (msg != null) {
                errorCallback.onServerError(msg);
            } else {
                errorCallback.onServerError();
            }
        }
    }

    public String getVucaURL() {
        return vucaURL;
    }
}
