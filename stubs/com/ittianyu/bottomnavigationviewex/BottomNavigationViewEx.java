/*
 * Stand-in for com.ittianyu:BottomNavigationViewEx, which isn't served here. Like the library it
 * extends material's BottomNavigationView (material 1.0.0) and works on its menu item views.
 * Only the members the app calls; it is built from XML only.
 */
package com.ittianyu.bottomnavigationviewex;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationItemView;
import com.google.android.material.bottomnavigation.BottomNavigationMenuView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.bottomnavigation.LabelVisibilityMode;

import java.lang.reflect.Method;

@SuppressLint("RestrictedApi")
public class BottomNavigationViewEx extends BottomNavigationView {

    /** The constructor layout inflation uses. */
    public BottomNavigationViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Selects the item at this index, as a tap on it would. */
    public BottomNavigationViewEx setCurrentItem(int index) {
        setSelectedItemId(getMenu().getItem(index).getItemId());
        return this;
    }

    public BottomNavigationViewEx setIconTintList(int position, ColorStateList tint) {
        getItemView(position).setIconTintList(tint);
        return this;
    }

    public BottomNavigationViewEx setTextTintList(int position, ColorStateList tint) {
        getItemView(position).setTextColor(tint);
        return this;
    }

    /** Shifting mode shows the label of the selected item only; without it every label shows. */
    public BottomNavigationViewEx enableShiftingMode(boolean enable) {
        setLabelVisibilityMode(enable ? LabelVisibilityMode.LABEL_VISIBILITY_SELECTED
                : LabelVisibilityMode.LABEL_VISIBILITY_LABELED);
        return this;
    }

    /** Item shifting moves the items sideways when the selection changes. */
    public BottomNavigationViewEx enableItemShiftingMode(boolean enable) {
        setItemHorizontalTranslationEnabled(enable);
        return this;
    }

    /**
     * Without animation the selected label is as large as the others, so nothing scales or
     * shifts on selection. With animation the items keep what material set up.
     */
    public BottomNavigationViewEx enableAnimation(boolean enable) {
        if (!enable) {
            BottomNavigationMenuView menuView = getMenuView();
            for (int i = 0; i < menuView.getChildCount(); i++) {
                BottomNavigationItemView itemView = (BottomNavigationItemView) menuView.getChildAt(i);
                TextView smallLabel = itemView.findViewById(com.google.android.material.R.id.smallLabel);
                TextView largeLabel = itemView.findViewById(com.google.android.material.R.id.largeLabel);
                largeLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, smallLabel.getTextSize());
                // The item's scale factors and icon shift come from the two label sizes.
                try {
                    Method calculate = BottomNavigationItemView.class.getDeclaredMethod(
                            "calculateTextScaleFactors", float.class, float.class);
                    calculate.setAccessible(true);
                    calculate.invoke(itemView, smallLabel.getTextSize(), largeLabel.getTextSize());
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
            menuView.updateMenuView();
        }
        return this;
    }

    /** Material adds its menu view as the first child. */
    private BottomNavigationMenuView getMenuView() {
        return (BottomNavigationMenuView) getChildAt(0);
    }

    private BottomNavigationItemView getItemView(int position) {
        return (BottomNavigationItemView) getMenuView().getChildAt(position);
    }
}
