/*
 * Fetches one kind of list from a GET endpoint and gives the decoded items to a BasicListCallback.
 * Each static factory sets the URL, the root element BaseTask reads, the name of the JSON array,
 * the Gson item class and the quiet flag. doInBackground gets the response through BaseTask and
 * keeps its Result. It then turns each array element into an arrayItemClass object in list, and
 * any failure marks the Result invalid with a message. onPostExecute runs on the UI thread and
 * calls populate on success. On failure it calls onServerError and dismisses the BaseActivity
 * loading dialog, and in both cases it dispatches a message to ServiceMessageHandler.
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
import com.jaldero.cmn.Account;
import com.jaldero.cmn.Doctor;
import com.jaldero.cmn.DrugAllergy;
import com.jaldero.cmn.Pharmacy;
import com.jaldero.cmn.Result;
import com.jaldero.cmn.SimpleObject;
import com.jaldero.ui.BaseActivity;
import com.jaldero.utils.LogHelper;
import com.jaldero.utils.UserManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BasicListTask extends AsyncTask<Object, Integer, List> {

    private static final String TAG = "BasicListTask";
    private Activity parent;
    private boolean quiet = false;
    private static final String medicationNames = "medicatonNames";
    private Context context;
    /**
     * Each factory creates it empty; doInBackground fills it and returns it, and the same object
     * reaches populate.
     */
    private List list;
    private String rootElement;
    /**
     * The key of the array that doInBackground reads from the object BaseTask returns.
     */
    private String arrayName;
    /**
     * Gson decodes each array element into this class, so it must match the element type of list.
     */
    private Class arrayItemClass;
    private Account account;
    private String url;
    /**
     * Holds the status from BaseTask, or one built here on failure; onPostExecute decides between
     * populate and onServerError from isValid.
     */
    private Result result;
    private BasicListCallback listener;
    private ServerErrorCallback errorCallback;


    private BasicListTask(Activity parent, SharedPreferences appPreferences, Context context, BasicListCallback listener, ServerErrorCallback errorCallback) {
        this.parent = parent;
        this.context = context;
        this.listener = listener;
        this.errorCallback = errorCallback;
        account = UserManager.getSavedAccount(appPreferences);
    }

    public static BasicListTask forAllergies(Activity parent, SharedPreferences appPreferences, Context context, BasicListCallback listener, ServerErrorCallback errorCallback) {
        BasicListTask task = new BasicListTask(parent, appPreferences, context, listener, errorCallback);
        task.list = new ArrayList<DrugAllergy>();
        task.rootElement = "Allergies";
        task.arrayName = "allergies";
        task.arrayItemClass = DrugAllergy.class;
        // The profile comes from the "profileId" preference, or 0 when that key is absent.
        task.url = WebServiceUrl.SERVER_URL + "getAllergies.json" + String.format(Locale.US, "?token=%s&accountId=%d&profileId=%d", task.account.getToken(), task.account.getAccountId(), appPreferences.getLong("profileId", 0));
        LogHelper.e(withoutQuery(task.url));
        return task;
    }

    public static BasicListTask forDoctors(Activity parent, SharedPreferences appPreferences, Context context, BasicListCallback listener, ServerErrorCallback errorCallback, int i) {
        BasicListTask task = new BasicListTask(parent, appPreferences, context, listener, errorCallback);
        task.list = new ArrayList<Doctor>();
        task.rootElement = "Doctors";
        task.arrayName = "doctors";
        task.arrayItemClass = Doctor.class;
        // The caller's i is sent as isCurrent; i = 1 makes the query end in "&isCurrent=1".
        task.url = WebServiceUrl.SERVER_URL + "getDoctors.json" + String.format(Locale.US, "?token=%s&accountId=%d&profileId=%d&isCurrent=%d", task.account.getToken(), task.account.getAccountId(), appPreferences.getLong("profileId", 0), i);
        // Quiet is fixed here for doctors, and the same holds for pharmacies, service providers,
        // reactions and both security question lists.
        task.quiet = true;
        Log.e(TAG, " forDoctors() URL - " + withoutQuery(task.url));
        LogHelper.e(withoutQuery(task.url));
        return task;
    }

    public static BasicListTask forPharmacies(Activity parent, SharedPreferences appPreferences, Context context, BasicListCallback listener, ServerErrorCallback errorCallback, int i) {
        BasicListTask task = new BasicListTask(parent, appPreferences, context, listener, errorCallback);
        task.list = new ArrayList<Pharmacy>();
        task.rootElement = "Pharmacies";
        task.arrayName = "pharmacies";
        task.arrayItemClass = Pharmacy.class;
        task.url = WebServiceUrl.SERVER_URL + "getPharmacies.json" + String.format(Locale.US, "?token=%s&accountId=%d&profileId=%d&isCurrent=%d", task.account.getToken(), task.account.getAccountId(), appPreferences.getLong("profileId", 0), i);
        task.quiet = true;
        Log.e(TAG, "archive forPharmacies() URL - " + withoutQuery(task.url));
        LogHelper.e(withoutQuery(task.url));
        return task;
    }

    public static BasicListTask forServiceProviders(Activity parent, SharedPreferences appPreferences, Context context, BasicListCallback listener, ServerErrorCallback errorCallback) {
        BasicListTask task = new BasicListTask(parent, appPreferences, context, listener, errorCallback);
        task.list = new ArrayList<SimpleObject>();
        task.rootElement = "ServiceProviders";
        task.arrayName = "providers";
        task.arrayItemClass = SimpleObject.class;
        task.url = WebServiceUrl.SERVER_URL + "getReminderServiceProviders.json" + String.format(Locale.US, "?token=%s&accountId=%d", task.account.getToken(), task.account.getAccountId());
        task.quiet = true;
        return task;
    }

    public static BasicListTask forMedicationNames(Activity parent, SharedPreferences appPreferences, Context context, BasicListCallback listener, boolean quiet, ServerErrorCallback errorCallback) {
        BasicListTask task = new BasicListTask(parent, appPreferences, context, listener, errorCallback);
        task.list = new ArrayList<SimpleObject>();
        task.rootElement = "Medications";
        task.arrayName = "medicatonNames";
        task.arrayItemClass = SimpleObject.class;
        task.url = WebServiceUrl.SERVER_URL + "getMedicationNames.json" + String.format(Locale.US, "?token=%s&accountId=%d", task.account.getToken(), task.account.getAccountId());
        // Only the two medication-name factories let the caller choose quiet.
        task.quiet = quiet;
        LogHelper.e(withoutQuery(task.url));
        return task;
    }

    public static BasicListTask forMedicationNamesByGroup(Activity parent, SharedPreferences appPreferences, Context context, BasicListCallback listener, boolean quiet, ServerErrorCallback errorCallback) {
        BasicListTask task = new BasicListTask(parent, appPreferences, context, listener, errorCallback);
        task.list = new ArrayList<SimpleObject>();
        task.rootElement = "Medications";
        task.arrayName = "medicatonNames";
        task.arrayItemClass = SimpleObject.class;
        task.url = WebServiceUrl.SERVER_URL + "getDrugnamesByGroup.json" + String.format(Locale.US, "?token=%s&accountId=%d", task.account.getToken(), task.account.getAccountId());
        task.quiet = quiet;
        LogHelper.e(withoutQuery(task.url));
        return task;
    }

    public static BasicListTask forDrugAllergyReactions(Activity parent, SharedPreferences appPreferences, Context context, BasicListCallback listener, ServerErrorCallback errorCallback) {
        BasicListTask task = new BasicListTask(parent, appPreferences, context, listener, errorCallback);
        task.list = new ArrayList<SimpleObject>();
        task.rootElement = "Reactions";
        task.arrayName = "reactions";
        task.arrayItemClass = SimpleObject.class;
        task.url = WebServiceUrl.SERVER_URL + "getReactions.json" + String.format(Locale.US, "?token=%s&accountId=%d", task.account.getToken(), task.account.getAccountId());
        task.quiet = true;
        LogHelper.e(withoutQuery(task.url));
        return task;
    }

    public static BasicListTask forSecurityQuestions(Activity parent, SharedPreferences appPreferences, Context context, BasicListCallback listener, ServerErrorCallback errorCallback) {
        BasicListTask task = new BasicListTask(parent, appPreferences, context, listener, errorCallback);
        task.list = new ArrayList<SimpleObject>();
        task.rootElement = "questions";
        task.arrayName = "questions";
        task.arrayItemClass = SimpleObject.class;
        task.url = WebServiceUrl.SERVER_URL + "getSecurityQuestions.json" + String.format(Locale.US, "?token=%s&accountId=%d", task.account.getToken(), task.account.getAccountId());
        task.quiet = true;
        LogHelper.e(withoutQuery(task.url));
        return task;
    }

    public static BasicListTask forSecurityQuestionsOnCreate(Activity parent, SharedPreferences appPreferences, Context context, BasicListCallback listener, ServerErrorCallback errorCallback) {
        BasicListTask task = new BasicListTask(parent, appPreferences, context, listener, errorCallback);
        task.list = new ArrayList<SimpleObject>();
        task.rootElement = "questions";
        task.arrayName = "questions";
        task.arrayItemClass = SimpleObject.class;
        // This URL has no query, so no token or account id is sent; the constructor still reads
        // the saved account.
        task.url = WebServiceUrl.SERVER_URL + "getSecurityQuestionsOnCreate.json";
        task.quiet = true;
        return task;
    }

    // Strips the query string, which carries the session token, before logging.
    private static String withoutQuery(String url) {
        // "getAllergies.json?token=t" becomes "getAllergies.json", and a URL without '?' is
        // returned whole.
        int index = url.indexOf('?');
        return index < 0 ? url : url.substring(0, index);
    }


    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override
    protected List doInBackground(Object... params) {
        try {

            publishProgress(new Integer[]{0});
            HttpGet getRequest = new HttpGet(url);
            BaseTask baseTask = new BaseTask(rootElement);
            // BaseTask fills its own Result as it parses; the object returned here is only used
            // when that Result is valid.
            JSONObject jsonObject = baseTask.getJSONResult(getRequest);
            result = baseTask.getResult();
            LogHelper.e("BaseTask Response:" + jsonObject);
            if (result != null && result.isValid()) {
                JSONArray jsonArray;
                try {
                    // A null object or a missing array ends in one of the catches below with
                    // "Internal server error". Items already added stay in list.
                    jsonArray = jsonObject.getJSONArray(arrayName);
                    LogHelper.d(jsonArray.toString());
                    Gson gson = new Gson();
                    Object item = null;
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // Each element is written back to JSON text and decoded by Gson into the
                        // class this factory chose.
                        item = gson.fromJson(jsonArray.get(i).toString(), arrayItemClass);
                        list.add(item);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    setMessage("Internal server error");
                } catch (NullPointerException e) {
                    e.printStackTrace();
                    setMessage("Internal server error");
                }
            } else {
                // A null Result is replaced first because setMessage writes into result.
                if (result == null) {
                    result = new Result();
                    result.setMessage("Internal Error");
                }
                setMessage(result.getMessage());
            }

        }catch (Exception e){
            e.printStackTrace();
            if (result == null) {
                result = new Result();
            }
            setMessage("Internal Error");
        }
        // list is returned even on failure, so it may be empty or partly filled, and onPostExecute
        // passes it on only when result is valid.
        return list;
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
        super.onProgressUpdate(progress);
        try {
            // Returns early when quiet; neither path shows a dialog in this method.
            if (quiet) {
                return;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Needs a non-null result; it replaces the message and marks the outcome invalid.
     */
    public void setMessage(String message) {
        result.setMessage(message);
        result.setValid(false);
    }

    @Override
    protected void onPostExecute(List result) {
        super.onPostExecute(result);
        try {
            ServiceMessageHandler messager = new ServiceMessageHandler(context, parent);
            messager.handleMessage(Message.obtain());

            Message msg = new Message();
            // An exception here lands in the catch below, which dismisses the loading
            // dialog.
            if (this.result.isValid()) {
                // Success sends what 0 and the error branch sends what 2; obj always carries the
                // Result message.
                msg.what = 0;
                if (listener != null)
                    listener.populate(result);
            } else {
                // error message display
                msg.what = 2;
                errorCallback.onServerError(this.result.getMessage());
                // The cast requires parent to be a BaseActivity when it is not null.
                if (parent != null)
                    ((BaseActivity) parent).dismissLoadingDialog();
            }

            msg.obj = this.result.getMessage();
            messager.dispatchMessage(msg);
        }catch (Exception e){
            e.printStackTrace();
            // The error
            // callback only runs when parent is non-null.
            if(parent!=null) {
                ((BaseActivity) parent).dismissLoadingDialog();
                errorCallback.onServerError(this.result.getMessage());
            }
        }
    }


    /**
     * Performs a plain GET on url and returns the body only for status 200; otherwise it returns
     * null. On a transport or protocol failure it marks result invalid with "Internal Error", so
     * result must already exist.
     */
    private String submitRequest() {

        String responseBody = null;

        try {
            HttpGet getRequest = new HttpGet(url);
            Log.e(TAG, " get Archived  URL - " + withoutQuery(url));

            HttpResponse response = FirebasePerfHttpClient.execute(WebServices.getHttpClient(), getRequest);

            int responseCode = response.getStatusLine().getStatusCode();

            if (responseCode == 200) {

                InputStream in = response.getEntity().getContent();
                // The body is read in 256-byte chunks into a growing buffer until read returns -1.
                byte[] arr = new byte[256];
                int readCount = 0;

                ByteArrayOutputStream sBuffer = new ByteArrayOutputStream();
                // The chunks are collected as bytes and decoded once with the default charset, so
                // a multi-byte character split across chunks stays whole.
                try {
                    while ((readCount = in.read(arr)) != -1)
                        sBuffer.write(arr, 0, readCount);
                } finally {
                    in.close();
                }

                responseBody = sBuffer.toString();
            }

            // Logs the body, which is null when the status was not 200.
            Log.e(TAG, " get Archived  Response - " + responseBody);

        } catch (UnsupportedEncodingException e) {
            setMessage("Internal Error");
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            setMessage("Internal Error");
            e.printStackTrace();
        } catch (IOException e) {
            setMessage("Internal Error");
            e.printStackTrace();
        }
        return responseBody;
    }


}
