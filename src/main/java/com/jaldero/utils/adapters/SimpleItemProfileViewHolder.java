/*
 * Holds the header, footer and action views of one profile item. ButterKnife fills them from the
 * matching binding class when the holder is constructed.
 */
package com.jaldero.utils.adapters;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jaldero.R;

public class SimpleItemProfileViewHolder {

    /**
     * Fields are package-private because the binding class in this package assigns them directly.
     */
    @BindView(R.id.rlFooter)
    RelativeLayout rlFooter;
    @BindView(R.id.txtHeaderOne)
    TextView txtHeaderOne;
    @BindView(R.id.txtHeaderTwo)
    TextView txtHeaderTwo;
    @BindView(R.id.txtFooterOne)
    TextView txtFooterOne;
    @BindView(R.id.txtFooterTwo)
    TextView txtFooterTwo;
    @BindView(R.id.txtFooterThree)
    TextView txtFooterThree;
    @BindView(R.id.btnArchive)
    Button btnArchive;
    @BindView(R.id.btnDelete)
    Button btnDelete;
    @BindView(R.id.btnEdit)
    Button btnEdit;
    @BindView(R.id.btnUnarchive)
    Button btnUnarchive;
    @BindView(R.id.llActions)
    LinearLayout llActions;

    /**
     * All fields are set once construction returns. The Unbinder that bind returns is not kept.
     */
    public SimpleItemProfileViewHolder(View itemView){
        ButterKnife.bind(this, itemView);
    }
}
