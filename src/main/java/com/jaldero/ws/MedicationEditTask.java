/*
 * Saves a new or edited medication for the current profile and, when an image Uri is given, passes
 * the image upload on to UploadImageTask. The constructor queues progress 0 so a saving dialog
 * opens. doInBackground posts the medication as JSON, parses the nested result and, if valid,
 * stores the returned medication id both in a field and on the input object. onPostExecute then
 * starts the upload with that id, or closes the dialog and notifies the listener, or reports the
 * failure. A 200 response with an empty body leaves the result null, and onPostExecute then fails
 * without calling the error callback.
 */
package com.jaldero.ws;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Message;

import com.google.firebase.perf.network.FirebasePerfHttpClient;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jaldero.R;
import com.jaldero.cmn.Account;
import com.jaldero.cmn.Medication;
import com.jaldero.cmn.Result;
import com.jaldero.utils.DialogHandler;
import com.jaldero.utils.ImageFileHandler;
import com.jaldero.utils.LogHelper;
import com.jaldero.utils.UserManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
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

public class MedicationEditTask extends AsyncTask<Medication, Integer, Result> {
    private Activity parent;
	private SharedPreferences appPreferences;
    /**
     * Starts null and is set only by the parsed server response or by setMessage, so null reaching
     * onPostExecute means neither of them ran.
     */
    private com.jaldero.cmn.Result result;
    /**
     * Taken from the server response on success and passed to UploadImageTask.
     */
    private long medicationId;
    private TaskCompletedListener callback;
    private ServerErrorCallback errorCallback;
	
	private DialogHandler utils;
	private File imageFile;
	private Uri imageUri;

    public MedicationEditTask(SharedPreferences appPreferences, Activity parent, TaskCompletedListener callback, Uri imageUri, ServerErrorCallback errorCallback) {
    	this.appPreferences = appPreferences;
        this.utils = new DialogHandler(parent, this);
        this.parent = parent;
        this.imageUri	= imageUri;
        // Progress 0 is queued here, so the saving dialog is requested before execute is called.
        publishProgress(0);
        
        this.callback = callback;
        this.errorCallback	= errorCallback;
    }
	
	@Override
	protected void onProgressUpdate(Integer... progress) {
		if(progress != null && progress.length > 0){
			if(progress[0] == 0){
				utils.displayDialog(parent.getString(R.string.saving_));
			}
		}
		super.onProgressUpdate(progress);
	}
	
