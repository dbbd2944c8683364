/*
 * Loads the tracking report for one medication over a date range. The rows, the points and the
 * overall percentage go to a TrackingReportCallback together with the caller's position and
 * counter. The constructor shows a loading dialog at once, and doInBackground runs submitRequest,
 * a GET with every parameter in the query string. It then parses TrackingReport.result and, when
 * that is valid, the medications array. A single Result records success or the failure text;
 * onPostExecute either passes the rows on or shows the text as a toast, and ends the session
 * through the error callback when the text mentions an invalid token.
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
import com.jaldero.cmn.TrackingReport;
import com.jaldero.utils.DialogHandler;
import com.jaldero.utils.LogHelper;
import com.jaldero.utils.UserManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SingleTrackingReportTask extends AsyncTask<Long, Integer, List<TrackingReport>> {

    private SharedPreferences appPreferences;
    /**
     * The points and the overall percentage stay at 0 unless the server's Result is valid.
     */
    private int pointsResult;
    private int percentResult;
    private Context context;
    private Activity parent;
    private long dateTo;
    private long dateFrom;
    private TrackingReportCallback callback;
    /**
     * position and counter are not used here; they are handed back unchanged to callback.populate.
     */
    private int position;
    private int counter;

    private com.jaldero.cmn.Result result;
    private ServerErrorCallback errorCallback;
    private DialogHandler utils;

    public SingleTrackingReportTask(SharedPreferences appPreferences, Context context, Activity parent, long dateFrom,
            long dateTo, TrackingReportCallback callback, int position, int counter, ServerErrorCallback errorCallback) {
        this.appPreferences = appPreferences;
        this.context = context;
        this.parent = parent;
        this.callback = callback;
        // Created here so setMessage always has an object to write to, even when no reply is
        // parsed.
        this.result = new com.jaldero.cmn.Result();
        this.dateFrom = dateFrom;
        this.dateTo = dateTo;
        this.errorCallback = errorCallback;
        this.utils = new DialogHandler(context, this);
        // This task requests its dialog directly in the constructor, not through publishProgress.
        utils.displayDialog(context.getString(R.string.loading_));
        this.position = position;
        this.counter = counter;
    }

    @Override
    protected List<TrackingReport> doInBackground(Long... params) {
        // Only params[0] is read and unboxed, so execute must be given one non-null medication id.
        long medicationId = params[0];

        String jsonResult = null;
        List<TrackingReport> medications = new ArrayList<>();

        try {
            jsonResult = submitRequest(medicationId);
        } catch (ClientProtocolException e) {
            // Network failures leave jsonResult null, which is handled below, so the message set
            // here survives.
            setMessage("Internal Error");
        } catch (IOException e) {
            setMessage("Internal Error");
        }

        // A non-200 reply also arrives here as null, so it reports the same Internal Error as a
        // failed request.
        if (jsonResult == null) {
            setMessage("Internal Error");
            return medications;
        }

        try {
            JSONObject trackingReports = new JSONObject(jsonResult);
            GsonBuilder builder = new GsonBuilder();
            JSONObject reportData = trackingReports.getJSONObject("TrackingReport");
            Gson gson = builder.create();
            // Gson can return null here, for example when the result text is null. That case keeps
            // the constructor's Result and marks it invalid.
            com.jaldero.cmn.Result parsed = gson.fromJson(reportData.getString("result"), com.jaldero.cmn.Result.class);
            if (parsed == null) {
                setMessage("Internal Error");
                return medications;
            }
            // From here on result is the server's own Result, so any later setMessage writes into
            // it.
            result = parsed;
            if (result != null && result.isValid()) {
                // Each element is read again as a string and mapped to a TrackingReport. A bad
                // element throws JSONException and marks result invalid, while the rows already
                // added stay in the returned list.
                JSONArray returnedReports = reportData.getJSONArray("medications");
                for (int i = 0; i < returnedReports.length(); i++) {
                    String newReport = returnedReports.getString(i);
                    medications.add(gson.fromJson(newReport, TrackingReport.class));
                }
                pointsResult = reportData.getInt("points");
                percentResult = reportData.getInt("overall");
            }
        } catch (JSONException e) {
            setMessage("Internal Error");
        } catch (NullPointerException e) {
            // unexpected missing data: report an internal error
            setMessage("Internal Error");
        }
        return medications;
    }

    /**
     * Returns the body only for status 200 and null otherwise. Transport errors propagate as
     * IOException to doInBackground.
     */
    private String submitRequest(long medicationId) throws IOException {
        String jsonresult = null;

        Account account = UserManager.getSavedAccount(appPreferences);
        String token = account.getToken();
        long accountId = account.getAccountId();
        // profileId defaults to 0 when none has been stored.
        long profileId = this.appPreferences.getLong("profileId", 0l);

        String baseUrl = WebServiceUrl.SERVER_URL + "singleMedicationReport.json";
        // Locale.US keeps every number in ASCII digits on any device locale; an accountId of 7 is
        // written as 7.
        String url = baseUrl
                + String.format(Locale.US, "?token=%s&accountId=%d&profileId=%d&medicationId=%d&dateFrom=%d&dateTo=%d", token,
                        accountId, profileId, medicationId, dateFrom, dateTo);
        // the token stays out of the log
        LogHelper.e("TrackReportsSINGLE:" + baseUrl);
        DefaultHttpClient httpclient = WebServices.getHttpClient();
        HttpGet httpget = new HttpGet(url);
        HttpResponse response = FirebasePerfHttpClient.execute(httpclient, httpget);
        if (response.getStatusLine().getStatusCode() == 200) {
            InputStream is = response.getEntity().getContent();
            try {
                byte[] buffer = new byte[256];
                int len = 0;
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                while ((len = is.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
                jsonresult = out.toString();
            } finally {
                is.close();
            }
        }
        return jsonresult;
    }

    /**
     * Writes into the Result that result currently holds, either the constructor's or the parsed
     * one, and does not replace it.
     */
    public void setMessage(String msg) {
        result.setMessage(msg);
        result.setValid(false);
    }

    @Override
    protected void onPostExecute(List<TrackingReport> result) {
        super.onPostExecute(result);

        utils.dismissDialog();

        // this.result is the task's Result, while the parameter named result is the list, which
        // doInBackground never returns as null.
        if (this.result.isValid() && result != null) {
            if (callback != null) {
                callback.populate(result, pointsResult, percentResult, position, counter);
            }
        } else {
            ServiceMessageHandler serviceMessageHandler = new ServiceMessageHandler(context, parent);
            // Message.obtain gives a what of 0, a code ServiceMessageHandler does nothing for; the
            // toast comes from the code-2 message below.
            serviceMessageHandler.handleMessage(Message.obtain());
            Message msg = new Message();
            msg.what = 2;
            msg.obj = this.result.getMessage();
            // dispatchMessage calls handleMessage directly on this thread, so the failure text is
            // shown as a toast at once.
            serviceMessageHandler.dispatchMessage(msg);
            // An expired session is also ended, here on the UI thread
            if (this.result.getMessage() != null
                    && this.result.getMessage().toLowerCase(Locale.getDefault()).contains("invalid token")) {
                errorCallback.onServerError(this.result.getMessage());
            }
        }
    }
}
