/*
 * Overlays a large indeterminate progress spinner centred over the whole activity window. The
 * constructor adds it once in the hidden state, and show and hide then only toggle its visibility.
 * The context passed in must be an Activity, because the constructor casts it to find the window's
 * root view.
 */
package com.jaldero.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

public class ProgressBarHandler {
    private ProgressBar mProgressBar;
    private Context mContext;
    public ProgressBarHandler(Context context) {
        mContext = context;

        // Getting the root view
        ViewGroup rootView = (ViewGroup) ((Activity)mContext).findViewById(android.R.id.content).getRootView();

        // Creating the progress bar and adding it to center of the screen
        mProgressBar = new ProgressBar(mContext,null,android.R.attr.progressBarStyleLarge);
        // setTooltipText exists only from API 26, so older devices skip the tooltip.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            mProgressBar.setTooltipText("Loading");
        }
        mProgressBar.setIndeterminate(true);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // A full-size wrapper with centre gravity keeps the bar in the middle of the screen
        // whatever the root layout is.
        RelativeLayout rl = new RelativeLayout(mContext);rl.setGravity(Gravity.CENTER);
        rl.addView(mProgressBar);

        // The wrapper is added to the window's root view, above the content view, so it covers the
        // whole screen.
        rootView.addView(rl,params);
        // The bar starts hidden, so creating the handler shows nothing until show() is called.
        hide();
    }

    public void show(){
        mProgressBar.setVisibility(View.VISIBLE );
    }

    public void hide() {
        // Only the bar is hidden; the wrapper stays attached to the root view.
        mProgressBar.setVisibility(View.INVISIBLE);
    }

}
