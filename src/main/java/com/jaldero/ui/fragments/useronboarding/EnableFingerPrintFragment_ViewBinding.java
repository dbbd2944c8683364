/*
 * Connects the fingerprint layout to EnableFingerPrintFragment by filling its image fields and
 * routing the enable and skip buttons to its handlers. The constructor fails when a required view
 * is missing or of the wrong type. unbind reverses this once and throws if called again.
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

public class EnableFingerPrintFragment_ViewBinding implements Unbinder {
    private EnableFingerPrintFragment target;

    /**
     * Kept so unbind can remove the enable button's listener.
     */
    private View view7f090074;

    /**
     * Kept so unbind can remove the skip button's listener.
     */
    private View view7f09007d;

    @UiThread
    public EnableFingerPrintFragment_ViewBinding(final EnableFingerPrintFragment target, View source) {
        this.target = target;

        View view;
        target.introFingerPrintImage = Utils.findRequiredViewAsType(source, R.id.introFingerPrintImage, "field 'introFingerPrintImage'", ImageView.class);
        target.pageIndicator = Utils.findRequiredViewAsType(source, R.id.pageIndicator_first_dot_enabled, "field 'pageIndicator'", ImageView.class);
        // Both buttons are bound only for clicks, so no fragment field holds them.
        view = Utils.findRequiredView(source, R.id.btn_enable_fingerPrint, "method 'enableFingerPrint'");
        view7f090074 = view;
        // Debouncing ignores rapid repeat taps, so the enrollment check and settings post do not
        // run twice for one double tap.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.enableFingerPrint();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_skip_enable_fingerPrint, "method 'skipFingerPrint'");
        view7f09007d = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.skipFingerPrint();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        EnableFingerPrintFragment target = this.target;
        // A null target means bindings were already cleared, so a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing the fields drops the fragment's references to views of the old layout.
        target.introFingerPrintImage = null;
        target.pageIndicator = null;

        view7f090074.setOnClickListener(null);
        view7f090074 = null;
        view7f09007d.setOnClickListener(null);
        view7f09007d = null;
    }
}
