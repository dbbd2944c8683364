/*
 * Connects the eighteen view fields of a MedHolder to views inside one item layout, and later
 * detaches them. The constructor looks up each id under source and writes the result straight into
 * the holder's fields, so those fields must be non-private and in this package. unbind reverses
 * this only once: it drops the holder reference first and then nulls every field the constructor
 * set, so the holder no longer keeps those views reachable.
 */
package com.jaldero.utils.adapters;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaldero.R;

public class MedHolder_ViewBinding implements Unbinder {
  /**
   * Holder being bound. It is set to null by unbind, which is how a second unbind call is
   * detected.
   */
  private MedHolder target;

  /**
   * Must run on the UI thread. Every lookup is required: if an id is absent under source, or the
   * view is not of the named class, the call throws and the quoted string names the field in the
   * message. Fields assigned before the failing lookup stay set.
   */
  @UiThread
  public MedHolder_ViewBinding(MedHolder target, View source) {
    this.target = target;

    target.llMedWrapper = Utils.findRequiredViewAsType(source, R.id.llMedWrapper, "field 'llMedWrapper'", LinearLayout.class);
    target.llMedInfoWrapper = Utils.findRequiredViewAsType(source, R.id.llMedInfoWrapper, "field 'llMedInfoWrapper'", LinearLayout.class);
    target.rlMedicineBody = Utils.findRequiredViewAsType(source, R.id.rlMedicineBody, "field 'rlMedicineBody'", RelativeLayout.class);
    target.llActions = Utils.findRequiredViewAsType(source, R.id.llActions, "field 'llActions'", LinearLayout.class);
    target.imgMedPicture = Utils.findRequiredViewAsType(source, R.id.imgMedPicture, "field 'imgMedPicture'", ImageView.class);
    target.txtHowOften = Utils.findRequiredViewAsType(source, R.id.txtHowOften, "field 'txtHowOften'", TextView.class);
    target.txtHowMuch = Utils.findRequiredViewAsType(source, R.id.txtHowMuch, "field 'txtHowMuch'", TextView.class);
    // The three dividers are kept as plain View, so these lookups make no cast.
    target.viewDivider = Utils.findRequiredView(source, R.id.viewDivider, "field 'viewDivider'");
    target.viewNextDivider = Utils.findRequiredView(source, R.id.viewNextDivider, "field 'viewNextDivider'");
    target.viewHorizDivider = Utils.findRequiredView(source, R.id.viewHorizDivider, "field 'viewHorizDivider'");
    target.txtMedInstructions = Utils.findRequiredViewAsType(source, R.id.txtMedInstructions, "field 'txtMedInstructions'", TextView.class);
    target.imgHasAlarm = Utils.findRequiredViewAsType(source, R.id.imgHasAlarm, "field 'imgHasAlarm'", ImageView.class);
    target.txtMedName = Utils.findRequiredViewAsType(source, R.id.txtMedName, "field 'txtMedName'", TextView.class);
    target.txtMedReason = Utils.findRequiredViewAsType(source, R.id.txtMedReason, "field 'txtMedReason'", TextView.class);
    target.btnArchive = Utils.findRequiredViewAsType(source, R.id.btnArchive, "field 'btnArchive'", Button.class);
    target.btnDelete = Utils.findRequiredViewAsType(source, R.id.btnDelete, "field 'btnDelete'", Button.class);
    target.btnEdit = Utils.findRequiredViewAsType(source, R.id.btnEdit, "field 'btnEdit'", Button.class);
    target.btnUnarchive = Utils.findRequiredViewAsType(source, R.id.btnUnarchive, "field 'btnUnarchive'", Button.class);
  }

  /**
   * Subclasses that override this must call it. The reference is read into a local and cleared
   * before any field is touched, so a repeated call throws IllegalStateException instead of
   * clearing the fields again.
   */
  @Override
  @CallSuper
  public void unbind() {
    MedHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Each line here matches one assignment in the constructor. A field added there must also be
    // cleared here, or the holder keeps that view after unbinding.
    target.llMedWrapper = null;
    target.llMedInfoWrapper = null;
    target.rlMedicineBody = null;
    target.llActions = null;
    target.imgMedPicture = null;
    target.txtHowOften = null;
    target.txtHowMuch = null;
    target.viewDivider = null;
    target.viewNextDivider = null;
    target.viewHorizDivider = null;
    target.txtMedInstructions = null;
    target.imgHasAlarm = null;
    target.txtMedName = null;
    target.txtMedReason = null;
    target.btnArchive = null;
    target.btnDelete = null;
    target.btnEdit = null;
    target.btnUnarchive = null;
  }
}
