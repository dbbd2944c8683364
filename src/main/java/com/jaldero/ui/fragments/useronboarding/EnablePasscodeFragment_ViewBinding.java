/*
 * Connects the passcode layout to EnablePasscodeFragment by filling its two image fields and
 * routing the enable and skip buttons to their handlers through debouncing listeners. Missing or
 * wrongly typed views make the constructor fail. unbind clears everything once and throws on a
 * second call.
 */
package com.jaldero.ui.fragments.useronboarding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jaldero.R;

public class EnablePasscodeFragment_ViewBinding implements Unbinder {
    private EnablePasscodeFragment target;

    /**
     * Kept so unbind can remove the enable button's listener.
     */
    private View view7f090075;

    /**
     * Kept so unbind can remove the skip button's listener.
     */
    private View view7f09007e;

    @UiThread
    public EnablePasscodeFragment_ViewBinding(final EnablePasscodeFragment target, View source) {
        this.target = target;

        View view;
        target.introPasscodeImage = Utils.findRequiredViewAsType(source, R.id.introPasscodeImage, "field 'introPasscodeImage'", ImageView.class);
        target.pageIndicator = Utils.findRequiredViewAsType(source, R.id.pageIndicator_first_dot_enabled, "field 'pageIndicator'", ImageView.class);
        // Bound only for its click, so the fragment has no field for this button.
        view = Utils.findRequiredView(source, R.id.btn_enable_passcode, "method 'enablePasscode'");
        view7f090075 = view;
        // Debouncing keeps a double tap from asking the host to change fragments twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.enablePasscode();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_skip_enable_passcode, "method 'skipPasscode'");
        view7f09007e = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.skipPasscode();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        EnablePasscodeFragment target = this.target;
        // A null target means unbind already ran, so a repeat call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing the fields drops the fragment's references to views of the old layout.
        target.introPasscodeImage = null;
        target.pageIndicator = null;

        view7f090075.setOnClickListener(null);
        view7f090075 = null;
        view7f09007e.setOnClickListener(null);
        view7f09007e = null;
    }
}
