/*
 * Loads the option lists for one medication id from the server and hands them to a
 * MedicationDataCallback. The constructor shows a loading dialog. doInBackground fetches the JSON,
 * reads the nested result, maps the "Medications" object onto MedicationData and puts a prompt
 * entry at the front of three of its lists. onPostExecute closes the dialog and either calls
 * populate or shows the stored message and calls the ServerErrorCallback. The result field links
 * these steps: the parsed server result and setMessage both write it, and onPostExecute branches
 * on it.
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
import com.jaldero.cmn.MedicationData;
import com.jaldero.cmn.Result;
import com.jaldero.cmn.SimpleObject;
import com.jaldero.utils.DialogHandler;
import com.jaldero.utils.LogHelper;
import com.jaldero.utils.UserManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class MedicationDataTask extends AsyncTask<Long, Integer, MedicationData> {

	private SharedPreferences appPreferences;
	private Context context;
    private Activity parent;
    /**
     * Replaced by the server's parsed result, or marked invalid by setMessage on a network or
     * parse error; onPostExecute picks its branch from it.
     */
    private Result result;
    private ServerErrorCallback errorCallback;
	private MedicationDataCallback callback;
	private DialogHandler utils;

    public MedicationDataTask(SharedPreferences appPreferences, Context context, 
    		Activity parent, MedicationDataCallback callback, ServerErrorCallback errorCallback) {
        this.appPreferences = appPreferences;
        this.context	= context;
        this.parent = parent;
        this.callback = callback;
        this.result = new Result();        
        this.errorCallback	= errorCallback;   
        
        utils = new DialogHandler(context, this);
        // The dialog is shown at construction, before execute runs.
        utils.displayDialog(context.getString(R.string.loading_));        
    }

	@Override
	protected MedicationData doInBackground(Long... medicationId) {
		Long id = medicationId[0];
		String s = null;
		MedicationData data = null;
        
        try {
			// submitRequest returns null for a non-200 status, and that null then makes the JSON
			// parsing below fail, which is reported as "Internal Error".
			s = submitRequest(id);
			LogHelper.e("MedData:" + s);
		} catch (ClientProtocolException e) {
			setMessage("Internal Error");
		} catch (IOException e) {
			setMessage("Internal Error");
		}
        
        try {
        	JSONObject obj = new JSONObject(s);
        	GsonBuilder builder	= new GsonBuilder();
	        
	        JSONObject jObj = obj.getJSONObject("Medications");
	        Gson gson = builder.create();
	        
	        String r = jObj.getString("result");
	        result = gson.fromJson(r, Result.class);
	        if(result != null && result.isValid()){
	        	// The whole "Medications" object is read again as text so that Gson maps all of
	        	// its fields onto MedicationData, not only the result.
	        	r	= obj.getString("Medications");
	        	data = gson.fromJson(r, MedicationData.class);
	        } else {
	        	if(result != null){
	        		// onPostExecute reports this message on the UI thread because result is invalid.
	        	}        	
	        }
        } catch (JSONException e) {
			setMessage("Internal Error");
		} catch(NullPointerException e){
        	setMessage("Internal Error");
        }
        
        if(data != null){
        	// Runs only when mapping produced data; the three lists must be non-null and
        	// modifiable, because this call sits outside the try blocks.
        	addPleaseSelect(data);
        }
        
        return data;
    }
	
	private String submitRequest(Long id) throws IOException{
    	String urlString;
    	
    	// The token and account id come from the account saved in preferences and are sent in the
    	// query string.
    	Account account = UserManager.getSavedAccount(appPreferences);   	
        urlString = WebServiceUrl.SERVER_URL + "getMedicationData.json" +
				String.format(Locale.US, "?token=%s&accountId=%d&medicationId=%d", 
						account.getToken(), account.getAccountId(), id);    	
        
        // log the address without the query, which carries the token
        LogHelper.e("MedData URL:" + urlString.substring(0, urlString.indexOf('?')));
        DefaultHttpClient client = WebServices.getHttpClient();	        
        HttpGet get = new HttpGet(urlString);
        HttpResponse response = null;
    	StringBuffer retVal = new StringBuffer();
        
        response = FirebasePerfHttpClient.execute(client, get);
        // The body is returned only for status 200; any other status returns null.
        if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
            InputStream is = response.getEntity().getContent();
            
            int read = 0;
            byte[] bytes	= new byte[256];
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            
            while ( (read = is.read(bytes)) != -1 ){
            	buffer.write(bytes, 0, read);
            }
            is.close();
            retVal.append( buffer.toString() );
        	return retVal.toString();
        }
        return null;	    
    }
	
	/**
	 * Inserts a prompt entry with id 0 at index 0 of the quantity, frequency and reason lists, so
	 * a list [A, B] becomes [prompt, A, B] and the first entry is never a real option.
	 */
	private void addPleaseSelect(MedicationData data){
		List<SimpleObject> quantities	= data.getQuantities();
		List<SimpleObject> frequencies	= data.getFrequencies();
		List<SimpleObject> reasons	= data.getReasonsForTaking();
		
		SimpleObject pleaseSselect1	= new SimpleObject(0L, context.getString(R.string.how_many));
		SimpleObject pleaseSselect2	= new SimpleObject(0L, context.getString(R.string.how_often));
		SimpleObject pleaseSselect3	= new SimpleObject(0L, context.getString(R.string.reason_for_taking));
		
		quantities.add(0, pleaseSselect1);
		frequencies.add(0, pleaseSselect2);
		reasons.add(0, pleaseSselect3);
	}
	
    /**
     * Changes the current result object in place rather than creating a new one.
     */
    public void setMessage(String message){
        result.setMessage(message);
        result.setValid(false);        
    }

    @Override
    protected void onPostExecute(MedicationData data) {
    	super.onPostExecute(data);
    	
        // dismiss the progress dialog
		utils.dismissDialog();
		
        // Success needs both a valid result and mapped data; a valid result with null data still
        // takes the error branch.
        if (result.isValid() && data != null) {
            // notify the result
        	if(callback != null){
        		callback.populate(data);
        	}  
        } else {        	
        	// On failure, message code 2 with the stored text goes through ServiceMessageHandler,
        	// and errorCallback is always called, so it must not be null.
        	ServiceMessageHandler handler = new ServiceMessageHandler(context, parent);
        	handler.handleMessage(Message.obtain());
        	Message msg = new Message();
        	msg.what = 2;
        	msg.obj = result.getMessage();
        	handler.dispatchMessage(msg);    
        	errorCallback.onServerError(result.getMessage());
        }
    }
}
