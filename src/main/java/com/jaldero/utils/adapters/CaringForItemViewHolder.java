/*
 * Holds one row's picture, name and permission views, its action area and its edit, archive and
 * delete buttons. ButterKnife.bind assigns them from the given view when the holder is
 * constructed.
 */
package com.jaldero.utils.adapters;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jaldero.R;

public class CaringForItemViewHolder {

	/**
	 * Package-private so the binding class in this package can set it.
	 */
	@BindView(R.id.llActions)
	LinearLayout linearLayoutActions;

	@BindView(R.id.imgGiverPicture)
	ImageView imgGiverPicture;

	@BindView(R.id.txtPeopleIHelpName)
	TextView txtPeopleIHelpName;

	@BindView(R.id.txtPermission)
	TextView txtPermission;

	@BindView(R.id.btnEdit)
	Button btnEdit;

	@BindView(R.id.btnArchive)
	Button btnArchive;

	@BindView(R.id.btnDelete)
	Button btnDelete;

	public CaringForItemViewHolder(View view) {

		ButterKnife.bind(this, view);
	}
}
