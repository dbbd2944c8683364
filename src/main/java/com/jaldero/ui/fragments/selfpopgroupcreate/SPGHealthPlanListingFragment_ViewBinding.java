/*
 * Binds SPGHealthPlanListingFragment's spinner field from the inflated layout and routes debounced
 * clicks on the activate button to onActivateGroup, passing the clicked view. unbind clears the
 * field and the listener, and a second call throws.
 */
package com.jaldero.ui.fragments.selfpopgroupcreate;

import android.view.View;
import android.widget.Spinner;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jaldero.R;

public class SPGHealthPlanListingFragment_ViewBinding implements Unbinder {
    private SPGHealthPlanListingFragment target;

    /**
     * Kept only so unbind can remove the listener, because the fragment has no field for this
     * button.
     */
    private View activateGroupButtonView;

    @UiThread
    public SPGHealthPlanListingFragment_ViewBinding(final SPGHealthPlanListingFragment target, View source) {
        this.target = target;

        View view;
        target.spHealthPlan = Utils.findRequiredViewAsType(source, R.id.spHealthPlan, "field 'spHealthPlan'", Spinner.class);
        view = Utils.findRequiredView(source, R.id.btn_activate_self_pop_group, "method 'onActivateGroup'");
        activateGroupButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // The clicked view is passed on so the handler can take a Context from it for
                // analytics.
                target.onActivateGroup(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        SPGHealthPlanListingFragment target = this.target;
        // A null target means unbind already ran.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.spHealthPlan = null;

        activateGroupButtonView.setOnClickListener(null);
        activateGroupButtonView = null;
    }
}
