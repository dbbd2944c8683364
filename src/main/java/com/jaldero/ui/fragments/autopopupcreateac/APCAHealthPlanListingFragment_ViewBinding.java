/*
 * The constructor ties APCAHealthPlanListingFragment's three view fields to its layout and sends
 * Continue taps, with the tapped view, to onContinues. unbind nulls those fields, detaches the
 * listener and throws if called a second time.
 */
package com.jaldero.ui.fragments.autopopupcreateac;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jaldero.R;

/**
 * ButterKnife binding for APCAHealthPlanListingFragment: the plan spinner, the logo and the
 * Continue button, whose clicks go to onContinues.
 */
public class APCAHealthPlanListingFragment_ViewBinding implements Unbinder {
    private APCAHealthPlanListingFragment target;

    private View continueButtonView;

    @UiThread
    public APCAHealthPlanListingFragment_ViewBinding(final APCAHealthPlanListingFragment target, View source) {
        this.target = target;

        View view;
        target.spHealthPlan = Utils.findRequiredViewAsType(source, R.id.spHealthPlan, "field 'spHealthPlan'", Spinner.class);
        // The button is looked up as a plain View so it can be cast into btnContinue and also kept
        // in continueButtonView for unbind.
        view = Utils.findRequiredView(source, R.id.btnContinue, "field 'btnContinue' and method 'onContinues'");
        target.btnContinue = Utils.castView(view, R.id.btnContinue, "field 'btnContinue'", Button.class);
        continueButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // Unlike the other handlers here, onContinues takes the clicked view, so p0 is
                // passed straight through.
                target.onContinues(p0);
            }
        });
        // The logo is bound after the listener, so a missing mylogowithname id throws while
        // Continue already has its listener attached.
        target.mylogowithname = Utils.findRequiredViewAsType(source, R.id.mylogowithname, "field 'mylogowithname'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        APCAHealthPlanListingFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.spHealthPlan = null;
        target.btnContinue = null;
        target.mylogowithname = null;

        continueButtonView.setOnClickListener(null);
        continueButtonView = null;
    }
}
