/*
 * Connects SPGJaldeRoCodeCaptureFragment to its layout by finding the continue button and the code
 * field by id, storing both in the fragment, and sending debounced clicks on the button to
 * onContinues. unbind nulls both fields and the listener, and it throws if the binding was already
 * cleared.
 */
package com.jaldero.ui.fragments.selfpopgroupcreate;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jaldero.R;

public class SPGJaldeRoCodeCaptureFragment_ViewBinding implements Unbinder {
    private SPGJaldeRoCodeCaptureFragment target;

    /**
     * Kept separately because unbind nulls the fragment's button field before it detaches the
     * listener through this reference.
     */
    private View continueButtonView;

    @UiThread
    public SPGJaldeRoCodeCaptureFragment_ViewBinding(final SPGJaldeRoCodeCaptureFragment target, View source) {
        this.target = target;

        View view;
        // One lookup serves both the field cast and the click listener, as the description text
        // names both uses.
        view = Utils.findRequiredView(source, R.id.btnContinue, "field 'btnContinue' and method 'onContinues'");
        target.btnContinue = Utils.castView(view, R.id.btnContinue, "field 'btnContinue'", Button.class);
        continueButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onContinues(p0);
            }
        });
        target.edtOCRCode = Utils.findRequiredViewAsType(source, R.id.edtOCRCode_activation, "field 'edtOCRCode'", EditText.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SPGJaldeRoCodeCaptureFragment target = this.target;
        // Throws on a second call, so fields and listeners are cleared only once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.btnContinue = null;
        target.edtOCRCode = null;

        continueButtonView.setOnClickListener(null);
        continueButtonView = null;
    }
}
