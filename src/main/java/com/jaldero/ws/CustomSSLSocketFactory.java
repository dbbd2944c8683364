/*
 * Supplies TLS socket factories for the Apache HTTP client. The static helpers build key stores,
 * either empty or holding one X.509 certificate read from a stream. getFixedSocketFactory pairs an
 * empty store with a browser-compatible hostname verifier and falls back to the library default if
 * construction throws. Sockets come from a separate SSLContext initialized with the platform
 * defaults, and layered sockets are hostname-checked before being returned.
 */
package com.jaldero.ws;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

import org.apache.http.conn.ssl.SSLSocketFactory;

public class CustomSSLSocketFactory extends SSLSocketFactory {

	/**
	 * Created in a field initializer, which is why the constructor declares
	 * NoSuchAlgorithmException.
	 */
	private SSLContext sslContext = SSLContext.getInstance("TLS");

	public CustomSSLSocketFactory(KeyStore truststore) throws NoSuchAlgorithmException, KeyManagementException, KeyStoreException, UnrecoverableKeyException {

		// The superclass still receives the truststore, but the createSocket overrides below use
		// sslContext instead.
		super(truststore);

		// Use the platform's default trust managers
		sslContext.init(null, null, null);
	}

	public static KeyStore getKeystoreOfCA(InputStream is) {

		Certificate ca = null;
		InputStream caInput = null;
		try {
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            caInput = new BufferedInputStream(is);
            // Reads only the first certificate; on a parse error ca stays null and is still passed
            // to setCertificateEntry below.
            ca = cf.generateCertificate(caInput);
		} catch (CertificateException e) {
			e.printStackTrace();
		} finally {
			if (caInput != null) {
				try {
					// Closing the buffered wrapper also closes the caller's stream.
					caInput.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// Creating a KeyStore containing our trusted CAs
		String keyStoreType = KeyStore.getDefaultType();
		KeyStore keyStore = null;
		try {
			keyStore = KeyStore.getInstance(keyStoreType);
			keyStore.load(null, null);
			keyStore.setCertificateEntry("ca", ca);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		// Null only when KeyStore.getInstance throws; later failures return the store as it
		// stands.
		return keyStore;
	}

	public static KeyStore getKeystore() {
		KeyStore keyStore = null;
		try {
			// Create an empty KeyStore
			String keyStoreType = KeyStore.getDefaultType();
			keyStore = KeyStore.getInstance(keyStoreType);
			keyStore.load(null, null);
		} catch (Throwable t) {
			t.printStackTrace();
		}

		return keyStore;
	}
	
	public static SSLSocketFactory getFixedSocketFactory() {
		SSLSocketFactory socketFactory;
        try {
                socketFactory = new CustomSSLSocketFactory(getKeystore());
                socketFactory.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
        } catch (Throwable t) {
                t.printStackTrace();
                socketFactory = SSLSocketFactory.getSocketFactory();
        }
        return socketFactory;
       
	}

	@Override
	public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
		SSLSocket ss = (SSLSocket) sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
		// Invoking verify() ensures hostname-host mapping in the provided certificate
		getHostnameVerifier().verify(host, ss);
		return ss;
	}

	@Override
	public Socket createSocket() throws IOException {
		// Unconnected socket; no hostname check happens in this method.
		return sslContext.getSocketFactory().createSocket();
	}
}
