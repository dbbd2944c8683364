/*
 * Shows a help web page inside a WebView, with a progress bar that gives way to the page once
 * loading reaches 100 percent. onCreate sets the layout through the base class, marks the window
 * secure, binds the two views through ButterKnife, builds a custom action bar and stores the
 * default preference file before calling initViews. initViews reads that preference file to decide
 * whether to load the page at all. The options menu is trimmed so that, of the items touched here,
 * only logout stays visible.
 */
package com.jaldero.ui;

import android.app.ActionBar;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jaldero.R;

/**
 * Builds on BaseActivity, whose setBaseContentView, setHeaders and preference accessors are used
 * here.
 */
public class HelpActivity extends BaseActivity {
    /**
     * Filled by HelpActivity_ViewBinding during ButterKnife.bind, and null before that call.
     */
    @BindView(R.id.WebViewHelp)
    WebView WebViewHelp;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before ButterKnife.bind, since binding looks up views in the layout set here.
        setBaseContentView(R.layout.activity_help);

        // prevent screen shots
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);

        ButterKnife.bind(this);
        setActionBar();
        setHeaders(getString(R.string.help));
        // Has to come before initViews, which reads getAppPreferences; mode 0 is the private mode.
        setAppPreferences(getSharedPreferences("prefFile_default", 0));
        initViews();
    }

    private void initViews() {
        WebViewHelp.getSettings().setAllowFileAccess(true);
        WebViewHelp.getSettings().setDomStorageEnabled(true);
        WebViewHelp.requestFocus(View.FOCUS_DOWN);
        WebViewHelp.getSettings().setJavaScriptEnabled(true);

        WebViewHelp.setWebChromeClient(new WebChromeClient() {
            // progress runs from 0 to 100; the web view is revealed and the bar removed only at
            // 100.
            public void onProgressChanged(WebView view, int progress) {
                progressBar.setProgress(progress);
                if (progress == 100) {
                    try {
                        WebViewHelp.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                    } catch (Exception ex) {
                        ex.getMessage();
                    }
                }
            }
        });

        // the help page is only loaded when the preference holds a value
        if (!getAppPreferences().getString("https://intercom.help/jaldero", "").equalsIgnoreCase("")) {
            WebViewHelp.loadUrl("https://help.rxservice.example/");
        }

        // A plain WebViewClient keeps followed links inside this WebView instead of handing them
        // to another app.
        WebViewHelp.setWebViewClient(new WebViewClient());

    }


    @Override
    protected void setActionBar() {
        getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        View mCustomView = LayoutInflater.from(this).inflate(
                R.layout.include_custom_actiobar_blue, null);
        TextView txtTitleActionBar = (TextView) mCustomView
                .findViewById(R.id.txtBlueHeader);
        txtTitleActionBar.setText(getString(R.string.help));
        getActionBar().setCustomView(mCustomView);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Hides the items at positions 0 through 6, so the menu must hold at least seven items or
        // getItem throws.
        for (int i = 0; i <= 6; i++) {
            menu.getItem(i).setVisible(false);
        }
        MenuItem menuItem = menu.findItem(R.id.action_help_feedback);
        menuItem.setTitle(getString(R.string.help));
        menuItem.setVisible(false);
        // Logout is made visible last, so it stays shown even if it sits among the first seven
        // items.
        menu.findItem(R.id.action_logout).setVisible(true);
        return super.onPrepareOptionsMenu(menu);
    }

}
