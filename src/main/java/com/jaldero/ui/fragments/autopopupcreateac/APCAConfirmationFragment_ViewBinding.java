/*
 * Connects APCAConfirmationFragment to its layout. The constructor finds the resend and continue
 * buttons and the link text view, routing clicks to resend and createAccount. unbind clears the
 * fields and listeners again. Each required lookup fails if its id is absent from the inflated
 * layout.
 */
package com.jaldero.ui.fragments.autopopupcreateac;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jaldero.R;

public class APCAConfirmationFragment_ViewBinding implements Unbinder
{
    private APCAConfirmationFragment target;

    /**
     * view2131296345 keeps the resend button and view2131296332 the continue button, so unbind can
     * detach both listeners.
     */
    private View view2131296345;
    private View view2131296332;

    @UiThread public APCAConfirmationFragment_ViewBinding(final APCAConfirmationFragment target, View source)
    {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.btnResend, "field 'btnResend' and method 'resend'");
        target.btnResend = Utils.castView(view, R.id.btnResend, "field 'btnResend'", Button.class);
        view2131296345 = view;
        // Debouncing keeps a rapid double tap from starting two resend flows, each of which would
        // build a fresh request and open its own dialog.
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override public void doClick(View p0)
            {
                target.resend();
            }
        });
        view = Utils.findRequiredView(source, R.id.btnContinue, "field 'btnContinue' and method 'createAccount'");
        target.btnContinue = Utils.castView(view, R.id.btnContinue, "field 'btnContinue'", Button.class);
        view2131296332 = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override public void doClick(View p0)
            {
                target.createAccount();
            }
        });

        target.tvLink = Utils.findRequiredViewAsType(source, R.id.tvLink, "field 'tvLink'", TextView.class);
    }

    @Override @CallSuper public void unbind()
    {
        APCAConfirmationFragment target = this.target;
        // Unbinding twice throws, so each binding must be unbound exactly once.
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.btnResend = null;
        target.btnContinue = null;
        target.tvLink = null;

        view2131296345.setOnClickListener(null);
        view2131296345 = null;
        view2131296332.setOnClickListener(null);
        view2131296332 = null;
    }
}
