/*
 * Each bound view is looked up by id in the inflated layout and stored in the fragment's
 * package-visible fields, and the Continue tap is wired to onContinue. unbind undoes both steps.
 * Each binding must be unbound exactly once: a second call finds target already null and throws.
 */
package com.jaldero.ui.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jaldero.R;

/**
 * ButterKnife binding for PersonalInfoFragment: the text fields, the question spinner and the
 * Continue button, whose clicks go to onContinue.
 */
public class PersonalInfoFragment_ViewBinding implements Unbinder {
	private PersonalInfoFragment target;

	/**
	 * The raw button view is kept here so unbind can still detach its click listener after the
	 * fragment's btnContinue field has been nulled.
	 */
	private View continueButtonView;

	@UiThread
	public PersonalInfoFragment_ViewBinding(final PersonalInfoFragment target, View source) {
		this.target = target;

		View view;
		// Each lookup throws if the id is absent or the view is of another class, so a layout
		// change shows up at bind time rather than later.
		target.edtFirstName = Utils.findRequiredViewAsType(source, R.id.edtFirstName, "field 'edtFirstName'", EditText.class);
		target.edtLastName = Utils.findRequiredViewAsType(source, R.id.edtLastName, "field 'edtLastName'", EditText.class);
		target.edtEmail = Utils.findRequiredViewAsType(source, R.id.email, "field 'edtEmail'", EditText.class);
		target.edtPassword = Utils.findRequiredViewAsType(source, R.id.edtPassword, "field 'edtPassword'", EditText.class);
		target.spnQuestionOne = Utils.findRequiredViewAsType(source, R.id.spnQuestionFirst, "field 'spnQuestionOne'", Spinner.class);
		target.edtAnswerOne = Utils.findRequiredViewAsType(source, R.id.edtAnswerFirst, "field 'edtAnswerOne'", EditText.class);
		view = Utils.findRequiredView(source, R.id.btnContinue, "field 'btnContinue' and method 'onContinue'");
		target.btnContinue = Utils.castView(view, R.id.btnContinue, "field 'btnContinue'", Button.class);
		continueButtonView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				// The debouncing listener drops a rapid repeat tap, so one double tap does not
				// start two createAccount tasks from onContinue.
				target.onContinue();
			}
		});
	}

	@Override
	@CallSuper
	public void unbind() {
		PersonalInfoFragment target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.edtFirstName = null;
		target.edtLastName = null;
		target.edtEmail = null;
		target.edtPassword = null;
		target.spnQuestionOne = null;
		target.edtAnswerOne = null;
		target.btnContinue = null;

		continueButtonView.setOnClickListener(null);
		continueButtonView = null;
	}
}
