package com.jaldero.ui.fragments;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jaldero.R;
import com.jaldero.entity.GoodRxItem;
import com.jaldero.utils.adapters.GoodRxAdapter;

import java.util.ArrayList;

/**
 * Price comparison dialog opened from a dashboard card: lists the pharmacy prices passed in the
 * "PriceDetails" argument with GoodRxAdapter. TodaysMedsFragment sets the argument right after
 * show(), before the dialog's view is created.
 */
public class GoodRxFragment extends DialogFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (getDialog() != null) {
			getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		}
		View view = inflater.inflate(R.layout.fragment_goodrx, container, false);

		ArrayList<GoodRxItem> priceDetails = null;
		if (getArguments() != null) {
			priceDetails = (ArrayList<GoodRxItem>) getArguments().getSerializable("PriceDetails");
		}

		RecyclerView rvPriceDetails = view.findViewById(R.id.rvPriceDetails);
		rvPriceDetails.setLayoutManager(new LinearLayoutManager(getActivity()));
		rvPriceDetails.setAdapter(new GoodRxAdapter(getActivity(), priceDetails));

		view.findViewById(R.id.cancelIcon).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		return view;
	}
}
