/*
 * Sends an archive request for one item of the current profile as a GET request. A loading dialog
 * is shown from construction until the task finishes. doInBackground takes the item id and type
 * from its parameters, calls submitRequest for the raw body, and parses the "archiveItem" result.
 * Every failure path ends in setMessage, which marks the result created in the constructor as
 * invalid. onPostExecute then either calls the callback's updateData or hands the message to a
 * ServiceMessageHandler with what = 2.
 */
package com.jaldero.ws;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Message;
import android.util.Log;

import com.google.firebase.perf.network.FirebasePerfHttpClient;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jaldero.R;
import com.jaldero.cmn.Account;
import com.jaldero.cmn.Result;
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

public class ArchiveItemTask extends AsyncTask<Long, Integer, Void> {
    private SharedPreferences appPreferences;
    /**
     * Created in the constructor, so onPostExecute can read it even when no parse ran.
     */
    private Result result;
    private DialogHandler utils;

    private Context context;
    private Activity parent;
    private ArchiveItemCallback callback;

    // sent to the server as the archive parameter
    private int mode = 0;

    private static final String TAG = "ArchiveItemTask";

    public ArchiveItemTask(SharedPreferences appPreferences, Context context, Activity parent, ArchiveItemCallback callback, int mode) {
        this.appPreferences = appPreferences;
        this.context = context;
        this.parent = parent;
        this.callback = callback;
        this.mode = mode;


        result = new Result();

        this.utils = new DialogHandler(context, this);
        // The dialog is shown right away at construction, not through onProgressUpdate.
        this.utils.displayDialog(context.getString(R.string.loading_));
    }
    
    @Override
    protected Void doInBackground(Long... params) {
        // Expects at least two Longs: the item id first and the item type second, narrowed with
        // intValue. For example, execute(15L, 3L) targets item 15 of type 3.
        Long itemId = params[0];
        int itemType = params[1].intValue();
        String response = null;
        try {
            response = submitRequest(itemId, itemType);
            LogHelper.e("archive response :" + response);
            Log.e(TAG,"archive response - "+response);
        } catch (ClientProtocolException e) {
            // After a transport failure response stays null, so the parse below fails too and its
            // catch sets the same "Internal Error".
            setMessage("Internal Error");
        } catch (IOException e) {
            setMessage("Internal Error");
        }

        JSONObject json;
        try {
            json = new JSONObject(response);
            GsonBuilder builder = new GsonBuilder();
            Gson gson = builder.create();

            JSONObject archiveJobj = json.getJSONObject("archiveItem");
            result = gson.fromJson(
                archiveJobj.getString("result"), Result.class);
            if (!result.isValid()) {
                // Keeps the server's own message while making sure the result is marked invalid.
                setMessage(result.getMessage());
            }
        } catch (JSONException | NullPointerException e) {
            setMessage("Internal Error");
        }

        return null;
    }

    private String submitRequest(Long itemId, int itemType) throws IOException {
        Account savedAccount = UserManager.getSavedAccount(appPreferences);
        String token = savedAccount.getToken();

        DefaultHttpClient client = WebServices.getHttpClient();
        // The profile id defaults to 0 when none is stored, and mode fills the archive parameter.
        String urlString = WebServiceUrl.SERVER_URL + "archiveItem.json" + String.format(Locale.US, "?token=%s&accountId=%d&profileId=%d&itemType=%d&&itemId=%d&archive=%d",
                                                                        token, savedAccount.getAccountId(), appPreferences.getLong("profileId", 0),
                                                                        itemType, itemId, mode);
        // the query string carries the session token, so only the path is logged
        LogHelper.e(urlString.substring(0, urlString.indexOf('?')));
        Log.e(TAG, "archive URL - " + urlString.substring(0, urlString.indexOf('?')));
        HttpGet get = new HttpGet(urlString);
        String responseString = null;
        HttpResponse response = FirebasePerfHttpClient.execute(client, get);

        // Any other status returns null, which the parse in doInBackground reports as "Internal
        // Error".
        if (response.getStatusLine().getStatusCode() == 200) {
            InputStream in = response.getEntity().getContent();
            try {
                byte[] buffer = new byte[256]; // read 256 bytes at a time.
                int count;
                ByteArrayOutputStream sb = new ByteArrayOutputStream();
                while ((count = in.read(buffer)) != -1) {
                    sb.write(buffer, 0, count);
                }
                responseString = sb.toString();
            } finally {
                in.close();
            }
        }

        return responseString;
    }

    public void setMessage(String msg) {
        result.setMessage(msg);
        result.setValid(false);
    }

    @Override
    protected void onPostExecute(Void _void) {
        super.onPostExecute(_void);
        utils.dismissDialog();

        if (result.isValid()) {
            if (callback != null) {
                callback.updateData();
            }
        } else {
            ServiceMessageHandler messageHandler = new ServiceMessageHandler(context, parent);
            messageHandler.handleMessage(Message.obtain());
            Message msg = new Message();
            msg.what = 2;
            msg.obj = result.getMessage();
            // dispatchMessage runs the handler on this UI thread right away, with the failure text
            // in obj and code 2 in what.
            messageHandler.dispatchMessage(msg);
        }
    }
}
