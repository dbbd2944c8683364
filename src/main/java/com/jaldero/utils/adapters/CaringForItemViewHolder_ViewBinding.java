/*
 * Gives each CaringForItemViewHolder field the view with the matching id inside source, then drops
 * those references on unbind. Every lookup runs in the constructor, which is marked for the UI
 * thread. unbind works once and leaves all seven fields null.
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

public class CaringForItemViewHolder_ViewBinding implements Unbinder {
  private CaringForItemViewHolder target;

  @UiThread
  public CaringForItemViewHolder_ViewBinding(CaringForItemViewHolder target, View source) {
    this.target = target;

    // Throws if source lacks the id or the view found there is of another type; the quoted text
    // names the field in the error message.
    target.imgGiverPicture = Utils.findRequiredViewAsType(source, R.id.imgGiverPicture, "field 'imgGiverPicture'", ImageView.class);
    target.txtPeopleIHelpName = Utils.findRequiredViewAsType(source, R.id.txtPeopleIHelpName, "field 'txtPeopleIHelpName'", TextView.class);
    target.txtPermission = Utils.findRequiredViewAsType(source, R.id.txtPermission, "field 'txtPermission'", TextView.class);
    target.linearLayoutActions = Utils.findRequiredViewAsType(source, R.id.llActions, "field 'linearLayoutActions'", LinearLayout.class);
    target.btnEdit = Utils.findRequiredViewAsType(source, R.id.btnEdit, "field 'btnEdit'", Button.class);
    target.btnArchive = Utils.findRequiredViewAsType(source, R.id.btnArchive, "field 'btnArchive'", Button.class);
    target.btnDelete = Utils.findRequiredViewAsType(source, R.id.btnDelete, "field 'btnDelete'", Button.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    // Copying target into a local and nulling the field first means a repeated unbind hits the
    // null check and throws instead of clearing twice.
    CaringForItemViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgGiverPicture = null;
    target.txtPeopleIHelpName = null;
    target.txtPermission = null;
    target.linearLayoutActions = null;
    target.btnEdit = null;
    target.btnArchive = null;
    target.btnDelete = null;
  }
}
