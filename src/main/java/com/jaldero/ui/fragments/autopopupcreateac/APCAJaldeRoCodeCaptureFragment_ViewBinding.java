package com.jaldero.ui.fragments.autopopupcreateac;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jaldero.R;

/**
 * ButterKnife binding for APCAJaldeRoCodeCaptureFragment: the code field and the Continue button,
 * whose clicks go to onContinue.
 */
public class APCAJaldeRoCodeCaptureFragment_ViewBinding implements Unbinder {
    private APCAJaldeRoCodeCaptureFragment target;

    private View continueButtonView;

    @UiThread
    public APCAJaldeRoCodeCaptureFragment_ViewBinding(final APCAJaldeRoCodeCaptureFragment target, View source) {
        this.target = target;

        View view;
        target.edtOCRCode = Utils.findRequiredViewAsType(source, R.id.edtOCRCode, "field 'edtOCRCode'", EditText.class);
        view = Utils.findRequiredView(source, R.id.btnContinue, "field 'btnContinue' and method 'onContinue'");
        target.btnContinue = Utils.castView(view, R.id.btnContinue, "field 'btnContinue'", Button.class);
        continueButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onContinue();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        APCAJaldeRoCodeCaptureFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.edtOCRCode = null;
        target.btnContinue = null;

        continueButtonView.setOnClickListener(null);
        continueButtonView = null;
    }
}
