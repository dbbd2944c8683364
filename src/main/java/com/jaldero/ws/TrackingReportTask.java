/*
 * Fetches a tracking report for the saved profile over a date range and hands it to a callback on
 * the UI thread. The constructor shows a loading dialog; doInBackground calls submitRequest and
 * parses the JSON into TrackingReport items plus points and overall values. onPostExecute
 * dismisses the dialog and either reports the shared result's error message or calls populate.
 * Every failure along the way marks result invalid through setMessage with the same generic text.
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
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class processes a request for a tracking report
 */
public class TrackingReportTask extends AsyncTask<Long, Integer, List<TrackingReport>> {

	/**
	 * Created fresh so setMessage can mark it invalid; a parsed server result replaces it.
	 */
	private com.jaldero.cmn.Result result;
	private SharedPreferences appPreferences;
	private Context context;
	private TrackingReportCallback callback;
	private Activity parent;
	private DialogHandler utils;
	private ServerErrorCallback serverErrorCallback;
	/**
	 * Filled from the report's "overall" value and passed as populate's overall argument.
	 */
	private int percentResult;
	private int pointsResult;
	private long dateFrom;
	private long dateTo;
	
	/**
	 * Displays the loading dialog at once; onPostExecute dismisses it.
	 */
	public TrackingReportTask(SharedPreferences appPreferences,
			Context context, Activity parent,
			long dateFrom, long dateTo,
			TrackingReportCallback callback, ServerErrorCallback serverErrorCallback) {
		this.appPreferences = appPreferences;
		this.context = context;
		this.parent = parent;
		this.callback = callback;
		result = new com.jaldero.cmn.Result();
		this.dateFrom = dateFrom;
		this.dateTo = dateTo;
		this.serverErrorCallback = serverErrorCallback;
		utils = new DialogHandler(context, this);
		utils.displayDialog(context.getString(R.string.loading_));
	}
	
	/**
	 * params is not read; the date range comes from the constructor fields.
	 */
	@Override
	protected List<TrackingReport> doInBackground(Long... params) {
		List<TrackingReport> list = new ArrayList<TrackingReport>();

		String json = null;
		try {
			// A network exception leaves json null, which the next block reports as an error.
			json = submitRequest();
		} catch (ClientProtocolException e) {
			setMessage("Internal Error");
		} catch (IOException e) {
			setMessage("Internal Error");
		}

		try {
			LogHelper.e("TrackReports result:" + json);
			// Covers both a thrown exception and a non-200 reply, returning an empty list.
			if (json == null) {
				setMessage("Internal Error");
				return list;
			}
			JSONObject jObject = new JSONObject(json);
			GsonBuilder gsonb = new GsonBuilder();
			JSONObject report = jObject.getJSONObject("TrackingReport");
			Gson gson = gsonb.create();
			// Items are parsed only when the server result is valid; otherwise the list stays
			// empty and onPostExecute shows the server's message.
			result = gson.fromJson(report.getString("result"), com.jaldero.cmn.Result.class);
			if (result!= null && result.isValid()) {
				JSONArray meds = report.getJSONArray("medications");
				for (int i = 0; i < meds.length(); i++) {
					TrackingReport medication = gson.fromJson(meds.getString(i), TrackingReport.class);
					list.add(medication);
				}
				// Example: "points" 120 and "overall" 85 reach populate as points 120 and overall
				// 85.
				pointsResult = report.getInt("points");
				percentResult = report.getInt("overall");
			}
		} catch (JSONException e) {
			setMessage("Internal Error");
		}
		return list;
	}

	/*
	 * Requests the tracking report from the server
	 * return the response into a string
	 */
	private String submitRequest() throws IOException {

		// Exceptions from building or sending the request propagate to doInBackground.
		Account acc = UserManager.getSavedAccount(appPreferences);
		String token = acc.getToken();
		long profileId = appPreferences.getLong("profileId", 0);

		// Locale.US keeps the numbers ASCII; dateFrom and dateTo are sent as raw long values, and
		// a missing saved profile id is sent as 0.
		String url = WebServiceUrl.SERVER_URL + "trackingReport.json" +
				String.format(Locale.US, "?token=%s&accountId=%d&profileId=%d&dateFrom=%d&dateTo=%d", token, acc.getAccountId(),
						profileId, dateFrom, dateTo);

		// Only the endpoint is logged, without token or query.
		LogHelper.e("TrackReports:" + WebServiceUrl.SERVER_URL + "trackingReport.json");

		DefaultHttpClient httpClient = WebServices.getHttpClient();
		HttpGet httpget = new HttpGet(url);

		HttpResponse response = FirebasePerfHttpClient.execute(httpClient, httpget);

		if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
			ByteArrayOutputStream sb = new ByteArrayOutputStream();
			InputStream is = response.getEntity().getContent();

			byte[] b = new byte[256];

			try {
				while (true) {
					int bytes = is.read(b);
					if (-1 == bytes)
						break;
					// The raw bytes are collected and decoded once at the end, so multi-byte
					// characters split across reads stay intact.
					sb.write(b, 0, bytes);
				}
			} finally {
				// The finally closes the stream even if a read fails.
				is.close();
			}
			// Decoded with the platform default charset.
			return new String(sb.toByteArray());
		}
		if (response.getEntity() != null) {
			// A non-200 body is consumed so the client can release the connection before null is
			// returned.
			response.getEntity().consumeContent();
		}
		return null;
	}
	
	/**
	 * Mutates the shared result rather than replacing it.
	 */
	public void setMessage(String message) {
		result.setMessage(message);
		result.setValid(false);
	}


	@Override
	protected void onPostExecute(List<TrackingReport> listReport) {
		super.onPostExecute(listReport);
		utils.dismissDialog();
		// doInBackground always returns a list, so this path is driven by result validity.
		if (!result.isValid() || listReport == null) {
			ServiceMessageHandler messageHandler = new ServiceMessageHandler(context ,parent);
			// An empty message goes first, then one with what 2 carrying the error text.
			messageHandler.handleMessage(Message.obtain());
			Message msg = new Message();
			msg.what = 2;
			msg.obj = result.getMessage();
			messageHandler.dispatchMessage(msg);
			// An expired session is also ended, here on the UI thread
			if (result.getMessage() != null
					&& result.getMessage().toLowerCase(Locale.getDefault()).contains("invalid token")) {
				serverErrorCallback.onServerError(result.getMessage());
			}
		} else if (callback != null) {
			// hour and day are always -1 from this task.
			callback.populate(listReport, pointsResult,percentResult, -1, -1);
		}
	}
	
}
