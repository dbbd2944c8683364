/*
 * Holds one caregiver row's name, relation and permission labels, its action area and its edit,
 * archive and delete buttons. ButterKnife.bind fills them from the given view in the constructor.
 */
package com.jaldero.utils.adapters;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jaldero.R;

public class CaredByItemViewHolder {

	/**
	 * The fields stay package-private so the binding class in this package can assign them.
	 */
	@BindView(R.id.llActions)
	LinearLayout linearLayoutActions;

	@BindView(R.id.txtCaregiverName)
	TextView txtCaregiverName;

	@BindView(R.id.txtPermission)
	TextView txtPermission;

	@BindView(R.id.txtRelation)
	TextView txtRelation;

	@BindView(R.id.btnEdit)
	Button btnEdit;

	@BindView(R.id.btnArchive)
	Button btnArchive;

	@BindView(R.id.btnDelete)
	Button btnDelete;

	public CaredByItemViewHolder(View view) {

		ButterKnife.bind(this, view);
	}
}
