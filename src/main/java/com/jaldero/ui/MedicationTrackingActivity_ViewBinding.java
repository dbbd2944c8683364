/*
 * Connects MedicationTrackingActivity's list view to its layout once the base class has bound its
 * own views, and clears it again on unbind. The target is held until unbind, and calling unbind a
 * second time throws.
 */
package com.jaldero.ui;

import android.view.View;
import android.widget.ListView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.jaldero.R;

public class MedicationTrackingActivity_ViewBinding extends BaseActivity_ViewBinding {
  private MedicationTrackingActivity target;

  @UiThread
  public MedicationTrackingActivity_ViewBinding(MedicationTrackingActivity target) {
    // With no source view given, the activity window's decor view is searched.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MedicationTrackingActivity_ViewBinding(MedicationTrackingActivity target, View source) {
    super(target, source);

    this.target = target;

    target.lvTracking = Utils.findRequiredViewAsType(source, R.id.lvTracking, "field 'lvTracking'", ListView.class);
  }

  @Override
  public void unbind() {
    MedicationTrackingActivity target = this.target;
    // The target is set to null so that a second unbind is detected and rejected.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lvTracking = null;

    super.unbind();
  }
}
