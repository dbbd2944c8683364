package com.jaldero.rest;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jaldero.ws.WebServiceUrl;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Dispatcher;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Class to create REST API Client
 */
public class ApiClient {

    private static final String TAG = "ApiClient";

    // Retrofit instance with headers
    private static Retrofit retrofitEndPointHeaders = null;
    // Retrofit instance without headers
    private static Retrofit retrofitEndPointNoHeaders = null;
    // HTTP client variable
    private static OkHttpClient mHttpClient = null;
    // HTTP client variable with the shared dispatcher
    private static OkHttpClient mDispatcherHttpClient = null;
    // Dispatcher variable
    private static Dispatcher mDispatcher = new Dispatcher();


    /**
     * method to get the base client
     *
     * @param headerRequired boolean to create client with header or without header
     * @return Retrofit with created client
     */
    public static Retrofit getBaseClient(boolean headerRequired) {

        // Lenient parsing accepts slightly malformed JSON; only the client with headers uses this
        // Gson, the other uses the default converter.
        Gson gson = new GsonBuilder()
                .setLenient()
                .create();

        if (headerRequired) {
            // Lazily built once and reused, so later calls return the same instance; the check is
            // not synchronized, so concurrent first calls may build two.
            if (retrofitEndPointHeaders == null) {
                Log.e(TAG, "getBaseClient() true");

                retrofitEndPointHeaders = new Retrofit.Builder()
                        .baseUrl(WebServiceUrl.SERVER_URL)
                        .addConverterFactory(GsonConverterFactory.create(gson))
                        .client(getHttpClient())
                        .build();
            }
            return retrofitEndPointHeaders;
        } else {
            // Same base URL and shared HTTP client as the header variant; only the JSON converter
            // differs.
            if (retrofitEndPointNoHeaders == null) {
                Log.e(TAG, "getBaseClient() false");
                retrofitEndPointNoHeaders = new Retrofit.Builder()
                        .baseUrl(WebServiceUrl.SERVER_URL)
                        .addConverterFactory(GsonConverterFactory.create())
                        .client(getHttpClient())
                        .build();
            }
            return retrofitEndPointNoHeaders;
        }
    }

    /**
     * method to configure dispatcher
     *
     * @return Dispatcher object to get configured dispatcher
     */
    public static Dispatcher getDispatcher() {

        // mDispatcher is initialised at declaration, so this only rebuilds it if it was set to
        // null.
        if (mDispatcher == null) {
            mDispatcher = new Dispatcher();
        }

        return mDispatcher;
    }

    /**
     * method to get `OkHttpClient`
     *
     * @return `OkHttpClient`
     */
    public static OkHttpClient getHttpClient() {
        // Shared by both Retrofit instances; built once with 60 second connect and read timeouts.
        if (mHttpClient == null) {
            Log.e(TAG, "getHttpClient()");

            HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
            // Requests carry passwords and tokens, so nothing is logged
            interceptor.setLevel(HttpLoggingInterceptor.Level.NONE);

            mHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(60, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .addInterceptor(interceptor)
                    .build();
        }
        return mHttpClient;
    }

    /**
     * method to configure the `OkHttpClient`  with dispatcher
     *
     * @return `OkHttpClient`  with dispatcher
     */
    public static OkHttpClient getHttpClientWithDispatcher() {

        // create HTTP logging interceptor
        if (mDispatcherHttpClient == null) {
            // Kept apart from getHttpClient's client, so each caller gets its own configuration.
            HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor(
                    new HttpLoggingInterceptor.Logger() {
                        @Override
                        public void log(String message) {
                            Log.i("JaldeRoApiClient", message);
                        }
                    });

            // Requests carry passwords and tokens, so nothing is logged
            interceptor.setLevel(HttpLoggingInterceptor.Level.NONE);

            OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
            httpClient.addInterceptor(interceptor);
            // Attaches the shared dispatcher so queued calls can be managed or cancelled in one
            // place.
            httpClient.dispatcher(getDispatcher());
            httpClient.addInterceptor(
                    new Interceptor() {
                        @Override
                        public Response intercept(Chain chain) throws IOException {

                            // Customize the request
                            Request request = chain.request();
                            // Rebuilds the request with the same method and body; it currently
                            // leaves the request unchanged and exists as a place to customise it.
                            Request.Builder builder = request.newBuilder();
                            builder.method(request.method(), request.body());
                            request = builder.build();
                            Response response = chain.proceed(request);
                            return response;
                        }
                    }
            );
            mDispatcherHttpClient = httpClient.build();
        }
        return mDispatcherHttpClient;
    }

}
