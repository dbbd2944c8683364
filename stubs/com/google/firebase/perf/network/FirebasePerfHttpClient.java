/*
 * Stand-in for Firebase Performance Monitoring's FirebasePerfHttpClient (firebase-perf), which
 * can't be had here: 22.0.5 drags in about 100 newer artifacts whose resources aapt v1 can't link.
 * Only the overload the app calls. It measures nothing and passes the request to the given client.
 */
package com.google.firebase.perf.network;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpUriRequest;

public class FirebasePerfHttpClient {

    private FirebasePerfHttpClient() {
    }

    public static HttpResponse execute(HttpClient client, HttpUriRequest request) throws IOException {
        return client.execute(request);
    }
}
