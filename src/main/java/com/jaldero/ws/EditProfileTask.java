/*
 * Saves a profile to the server in the background and then, if the save succeeds, either uploads a
 * chosen image or reports the saved profile. The constructor shows a saving dialog. doInBackground
 * posts the profile as JSON through submitProfile and parses the reply into the shared result
 * field, which setMessage replaces when something fails. onPostExecute branches on that result: it
 * hands a valid save with an image to UploadImageTask, finishes a valid save without one directly,
 * and routes an invalid one to the error callback or the completion listener.
 */
package com.jaldero.ws;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Message;

import com.google.firebase.perf.network.FirebasePerfHttpClient;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jaldero.R;
import com.jaldero.cmn.Account;
import com.jaldero.cmn.Profile;
import com.jaldero.cmn.ProfileSerializer;
import com.jaldero.utils.DialogHandler;
import com.jaldero.utils.ImageFileHandler;
import com.jaldero.utils.LogHelper;
import com.jaldero.utils.UserManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class EditProfileTask extends AsyncTask<Profile, Integer, com.jaldero.cmn.Result> {
	private Profile profile;
	private boolean modeNew;
	private SharedPreferences appPreferences;
	private Context context;
	private DialogHandler utils;
	private Activity parent;
	/**
	 * Starts as a default Result, so doInBackground can return it unchanged when the server reply
	 * is null; submitProfile and setMessage may replace it.
	 */
	private com.jaldero.cmn.Result result = new com.jaldero.cmn.Result();
	private Uri imageUri;
    private File imageFile;
	/**
	 * Stays 0 unless the JSON reply fails to parse, when it becomes -1; onPostExecute uses it to
	 * choose which UploadImageTask constructor to call.
	 */
	private int profileCreatedId;
	private OnProfileSavedListener callback;
    private TaskCompletedListener completedListener;
    private ServerErrorCallback errorCallback;

    public EditProfileTask(boolean modeNew, SharedPreferences preference,Context context, Activity parent, Profile profile, Uri imageUri, OnProfileSavedListener callback, TaskCompletedListener completedListener, ServerErrorCallback errorCallback) {
		appPreferences = preference;
		this.context = context;
		this.profile = profile;
		this.modeNew = modeNew;
		// The dialog handler is bound to this task and is later passed to UploadImageTask, so the
		// same dialog stays open across the image upload.
		utils = new DialogHandler(context, this);	
		this.parent = parent;
        this.imageUri = imageUri;
        this.callback = callback;
        this.completedListener = completedListener;
        this.errorCallback = errorCallback;
			// A failure to show the dialog is only printed, so the task can still be executed.
			try {
				utils.displayDialog(context.getString(R.string.saving_));				
			} catch (Exception e) {
				e.printStackTrace();
			}
	}
	@Override
	protected com.jaldero.cmn.Result doInBackground(Profile... params) {
		// The params array is ignored: the profile given to the constructor is what gets sent, and
		// in new mode its id is forced to 0 first.
		if(modeNew) profile.setId(0L);
		String rez = submitProfile();
		LogHelper.e("EditProfRez:"+rez);
		// handle the response
		if (rez != null) {
			try {
				JSONObject jsonObject = new JSONObject(rez);
				jsonObject = jsonObject.getJSONObject("Profile");
				// The result entry is read as a string and then handed to Gson, which turns it
				// into the Result that onPostExecute receives.
				String jsonResult = jsonObject.getString("result");
				result = new Gson().fromJson(jsonResult, com.jaldero.cmn.Result.class);
			} catch (JSONException e) {
                e.printStackTrace();
                setMessage(e);
				profileCreatedId = -1;
			}
		}
		// When rez is null, this is whatever submitProfile left behind: a Result built by
		// setMessage after an exception, or the initial default after a non-200 status.
		return result;
	}
	/**
	 * Returns the data string sent from the server
	 */
	public String submitProfile() {
        Account account = UserManager.getSavedAccount(appPreferences);
		String token = account.getToken();
		Long accountId = account.getAccountId();
		DefaultHttpClient httpclient = WebServices.getHttpClient();
		String baseUrl = WebServiceUrl.SERVER_URL + "addProfile.json";
		// The token and account id travel in the query string; only the base URL without them is
		// logged.
		String urlStr = baseUrl+String.format("?token=%s&accountId=%s", token, accountId);
		LogHelper.e("EditProfURL:"+baseUrl);
		HttpPost httppost = new HttpPost(urlStr);
		httppost.setHeader("Content-Type", "application/json");
		// ProfileSerializer decides the JSON shape of the profile instead of Gson's default field
		// mapping.
		Gson gson = new GsonBuilder().registerTypeAdapter(Profile.class, new ProfileSerializer()).create();
		String jsonStr = null;
		String resultStr=null;
		try {
			jsonStr = gson.toJson(profile);
			LogHelper.e("EditProfReq:"+jsonStr);
			httppost.setEntity(new StringEntity(jsonStr, "UTF-8"));
			// execute http post
			HttpResponse response = FirebasePerfHttpClient.execute(httpclient, httppost);
			// Any status other than 200 falls through to the final return of null without setting
			// a message.
			if (response.getStatusLine().getStatusCode() == 200) {
				// read and parse response
				InputStream inputStream = response.getEntity().getContent();
				int nRead;
				byte[] data = new byte[256];
				ByteArrayOutputStream sBuff = new ByteArrayOutputStream();
				while ((nRead = inputStream.read(data)) != -1) {
					// The bytes are collected first and decoded as UTF-8 once at the end, so a
					// multi-byte character split across two reads stays whole.
					sBuff.write(data, 0, nRead);
				}
				inputStream.close();
				resultStr = sBuff.toString("UTF-8");
				return resultStr;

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
		return resultStr;
	}
	
	/**
	 * Replaces result with an invalid Result carrying the exception's message; the
	 * UnsupportedEncodingException overload below does the same.
	 */
	public void setMessage(Exception exception) {
		result = new com.jaldero.cmn.Result();
		result.setMessage(exception.getMessage());
		result.setValid(false);
	}
	public void setMessage(UnsupportedEncodingException exception) {
		result = new com.jaldero.cmn.Result();
		result.setMessage(exception.getMessage());
		result.setValid(false);
	}
	
	/**
	 * Looks up the _data column for a content URI; if the resolver returns no cursor, the URI's
	 * own path is used instead.
	 */
	private String getRealPathFromURI(Uri contentUri) {
			Cursor cursor = context.getContentResolver().query(contentUri, null, null, null, null);
			 if (cursor == null) return contentUri.getPath();
			 cursor.moveToFirst();
			 String path = cursor.getString(cursor.getColumnIndex("_data"));
			 cursor.close();
			 return path;
	    }							
	@Override
	protected void onPostExecute(com.jaldero.cmn.Result result) {
		super.onPostExecute(result);
		Message msg = new Message();
		if (result.isValid()) {
            // The upload task takes over the dialog and the saved callback, so neither is closed
            // or called here.
            if (imageUri != null) {
			    imageFile = ImageFileHandler.convertImageUriToFile(imageUri,parent);
                // When conversion yields no file, the URI's path is tried directly as a file.
                if (imageFile==null) imageFile = new File(imageUri.getPath());

            // With profileCreatedId at 0 or -1, the upload uses the constructor without an id; any
            // other value is passed through as the profile id.
            if (profileCreatedId == -1 || profileCreatedId == 0) {
                new UploadImageTask(appPreferences, parent, parent,
                        utils, callback, profile).execute(imageFile);
            } else {
                new UploadImageTask(appPreferences, parent, parent,
                        utils, callback, profileCreatedId, profile)
                        .execute(imageFile);
            }
            } else {
                utils.dismissDialog();
                callback.onProfileSaved(profile);
            }
		} else {
            if(result != null) {
                if (result.getMessage() == null){
                    // A null message becomes a generic error and returns early, so msg.what is not
                    // set; the dialog is closed first.
                    utils.dismissDialog();
                    errorCallback.onServerError("Oops Something went wrong");
                    return;
                }
            // A message containing "invalid token" in any letter case goes to the server-error
            // callback; every other message goes to the completion listener's onServiceError.
            if(result.getMessage().toLowerCase(Locale.getDefault()).contains("invalid token")){
                errorCallback.onServerError(result.getMessage());
            }else {
                completedListener.onServiceError(result.getMessage());
            }
        }
			msg.what = 2;
			utils.dismissDialog();		
		}
        msg.obj = result.getMessage();
    }
	
	public interface OnProfileSavedListener {
		public void onProfileSaved(Profile profile);
	}
}
