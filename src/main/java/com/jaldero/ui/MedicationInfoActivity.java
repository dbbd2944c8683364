/*
 * Displays a medication information page in a WebView, using the URL passed in the
 * medication_info_url extra. If that URL is missing or empty, the WebView is hidden and a
 * non-cancelable warning appears whose OK button closes the screen. ButterKnife binds the close
 * button, WebView and container after the layout is set. The close button finishes the activity,
 * and onDestroy tears the WebView down.
 */
package com.jaldero.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jaldero.R;
import com.jaldero.utils.Analytics;

public class MedicationInfoActivity extends BaseActivity {

    private String medInfoURL;

    @BindView(R.id.close_button_info_dialog) ImageView btnClose;
    @BindView(R.id.web_view_medical_info) WebView webViewMedicalInfo;
    @BindView(R.id.web_view_medication_info_container) RelativeLayout webViewMedicalInfoContainer;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_medication_info);

        // FLAG_SECURE keeps the page out of screenshots and the recent-apps view.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

        // Binding must come after setContentView, since the fields are looked up by id in the
        // inflated layout.
        ButterKnife.bind(this);

        Bundle bundle = getIntent().getExtras();
        if (this.getIntent().hasExtra("medication_info_url")) {
            // A missing extra leaves the URL null. If hasExtra is true but the bundle is null, it
            // is also null. Both cases take the warning branch below.
            medInfoURL = bundle != null ? bundle.getString("medication_info_url", "") : null;
        }
        if(!TextUtils.isEmpty(medInfoURL)) {
            initWebView(webViewMedicalInfo);
            initializeWebViewSettings(webViewMedicalInfo);
            webViewMedicalInfo.loadUrl(medInfoURL);
        } else {
            webViewMedicalInfo.setVisibility(View.GONE);
            this.showWarning("Medication Notes for the selected medication are not available. Please try again later!");
        }

        addButtonsActionListeners();

        Analytics.trackScreen(this, "Medication Info Screen");
    }

    private void addButtonsActionListeners() {
        addListenerForClosing();
    }

    private void initWebView(final WebView webView) {
        webView.setWebChromeClient(new MyWebChromeClient(MedicationInfoActivity.this));
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

            }

            // Links clicked in the page load in this same WebView instead of going to another app;
            // returning true tells WebView the navigation has been handled.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });
        // Cache and history are cleared before the first load, so the page is fetched fresh and
        // back history starts empty.
        webView.clearCache(true);
        webView.clearHistory();
        webView.setHorizontalScrollBarEnabled(true);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initializeWebViewSettings(final WebView webView) {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
    }

    /**
     * Keeps a context but overrides no callbacks, so the default WebChromeClient behaviour
     * applies.
     */
    private class MyWebChromeClient extends WebChromeClient {
        Context context;

        MyWebChromeClient(Context context) {
            this.context = context;

        }
    }

    private void addListenerForClosing() {
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Display warning
     *
     * @param alertMsg the warning.
     */
    private void showWarning(String alertMsg) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(alertMsg)
                .setCancelable(false)
                .setNegativeButton(getString(R.string.ok),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // The dialog is dismissed before the activity finishes, so it does
                                // not outlive its window.
                                dialog.dismiss();

                                MedicationInfoActivity.this.finish();
                            }
                        });
        builder.create().show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Teardown detaches the WebView from its container and pauses it before destroy() frees
        // it.
        webViewMedicalInfoContainer.removeAllViews();
        webViewMedicalInfo.clearHistory();
        webViewMedicalInfo.onPause();
        webViewMedicalInfo.removeAllViews();
        webViewMedicalInfo.destroyDrawingCache();
        webViewMedicalInfo.destroy();
    }
}
