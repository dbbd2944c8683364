/*
 * Connects the auto-import layout to EnableAutoImportFragment by filling its view fields and
 * routing the two button clicks to its handlers. The constructor looks up each view by id, failing
 * when a view is missing or of the wrong type, and installs debouncing click listeners. unbind
 * clears those fields and listeners and may be called only once.
 */
package com.jaldero.ui.fragments.useronboarding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jaldero.R;

public class EnableAutoImportFragment_ViewBinding implements Unbinder {
    private EnableAutoImportFragment target;

    /**
     * Kept so unbind can remove the skip button's listener.
     */
    private View view7f09007c;

    /**
     * Kept so unbind can remove the enable button's listener.
     */
    private View view7f090073;

    @UiThread
    public EnableAutoImportFragment_ViewBinding(final EnableAutoImportFragment target, View source) {
        this.target = target;

        View view;
        target.autoImportImage = Utils.findRequiredViewAsType(source, R.id.autoImportImage, "field 'autoImportImage'", ImageView.class);
        target.pageIndicator = Utils.findRequiredViewAsType(source, R.id.pageIndicator_second_dot_enabled, "field 'pageIndicator'", ImageView.class);
        // One lookup serves both the field and the click binding, so the description names both
        // for any error message.
        view = Utils.findRequiredView(source, R.id.btn_skip_enable_auto_import, "field 'btnSkipAutoimport' and method 'skipEnableAutoImport'");
        target.btnSkipAutoimport = Utils.castView(view, R.id.btn_skip_enable_auto_import, "field 'btnSkipAutoimport'", Button.class);
        view7f09007c = view;
        // The debouncing listener ignores repeat clicks in quick succession, so a double tap does
        // not start UpdateAPCAActivity twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.skipEnableAutoImport();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_enable_auto_import, "method 'enableMedAutoimport'");
        view7f090073 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.enableMedAutoimport();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        EnableAutoImportFragment target = this.target;
        // A null target means unbind already ran; a second call throws instead of touching cleared
        // references.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields stops the fragment from holding views of a destroyed layout.
        target.autoImportImage = null;
        target.pageIndicator = null;
        target.btnSkipAutoimport = null;

        view7f09007c.setOnClickListener(null);
        view7f09007c = null;
        view7f090073.setOnClickListener(null);
        view7f090073 = null;
    }
}
