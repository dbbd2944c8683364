/*
 * Wires the get-started button of GetStartedFragment to showPasscodeFragment through a debouncing
 * listener and removes that wiring on unbind. It fills no view fields, so binding and unbinding
 * touch only the button and its listener.
 */
package com.jaldero.ui.fragments.useronboarding;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jaldero.R;

public class GetStartedFragment_ViewBinding implements Unbinder {
    private GetStartedFragment target;

    /**
     * Kept so unbind can remove the button's listener.
     */
    private View view7f090077;

    @UiThread
    public GetStartedFragment_ViewBinding(final GetStartedFragment target, View source) {
        this.target = target;

        View view;
        // The lookup fails if the layout lacks btn_get_started.
        view = Utils.findRequiredView(source, R.id.btn_get_started, "method 'showPasscodeFragment'");
        view7f090077 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.showPasscodeFragment();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // The field itself is checked and cleared, since there are no target fields to null; a
        // second unbind throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        view7f090077.setOnClickListener(null);
        view7f090077 = null;
    }
}
