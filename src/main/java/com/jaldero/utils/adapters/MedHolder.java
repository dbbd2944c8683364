/*
 * Keeps references to a medication row's action buttons, images, text fields, layouts and
 * dividers. ButterKnife fills them from their annotated view ids when the holder is constructed.
 */
package com.jaldero.utils.adapters;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jaldero.R;

public class MedHolder {

    /**
     * The fields stay non-private because ButterKnife's generated binding code assigns them
     * directly.
     */
    @BindView(R.id.btnArchive)
    Button btnArchive;
    @BindView(R.id.btnDelete)
    Button btnDelete;
    @BindView(R.id.btnEdit)
    Button btnEdit;
    @BindView(R.id.btnUnarchive)
    Button btnUnarchive;
    @BindView(R.id.imgHasAlarm)
    ImageView imgHasAlarm;
    @BindView(R.id.imgMedPicture)
    ImageView imgMedPicture;
    @BindView(R.id.llActions)
    LinearLayout llActions;
    @BindView(R.id.llMedInfoWrapper)
    LinearLayout llMedInfoWrapper;
    @BindView(R.id.llMedWrapper)
    LinearLayout llMedWrapper;
    @BindView(R.id.rlMedicineBody)
    RelativeLayout rlMedicineBody;
    @BindView(R.id.txtHowMuch)
    TextView txtHowMuch;
    @BindView(R.id.txtHowOften)
    TextView txtHowOften;
    @BindView(R.id.txtMedInstructions)
    TextView txtMedInstructions;
    @BindView(R.id.txtMedName)
    TextView txtMedName;
    @BindView(R.id.txtMedReason)
    TextView txtMedReason;
    @BindView(R.id.viewDivider)
    View viewDivider;
    @BindView(R.id.viewHorizDivider)
    View viewHorizDivider;
    @BindView(R.id.viewNextDivider)
    View viewNextDivider;

    /**
     * Binds every annotated field from the given view. Required bindings throw if the view lacks
     * any listed id, so the view must come from a layout containing all of them.
     */
    public MedHolder(View view) {
        ButterKnife.bind(this, view);
    }
}
