/*
 * Builds the choice lists for quantity, frequency and reason, each starting with a localized
 * placeholder of id 0. The list getters mutate and return the stored lists, adding an OTHER entry
 * with id -1 at the end when missing, and for frequencies also an "as needed" entry with id -2.
 * The string getters go through those list getters, so their names include the added entries.
 */
package com.jaldero.cmn;

import android.content.Context;

import com.jaldero.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MedicationData implements Serializable{

	private static final long serialVersionUID = -4058601570656682684L;
	private List<SimpleObject> quantities 				= new ArrayList<SimpleObject>();
	private List<SimpleObject> reasonsForTaking 		= new ArrayList<SimpleObject>();
	private List<SimpleObject> frequencies 		= new ArrayList<SimpleObject>();

	/**
	 * Placeholders come from string resources and sit at index 0, so each list starts non-empty.
	 */
	public MedicationData(Context context)
	{
		SimpleObject defaultQuantity = new SimpleObject(0,context.getString(R.string.how_many));
		SimpleObject defaultFrequency = new SimpleObject(0, context.getString(R.string.how_often));
		SimpleObject defaultReason = new SimpleObject(0, context.getString(R.string.reason_for_taking));
		quantities.add(0,defaultQuantity);
		frequencies.add(0, defaultFrequency);
		reasonsForTaking.add(0, defaultReason);
	}

	/**
	 * Adds OTHER only when the last entry's id is not -1, so repeated calls do not stack
	 * duplicates; setQuantities(null) would make this throw NullPointerException.
	 */
	public List<SimpleObject> getQuantities() {
		initWithOtherIfNeeded(quantities);
		if(quantities.get(quantities.size() - 1).getId() != -1)
		{
			SimpleObject otherObject = new SimpleObject(-1, "OTHER");
			quantities.add(otherObject);
		}
		return quantities;
	}

	public void setQuantities(List<SimpleObject> quantities) {
		this.quantities = quantities;
	}

	private void initWithOtherIfNeeded(List<SimpleObject> objectList)
	{
		// Only an empty list gets OTHER here, e.g. after a setter passed an empty list, which
		// keeps the get(size - 1) that follows in range.
		if(objectList.size() < 1){
			objectList.add(new SimpleObject(-1, "OTHER"));
		}
	}

	private void initWithAsNeeded(List<SimpleObject> objectList)
	{
		// Adds "as needed" only below three entries. Fresh trace: [placeholder] grows to
		// [placeholder, as needed], then getFrequencies appends OTHER for three entries; later
		// calls add nothing.
		if(objectList.size() < 3){
			objectList.add(new SimpleObject(-2, "as needed"));
		}
	}

	public List<SimpleObject> getReasonsForTaking() {
		initWithOtherIfNeeded(reasonsForTaking);
		if(reasonsForTaking.get(reasonsForTaking.size() - 1).getId() != -1)
		{
			SimpleObject otherObject = new SimpleObject(-1, "OTHER");
			reasonsForTaking.add(otherObject);
		}
		
		return reasonsForTaking;
	}

	public void setReasonsForTaking(List<SimpleObject> reasonsForTaking) {
		this.reasonsForTaking = reasonsForTaking;
	}

	public List<SimpleObject> getFrequencies() {
		initWithOtherIfNeeded(frequencies);
		initWithAsNeeded(frequencies);
		if(frequencies.get(frequencies.size() - 1).getId() != -1)
		{
			SimpleObject otherObject = new SimpleObject(-1, "OTHER", "-1");
			frequencies.add(otherObject);
		}
		return frequencies;
	}

	public void setFrequencies(List<SimpleObject> frequencies) {
		this.frequencies = frequencies;
	}

	public List<String> getStringQuantites(){
		
		List<String> quantities = new ArrayList<String>();
		for(SimpleObject aQuantity: this.getQuantities())
		{
			quantities.add(aQuantity.getName());
		}
		
		return quantities;
	}
	
	public List<String> getStringFrequencies(){
		
		List<String> frequencies = new ArrayList<String>();
		for(SimpleObject aFrequency: this.getFrequencies())
		{
			frequencies.add(aFrequency.getName());
		}
		
		return frequencies;
	}
	
	public List<String> getStringReasons(){
		
		List<String> reasons = new ArrayList<String>();
		for(SimpleObject aReason: this.getReasonsForTaking())
		{
			reasons.add(aReason.getName());
		}
		
		return reasons;
	}
}
