/*
 * Replaces the image loader's network fetch with a GET through the app's shared HTTP client,
 * wrapped for performance tracing. The whole body is read into memory and returned as a byte-array
 * stream. A non-200 status, an HTML content type or a network error gives null instead.
 */
package com.jaldero.utils;

import android.content.Context;

import com.google.firebase.perf.network.FirebasePerfHttpClient;
import com.jaldero.ws.WebServices;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class JaldeRoImageDownloader extends BaseImageDownloader {

	public JaldeRoImageDownloader(Context context) {
		super(context);
	}

	@Override
	protected InputStream getStreamFromNetwork(String imageUri,
			Object extraData) throws IOException {

		DefaultHttpClient httpClient = WebServices.getHttpClient();

		HttpGet httpGet = new HttpGet(imageUri);
		httpGet.addHeader("Accept", "image/jpeg");
		byte[] responseBytes = null;
		try {
			HttpResponse response = FirebasePerfHttpClient.execute(httpClient, httpGet);
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {

				// Only an exact text/html value is rejected; a value that carries parameters, such
				// as a charset, does not match.
				Header[] allHeaders = response.getHeaders("Content-type");
				for (Header header : allHeaders) {
					if (header.getValue().equals("text/html"))
						return null;
				}
				// Reading the whole body first lets the response stream be closed here, before the
				// loader reads the bytes.
				InputStream inputStream = response.getEntity().getContent();
				ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
				byte[] data = new byte[256];
				int byteCount = 0;

				try {
					while ((byteCount = inputStream.read(data)) != -1) {

						outputStream.write(data, 0, byteCount);
					}
				} finally {
					inputStream.close();
				}
				outputStream.close();
				responseBytes = outputStream.toByteArray();
			}
		} catch (ClientProtocolException e) {
		} catch (IOException e) {
		}
		if (responseBytes == null)
			return null;
		return new ByteArrayInputStream(responseBytes);
	}
}
