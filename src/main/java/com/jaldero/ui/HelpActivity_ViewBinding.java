/*
 * Connects HelpActivity's web view and progress bar to views found in a view tree, on top of the
 * base activity binding, and releases them in unbind. The one-argument constructor searches the
 * activity's window decor view, and unbind may run only once.
 */
package com.jaldero.ui;

import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.jaldero.R;

public class HelpActivity_ViewBinding extends BaseActivity_ViewBinding {
  private HelpActivity target;

  @UiThread
  public HelpActivity_ViewBinding(HelpActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HelpActivity_ViewBinding(HelpActivity target, View source) {
    super(target, source);

    this.target = target;

    // Throws if the id is absent or the view has another type; the quoted field name appears in
    // that error.
    target.WebViewHelp = Utils.findRequiredViewAsType(source, R.id.WebViewHelp, "field 'WebViewHelp'", WebView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    HelpActivity target = this.target;
    // A second unbind fails here because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.WebViewHelp = null;
    target.progressBar = null;

    super.unbind();
  }
}
