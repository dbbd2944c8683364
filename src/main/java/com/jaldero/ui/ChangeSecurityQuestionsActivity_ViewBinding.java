/*
 * Connects ChangeSecurityQuestionsActivity's annotated fields to their views and sends clicks on
 * the save button to saveQuestionsAndAnswers. The constructor looks up each required view by id
 * and fails if a view is missing or of the wrong type. unbind later clears every assignment and
 * the click listener before calling the parent's unbind.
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

public class ChangeSecurityQuestionsActivity_ViewBinding extends BaseActivity_ViewBinding {
  private ChangeSecurityQuestionsActivity target;

  private View view7f09005d;

  @UiThread
  public ChangeSecurityQuestionsActivity_ViewBinding(ChangeSecurityQuestionsActivity target) {
    // Uses the window's decor view as the root for every lookup.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChangeSecurityQuestionsActivity_ViewBinding(final ChangeSecurityQuestionsActivity target,
      View source) {
    super(target, source);

    this.target = target;

    View view;
    target.edtAnswerOne = Utils.findRequiredViewAsType(source, R.id.edtAnswerFirst, "field 'edtAnswerOne'", EditText.class);
    target.spnQuestionOne = Utils.findRequiredViewAsType(source, R.id.spnQuestionFirst, "field 'spnQuestionOne'", Spinner.class);
    target.txtErrorMessage = Utils.findRequiredViewAsType(source, R.id.txtErrorMessage, "field 'txtErrorMessage'", TextView.class);
    target.llErrorBox = Utils.findRequiredViewAsType(source, R.id.llErrorBox, "field 'llErrorBox'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.btnSaveSecQuestions, "method 'saveQuestionsAndAnswers'");
    // The button is kept so that unbind can remove its listener.
    view7f09005d = view;
    // The debouncing listener drops rapid repeated clicks, so one quick burst of taps starts a
    // single save.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.saveQuestionsAndAnswers();
      }
    });
  }

  @Override
  public void unbind() {
    ChangeSecurityQuestionsActivity target = this.target;
    // A second unbind throws because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.edtAnswerOne = null;
    target.spnQuestionOne = null;
    target.txtErrorMessage = null;
    target.llErrorBox = null;

    view7f09005d.setOnClickListener(null);
    view7f09005d = null;

    super.unbind();
  }
}
