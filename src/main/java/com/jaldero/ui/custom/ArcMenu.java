package com.jaldero.ui.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Menu view of the add hub. Its host is told through OnAnimationCompletedListener when the menu's
 * closing animation has finished (AddButtonActivity then finishes).
 */
public class ArcMenu extends FrameLayout {

    public ArcMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface OnAnimationCompletedListener {
        void onAnimationCompleted();
    }
}
