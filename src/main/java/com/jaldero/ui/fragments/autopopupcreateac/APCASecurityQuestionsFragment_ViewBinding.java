/*
 * Connects APCASecurityQuestionsFragment to its layout: the constructor finds the title, spinner
 * and answer field and assigns them to the fragment, then routes Finish clicks to createAccount
 * through a debouncing listener that ignores rapid repeat taps. unbind reverses this by clearing
 * the fields and the click listener, and it throws if called a second time.
 */
package com.jaldero.ui.fragments.autopopupcreateac;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jaldero.R;

public class APCASecurityQuestionsFragment_ViewBinding implements Unbinder {
  private APCASecurityQuestionsFragment target;

  /**
   * Kept so unbind can detach the click listener from the Finish button.
   */
  private View view7f090052;

  @UiThread
  public APCASecurityQuestionsFragment_ViewBinding(final APCASecurityQuestionsFragment target,
      View source) {
    this.target = target;

    View view;
    // Each lookup throws if the view is missing or of another type, so a layout without these ids
    // fails here.
    target.txtSecQuestionsTitle = Utils.findRequiredViewAsType(source, R.id.txtSecQuestionsTitle, "field 'txtSecQuestionsTitle'", TextView.class);
    target.edtAnswerOne = Utils.findRequiredViewAsType(source, R.id.edtAnswerFirst, "field 'edtAnswerOne'", EditText.class);
    target.spnQuestionOne = Utils.findRequiredViewAsType(source, R.id.spnQuestionFirst, "field 'spnQuestionOne'", Spinner.class);
    view = Utils.findRequiredView(source, R.id.btnFinish, "method 'createAccount'");
    view7f090052 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.createAccount();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    APCASecurityQuestionsFragment target = this.target;
    // Clearing target first makes a second unbind call fail at this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtSecQuestionsTitle = null;
    target.edtAnswerOne = null;
    target.spnQuestionOne = null;

    view7f090052.setOnClickListener(null);
    view7f090052 = null;
  }
}
