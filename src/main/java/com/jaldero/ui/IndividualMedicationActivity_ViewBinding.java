/*
 * Connects IndividualMedicationActivity's buttons, layouts, image views and text views to views
 * found in a view tree, on top of the base activity binding, and nulls them again in unbind. The
 * one-argument constructor searches the activity's window decor view, and unbind may run only once
 * because it clears target first.
 */
package com.jaldero.ui;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.jaldero.R;

/**
 * ButterKnife.bind in the activity creates an instance of this class, which is paired with
 * IndividualMedicationActivity by name.
 */
public class IndividualMedicationActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Set only between construction and unbind; null afterwards marks the binding as cleared.
   */
  private IndividualMedicationActivity target;

  @UiThread
  public IndividualMedicationActivity_ViewBinding(IndividualMedicationActivity target) {
    // Binding against the decor view covers everything the activity has placed in its window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public IndividualMedicationActivity_ViewBinding(IndividualMedicationActivity target, View source) {
    // The base binding fills the inherited fields first, then this class fills its own.
    super(target, source);

    this.target = target;

    // Each lookup throws when the id is missing or the view is not of the requested class, naming
    // the field in the message.
    target.btnClose = Utils.findRequiredViewAsType(source, R.id.btnClose, "field 'btnClose'", ImageButton.class);
    target.imgBtnBell = Utils.findRequiredViewAsType(source, R.id.imgBtnBell, "field 'imgBtnBell'", ImageView.class);
    target.llMedInfoWrapper = Utils.findRequiredViewAsType(source, R.id.llMedInfoWrapper, "field 'llMedInfoWrapper'", LinearLayout.class);
    target.btnEdit = Utils.findRequiredViewAsType(source, R.id.btnEdit, "field 'btnEdit'", Button.class);
    target.btnArchive = Utils.findRequiredViewAsType(source, R.id.btnArchive, "field 'btnArchive'", Button.class);
    target.btnUnarchive = Utils.findRequiredViewAsType(source, R.id.btnUnarchive, "field 'btnUnarchive'", Button.class);
    target.btnDelete = Utils.findRequiredViewAsType(source, R.id.btnDelete, "field 'btnDelete'", Button.class);
    target.llActions = Utils.findRequiredViewAsType(source, R.id.llActions, "field 'llActions'", LinearLayout.class);
    // vPlaceholder2 is declared as a plain View, so it is looked up without a type check.
    target.vPlaceholder2 = Utils.findRequiredView(source, R.id.vPlaceholder2, "field 'vPlaceholder2'");
    target.imgMedPicture = Utils.findRequiredViewAsType(source, R.id.imgMedPicture, "field 'imgMedPicture'", ImageView.class);
    target.txtHowOften = Utils.findRequiredViewAsType(source, R.id.txtHowOften, "field 'txtHowOften'", TextView.class);
    target.txtHowMuch = Utils.findRequiredViewAsType(source, R.id.txtHowMuch, "field 'txtHowMuch'", TextView.class);
    target.txtMedName = Utils.findRequiredViewAsType(source, R.id.txtMedName, "field 'txtMedName'", TextView.class);
    target.txtMedReason = Utils.findRequiredViewAsType(source, R.id.txtMedReason, "field 'txtMedReason'", TextView.class);
    target.txtPrescribedBy = Utils.findRequiredViewAsType(source, R.id.txtPrescribedBy, "field 'txtPrescribedBy'", TextView.class);
    target.txtFilledAt = Utils.findRequiredViewAsType(source, R.id.txtFilledAt, "field 'txtFilledAt'", TextView.class);
    target.txtSpecialInstructions = Utils.findRequiredViewAsType(source, R.id.txtSpecialInstructions, "field 'txtSpecialInstructions'", TextView.class);
    target.txtDrugPricing = Utils.findRequiredViewAsType(source, R.id.txtDrugPricing, "field 'txtDrugPricing'", TextView.class);
  }

  @Override
  public void unbind() {
    IndividualMedicationActivity target = this.target;
    // Clearing twice throws, since the first call nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the views be collected once the activity is done with them.
    target.btnClose = null;
    target.imgBtnBell = null;
    target.llMedInfoWrapper = null;
    target.btnEdit = null;
    target.btnArchive = null;
    target.btnUnarchive = null;
    target.btnDelete = null;
    target.llActions = null;
    target.vPlaceholder2 = null;
    target.imgMedPicture = null;
    target.txtHowOften = null;
    target.txtHowMuch = null;
    target.txtMedName = null;
    target.txtMedReason = null;
    target.txtPrescribedBy = null;
    target.txtFilledAt = null;
    target.txtSpecialInstructions = null;
    target.txtDrugPricing = null;

    // The base class's fields are released after this class's own.
    super.unbind();
  }
}
