/*
 * Connects a ProfileEditActivity's views to its fields and click handlers, and undoes that work on
 * unbind. The constructor looks up each required view by id under the source view and stores it on
 * the target. For the save button, the date-of-birth text and the profile picture row, it also
 * keeps the view in a field so unbind can detach the click listener. unbind may run only once
 * after construction: it clears the target's fields, then the listeners, then calls the base
 * binding's unbind.
 */
package com.jaldero.ui;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jaldero.R;

public class ProfileEditActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Holds the activity until unbind; null afterwards means the bindings are already cleared.
   */
  private ProfileEditActivity target;

  /**
   * Kept only so unbind can remove the click listener from the btnSave view; the two fields below
   * do the same for txtDob and llProfilePicture.
   */
  private View view7f09005a;

  private View view7f0902da;

  private View view7f0901e1;

  @UiThread
  public ProfileEditActivity_ViewBinding(ProfileEditActivity target) {
    // Uses the window's decor view as the root, so every id is searched across the whole activity
    // window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ProfileEditActivity_ViewBinding(final ProfileEditActivity target, View source) {
    // The base binding runs before any of this class's fields are set.
    super(target, source);

    this.target = target;

    // Fails with an error naming the field when the id is missing or the view has a different
    // type.
    target.edtFirstName = Utils.findRequiredViewAsType(source, R.id.edtFirstName, "field 'edtFirstName'", EditText.class);
    target.edtLastName = Utils.findRequiredViewAsType(source, R.id.edtLastName, "field 'edtLastName'", EditText.class);
    target.edtPhone = Utils.findRequiredViewAsType(source, R.id.edtPhone, "field 'edtPhone'", EditText.class);
    target.txtEmail = Utils.findRequiredViewAsType(source, R.id.txtEmail, "field 'txtEmail'", TextView.class);
    // The lookup and the cast are separate steps so the same view object serves both as the field
    // and as the holder of the click listener.
    View view = Utils.findRequiredView(source, R.id.btnSave, "field 'btnSave' and method 'submitProfile'");
    target.btnSave = Utils.castView(view, R.id.btnSave, "field 'btnSave'", Button.class);
    view7f09005a = view;
    // The debouncing listener ignores clicks that arrive right after one already handled, so a
    // quick double tap calls submitProfile once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.submitProfile();
      }
    });
    // The field is txtDOB while the id is txtDob; both spellings must stay as they are.
    view = Utils.findRequiredView(source, R.id.txtDob, "field 'txtDOB' and method 'displayDatePicker'");
    target.txtDOB = Utils.castView(view, R.id.txtDob, "field 'txtDOB'", TextView.class);
    view7f0902da = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.displayDatePicker();
      }
    });
    target.txtUploadPhoto = Utils.findRequiredViewAsType(source, R.id.txtUploadPhoto, "field 'txtUploadPhoto'", TextView.class);
    target.txtPermissionRationale = Utils.findRequiredViewAsType(source, R.id.txtPermissionRationale, "field 'txtPermissionRationale'", TextView.class);
    target.imgPhoto = Utils.findRequiredViewAsType(source, R.id.imgPhoto, "field 'imgPhoto'", ImageView.class);
    target.llErrorBox = Utils.findRequiredViewAsType(source, R.id.llErrorBox, "field 'llErrorBox'", LinearLayout.class);
    target.txtErrorMessage = Utils.findRequiredViewAsType(source, R.id.txtErrorMessage, "field 'txtErrorMessage'", TextView.class);
    view = Utils.findRequiredView(source, R.id.llProfilePicture, "field 'llProfilePicture' and method 'getPhoto'");
    target.llProfilePicture = Utils.castView(view, R.id.llProfilePicture, "field 'llProfilePicture'", LinearLayout.class);
    view7f0901e1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.getPhoto();
      }
    });
    target.spTimeZone = Utils.findRequiredViewAsType(source, R.id.spTimeZone, "field 'spTimeZone'", Spinner.class);
  }

  @Override
  public void unbind() {
    ProfileEditActivity target = this.target;
    // A second unbind fails here instead of dereferencing cleared fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.edtFirstName = null;
    target.edtLastName = null;
    target.edtPhone = null;
    target.txtEmail = null;
    target.btnSave = null;
    target.txtDOB = null;
    target.txtUploadPhoto = null;
    target.txtPermissionRationale = null;
    target.imgPhoto = null;
    target.llErrorBox = null;
    target.txtErrorMessage = null;
    target.llProfilePicture = null;
    target.spTimeZone = null;

    // Removing the listeners drops the anonymous classes that still reference the activity through
    // the final target parameter.
    view7f09005a.setOnClickListener(null);
    view7f09005a = null;
    view7f0902da.setOnClickListener(null);
    view7f0902da = null;
    view7f0901e1.setOnClickListener(null);
    view7f0901e1 = null;

    // The base binding is cleared last, after this class's own fields.
    super.unbind();
  }
}
