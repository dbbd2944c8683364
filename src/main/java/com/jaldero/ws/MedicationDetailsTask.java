/*
 * Fetches the details of one medication for the current profile and delivers them according to the
 * mode given at construction. The constructor shows a loading dialog. doInBackground requests the
 * JSON, renames some field names in the raw text, reads the nested result and maps the
 * "medication" object onto Medication, copying over the caller's record status. onPostExecute
 * closes the dialog; on success in callback mode it passes the object to the callback, and on
 * failure it reports the stored message.
 */
package com.jaldero.ws;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Message;
import android.text.TextUtils;

import com.google.firebase.perf.network.FirebasePerfHttpClient;
import com.google.gson.Gson;
import com.jaldero.R;
import com.jaldero.cmn.Account;
import com.jaldero.cmn.Medication;
import com.jaldero.cmn.Result;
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

public class MedicationDetailsTask extends AsyncTask<Medication, Integer, Medication> {

	/**
	 * On success only MODE_CALLBACK acts in onPostExecute; the other two modes just close the
	 * dialog.
	 */
	public static final int MODE_DIRECTLY_VIEW = 0;
	public static final int MODE_DIRECTLY_EDIT = 1;
	public static final int MODE_CALLBACK = 2;
	
	private Activity parent;
    /**
     * Taken from the server's nested result, or marked invalid with "Internal Error" by
     * setMessage; onPostExecute branches on it.
     */
    private Result result;
	private DialogHandler utils;
	private int mode;
    private Context context;
    private MedicationDetailsCallback callback;
    private SharedPreferences appPreferences;
    private ServerErrorCallback errorCallback;
    

    public MedicationDetailsTask(SharedPreferences appPreferences, Context context, 
    		Activity parent, int mode, MedicationDetailsCallback callback,
    		ServerErrorCallback errorCallback) {
        this.appPreferences = appPreferences;
        this.context	= context;
        this.parent = parent;
        this.mode = mode;
        this.callback = callback;
        this.errorCallback	= errorCallback;
        
        this.result = new Result();
        
        utils = new DialogHandler(context, this);
        utils.displayDialog(context.getString(R.string.loading_));        
    }

	@Override
	protected Medication doInBackground(Medication... medications) {
		
		Long id = medications[0].getId();
		// The input's record status is read here and copied onto the newly mapped object below.
		String recordStatus	= medications[0].getRecordStatus();
		
		Medication med = null;
		
        try {
			String s = submitRequest(id);
			// rename server fields so the JSON maps onto the Medication model
			s = s.replace("\"reminder\":", "\"time\":");
			// A provider field with a string value becomes name, and the next line turns a
			// provider field with an object value into reminderProvider; for example
			// ,"provider":"X" becomes ,"name":"X" and "provider":{"id" becomes
			// "reminderProvider":{"id".
			s = (!TextUtils.isEmpty(s))?s.replace(",\"provider\":\"", ",\"name\":\""):null;
			s = (!TextUtils.isEmpty(s))?s.replace("\"provider\":{\"", "\"reminderProvider\":{\""):null;
			
			LogHelper.e("MedDetails:" + s);			
			
			if(s != null){
				JSONObject obj = new JSONObject(s);
				
		        Gson gson = new Gson();
		        
		        JSONObject medicationObj = obj.getJSONObject("MedicationDetails");		        
		        result = gson.fromJson(medicationObj.getJSONObject("result").toString(), Result.class);
	        
		        if(result != null && result.isValid()){
		        	med = gson.fromJson(medicationObj.getJSONObject("medication").toString(), Medication.class);
		        	med.setRecordStatus(recordStatus);
		        	
		        	// For a record with status NEW the reason from the server is cleared to an
		        	// empty string.
		        	if(recordStatus != null && recordStatus.equals("NEW")){
		        		med.setReason("");
		        	}
		        	
		        } else {
		        	// an invalid result is reported to errorCallback in onPostExecute
		        }
			}
        } catch (JSONException e) {
        	setMessage(e);
        } catch (ClientProtocolException e) {
        	setMessage(e);
        } catch (IOException e) {
        	setMessage(e);
        } catch(NullPointerException e){
        	setMessage(e);
        }
        
        return med;
    }
	
	private String submitRequest(Long medicationId) throws IOException{
    	String urlString;
    	
    	Account account = UserManager.getSavedAccount(appPreferences);   	
        urlString = WebServiceUrl.SERVER_URL + "getMedicationDetails.json" +
				String.format(Locale.US, "?token=%s&accountId=%d&profileId=%d&medicationId=%d", 
						account.getToken(), account.getAccountId(), 
						appPreferences.getLong("profileId", 0L), medicationId);    	
        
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
            
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            while ( (read = is.read(bytes)) != -1 ){
            	out.write(bytes, 0, read);
            }
            is.close();
            retVal.append( out.toString() );
        	return retVal.toString();
        }
        return null;	    
    }
	
	
    /**
     * The exception's own text is dropped, so every failure shows the same "Internal Error"
     * message.
     */
    public void setMessage(java.lang.Exception e){
        result.setMessage("Internal Error");
        result.setValid(false);        
    }

    @Override
    protected void onPostExecute(Medication details) {
    	super.onPostExecute(details);
    	
        // dismiss the progress dialog
		utils.dismissDialog();
        // Success needs both a valid result and a non-null medication.
        if (result.isValid() && details != null) {
            // notify the result
            switch (mode) {
                case MODE_DIRECTLY_VIEW:
                    break;
                case MODE_DIRECTLY_EDIT:
                	break;
                case MODE_CALLBACK:
            		callback.populate(details);                    
                    break;
            }        	
        } else {        	
        	ServiceMessageHandler handler = new ServiceMessageHandler(context, parent);
        	handler.handleMessage(Message.obtain());
        	Message msg = new Message();
        	msg.what = 2;
        	msg.obj = result.getMessage();
        	handler.dispatchMessage(msg);        	
        	// errorCallback is called on every failure, so it must not be null.
        	errorCallback.onServerError(result.getMessage());

        	// The parent must be a BaseActivity, since it is cast here to close its loading
        	// dialog.
        	if(parent != null){
        		((BaseActivity)parent).dismissLoadingDialog();
        	}
        }
    }
}
