/*
 * Binds MedicationInfoActivity's three view fields by id and clears them again on unbind.
 * findRequiredViewAsType fails when a view is missing or has the wrong type. The one-argument
 * constructor searches from the window's decor view.
 */
package com.jaldero.ui;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.jaldero.R;

public class MedicationInfoActivity_ViewBinding extends BaseActivity_ViewBinding {
  private MedicationInfoActivity target;

  @UiThread
  public MedicationInfoActivity_ViewBinding(MedicationInfoActivity target) {
    // The decor view is the root for the id lookups, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MedicationInfoActivity_ViewBinding(MedicationInfoActivity target, View source) {
    super(target, source);

    this.target = target;

    target.btnClose = Utils.findRequiredViewAsType(source, R.id.close_button_info_dialog, "field 'btnClose'", ImageView.class);
    target.webViewMedicalInfo = Utils.findRequiredViewAsType(source, R.id.web_view_medical_info, "field 'webViewMedicalInfo'", WebView.class);
    target.webViewMedicalInfoContainer = Utils.findRequiredViewAsType(source, R.id.web_view_medication_info_container, "field 'webViewMedicalInfoContainer'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    MedicationInfoActivity target = this.target;
    // The target is cleared before the fields, so a second unbind call throws instead of running
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnClose = null;
    target.webViewMedicalInfo = null;
    target.webViewMedicalInfoContainer = null;

    super.unbind();
  }
}
