/*
 * Builds an OkHttpClient whose TLS connections are checked by the platform's default X509 trust
 * manager, and adds request logging and 60-second timeouts. It creates an SSL context, takes the
 * first X509TrustManager from the default TrustManagerFactory, and initialises the context with
 * it. Both the context's socket factory and that same trust manager are then handed to the OkHttp
 * builder. Any exception during setup is rethrown wrapped in a RuntimeException, so callers get
 * either a built client or an unchecked failure.
 */
package com.jaldero.rest;

import android.util.Log;

import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

public class UnsafeOkHttpClient {

    /**
     * Each call builds a new client and a new SSL context; nothing is cached between calls.
     */
    public static OkHttpClient getUnsafeOkHttpClient() {
        try {
            // Create the SSL context that uses the platform's trust manager
            final SSLContext sslContext = SSLContext.getInstance("SSL");

            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading with a null stream creates an empty keystore instead of reading one from
            // storage.
            keyStore.load(null, null);
            HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
                @Override
                public void log(String message) {
                    Log.i("JaldeRoApiClient", message);
                }
            });
            // BASIC logs only the request and response lines, not headers or bodies, and sends
            // them to the Android log under one fixed tag.
            interceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);
            OkHttpClient.Builder builder = new OkHttpClient.Builder();

            final TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance( TrustManagerFactory.getDefaultAlgorithm() );
            // A null KeyStore makes the factory use the platform's default trusted CA
            // certificates.
            trustManagerFactory.init((KeyStore) null);
            final TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();
            X509TrustManager x509TrustManager = null;
            // Only the first X509TrustManager is kept, because OkHttp's sslSocketFactory overload
            // needs an X509TrustManager alongside the factory.
            for (TrustManager trustManager : trustManagers) {
                if (trustManager instanceof X509TrustManager) {
                    x509TrustManager = (X509TrustManager) trustManager;
                    break;
                }
            }
            if (x509TrustManager == null) {
                throw new IllegalStateException("No X509TrustManager available");
            }
            KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keyManagerFactory.init(keyStore, "keystore_pass".toCharArray());
            // A null key manager array means no client certificate is presented, and the trust
            // array holds only the manager found above.
            sslContext.init(null, new TrustManager[]{x509TrustManager}, new SecureRandom());
            // Create an ssl socket factory with the platform's trust manager
            builder.sslSocketFactory(sslContext.getSocketFactory(), x509TrustManager);
            // This is an application interceptor, so it logs each call once, before redirects and
            // retries.
            builder.interceptors().add(interceptor);
            builder.readTimeout(60, TimeUnit.SECONDS);
            builder.connectTimeout(60, TimeUnit.SECONDS);

            OkHttpClient okHttpClient = builder.build();

            return okHttpClient;
        } catch (Exception e) {
            // Checked exceptions from getInstance, load or init surface as unchecked, so callers
            // need no try/catch.
            throw new RuntimeException(e);
        }
    }

}
