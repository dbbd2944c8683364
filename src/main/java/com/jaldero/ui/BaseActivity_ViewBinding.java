/*
 * Looks up BaseActivity's drawer, navigation view, bottom navigation bar and floating action
 * button in a given view, assigns them to its fields, and clears them on unbind. Each lookup is
 * optional, so a layout without one of these views leaves that field null.
 */
package com.jaldero.ui;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.ittianyu.bottomnavigationviewex.BottomNavigationViewEx;
import com.jaldero.R;

public class BaseActivity_ViewBinding implements Unbinder {
  private BaseActivity target;

  @UiThread
  public BaseActivity_ViewBinding(BaseActivity target) {
    // With no view given, the window's decor view is searched, which covers the whole activity
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BaseActivity_ViewBinding(BaseActivity target, View source) {
    this.target = target;

    target.drawerLayout = Utils.findOptionalViewAsType(source, R.id.drawerLayout, "field 'drawerLayout'", DrawerLayout.class);
    target.vNavigation = Utils.findOptionalViewAsType(source, R.id.navigation_view, "field 'vNavigation'", NavigationView.class);
    target.bottomNavigation = Utils.findOptionalViewAsType(source, R.id.bottom_navigation, "field 'bottomNavigation'", BottomNavigationViewEx.class);
    target.fab = Utils.findOptionalViewAsType(source, R.id.fab, "field 'fab'", FloatingActionButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseActivity target = this.target;
    // A second unbind throws, because target is set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.drawerLayout = null;
    target.vNavigation = null;
    target.bottomNavigation = null;
    target.fab = null;
  }
}
