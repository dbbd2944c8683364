/*
 * Lets the user tick several options in a dialog and writes the result back into a TextView. show
 * builds the checkable list and pre-ticks items already present in that view's text. Confirming
 * runs updateChoices, which joins the ticked labels with the separator and stores them as
 * SimpleObjects keyed by list position. It shows otherEdit only when the joined text contains
 * OTHER. getSelectedOptions then turns those positions into the ids callers use and puts the typed
 * text in place of the other option.
 */
package com.jaldero.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldero.R;
import com.jaldero.cmn.SimpleObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

/**
 * a popup dialog that allows the user to select from options
 * 
 */

public class MultipleChoiceDialogWithOther {

	private Context context;
	/**
	 * Null until the first confirm or a setOptionsSelected call.
	 */
	private ArrayList<SimpleObject> optionsSelected;
	private String[] options;
	private TextView setButton;
	private String dialogTitle;
	private String defaultButtonText;
	private EditText otherEdit;
	private String optionsSeparator;
	private String otherInstructions;

	private static final String OTHER_OPTION = "OTHER";
	
	

	/**
	 * 
	 * @param c
	 *            = context
	 * @param otherInstructions
	 *            = previously entered text for the other option
	 * @param options
	 *            = options to show
	 * @param setButton
	 *            = the button that sets the text to the result
	 * @param dialogTitle
	 *            = the title of the dialog
	 * @param defaultButtonText
	 *            = the default text for the button
	 * @param otherEdit
	 *            = the field for the other option's text
	 * @param seperator
	 *            = is placed between the options to the user
	 */
	public MultipleChoiceDialogWithOther(Context c, String otherInstructions, String[] options,
			TextView setButton, String dialogTitle, String defaultButtonText, EditText otherEdit, String seperator) {
		this.context = c;
		this.options = options;
		this.setButton = setButton;
		this.dialogTitle = dialogTitle;
		this.defaultButtonText = defaultButtonText;
		this.otherEdit = otherEdit;
		this.optionsSeparator = seperator;
		this.otherInstructions = otherInstructions;
	}

	

	public void show() {
		final Dialog selectOptions = new Dialog(context);
		selectOptions.setContentView(R.layout.dialog_options);
		selectOptions.setTitle(dialogTitle);

		String text = setButton.getText().toString();

		selectOptions.findViewById(R.id.btn_cancel).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						selectOptions.dismiss();
					}
				});

		selectOptions.findViewById(R.id.btn_confirm).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						updateChoices(selectOptions);
						selectOptions.dismiss();
					}
				});

		ListView lv = (ListView) selectOptions.findViewById(R.id.list_choices);
		List<String> listOptions = Arrays.asList(options);
		ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(context,
				android.R.layout.simple_list_item_checked, listOptions);
		lv.setAdapter(arrayAdapter);
		lv.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

		for (int i = 0; i < lv.getCount(); i++) {
			// Matching is by substring of the view's current text, so an option whose label
			// appears inside another selected label is ticked too.
			if (text.contains(arrayAdapter.getItem(i)))
				lv.setItemChecked(i, true);
		}
		// Previously entered other text ticks the last row, which relies on the other option being
		// last in options.
		if(otherInstructions!=null && otherInstructions.length()!=0 )
			lv.setItemChecked(lv.getCount()-1, true);
	

		selectOptions.show();
	}

	private void updateChoices(Dialog selectOptions) {
		ListView lv = (ListView) selectOptions.findViewById(R.id.list_choices);
		// For an ArrayAdapter the item id is the position, so each id here is a zero-based index
		// into options.
		long[] ids = lv.getCheckItemIds();
		ArrayAdapter<String> arrayAdapter = (ArrayAdapter<String>) lv
				.getAdapter();
		optionsSelected = new  ArrayList<SimpleObject>();
		String value = "";
		for (long id : ids) {
			for (int i = 0; i < arrayAdapter.getCount(); i++) {
				if (arrayAdapter.getItemId(i) == id) {
					String item = arrayAdapter.getItem(i);
					// Each label is prefixed with the separator and the leading one is cut off
					// later: with separator ", " and items A and B this builds ", A, B", which is
					// shown as "A, B".
					value += optionsSeparator + item;
					SimpleObject opt = new SimpleObject((int)id, item);
					this.optionsSelected.add(opt);
				}
			}
		}
		if (!Objects.equals(value, "")) {
			setButton.setText(value.substring(optionsSeparator.length()));
		} else {
			setButton.setText(defaultButtonText);
		}
		int visible = View.VISIBLE;
		// A case-sensitive test on the joined labels, so otherEdit appears only when a ticked
		// label contains OTHER.
		if (!value.contains(OTHER_OPTION))
			visible = View.GONE;
		otherEdit.setVisibility(visible);
	}
	
	/**
	 * Requires optionsSelected to be set. Ordinary options get their position plus 1 as id. An
	 * option named OTHER, or one matching non-empty otherInstructions (ignoring case), gets id 0
	 * and the text of otherEdit as its name. The stored objects are changed in place, so each call
	 * shifts the ids again.
	 */
	public SimpleObject[] getSelectedOptions() {
		SimpleObject[] selectedArray = new SimpleObject[optionsSelected.size()];
		selectedArray = optionsSelected.toArray(selectedArray);
		for (SimpleObject opt : selectedArray) {
			if (!opt.getName().equalsIgnoreCase(OTHER_OPTION) && (otherInstructions==null || otherInstructions.length()<=0 ||
					!opt.getName().equalsIgnoreCase(otherInstructions))) {
				opt.setId(opt.getId() + 1);
			} else {
				opt.setName(otherEdit.getText().toString());
				opt.setId(0);
			}
		}
		return selectedArray;
	}

	public ArrayList<SimpleObject> getOptionsSelected() {
		return optionsSelected;
	}

	public void setOptionsSelected(ArrayList<SimpleObject> optionsSelected) {
		this.optionsSelected = optionsSelected;
	}

	public String getOtherInstructions() {
		return otherInstructions;
	}

	public void setOtherInstructions(String otherInstructions) {
		this.otherInstructions = otherInstructions;
	}

}
