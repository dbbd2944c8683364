/*
 * Caches the circle-of-care header's views. The adapter stores it as the row tag so recycled
 * headers reuse it.
 */
package com.jaldero.utils.adapters;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class HeaderViewHolderCircleOfCare {
    TextView text;
    LinearLayout llHeaderWrapper;
    ImageView image;
    TextView txtHideShowInfo;
    TextView txtHeaderDescription;

}