	@Override
	protected Result doInBackground(Medication... medications) {
        String result = submitMedication(medications[0]);
        
        try{
        	LogHelper.e("MedEditReturned:" + result);
        	// An empty string means there was no body or the request failed; in the failure case
        	// setMessage has already filled this.result.
        	if(result != null && !result.equals("")){
	            JSONObject obj = new JSONObject(result);
	            String s = obj.getJSONObject("Medication").getString("result");
	            
	            Gson gson = new Gson();        
	            this.result = gson.fromJson(s, Result.class);
	            
	            if(this.result.isValid()){
	            	// The id arrives as a string and is parsed with Long.valueOf, so a value that
	            	// is not a number goes to the NumberFormatException handler; the id is also
	            	// written onto the caller's Medication.
	            	medicationId = Long.valueOf(obj.getJSONObject("Medication").getString("medicationId"));
	            	medications[0].setId(medicationId);
	            }
        	}
        } catch (JSONException e) {
            e.printStackTrace();
            setMessage(e);
        } catch (NumberFormatException e){
        	setMessage(e);
        }

        // Returns the field, not the local string: the server's result on success, the setMessage
        // result on error, or null.
        return this.result;
	}
	
	
	public String submitMedication(Medication medication) {
        Long accountId;
        String token;
        String urlString;
        String result = "";
        
        Account account = UserManager.getSavedAccount(appPreferences);
        token = account.getToken();
        accountId = account.getAccountId();
        DefaultHttpClient client =  WebServices.getHttpClient();

        urlString = WebServiceUrl.SERVER_URL + "addEditMedication.json";        
        urlString += String.format(Locale.US,
        		"?token=%s&accountId=%d&profileId=%d", token, accountId, appPreferences.getLong("profileId", 0L));

        HttpPost post =  new HttpPost(urlString);
        post.setHeader("Content-Type", "application/json");
        
        GsonBuilder gsonBuilder = new GsonBuilder();
        Gson gson = gsonBuilder.create();
        // These four fields are cleared on the caller's Medication before serializing, so Gson,
        // which skips null fields by default, leaves them out of the body, and they stay null on
        // the object afterwards.
        medication.setGoodRxLink(null);
        medication.setDoctor(null);
        medication.setPharmacy(null);
        medication.setRefillDate(null);

        HttpResponse response;
        try {
        	String mediactionInJSON	= gson.toJson(medication);
        	LogHelper.e("MedEditTaskRequest:" + mediactionInJSON);
        
            final StringEntity stringEntity;
            stringEntity = new StringEntity(mediactionInJSON, HTTP.UTF_8);
            post.setEntity(stringEntity);
            response = FirebasePerfHttpClient.execute(client, post);
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
                InputStream is = response.getEntity().getContent();
                try {
                    int read = 0;
                    byte[] bytes = new byte[256];
                    ByteArrayOutputStream buff = new ByteArrayOutputStream();
                    while ( (read = is.read(bytes)) != -1 ){
                    	buff.write(bytes, 0, read);
                    }
                 	// Decoded as UTF-8, the same encoding as the request entity.
                 	result = buff.toString(HTTP.UTF_8);
                } finally {
                    is.close();
                }
            } else {
                // A non-200 status records the status line as the message and returns "".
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

        return result;
	}
	
    /**
     * Replaces result with a new invalid Result that carries the exception's text.
     */
    public void setMessage(java.lang.Exception e){
        result = new Result();
        result.setMessage(e.getMessage());
        result.setValid(false);
    }

	@Override
	protected void onPostExecute(Result result) {
        super.onPostExecute(result);
        
    	ServiceMessageHandler handler = new ServiceMessageHandler(parent, parent);
    	handler.handleMessage(Message.obtain());
    	Message msg = new Message();
        
        if(result != null && result.isValid()){        	
            // With an image, the dialog and the listener are handed to UploadImageTask, and this
            // method neither closes the dialog nor calls the listener on that path.
            if(imageUri != null){
            	imageFile	= ImageFileHandler.convertImageUriToFile(imageUri, parent);
            	if(imageFile == null){
            		// If conversion returns null, the Uri's path is used directly as a file path.
            		imageFile	= new File(imageUri.getPath());
            	}
            	
                UploadImageTask task = new UploadImageTask(appPreferences, parent, parent, medicationId, utils, callback);
                task.execute(imageFile);            	
            } else {
        		utils.dismissDialog();
            	msg.what = -3;
            	callback.onTaskCompleted(this);
            }        	
        } else {
        	utils.dismissDialog();
        	msg.what = 2;
        	handler.sendMessage(msg);
        	// errorCallback is called only when a Result exists; a null result just closes the
        	// dialog and sends message code 2.
        	if(result != null){
        		errorCallback.onServerError(result.getMessage());
        	}
        }


	}
	
	
	/**
	 * Decodes imageFile, rotates it by the orientation reported for the photo and overwrites the
	 * same file with a quality-100 JPEG; imageFile must already be set, and it is assigned only on
	 * the image path of onPostExecute.
	 */
	private void rotateFileBeforeSave(){
		try {
			Bitmap b	= ImageFileHandler.decodeFile(imageFile);
			
	    	Matrix matrix = new Matrix();
	    	 
	        // rotate the image to its camera orientation
	        matrix.postRotate(ImageFileHandler.getCameraPhotoOrientation(parent, imageUri, imageFile));
	        Bitmap rotatedBitmap = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), matrix, true);		
	        
	        ByteArrayOutputStream bos = new ByteArrayOutputStream();
	        // compress the rotated bitmap as JPEG
	        rotatedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
	        
	        byte[] bitmapData = bos.toByteArray();
	        FileOutputStream fos = new FileOutputStream(imageFile);
	        fos.write(bitmapData);
	        fos.close();	
	        
	        
	        
		} catch (IOException e) {
			e.printStackTrace();
		}         	
	}
}
