/*
 * Connects SecurityQuestionsActivity to its layout: it looks up the answer field, question
 * spinner, error text and error box into the activity's fields, and routes save-button clicks to
 * saveQuestionsAndAnswers. unbind undoes this and may run only once.
 */
package com.jaldero.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jaldero.R;

public class SecurityQuestionsActivity_ViewBinding extends BaseActivity_ViewBinding {
  private SecurityQuestionsActivity target;

  private View btnSaveSecQuestions;

  @UiThread
  public SecurityQuestionsActivity_ViewBinding(SecurityQuestionsActivity target) {
    // Uses the window's decor view as the root for the view lookups.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SecurityQuestionsActivity_ViewBinding(final SecurityQuestionsActivity target, View source) {
    super(target, source);

    this.target = target;

    target.edtAnswerOne = Utils.findRequiredViewAsType(source, R.id.edtAnswerFirst, "field 'edtAnswerOne'", EditText.class);
    target.spnQuestionOne = Utils.findRequiredViewAsType(source, R.id.spnQuestionFirst, "field 'spnQuestionOne'", Spinner.class);
    target.txtErrorMessage = Utils.findRequiredViewAsType(source, R.id.txtErrorMessage, "field 'txtErrorMessage'", TextView.class);
    target.llErrorBox = Utils.findRequiredViewAsType(source, R.id.llErrorBox, "field 'llErrorBox'", LinearLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.btnSaveSecQuestions, "method 'saveQuestionsAndAnswers'");
    btnSaveSecQuestions = view;
    // The debouncing listener filters rapid repeat clicks, so one tap sends a single save request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.saveQuestionsAndAnswers();
      }
    });
  }

  @Override
  public void unbind() {
    SecurityQuestionsActivity target = this.target;
    // A second unbind throws, because the target reference is already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.edtAnswerOne = null;
    target.spnQuestionOne = null;
    target.txtErrorMessage = null;
    target.llErrorBox = null;

    btnSaveSecQuestions.setOnClickListener(null);
    btnSaveSecQuestions = null;

    super.unbind();
  }
}
