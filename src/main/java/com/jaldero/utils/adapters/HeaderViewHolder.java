/*
 * Caches a group header's views so recycled rows skip repeated view lookups.
 */
package com.jaldero.utils.adapters;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class HeaderViewHolder {
    TextView text;
    LinearLayout llHeaderWrapper;
    ImageView image;
    TextView txtCountNewMedsProfile;
}
