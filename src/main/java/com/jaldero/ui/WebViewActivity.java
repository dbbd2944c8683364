/*
 * Shows a page from the "help_url" extra in an in-app WebView under a header taken from the
 * "Title" extra, with the window kept out of screenshots. goToWebViewActivity builds the launching
 * intent. The nested client keeps http and https links inside the view and hands three store links
 * to an outside app. It swallows other schemes and shows a progress dialog from page start until
 * finish or error.
 */
package com.jaldero.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.webkit.URLUtil;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jaldero.R;
import com.jaldero.utils.JaldeRoUtils;

public class WebViewActivity extends BaseActivity {

	String title;
	private ProgressDialog progressDialog;
	@BindView(R.id.webView) WebView webView;
	// GoodRx Play Store links, opened outside the WebView
	private static String marketLink = "market://details?id=com.goodrx&_branch_match_id=802581391643176000&referrer=link_click_id%253D802581391643176000%2526utm_source%253Dgoodrx%2526utm_campaign%253Dmw-footer%2526utm_medium%253Dmarketing";
	private static String playStoreLink = "https://gx9e.app.link/LNCklvsaiL";
	private static String playStoreLink1 = "https://gx9e.app.link/W0VpttpJaS";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
		// The help label is the default header; InitUi replaces it when a non-empty title extra is
		// present.
		setHeaders(getString(R.string.label_help));
		setActionBar();
		ButterKnife.bind(this);
		InitUi();
	}

	private void InitUi() {
		title = getIntent().getStringExtra("Title");
		if (title != null && !title.equalsIgnoreCase("")) {
			setHeaders(title);
		}
		String helpUrl = getIntent().getStringExtra("help_url");

		webView.setWebViewClient(new MyBrowser());

		// File access is off while JavaScript and script-opened windows are allowed.
		webView.getSettings().setAllowFileAccess(false);
		webView.getSettings().setLoadsImagesAutomatically(true);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		// Cache and history are cleared before loading, so each launch starts fresh.
		webView.clearCache(true);
		webView.clearHistory();
		webView.setHorizontalScrollBarEnabled(true);
		webView.loadUrl(helpUrl);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem mnuItem) {
		switch (mnuItem.getItemId()) {
		case android.R.id.home: {
			finish();
			break;
		}

		default:
			return super.onOptionsItemSelected(mnuItem);
		}
		// Home closes the activity; every other item goes to the superclass.
		return false;

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	public static void goToWebViewActivity(Context context, String helpUrl, String title) {
		Intent intent = new Intent(context, WebViewActivity.class);
		// If an instance already sits in the task, the activities above it are cleared.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("help_url", helpUrl);
		intent.putExtra("Title", title);
		context.startActivity(intent);
	}

	public static void openInDefaultBrowser(Context context,String url){
		try {
			// A missing handler or a bad URI throws inside the try and is only printed, so the
			// caller gets no signal.
			Log.e(TAG, "openInWebview: " + url);
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			context.startActivity(intent);
		} catch (Exception e){
			e.printStackTrace();
		}
	}
	private class MyBrowser extends WebViewClient {
		private static final String TAG = "MyBrowser";

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			Log.e(TAG, "startWebView() :- shouldOverrideUrlLoading url - "+ url);

			// Whichever of the three links matched, playStoreLink is the one opened, and returning
			// true stops the WebView from loading the original URL.
			if(url.contains(playStoreLink) || url.contains(marketLink) || url.contains(playStoreLink1)){
				openInDefaultBrowser(WebViewActivity.this, playStoreLink);
				return true;
			} else if(URLUtil.isNetworkUrl(url)){
				Log.i(TAG, "startWebView() :- shouldOverrideUrlLoading isNetworkUrl");
				return false;
			} else {
				// Non-network schemes are consumed and never loaded, in the view or elsewhere.
				return true;
			}
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			Log.e(TAG, "startWebView() :- onPageStarted url - " + url);

			// The dialog is created on the first page start and reused for later pages.
			if (progressDialog == null) {
				progressDialog = JaldeRoUtils.createProgressDialog(WebViewActivity.this);
				progressDialog.show();
			} else {
				progressDialog.show();
			}
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			Log.e(TAG, "startWebView() :- onPageFinished url - " + url);
			if(progressDialog != null){
				progressDialog.dismiss();
			}
		}

		@Override
		public void onPageCommitVisible(WebView view, String url) {
			Log.e(TAG, "startWebView() :- onPageCommitVisible  url - " + url);
			super.onPageCommitVisible(view, url);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			Log.e(TAG, "startWebView() :- onReceivedError - " + description + "\n failing url - " + failingUrl);
			// Also dismissed on error, so a failed load does not leave the spinner up.
			if(progressDialog != null){
				progressDialog.dismiss();
			}
		}
	}


}
