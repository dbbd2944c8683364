/*
 * Fills the eleven view fields of a SimpleItemProfileViewHolder from one item view and clears them
 * on unbind. Each lookup is by id under source with a type check, and a missing or mistyped view
 * stops construction with an exception. unbind can run only once: it forgets the holder, then
 * nulls the same eleven fields.
 */
package com.jaldero.utils.adapters;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaldero.R;

public class SimpleItemProfileViewHolder_ViewBinding implements Unbinder {
  /**
   * Null once unbind has run, and the check in unbind relies on this.
   */
  private SimpleItemProfileViewHolder target;

  /**
   * UI thread only. The lookups are independent of each other, so their order here does not
   * matter. A failed lookup leaves the fields assigned before it set.
   */
  @UiThread
  public SimpleItemProfileViewHolder_ViewBinding(SimpleItemProfileViewHolder target,
      View source) {
    this.target = target;

    target.rlFooter = Utils.findRequiredViewAsType(source, R.id.rlFooter, "field 'rlFooter'", RelativeLayout.class);
    target.llActions = Utils.findRequiredViewAsType(source, R.id.llActions, "field 'llActions'", LinearLayout.class);
    target.txtHeaderOne = Utils.findRequiredViewAsType(source, R.id.txtHeaderOne, "field 'txtHeaderOne'", TextView.class);
    target.txtHeaderTwo = Utils.findRequiredViewAsType(source, R.id.txtHeaderTwo, "field 'txtHeaderTwo'", TextView.class);
    target.txtFooterOne = Utils.findRequiredViewAsType(source, R.id.txtFooterOne, "field 'txtFooterOne'", TextView.class);
    target.txtFooterTwo = Utils.findRequiredViewAsType(source, R.id.txtFooterTwo, "field 'txtFooterTwo'", TextView.class);
    target.txtFooterThree = Utils.findRequiredViewAsType(source, R.id.txtFooterThree, "field 'txtFooterThree'", TextView.class);
    target.btnArchive = Utils.findRequiredViewAsType(source, R.id.btnArchive, "field 'btnArchive'", Button.class);
    target.btnDelete = Utils.findRequiredViewAsType(source, R.id.btnDelete, "field 'btnDelete'", Button.class);
    target.btnEdit = Utils.findRequiredViewAsType(source, R.id.btnEdit, "field 'btnEdit'", Button.class);
    target.btnUnarchive = Utils.findRequiredViewAsType(source, R.id.btnUnarchive, "field 'btnUnarchive'", Button.class);
  }

  /**
   * Overrides must call super. A second call throws IllegalStateException because the first call
   * cleared target.
   */
  @Override
  @CallSuper
  public void unbind() {
    SimpleItemProfileViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Each nulled field mirrors one assignment in the constructor. Keep the two lists in step when
    // adding a view.
    target.rlFooter = null;
    target.llActions = null;
    target.txtHeaderOne = null;
    target.txtHeaderTwo = null;
    target.txtFooterOne = null;
    target.txtFooterTwo = null;
    target.txtFooterThree = null;
    target.btnArchive = null;
    target.btnDelete = null;
    target.btnEdit = null;
    target.btnUnarchive = null;
  }
}
