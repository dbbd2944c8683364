/*
 * Uploads an image file as multipart data, either as a profile picture or as a medication photo,
 * and reports the outcome. The three constructors pick profile or medication mode, with
 * medicationId -1 marking profile mode. doInBackground calls executeMultipartPost, which rotates
 * and recompresses the image in rotateFileBeforeSave, builds the endpoint in generateHttpPost and
 * returns the response text. The result object under the mode's root key is then decoded into the
 * shared result. onPostExecute dismisses the optional dialog and either shows the error or fires
 * the profile or task callback.
 */
package com.jaldero.ws;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Message;

import com.google.firebase.perf.network.FirebasePerfHttpClient;
import com.google.gson.Gson;
import com.jaldero.cmn.Account;
import com.jaldero.cmn.Profile;
import com.jaldero.utils.DialogHandler;
import com.jaldero.utils.ImageFileHandler;
import com.jaldero.utils.UserManager;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

/*
 *  Class provides functionality for the
 * image upload to the server
 * 
 */
public class UploadImageTask extends AsyncTask<File, Integer, com.jaldero.cmn.Result> {

	//context of the activity
	private Context context;
	private Activity parent;
	/**
	 * Created fresh in every constructor so setMessage can mark it invalid; a parsed server result
	 * replaces it.
	 */
	private com.jaldero.cmn.Result result;
	//id of the created profile
	private int profileCreatedId;
	//medication id
	private long medicationId;
	private DialogHandler utils;
	//profile object
	private Profile profile;
	private SharedPreferences appPreferences;
	//task complete callback
	private TaskCompletedListener taskCompletedListener;
	/**
	 * Set only by the two profile constructors; on success it receives the Profile passed in.
	 */
	private EditProfileTask.OnProfileSavedListener callback;

	/**
	 * Profile mode with a newly created profile id; a value of -1 or 0 falls back to the saved
	 * profile id.
	 */
	public UploadImageTask(SharedPreferences appPreferences, Context context,
			Activity activity, DialogHandler utils, EditProfileTask.OnProfileSavedListener callback, int profileCreatedId, Profile prof) {
		this.appPreferences = appPreferences;
		this.context = context;
		this.parent = activity;
		this.profileCreatedId = profileCreatedId;
		this.callback = callback;
		this.profile = prof;
		result = new com.jaldero.cmn.Result();
		// -1 marks a profile-image upload; getResponseRootKey and generateHttpPost both rely on this
		// value.
		medicationId = -1;
		this.utils = utils;

	}

	/**
	 * Profile mode without a created id: profileCreatedId stays 0, so the saved profile id is
	 * used.
	 */
	public UploadImageTask(SharedPreferences appPreferences, Context context,
						   Activity activity, DialogHandler utils, EditProfileTask.OnProfileSavedListener callback, Profile prof) {
		this.appPreferences = appPreferences;
		this.context = context;
		this.parent = activity;
		this.profile = prof;
		this.callback = callback;
		result = new com.jaldero.cmn.Result();
		medicationId = -1;
		this.utils = utils;

	}


	/**
	 * Medication mode: the image goes to uploadImage.json for the given medicationId.
	 */
	public UploadImageTask(SharedPreferences appPreferences, Context context,
			Activity activity, long medicationId, DialogHandler utils, TaskCompletedListener listener) {
		this.appPreferences = appPreferences;
		this.context = context;
		this.parent = activity;
		this.medicationId = medicationId;
		result = new com.jaldero.cmn.Result();
		this.taskCompletedListener = listener;
		this.utils = utils;
	}

	@Override
	protected void onPostExecute(com.jaldero.cmn.Result result) {
		// utils may be null, so the dialog is optional.
		if (utils != null)
			utils.dismissDialog();
		if (!result.isValid()) {
			ServiceMessageHandler serviceMessageHandler = new ServiceMessageHandler(context, parent);
			serviceMessageHandler.handleMessage(Message.obtain());
			Message msg = new Message();
			msg.obj = result.getMessage();
			msg.what = 2;
			// The error text is queued with what 2 through sendMessage, after the empty message is
			// handled directly.
			serviceMessageHandler.sendMessage(msg);
		} else {
			if (callback != null) {
				// Passes back the Profile given to the constructor.
				callback.onProfileSaved(this.profile);
			}
			if (taskCompletedListener != null) {
				taskCompletedListener.onTaskCompleted(this);
			}
		}

	}
	

	@Override
	protected com.jaldero.cmn.Result doInBackground(File... params) {
		try {
			// Only the first file in params is uploaded.
			String jsonResultStr = executeMultipartPost(params[0]);
			if (result == null) return null;
			JSONObject jObject = new JSONObject(jsonResultStr);
			// Example: in profile mode the body is read as {"ProfileImage":{"result":{...}}}; the
			// nested object is re-serialized and decoded by Gson.
			String resultStr = jObject.getJSONObject(getResponseRootKey()).getJSONObject("result").toString();
			result = new Gson().fromJson(resultStr,
					com.jaldero.cmn.Result.class);
		} catch (Exception e) {
			// Any exception from posting or parsing becomes the generic failure message.
			setMessage(e);
		}
		return result;
	}
	
