/*
 * Fills each field of a CaredByItemViewHolder with the view that has the matching id inside a
 * source view, and clears the fields again on unbind. The constructor does every lookup at once.
 * unbind may be called only once, and after it the holder refers to none of those views.
 */
package com.jaldero.utils.adapters;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaldero.R;

public class CaredByItemViewHolder_ViewBinding implements Unbinder {
  private CaredByItemViewHolder target;

  @UiThread
  public CaredByItemViewHolder_ViewBinding(CaredByItemViewHolder target, View source) {
    this.target = target;

    // Each lookup throws if source has no view with that id or the view is not of the given type;
    // the quoted field name appears in that error.
    target.txtCaregiverName = Utils.findRequiredViewAsType(source, R.id.txtCaregiverName, "field 'txtCaregiverName'", TextView.class);
    target.txtRelation = Utils.findRequiredViewAsType(source, R.id.txtRelation, "field 'txtRelation'", TextView.class);
    target.txtPermission = Utils.findRequiredViewAsType(source, R.id.txtPermission, "field 'txtPermission'", TextView.class);
    target.linearLayoutActions = Utils.findRequiredViewAsType(source, R.id.llActions, "field 'linearLayoutActions'", LinearLayout.class);
    target.btnEdit = Utils.findRequiredViewAsType(source, R.id.btnEdit, "field 'btnEdit'", Button.class);
    target.btnArchive = Utils.findRequiredViewAsType(source, R.id.btnArchive, "field 'btnArchive'", Button.class);
    target.btnDelete = Utils.findRequiredViewAsType(source, R.id.btnDelete, "field 'btnDelete'", Button.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    CaredByItemViewHolder target = this.target;
    // Clearing target before nulling the fields makes a second unbind call throw rather than run
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtCaregiverName = null;
    target.txtRelation = null;
    target.txtPermission = null;
    target.linearLayoutActions = null;
    target.btnEdit = null;
    target.btnArchive = null;
    target.btnDelete = null;
  }
}
