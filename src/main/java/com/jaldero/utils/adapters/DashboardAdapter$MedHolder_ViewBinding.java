/*
 * Wires a DashboardAdapter.MedHolder to the views of one inflated row and later detaches them. The
 * constructor looks up each view by id inside the given row view, casts it to the field's declared
 * type and stores it on the holder. unbind reverses that by setting every field back to null.
 * ButterKnife.bind in MedHolder's constructor finds this class by the holder's binary name
 * followed by _ViewBinding, so the class name must keep that form.
 */
package com.jaldero.utils.adapters;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaldero.R;

public class DashboardAdapter$MedHolder_ViewBinding implements Unbinder {
  /**
   * Holder being filled. unbind sets it to null, and that null is how a second unbind call is
   * detected.
   */
  private DashboardAdapter.MedHolder target;

  @UiThread
  public DashboardAdapter$MedHolder_ViewBinding(DashboardAdapter.MedHolder target, View source) {
    this.target = target;

    // Each lookup searches only inside source, the row view. It throws if the id is missing or the
    // view has another type, and the quoted text names the field in that error message.
    target.llMedWrapper = Utils.findRequiredViewAsType(source, R.id.llMedWrapper, "field 'llMedWrapper'", LinearLayout.class);
    target.llMedInfoWrapper = Utils.findRequiredViewAsType(source, R.id.llMedInfoWrapper, "field 'llMedInfoWrapper'", LinearLayout.class);
    target.llMedActionsWrapper = Utils.findRequiredViewAsType(source, R.id.llMedActionsWrapper, "field 'llMedActionsWrapper'", LinearLayout.class);
    target.imgMedPicture = Utils.findRequiredViewAsType(source, R.id.imgMedPicture, "field 'imgMedPicture'", ImageView.class);
    target.txtMedHour = Utils.findRequiredViewAsType(source, R.id.txtMedHour, "field 'txtMedHour'", TextView.class);
    target.txtMedQuantity = Utils.findRequiredViewAsType(source, R.id.txtMedQuantity, "field 'txtMedQuantity'", TextView.class);
    // The three dividers are kept as plain View, so they are looked up without a type cast.
    target.viewDivider = Utils.findRequiredView(source, R.id.viewDivider, "field 'viewDivider'");
    target.viewNextDivider = Utils.findRequiredView(source, R.id.viewNextDivider, "field 'viewNextDivider'");
    target.viewHorizDivider = Utils.findRequiredView(source, R.id.viewHorizDivider, "field 'viewHorizDivider'");
    target.txtMedInstructions = Utils.findRequiredViewAsType(source, R.id.txtMedInstructions, "field 'txtMedInstructions'", TextView.class);
    target.imgBtnBell = Utils.findRequiredViewAsType(source, R.id.imgBtnBell, "field 'imgBtnBell'", ImageView.class);
    target.imgPlayVuca = Utils.findRequiredViewAsType(source, R.id.imgPlayVuca, "field 'imgPlayVuca'", ImageView.class);
    target.imgGoodRx = Utils.findRequiredViewAsType(source, R.id.imgGoodRx, "field 'imgGoodRx'", ImageView.class);
    target.txtMedName = Utils.findRequiredViewAsType(source, R.id.txtMedName, "field 'txtMedName'", TextView.class);
    target.txtMedReason = Utils.findRequiredViewAsType(source, R.id.txtMedReason, "field 'txtMedReason'", TextView.class);
    target.btnTaken = Utils.findRequiredViewAsType(source, R.id.btnTaken, "field 'btnTaken'", Button.class);
    target.btnSnooze = Utils.findRequiredViewAsType(source, R.id.btnSnooze, "field 'btnSnooze'", Button.class);
    target.btnMissed = Utils.findRequiredViewAsType(source, R.id.btnMissed, "field 'btnMissed'", Button.class);
    target.btnUndo = Utils.findRequiredViewAsType(source, R.id.btnUndo, "field 'btnUndo'", Button.class);
    target.txtTooEarly = Utils.findRequiredViewAsType(source, R.id.txtTooEarly, "field 'txtTooEarly'", TextView.class);
    target.txtStatus = Utils.findRequiredViewAsType(source, R.id.txtStatus, "field 'txtStatus'", TextView.class);
    target.btnEditStatus = Utils.findRequiredViewAsType(source, R.id.btnEditStatus, "field 'btnEditStatus'", Button.class);
    target.btnConfirmStatus = Utils.findRequiredViewAsType(source, R.id.btnConfirmStatus, "field 'btnConfirmStatus'", Button.class);
    // The field name btnArchivedStatus and the id btnArchiveStatus differ, and the lookup goes by
    // the id.
    target.btnArchivedStatus = Utils.findRequiredViewAsType(source, R.id.btnArchiveStatus, "field 'btnArchivedStatus'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DashboardAdapter.MedHolder target = this.target;
    // A second call fails here because the first call has already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are nulled, so the binding counts as released from this point on.
    this.target = null;

    // Dropping every view reference means the holder no longer keeps the row's view tree
    // reachable. After this, any field of the holder reads as null until a new binding fills it.
    target.llMedWrapper = null;
    target.llMedInfoWrapper = null;
    target.llMedActionsWrapper = null;
    target.imgMedPicture = null;
    target.txtMedHour = null;
    target.txtMedQuantity = null;
    target.viewDivider = null;
    target.viewNextDivider = null;
    target.viewHorizDivider = null;
    target.txtMedInstructions = null;
    target.imgBtnBell = null;
    target.imgPlayVuca = null;
    target.imgGoodRx = null;
    target.txtMedName = null;
    target.txtMedReason = null;
    target.btnTaken = null;
    target.btnSnooze = null;
    target.btnMissed = null;
    target.btnUndo = null;
    target.txtTooEarly = null;
    target.txtStatus = null;
    target.btnEditStatus = null;
    target.btnConfirmStatus = null;
    target.btnArchivedStatus = null;
  }
}
