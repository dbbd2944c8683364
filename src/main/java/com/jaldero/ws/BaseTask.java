/*
 * Shared helper for tasks that execute a prepared request, read a 200 response body as UTF-8, and
 * unwrap the JSON object named by rootElement. getJSONResult returns that object and stores its
 * "result" child as a Result. On I/O, JSON or out-of-memory errors it stores an invalid Result
 * through setMessage and returns null. getResult exposes whichever Result was stored last.
 */
package com.jaldero.ws;

import com.google.firebase.perf.network.FirebasePerfHttpClient;
import com.google.gson.Gson;
import com.jaldero.cmn.Result;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseTask {
    private Result result;
    /**
     * Top-level key looked up in each response; for example, a root of "archiveItem" makes
     * getJSONResult return jobj.getJSONObject("archiveItem").
     */
    private String rootElement;
    
    public BaseTask(String rootElement) {
        super();
        this.rootElement = rootElement;
    }

    public void setMessage(Exception e) {
        result = new Result();
        getResult().setMessage(e.getMessage());
        getResult().setValid(false);
    }      

    JSONObject getJSONResult(HttpUriRequest getRequest) {
        String data = null;
        try {
            HttpResponse response = FirebasePerfHttpClient.execute(WebServices.getHttpClient(), getRequest);
            if (response.getStatusLine().getStatusCode() == 200) {
                InputStream in = response.getEntity().getContent();
                try {
                    byte[] buffer = new byte[256]; // read 256 bytes at a time.
                    int count;
                    ByteArrayOutputStream sb = new ByteArrayOutputStream();
                    while((count = in.read(buffer)) != -1) {
                        sb.write(buffer, 0, count);
                    }
                    data = sb.toString("UTF-8");
                } finally {
                    in.close();
                }
            }
            Gson gson = new Gson();
            // On a non-200 status data stays null, so the method returns null without touching
            // result, which keeps its previous value (null on a fresh instance).
            if(data != null){
                data = data.replace("reactions\":[{\"id\":\"OTHER", "reactions\":[{\"id\":\"0");
                JSONObject jobj = new JSONObject(data);
                JSONObject jobjDataCategories = jobj.getJSONObject(this.rootElement);
                result = gson.fromJson(jobjDataCategories.getJSONObject("result").toString(), Result.class);
                return jobjDataCategories;
            }           
        } catch (IOException | JSONException e) {
            setMessage(e);
            e.printStackTrace();
        } catch (java.lang.OutOfMemoryError e){
            // The error is wrapped in an Exception so that setMessage can record its text as an
            // invalid result, and a collection is then requested.
            setMessage(new Exception(e.toString()));
            e.printStackTrace();
            System.gc();
        }
        return null;
    }

    public Result getResult() {
        return result;
    }

}
