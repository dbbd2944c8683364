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

/**
 * ButterKnife binding for APCAPersonalInfoFragmentMore: the answer field, the time zone and
 * question spinners and the date of birth label (clicks go to displayDatePicker), and the create
 * button (clicks go to createAccount).
 */
public class APCAPersonalInfoFragmentMore_ViewBinding implements Unbinder {
    private APCAPersonalInfoFragmentMore target;

    private View dobView;
    private View createAccountView;

    @UiThread
    public APCAPersonalInfoFragmentMore_ViewBinding(final APCAPersonalInfoFragmentMore target, View source) {
        this.target = target;

        View view;
        target.edtAnswerOne = Utils.findRequiredViewAsType(source, R.id.edtAnswerFirst, "field 'edtAnswerOne'", EditText.class);
        target.spTimeZone = Utils.findRequiredViewAsType(source, R.id.spTimeZone, "field 'spTimeZone'", Spinner.class);
        target.spnQuestionOne = Utils.findRequiredViewAsType(source, R.id.spnQuestionFirst, "field 'spnQuestionOne'", Spinner.class);
        view = Utils.findRequiredView(source, R.id.txtDob, "field 'txtDob' and method 'displayDatePicker'");
        target.txtDob = Utils.castView(view, R.id.txtDob, "field 'txtDob'", TextView.class);
        dobView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.displayDatePicker();
            }
        });
        view = Utils.findRequiredView(source, R.id.createAccount, "method 'createAccount'");
        createAccountView = view;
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
        APCAPersonalInfoFragmentMore target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.edtAnswerOne = null;
        target.spTimeZone = null;
        target.spnQuestionOne = null;
        target.txtDob = null;

        dobView.setOnClickListener(null);
        dobView = null;
        createAccountView.setOnClickListener(null);
        createAccountView = null;
    }
}
