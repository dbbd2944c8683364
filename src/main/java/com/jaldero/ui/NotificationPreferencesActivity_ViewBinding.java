/*
 * Attaches the views of the notification preferences screen to the fields of a
 * NotificationPreferencesActivity, and later detaches them. The constructor first lets the base
 * class bind its shared fields, then looks up each view by id under a root view. unbind clears the
 * same fields and then hands off to the base class. A binding can be unbound only once, because a
 * second call finds target null and throws.
 */
package com.jaldero.ui;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.jaldero.R;

public class NotificationPreferencesActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Set only between construction and unbind; null afterwards marks the binding as cleared.
   */
  private NotificationPreferencesActivity target;

  @UiThread
  public NotificationPreferencesActivity_ViewBinding(NotificationPreferencesActivity target) {
    // Uses the window's decor view as the root, so every id is searched across the whole activity
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NotificationPreferencesActivity_ViewBinding(NotificationPreferencesActivity target,
      View source) {
    // Base fields are bound first, so if a shared view is missing the constructor fails before any
    // field below is assigned.
    super(target, source);

    this.target = target;

    // Each lookup throws if the id is absent from the root or the view is not of the given class;
    // the quoted text names the field in that error.
    target.rbEmail = Utils.findRequiredViewAsType(source, R.id.rbEmail, "field 'rbEmail'", RadioButton.class);
    target.rbNotification = Utils.findRequiredViewAsType(source, R.id.rbNotification, "field 'rbNotification'", RadioButton.class);
    target.rbTextMessage = Utils.findRequiredViewAsType(source, R.id.rbTextMessage, "field 'rbTextMessage'", RadioButton.class);
    target.edtPhone = Utils.findRequiredViewAsType(source, R.id.edtPhone, "field 'edtPhone'", EditText.class);
    target.txtEmail = Utils.findRequiredViewAsType(source, R.id.txtEmail, "field 'txtEmail'", TextView.class);
    target.btnSave = Utils.findRequiredViewAsType(source, R.id.btnSave, "field 'btnSave'", Button.class);
    // The field swAllNotifications is read from the id chbxAllNotifications, and
    // swMedicationNameNotifications from chbxIncludeMedicationName, so the layout must keep those
    // ids.
    target.swAllNotifications = Utils.findRequiredViewAsType(source, R.id.chbxAllNotifications, "field 'swAllNotifications'", Switch.class);
    target.checkBoxMedicationReminders = Utils.findRequiredViewAsType(source, R.id.cbmedicationReminders, "field 'checkBoxMedicationReminders'", CheckBox.class);
    target.checkBoxRefillReminders = Utils.findRequiredViewAsType(source, R.id.checkBoxRefillReminders, "field 'checkBoxRefillReminders'", CheckBox.class);
    target.checkBoxImportantUpdates = Utils.findRequiredViewAsType(source, R.id.checkBoxImportantUpdates, "field 'checkBoxImportantUpdates'", CheckBox.class);
    target.swMedicationNameNotifications = Utils.findRequiredViewAsType(source, R.id.chbxIncludeMedicationName, "field 'swMedicationNameNotifications'", Switch.class);
    // Bound as a plain View, so only its presence under this id is required, not its class.
    target.seperatorPhone = Utils.findRequiredView(source, R.id.separatorPhone, "field 'seperatorPhone'");
    target.llErrorBox = Utils.findRequiredViewAsType(source, R.id.llErrorBox, "field 'llErrorBox'", LinearLayout.class);
    target.txtErrorMessage = Utils.findRequiredViewAsType(source, R.id.txtErrorMessage, "field 'txtErrorMessage'", TextView.class);
  }

  @Override
  public void unbind() {
    NotificationPreferencesActivity target = this.target;
    // Guards against a second unbind, which would otherwise null the fields of an activity no
    // longer held here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so the binding is marked released even if a later step fails.
    this.target = null;

    target.rbEmail = null;
    target.rbNotification = null;
    target.rbTextMessage = null;
    target.edtPhone = null;
    target.txtEmail = null;
    target.btnSave = null;
    target.swAllNotifications = null;
    target.checkBoxMedicationReminders = null;
    target.checkBoxRefillReminders = null;
    target.checkBoxImportantUpdates = null;
    target.swMedicationNameNotifications = null;
    target.seperatorPhone = null;
    target.llErrorBox = null;
    target.txtErrorMessage = null;

    // The base class clears its own fields last, the reverse of the order used in the constructor.
    super.unbind();
  }
}
