/*
 * Holds view bindings for AddButtonActivity. The constructors look up the view with id
 * menuRecyclerView under the source view (the window's decor view by default) and assign it as a
 * RecyclerView. unbind clears that field and the base bindings, and throws IllegalStateException
 * if called a second time.
 */
package com.jaldero.ui;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import com.jaldero.R;

public class AddButtonActivity_ViewBinding extends BaseActivity_ViewBinding {
    private AddButtonActivity target;

    @UiThread
    public AddButtonActivity_ViewBinding(AddButtonActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public AddButtonActivity_ViewBinding(AddButtonActivity target, View source) {
        super(target, source);
        this.target = target;

        target.menuRecyclerView = Utils.findRequiredViewAsType(source, R.id.menuRecyclerView, "field 'menuRecyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        AddButtonActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first makes any later unbind call hit the check above and throw.
        this.target = null;

        target.menuRecyclerView = null;

        super.unbind();
    }
}
