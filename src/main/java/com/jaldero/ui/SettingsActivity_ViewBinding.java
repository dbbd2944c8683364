/*
 * Connects SettingsActivity to its layout: each button is looked up, cast into the matching
 * activity field and given a click listener that calls its handler. The login-settings button only
 * gets a listener. Each view is kept so that unbind can remove its listener; unbind may run only
 * once.
 */
package com.jaldero.ui;

import android.view.View;
import android.widget.Button;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jaldero.R;

public class SettingsActivity_ViewBinding extends BaseActivity_ViewBinding {
  private SettingsActivity target;

  private View changePasswordView;
  private View notificationPreferencesView;
  private View securityQuestionsView;
  private View activateView;
  /**
   * Login-settings has no activity field, so this reference is the only way unbind can reach that
   * view.
   */
  private View loginSettingsView;

  @UiThread
  public SettingsActivity_ViewBinding(SettingsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SettingsActivity_ViewBinding(final SettingsActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btnChangePassword, "field 'btnChangePassword' and method 'changePassword'");
    // The cast fails with an error if the view is not a Button.
    target.btnChangePassword = Utils.castView(view, R.id.btnChangePassword, "field 'btnChangePassword'", Button.class);
    changePasswordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changePassword();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnNotificationPreferences, "field 'btnNotificationPreferences' and method 'setNotificationPreferences'");
    target.btnNotificationPreferences = Utils.castView(view, R.id.btnNotificationPreferences, "field 'btnNotificationPreferences'", Button.class);
    notificationPreferencesView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setNotificationPreferences();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnSecurityQuestions, "field 'btnSecurityQuestions' and method 'changeSecurityQuestions'");
    target.btnSecurityQuestions = Utils.castView(view, R.id.btnSecurityQuestions, "field 'btnSecurityQuestions'", Button.class);
    securityQuestionsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changeSecurityQuestions();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnActivate, "field 'btnActivate' and method 'showActivation'");
    target.btnActivate = Utils.castView(view, R.id.btnActivate, "field 'btnActivate'", Button.class);
    activateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showActivation();
      }
    });
    // Only a method is bound here, so the view is not cast or stored in the activity.
    view = Utils.findRequiredView(source, R.id.btnLoginSettings, "method 'setPin'");
    loginSettingsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setPin();
      }
    });
  }

  @Override
  public void unbind() {
    SettingsActivity target = this.target;
    // A second unbind throws, because the target reference is already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnChangePassword = null;
    target.btnNotificationPreferences = null;
    target.btnSecurityQuestions = null;
    target.btnActivate = null;

    // Listeners are removed so the views no longer keep the activity reachable.
    changePasswordView.setOnClickListener(null);
    changePasswordView = null;
    notificationPreferencesView.setOnClickListener(null);
    notificationPreferencesView = null;
    securityQuestionsView.setOnClickListener(null);
    securityQuestionsView = null;
    activateView.setOnClickListener(null);
    activateView = null;
    loginSettingsView.setOnClickListener(null);
    loginSettingsView = null;

    super.unbind();
  }
}
