/*
 * Reads, writes and looks up the medication name list, which SharedPreferences holds as one JSON
 * array string of SimpleObject entries. The loaders parse that string with JSONArray and turn each
 * element into a SimpleObject through Gson. The savers serialize the whole list with Gson and
 * commit it. Both key constants hold the same text, so the grouped and plain methods read and
 * write one shared preference entry.
 */
package com.jaldero.cmn.dal;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jaldero.cmn.SimpleObject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class MedicationNamesListDAO {

	private static final String TAG = "MedicationNamesListDAO";
	
	private static final String KEY_MEDICATION_NAMES_LIST = "medicationNamesList";
	private static final String KEY_MEDICATION_NAMES_GROUPBY_LIST = "medicationNamesList";

	public static List<SimpleObject> getMedicationNames(SharedPreferences settings) throws JSONException {
		List<SimpleObject> list = null;
		String remindersListStr = settings.getString(KEY_MEDICATION_NAMES_LIST, null);
		// A missing entry or the literal text null gives a null result, not an empty list. A
		// stored "[]" gives an empty list, and malformed JSON throws JSONException to the caller.
		if(remindersListStr != null && remindersListStr.compareTo("null") != 0) {
			list = new ArrayList<SimpleObject>();
			JSONArray jArray = new JSONArray(remindersListStr);
			Gson gson = new Gson();
			int length = jArray.length();
			for (int i = 0; i < length; i++) {
				// getString returns each array element as JSON text, which Gson then maps onto a
				// SimpleObject.
				list.add(gson.fromJson(jArray.getString(i), SimpleObject.class));
			}
		}
		return list;		
	}
	public static void saveMedicationNames(List<SimpleObject> list, SharedPreferences settings, SharedPreferences.Editor editor) {
		// A null or empty list writes nothing, so any list stored earlier stays in place.
		if(list != null && list.size() > 0) {
			Gson gson = new GsonBuilder().create();
			editor.putString(KEY_MEDICATION_NAMES_LIST, gson.toJson(list));
			editor.commit();
		}
	}
	
	public static void deleteMedicationNames(SharedPreferences settings, Context ctx) {
		SharedPreferences.Editor editor = settings.edit();
		editor.remove(KEY_MEDICATION_NAMES_LIST);
		editor.commit();
	}
	
	public static boolean isMedicationNamesExisting(SharedPreferences settings) {
		String remindersListStr = settings.getString(KEY_MEDICATION_NAMES_LIST, null);
		boolean result = false;
		// Any non-blank text counts here. A stored "[]" or "null" returns true even though
		// getMedicationNames gives an empty list or null for them.
		if(remindersListStr != null && remindersListStr.trim().length() > 0) {
			result = true;
		}
		return result;
	}
	
	public static List<SimpleObject> getMedicationNamesByGroup(SharedPreferences settings) throws JSONException {
		List<SimpleObject> list = null;
		String remindersListStr = settings.getString(KEY_MEDICATION_NAMES_GROUPBY_LIST, null);
		// The same rules as getMedicationNames apply: a missing entry or the text null gives null,
		// and bad JSON throws JSONException.
		if(remindersListStr != null && remindersListStr.compareTo("null") != 0) {
			list = new ArrayList<SimpleObject>();
			JSONArray jArray = new JSONArray(remindersListStr);
			Gson gson = new Gson();
			int length = jArray.length();
			for (int i = 0; i < length; i++) {
				list.add(gson.fromJson(jArray.getString(i), SimpleObject.class));
			}
		}
		return list;		
	}
	public static void saveMedicationNamesByGroup(List<SimpleObject> list, SharedPreferences settings, SharedPreferences.Editor editor) {
		if(list != null && list.size() > 0) {
			Gson gson = new GsonBuilder().create();
			// This writes under KEY_MEDICATION_NAMES_LIST, the same entry the plain saver uses.
			editor.putString(KEY_MEDICATION_NAMES_LIST, gson.toJson(list));
			editor.commit();
		}
	}
	/**
	 * Returns the name of the first stored entry whose id equals medicineID. It returns an empty
	 * string when nothing matches, nothing is stored, or the stored text cannot be parsed.
	 */
	public static String getMedicationNameFromID(SharedPreferences settings, int medicineID) {
		String medicationName = "";
		try {
			String remindersListStr = settings.getString(KEY_MEDICATION_NAMES_LIST, null);
			Log.e(TAG, "getMedicationNameFromID() medicineID , remindersStr - " + medicineID+ ", "+  remindersListStr);
			if (remindersListStr != null && remindersListStr.compareTo("null") != 0) {
				JSONArray jArray = new JSONArray(remindersListStr);
				Gson gson = new Gson();
				int length = jArray.length();
				Log.e(TAG, "getMedicationNameFromID() length - " + length);
				for (int i = 0; i < length; i++) {	
					// An element that fails to parse is logged and skipped, so one bad entry does
					// not stop the search through the rest.
					try {
						SimpleObject medName = gson.fromJson(jArray.getString(i), SimpleObject.class);
						if(medName.getId() == medicineID){
							medicationName = medName.getName();
							Log.e(TAG, "getMedicationNameFromID() full medicationName - " + medicationName+", "+i);
							break;
						}
					} catch (Exception ex) {
						ex.printStackTrace();
						Log.e(TAG, "getMedicationNameFromID() Inner Exception : " + ex.getMessage());
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "getMedicationNameFromID() Exception : " + e.getMessage());
		}
		return medicationName;
	}
	
}
