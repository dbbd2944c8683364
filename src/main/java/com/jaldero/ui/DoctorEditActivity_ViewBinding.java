/*
 * Connects the edit screen's views to the activity's fields and routes taps on the save button to
 * onSaveClicked; unbind undoes the same links. The base class binding is set up first and released
 * last, so the inherited bindings and the screen's own share one lifetime.
 */
package com.jaldero.ui;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jaldero.R;

public class DoctorEditActivity_ViewBinding extends BaseActivity_ViewBinding {
  private DoctorEditActivity target;

  private View btnSaveView;

  /**
   * Uses the window's decor view as the root for every lookup.
   */
  @UiThread
  public DoctorEditActivity_ViewBinding(DoctorEditActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DoctorEditActivity_ViewBinding(final DoctorEditActivity target, View source) {
    super(target, source);

    this.target = target;

    // Each lookup fails with an error naming the field when the id is absent or the view has
    // another type, so a layout change shows up at bind time.
    target.edtDocFirstName = Utils.findRequiredViewAsType(source, R.id.edtDocFirstName, "field 'edtDocFirstName'", EditText.class);
    target.edtDocLastName = Utils.findRequiredViewAsType(source, R.id.edtDocLastName, "field 'edtDocLastName'", EditText.class);
    target.edtClinicName = Utils.findRequiredViewAsType(source, R.id.edtClinicName, "field 'edtClinicName'", EditText.class);
    target.edtClinicPhone = Utils.findRequiredViewAsType(source, R.id.edtClinicPhone, "field 'edtClinicPhone'", EditText.class);
    target.spnSpecialty = Utils.findRequiredViewAsType(source, R.id.spnSpecialty, "field 'spnSpecialty'", Spinner.class);
    target.edtAddress = Utils.findRequiredViewAsType(source, R.id.edtAddress, "field 'edtAddress'", EditText.class);
    target.edtCity = Utils.findRequiredViewAsType(source, R.id.edtCity, "field 'edtCity'", EditText.class);
    target.spnState = Utils.findRequiredViewAsType(source, R.id.spnState, "field 'spnState'", Spinner.class);
    target.edtStateOther = Utils.findRequiredViewAsType(source, R.id.edtStateOther, "field 'edtStateOther'", EditText.class);
    target.edtZipCode = Utils.findRequiredViewAsType(source, R.id.edtZipCode, "field 'edtZipCode'", EditText.class);
    target.spnCountry = Utils.findRequiredViewAsType(source, R.id.spnCountry, "field 'spnCountry'", Spinner.class);
    target.chbxMakePrimary = Utils.findRequiredViewAsType(source, R.id.chbxMakePrimary, "field 'chbxMakePrimary'", CheckBox.class);
    target.llErrorBox = Utils.findRequiredViewAsType(source, R.id.llErrorBox, "field 'llErrorBox'", LinearLayout.class);
    target.txtErrorMessage = Utils.findRequiredViewAsType(source, R.id.txtErrorMessage, "field 'txtErrorMessage'", TextView.class);
    target.scrollAddDocHolder = Utils.findRequiredViewAsType(source, R.id.scrollAddDocHolder, "field 'scrollAddDocHolder'", ScrollView.class);

    View view = Utils.findRequiredView(source, R.id.btnSave, "method 'onSaveClicked'");
    btnSaveView = view;
    // The debouncing listener drops further clicks until the current one has been handled, so a
    // double tap starts a single save.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSaveClicked();
      }
    });
  }

  /**
   * Must run only once: the target is cleared first, so a second call throws. Fields are nulled
   * and the click listener removed before the base class releases its own bindings.
   */
  @Override
  public void unbind() {
    DoctorEditActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.edtDocFirstName = null;
    target.edtDocLastName = null;
    target.edtClinicName = null;
    target.edtClinicPhone = null;
    target.spnSpecialty = null;
    target.edtAddress = null;
    target.edtCity = null;
    target.spnState = null;
    target.edtStateOther = null;
    target.edtZipCode = null;
    target.spnCountry = null;
    target.chbxMakePrimary = null;
    target.llErrorBox = null;
    target.txtErrorMessage = null;
    target.scrollAddDocHolder = null;

    btnSaveView.setOnClickListener(null);
    btnSaveView = null;

    super.unbind();
  }
}