	/**
	 * Method rotates the file and produces a BAOS
	 * @param file
	 * @return byte array of the file data
	 */
	private byte[] rotateFileBeforeSave(File file) {	

		byte[] bytearray = null;

		try {
			Bitmap bitmap = null;

			// Falls back to BitmapFactory when ImageFileHandler returns null.
			bitmap = ImageFileHandler.decodeFile(file);
			Matrix matrix = new Matrix();
			// Rotates by the angle ImageFileHandler reports for the file.
			matrix.postRotate(ImageFileHandler.getCameraPhotoOrientation(context, Uri.fromFile(file), file));
			Bitmap bmpRotated = null;
			if (bitmap != null)	{
				// Passing true for filter smooths the pixels during the rotation.
				bmpRotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);	 		 
			} else {
				bitmap = BitmapFactory.decodeFile(Uri.fromFile(file).getPath());
				bmpRotated = Bitmap.createBitmap(bitmap, 0, 0,bitmap.getWidth(), bitmap.getHeight(), matrix, true);
			}
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			// Re-encoded as JPEG at quality 85 whatever the source format.
			bmpRotated.compress(Bitmap.CompressFormat.JPEG, 85, os);
			bytearray = os.toByteArray();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// null when an IOException was caught.
		return bytearray;
	}

	/**
	 * Executes a post for the image upload
	 * @param paramFile
	 * @return the string result from the server
	 * @throws Exception
	 */
	public String executeMultipartPost(File paramFile) throws Exception {
		try {
			Account acc = UserManager.getSavedAccount(appPreferences);
			String token = acc.getToken();

			// The uploaded bytes are the rotated JPEG, not the file's original bytes; the file
			// name is still sent.
			byte[] imageData = rotateFileBeforeSave(paramFile);
			DefaultHttpClient httpClient = WebServices.getHttpClient();
			HttpPost postRequest = generateHttpPost(token, acc.getAccountId());
			ByteArrayBody fileEntity = new ByteArrayBody(imageData, paramFile.getName());
			MultipartEntity multipartEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
			// The image is sent in the part named "fileUpload".
			multipartEntity.addPart("fileUpload", fileEntity);
			postRequest.setEntity(multipartEntity);
			HttpResponse response = FirebasePerfHttpClient.execute(httpClient, postRequest);
			// The status code is not checked; the body is read as UTF-8 whatever it holds.
			BufferedReader in = new BufferedReader(new InputStreamReader(response.getEntity().getContent(), "UTF-8"));

			String sResponse;
			StringBuilder s = new StringBuilder();

			try {
				while ((sResponse = in.readLine()) != null) {
					// readLine drops line breaks, so lines are joined without separators.
					s = s.append(sResponse);
				}
			} finally {
				in.close();
			}
			return s.toString();
		} catch (Exception e) {
			// Returns null after marking the result invalid.
			setMessage(e);
		}
		return null;
	}
	
	public void setMessage(Exception e) {
		// The exception's own text is not used; this fixed message is always set.
		result.setMessage("Oops! That didn't work. Please try again or contact support.");
		result.setValid(false);
	}
	
	private String getResponseRootKey() {
		// -1 means profile mode, whose response is wrapped under "ProfileImage".
		if (medicationId == -1)
			return "ProfileImage";
		return "Medication";
	}
	
	private HttpPost generateHttpPost(String token, long accountId) {
		// Example: profile mode with profileCreatedId 57 posts to uploadProfileImage.json with
		// profileId=57; with 0 or -1 it uses the saved profile id (default 0). Medication mode
		// adds medicationId and uses the saved profile id.
		HttpPost postRequest = (medicationId == -1 
			?
				(profileCreatedId != -1 && profileCreatedId != 0 ? 
					new HttpPost(WebServiceUrl.SERVER_URL+
						"uploadProfileImage.json"+
						String.format(Locale.US, "?token=%s&accountId=%d&profileId=%d", token, accountId, profileCreatedId)) : 
						new HttpPost(WebServiceUrl.SERVER_URL+
							"uploadProfileImage.json"+
							String.format(Locale.US, "?token=%s&accountId=%d&profileId=%d", token, accountId, appPreferences.getLong("profileId", 0))))

						: 
							new HttpPost(WebServiceUrl.SERVER_URL+
								"uploadImage.json"+
								String.format(Locale.US, "?token=%s&accountId=%d&profileId=%d&medicationId=%d", token, accountId, appPreferences.getLong("profileId", 0), medicationId))
		);
		return postRequest;
	}
}
