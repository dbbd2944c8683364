/*
 * Connects the fragment's annotated fields to views found by id in the inflated layout, and hooks
 * the Continue and info views to createAccount and showInfo. The constructor runs when
 * ButterKnife.bind is called in onCreateView. unbind undoes every assignment and listener.
 */
package com.jaldero.ui.fragments.autopopupcreateac;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jaldero.R;

public class APCAAccountFragment_ViewBinding implements Unbinder {
  private APCAAccountFragment target;

  private View btnContinueView;

  private View ivInfoView;

  @UiThread
  public APCAAccountFragment_ViewBinding(final APCAAccountFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent; the description names the field and method in
    // that error.
    view = Utils.findRequiredView(source, R.id.btnContinue, "field 'btnContinue' and method 'createAccount'");
    target.btnContinue = Utils.castView(view, R.id.btnContinue, "field 'btnContinue'", Button.class);
    btnContinueView = view;
    // ButterKnife's debouncing listener drops clicks arriving in quick succession, so one burst of
    // taps triggers createAccount once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.createAccount();
      }
    });
    target.llErrorWrapper = Utils.findRequiredViewAsType(source, R.id.llErrorWrapper, "field 'llErrorWrapper'", LinearLayout.class);
    target.txtErrorMessage = Utils.findRequiredViewAsType(source, R.id.txtErrorMessage, "field 'txtErrorMessage'", TextView.class);
    target.edtEmail = Utils.findRequiredViewAsType(source, R.id.email, "field 'edtEmail'", EditText.class);
    target.edtPassword = Utils.findRequiredViewAsType(source, R.id.edtPassword, "field 'edtPassword'", EditText.class);
    view = Utils.findRequiredView(source, R.id.ivInfo, "field 'ivInfo' and method 'showInfo'");
    target.ivInfo = Utils.castView(view, R.id.ivInfo, "field 'ivInfo'", ImageView.class);
    ivInfoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showInfo();
      }
    });
    target.txtTermsOfServiceLink = Utils.findRequiredViewAsType(source, R.id.txtTermsOfServiceLink, "field 'txtTermsOfServiceLink'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    APCAAccountFragment target = this.target;
    // A second unbind throws, because the first one nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnContinue = null;
    target.llErrorWrapper = null;
    target.txtErrorMessage = null;
    target.edtEmail = null;
    target.edtPassword = null;
    target.ivInfo = null;
    target.txtTermsOfServiceLink = null;

    // Clearing the listeners stops the views from keeping the fragment reachable after unbinding.
    btnContinueView.setOnClickListener(null);
    btnContinueView = null;
    ivInfoView.setOnClickListener(null);
    ivInfoView = null;
  }
}
