/*
 * Extends the base binding to look up ChangePasswordActivity's three password fields, error text
 * and error box, and routes clicks on the change-password button to changePasswordBtnClicked.
 * These lookups are required, so a layout missing any of these views fails at bind time. unbind
 * clears these fields and the button's listener before the base fields.
 */
package com.jaldero.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jaldero.R;

public class ChangePasswordActivity_ViewBinding extends BaseActivity_ViewBinding {
  private ChangePasswordActivity target;

  /**
   * Keeps the button view so unbind can remove its click listener.
   */
  private View view2131296329;

  @UiThread
  public ChangePasswordActivity_ViewBinding(ChangePasswordActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChangePasswordActivity_ViewBinding(final ChangePasswordActivity target, View source) {
    // The base constructor binds the shared BaseActivity views first.
    super(target, source);

    this.target = target;

    View view;
    target.edtOldPass = Utils.findRequiredViewAsType(source, R.id.edtOldPass, "field 'edtOldPass'", EditText.class);
    target.edtNewPass = Utils.findRequiredViewAsType(source, R.id.edtNewPass, "field 'edtNewPass'", EditText.class);
    target.edtNewPassRepeat = Utils.findRequiredViewAsType(source, R.id.edtNewPassRepeat, "field 'edtNewPassRepeat'", EditText.class);
    target.txtErrorMessage = Utils.findRequiredViewAsType(source, R.id.txtErrorMessage, "field 'txtErrorMessage'", TextView.class);
    target.llErrorBox = Utils.findRequiredViewAsType(source, R.id.llErrorBox, "field 'llErrorBox'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.btnChangePassword, "method 'changePasswordBtnClicked'");
    view2131296329 = view;
    // The debouncing listener ignores clicks that come in rapid succession after the first, so one
    // tap starts one request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.changePasswordBtnClicked();
      }
    });
  }

  @Override
  public void unbind() {
    ChangePasswordActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.edtOldPass = null;
    target.edtNewPass = null;
    target.edtNewPassRepeat = null;
    target.txtErrorMessage = null;
    target.llErrorBox = null;

    view2131296329.setOnClickListener(null);
    view2131296329 = null;

    super.unbind();
  }
}
