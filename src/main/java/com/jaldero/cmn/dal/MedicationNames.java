/*
 * Caches medication names from SharedPreferences in one static list. MedicationNamesListDAO loads
 * them on the first request, and every later caller gets that same list.
 */
package com.jaldero.cmn.dal;

import android.content.SharedPreferences;

import com.jaldero.cmn.SimpleObject;

import java.util.List;

import org.json.JSONException;

public class MedicationNames {
	
	/**
	 * Both getters share this field. Whichever getter runs first fills it, and once it is non-null
	 * it is never reloaded. It stays null if parsing throws or nothing is stored.
	 */
	private static List<SimpleObject> instance;
	
	protected MedicationNames() {
	    
	}

	public static List<SimpleObject> getInstance(SharedPreferences settings) {
		if(instance == null) {
			try {
				instance = MedicationNamesListDAO.getMedicationNames(settings);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return instance;
	}
	
	public static List<SimpleObject> getInstanceByGroup(SharedPreferences settings) {
		if(instance == null) {
			try {
				instance = MedicationNamesListDAO.getMedicationNamesByGroup(settings);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return instance;
	}	
}
