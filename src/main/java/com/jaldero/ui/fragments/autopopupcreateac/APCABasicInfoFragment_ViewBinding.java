/*
 * Connects APCABasicInfoFragment to its inflated layout. The constructor looks up the three text
 * fields and the continue button in the source view and routes button clicks to
 * completePersonalInfo. unbind reverses every assignment. Each required lookup fails if its id is
 * missing from the layout, and the constructor and unbind are meant to be paired once each.
 */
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

public class APCABasicInfoFragment_ViewBinding implements Unbinder
{
    private APCABasicInfoFragment target;

    /**
     * Holds the continue button so unbind can remove its click listener later.
     */
    private View view2131296332;

    @UiThread public APCABasicInfoFragment_ViewBinding(final APCABasicInfoFragment target, View source)
    {
        this.target = target;

        View view;
        target.edtFirstName = Utils.findRequiredViewAsType(source, R.id.edtFirstName, "field 'edtFirstName'", EditText.class);
        target.edtLastName = Utils.findRequiredViewAsType(source, R.id.edtLastName, "field 'edtLastName'", EditText.class);
        target.edtInsuranceId = Utils.findRequiredViewAsType(source, R.id.edtInsuranceId, "field 'edtInsuranceId'", EditText.class);
        view = Utils.findRequiredView(source, R.id.btnContinue, "field 'btnContinue' and method 'completePersonalInfo'");
        target.btnContinue = Utils.castView(view, R.id.btnContinue, "field 'btnContinue'", Button.class);
        view2131296332 = view;
        // The debouncing listener ignores further clicks until the current one has been handled,
        // so a double tap does not run completePersonalInfo twice.
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override public void doClick(View p0)
            {
                target.completePersonalInfo();
            }
        });
    }

    @Override @CallSuper public void unbind()
    {
        APCABasicInfoFragment target = this.target;
        // A second unbind throws rather than silently clearing fields that are already null.
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.edtFirstName = null;
        target.edtLastName = null;
        target.edtInsuranceId = null;
        target.btnContinue = null;

        view2131296332.setOnClickListener(null);
        view2131296332 = null;
    }
}
