/*
 * Attaches the add/edit pharmacy form views to the fields of a PharmacyEditActivity and sends Save
 * button clicks to onSaveClicked. The constructor lets the base class bind its fields, then looks
 * up each form view by id under a root view and sets a click listener on the Save view. unbind
 * reverses this: it nulls the fields and removes the listener before the base class unbinds. A
 * second unbind throws, because target is already null.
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

public class PharmacyEditActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Non-null from construction until unbind; unbind uses it to detect a repeated call.
   */
  private PharmacyEditActivity target;

  /**
   * Kept so unbind can remove the click listener from the Save view after the field references are
   * cleared.
   */
  private View btnSaveView;

  @UiThread
  public PharmacyEditActivity_ViewBinding(PharmacyEditActivity target) {
    // The decor view is the root, so ids are resolved anywhere in the activity's window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PharmacyEditActivity_ViewBinding(final PharmacyEditActivity target, View source) {
    super(target, source);

    this.target = target;

    // Each lookup throws if the id is missing or the view is not of the given class, naming the
    // field in the message.
    target.edtPharmacyName = Utils.findRequiredViewAsType(source, R.id.edtPharmacyName, "field 'edtPharmacyName'", EditText.class);
    target.edtPharmacyPhone = Utils.findRequiredViewAsType(source, R.id.edtPharmacyPhone, "field 'edtPharmacyPhone'", EditText.class);
    target.edtPharmacyWebsite = Utils.findRequiredViewAsType(source, R.id.edtPharmacyWebsite, "field 'edtPharmacyWebsite'", EditText.class);
    target.edtAddress = Utils.findRequiredViewAsType(source, R.id.edtAddress, "field 'edtAddress'", EditText.class);
    target.edtCity = Utils.findRequiredViewAsType(source, R.id.edtCity, "field 'edtCity'", EditText.class);
    target.spnState = Utils.findRequiredViewAsType(source, R.id.spnState, "field 'spnState'", Spinner.class);
    target.edtStateOther = Utils.findRequiredViewAsType(source, R.id.edtStateOther, "field 'edtStateOther'", EditText.class);
    target.edtZipCode = Utils.findRequiredViewAsType(source, R.id.edtZipCode, "field 'edtZipCode'", EditText.class);
    target.spnCountry = Utils.findRequiredViewAsType(source, R.id.spnCountry, "field 'spnCountry'", Spinner.class);
    target.chbxMakePrimary = Utils.findRequiredViewAsType(source, R.id.chbxMakePrimary, "field 'chbxMakePrimary'", CheckBox.class);
    target.llErrorBox = Utils.findRequiredViewAsType(source, R.id.llErrorBox, "field 'llErrorBox'", LinearLayout.class);
    target.txtErrorMessage = Utils.findRequiredViewAsType(source, R.id.txtErrorMessage, "field 'txtErrorMessage'", TextView.class);
    target.scrollAddPharmacyHolder = Utils.findRequiredViewAsType(source, R.id.scrollAddPharmacyHolder, "field 'scrollAddPharmacyHolder'", ScrollView.class);
    // Save is found only to receive the listener and is not stored on the activity; the error text
    // names the handler method it serves.
    View view = Utils.findRequiredView(source, R.id.btnSave, "method 'onSaveClicked'");
    btnSaveView = view;
    // The debouncing listener ignores clicks that arrive in quick succession, so a fast double tap
    // does not call onSaveClicked twice in that window.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSaveClicked();
      }
    });
  }

  @Override
  public void unbind() {
    PharmacyEditActivity target = this.target;
    // Stops a repeated unbind, which would otherwise operate on a binding that is already
    // released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.edtPharmacyName = null;
    target.edtPharmacyPhone = null;
    target.edtPharmacyWebsite = null;
    target.edtAddress = null;
    target.edtCity = null;
    target.spnState = null;
    target.edtStateOther = null;
    target.edtZipCode = null;
    target.spnCountry = null;
    target.chbxMakePrimary = null;
    target.llErrorBox = null;
    target.txtErrorMessage = null;
    target.scrollAddPharmacyHolder = null;

    // Removing the listener releases the anonymous listener that holds the activity, so the view
    // no longer calls into it.
    btnSaveView.setOnClickListener(null);
    btnSaveView = null;

    // The base class unbinds last, after this class's own fields and listener are cleared.
    super.unbind();
  }
}
