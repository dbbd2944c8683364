/*
 * Deletes one item on the server with a GET request built from the saved account, the stored
 * profile id and the id and type passed to execute. A loading dialog is shown in the constructor
 * and dismissed only in onPostExecute. doInBackground fetches and parses the body into the shared
 * result field, and every failure on the way marks that field invalid with "Internal Error"
 * through setMessage. On the UI thread a valid result triggers the delete callback's updateData,
 * while an invalid one is reported either through a ServiceMessageHandler or straight to the error
 * callback, depending on the item type.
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

/**
 * Delete items following the type from the webservice.
 * Params: [0] item id, [1] item type.
 */
public class DeleteItemTask extends AsyncTask<Long, Integer, Result> {
    private Activity parent;
    private Context context;
    private SharedPreferences appPreferences;
    private DialogHandler utils;
    private Result result;
    private DeleteItemCallback callback;    
    private ServerErrorCallback errorCallback;
    /**
     * Set by doInBackground and read by onPostExecute to choose how an invalid result is reported.
     */
    private int itemType;

    public DeleteItemTask(SharedPreferences appPreferences,Context context, Activity parent, DeleteItemCallback callback, ServerErrorCallback errorCallback) {
        super();
        this.appPreferences = appPreferences;
        this.context = context;
        this.parent = parent;
        this.callback = callback;
        this.errorCallback = errorCallback;
        // Starts as a fresh Result so setMessage can mark it invalid even when no response is ever
        // parsed.
        result = new Result();
        utils = new DialogHandler(context,this);
        utils.displayDialog(context.getString(R.string.loading_));
    }
    
	/* (non-Javadoc)
	 * @see android.os.AsyncTask#doInBackground(Params[])
	 */
	@Override
	protected Result doInBackground(Long... params) {
		// Two parameters are required, id first and type second, so execute(42L, 2L) deletes item
		// 42 of type 2; a shorter array throws here.
		Long itemId = params[0];
        itemType = params[1].intValue();
		
		String jsonStr = null;
		try {
			jsonStr = submitRequest(itemId, itemType);

            LogHelper.e("response from delete:"+jsonStr);
			
		} catch (ClientProtocolException e) {
			setMessage("Internal Error");
		} catch (IOException e) {
			
			setMessage("Internal Error");
		}

		// A null body comes from a non-200 status or from a caught I/O failure; either way parsing
		// is skipped.
		if (jsonStr == null) {
			setMessage("Internal Error");
			return result;
		}

		try {
		    

			// The body must hold a deleteItem object whose result member, read as a string, is
			// parsed by Gson into a Result that replaces the field.
			JSONObject jObject = new JSONObject(jsonStr);
			GsonBuilder builder = new GsonBuilder();
			Gson gson = builder.create();
			
			JSONObject resultObj = jObject.getJSONObject("deleteItem"); 
			result  = gson.fromJson(resultObj.getString("result"), Result.class);
			
		} catch (JSONException e) {
			setMessage("Internal Error");
			
		}

		
		return result;
	}
	
	
    /**
     * Returns the raw body on status 200 and null on any other status; network failures are thrown
     * to doInBackground.
     */
    private String submitRequest(Long itemId, int itemType) throws ClientProtocolException, IOException  {
        Account acct = UserManager.getSavedAccount(appPreferences);

    	String token = acct.getToken();
    	Long accountId = acct.getAccountId();
    	String urlStr = WebServiceUrl.SERVER_URL + "deleteItem.json";

    	DefaultHttpClient client = WebServices.getHttpClient();


    	// Locale.US keeps the %d values in ASCII digits, and profileId falls back to 0 when none
    	// is stored, so token abc, account 5, type 2 and item 42 give
    	// "?token=abc&accountId=5&profileId=0&itemType=2&itemId=42".
    	urlStr += String.format(Locale.US, "?token=%s&accountId=%d&profileId=%d&itemType=%d&itemId=%d" ,
    								token,accountId,appPreferences.getLong("profileId",0L),
    								itemType,itemId);

        // log the address without the query, which carries the token
        LogHelper.i("Url  : " + urlStr.substring(0, urlStr.indexOf('?')));

    	HttpGet requestHttp =  new HttpGet( urlStr);
        HttpResponse response = FirebasePerfHttpClient.execute(client, requestHttp);
    	
    	if (response.getStatusLine().getStatusCode() == 200){

    		InputStream input = response.getEntity().getContent();
    		int count = 0;
    		byte[] buffer = new byte[256];
    		ByteArrayOutputStream data = new ByteArrayOutputStream();
    		
    		// The whole body is collected and then decoded once with the default charset.
    		try {
    			while ( (count = input.read(buffer)) != -1)
    				data.write(buffer, 0, count);
    		} finally {
    			// Closing in finally releases the stream even if a read throws.
    			input.close();
    		}
    	
    		return data.toString();
    		
    	}

    	return null; 
    }


	/**
	 * Method to set error message
	 * 
	 * @param message
	 */
	public void setMessage(String message) {
		// Gson can return null for a JSON null, so a Result is created before it is marked
		// invalid.
		if (result == null)	{
			result = new Result();
		}
		
		result.setMessage(message);
		result.setValid(false);
	}
	
	/* (non-Javadoc)
	 * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
	 */
	@Override
	protected void onPostExecute(Result result) {		
		super.onPostExecute(result);

		// The dialog is dismissed before any callback runs, whatever the outcome.
		utils.dismissDialog();
        

		// A null result calls neither callback.
		if(result != null) {
			if(result.isValid()) {
				if(callback != null) {
					callback.updateData();
				} 
			}else {
                // Item types 1 and 2 report errors through the error callback
                if (itemType != WebServicesConsts.ITEM_TYPE_DELETE_DOCTOR && itemType != WebServicesConsts.ITEM_TYPE_DELETE_PHARMACY) {
                    //setup an handler handle errors from server
                    ServiceMessageHandler hdler = new ServiceMessageHandler(context, parent);
                    hdler.handleMessage(Message.obtain());


                    //send error message
                    Message message = new Message();
                    message.what = 2;
                    message.obj = result.getMessage();

                    //dispatch message
                    hdler.dispatchMessage(message);
                    // An expired session is also ended, here on the UI thread
                    if (errorCallback != null && result.getMessage() != null
                            && result.getMessage().toLowerCase(Locale.getDefault()).contains("invalid token")) {
                        // The match ignores case, so a message such as "Invalid Token" also
                        // reaches the error callback.
                        errorCallback.onServerError(result.getMessage());
                    }
                } else {
                    // The result is already known to be non-null at this point.
                    if (result != null) {
                        if (errorCallback != null) {
                            errorCallback.onServerError(result.getMessage());
                        }
                    }
                }
			}
		}
	 }

}
