/*
 * Wires views from an inflated layout into an SPGActivateAutoimportFragment. The constructor looks
 * up each required view by id, stores it in the fragment's fields, and attaches debounced click
 * listeners that call displayDatePicker and activateAutoImport. unbind reverses this by clearing
 * the fragment's fields and both listeners, and it works only once per binding.
 */
package com.jaldero.ui.fragments.selfpopgroupcreate;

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

public class SPGActivateAutoimportFragment_ViewBinding implements Unbinder {
    /**
     * Held until unbind runs; a null value afterwards marks the binding as cleared.
     */
    private SPGActivateAutoimportFragment target;

    private View txtDobView;
    /**
     * The activate button has no field on the fragment, so this reference is the only way unbind
     * can reach it to detach its listener.
     */
    private View activateButtonView;

    @UiThread
    public SPGActivateAutoimportFragment_ViewBinding(final SPGActivateAutoimportFragment target, View source) {
        this.target = target;

        View view;
        target.edtFirstName = Utils.findRequiredViewAsType(source, R.id.edtFirstName, "field 'edtFirstName'", EditText.class);
        target.edtLastName = Utils.findRequiredViewAsType(source, R.id.edtLastName, "field 'edtLastName'", EditText.class);
        // The date view is fetched once as a plain View so the same reference can take both the
        // field cast and the click listener.
        view = Utils.findRequiredView(source, R.id.txtDob, "field 'txtDob' and method 'displayDatePicker'");
        target.txtDob = Utils.castView(view, R.id.txtDob, "field 'txtDob'", TextView.class);
        txtDobView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.displayDatePicker();
            }
        });
        target.spHealthPlan = Utils.findRequiredViewAsType(source, R.id.spHealthPlan, "field 'spHealthPlan'", Spinner.class);
        target.edtInsuranceId = Utils.findRequiredViewAsType(source, R.id.edtInsuranceId, "field 'edtInsuranceId'", EditText.class);
        // Only a listener is bound for this id; the button itself is not stored on the fragment.
        view = Utils.findRequiredView(source, R.id.btn_activate_auto_import_med_self_pop_group, "method 'activateAutoImport'");
        activateButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.activateAutoImport();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        SPGActivateAutoimportFragment target = this.target;
        // A second unbind call throws instead of clearing the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.edtFirstName = null;
        target.edtLastName = null;
        target.txtDob = null;
        target.spHealthPlan = null;
        target.edtInsuranceId = null;

        // Removing the listeners means the views no longer reach the fragment through the
        // anonymous listener classes.
        txtDobView.setOnClickListener(null);
        txtDobView = null;
        activateButtonView.setOnClickListener(null);
        activateButtonView = null;
    }
}
