/*
 * Holds one medication record as Gson maps it, with doctor, pharmacy, instruction and reminder
 * data. Integer flags stored as 0 or 1 are exposed as booleans, several text getters pass values
 * through ruleForNullTextOrValue so missing text becomes empty, and dates are boxed Longs that
 * start at 0. Photo handling ties the record to a file named by its id: getPhotoFilePath builds
 * the path and savePhoto scales a bitmap and writes it there. Display helpers join special
 * instructions and cut the name before a parenthesis.
 */
package com.jaldero.cmn;

import android.content.Context;
import android.graphics.Bitmap;

import com.google.gson.annotations.SerializedName;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.Locale;

public class Medication implements Serializable {

	private static final long serialVersionUID = 3046246821336661379L;

	public static final String METHOD_TEXT = "text";
	public static final String METHOD_EMAIL = "email";
	public static final String METHOD_ALARMS = "mobile";

	private static final int MAX_PICTURE_WIDTH = 640;
	private static final String COMMA = ", ";

	private long id;
	private String quantity;
	private String route;
	private String frequency;
	/**
	 * Gson uses reasonForTaking as the JSON key; getReason filters the stored value through
	 * ruleForNullTextOrValue.
	 */
	@SerializedName("reasonForTaking")
	private String reason;
	private String name;
	/**
	 * Serialized as isOngoing and kept as an int with 0 meaning false; isOnGoing treats any
	 * nonzero value as true.
	 */
	@SerializedName("isOngoing")
	private int isOnGoing;
	private int isRefillReminder;
	/**
	 * Serialized under the JSON key hasAlarm; isMedReminder reads any nonzero value as true.
	 */
	@SerializedName("hasAlarm")
	private int isMedReminder;

	/**
	 * Boxed Longs that start at 0; the setters accept null, which the getters then return
	 * unchanged.
	 */
	private Long startDate = 0L;
	private Long endDate = 0L;
	private Long refillDate = 0L;

	private Doctor doctor;

	private SimpleObject[] specialInstructions;
	private SimpleTimeDay[] reminders;

	private String goodRxLink;
	private String recordStatus;

	private Long pharmacyId;
	private Long doctorId;
	private Pharmacy pharmacy;

	private String quantityInPackage;
	private String numberOfRefills;
	private int takeAsNeeded;
	private int refillNumberOfDays;

	public Medication() {
		startDate = 0L;
		endDate = 0L;
		refillDate = 0L;
	}

	public Medication(long id, String recordStatus) {
		startDate = 0L;
		endDate = 0L;
		refillDate = 0L;
		this.id = id;
		this.recordStatus = recordStatus;
	}

	/**
	 * Converts the three boolean arguments to 0 or 1 flags; the dates passed here replace the 0
	 * defaults set just above.
	 */
	public Medication(long id, String quantity, String route, String frequency, String reason, String name,
					  long startDate, long endDate, boolean isOnGoing, Doctor doctor, boolean hasReminders,
					  boolean isRefillReminder, SimpleObject[] specialInstructions) {
		this.startDate = 0L;
		this.endDate = 0L;
		this.refillDate = 0L;
		this.id = id;
		this.quantity = quantity;
		this.route = route;
		this.frequency = frequency;
		this.reason = reason;
		this.name = name;
		this.startDate = startDate;
		this.endDate = endDate;
		this.isOnGoing = isOnGoing ? 1 : 0;
		this.doctor = doctor;
		this.isMedReminder = hasReminders ? 1 : 0;
		this.isRefillReminder = isRefillReminder ? 1 : 0;
	}

	/**
	 * Stores the same fields as the shorter constructor plus specialInstructions and reminders.
	 */
	public Medication(long id, String quantity, String route, String frequency, String reason, String name,
					  long startDate, long endDate, boolean isOnGoing, Doctor doctor, boolean hasReminders,
					  boolean isRefillReminder, SimpleObject[] specialInstructions, SimpleTimeDay[] reminders,
					  String goodRxLink, SimpleObject pharmacy, String quantityInPackage) {
		this.startDate = 0L;
		this.endDate = 0L;
		this.refillDate = 0L;
		this.id = id;
		this.quantity = quantity;
		this.route = route;
		this.frequency = frequency;
		this.reason = reason;
		this.name = name;
		this.startDate = startDate;
		this.endDate = endDate;
		this.isOnGoing = isOnGoing ? 1 : 0;
		this.doctor = doctor;
		this.isMedReminder = hasReminders ? 1 : 0;
		this.isRefillReminder = isRefillReminder ? 1 : 0;
		this.specialInstructions = specialInstructions;
		this.reminders = reminders;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Long getStartDate() {
		return startDate;
	}

	public void setStartDate(Long startDate) {
		this.startDate = startDate;
	}

	public Long getEndDate() {
		return endDate;
	}

	public void setEndDate(Long endDate) {
		this.endDate = endDate;
	}

	public Long getRefillDate() {
		return refillDate;
	}

	public void setRefillDate(Long refillDate) {
		this.refillDate = refillDate;
	}

	public boolean isOnGoing() {
		return isOnGoing == 0 ? false : true;
	}

	public void setOnGoing(boolean isOnGoing) {
		this.isOnGoing = isOnGoing ? 1 : 0;
	}

	public Doctor getDoctor() {
		return doctor;
	}

	public void setDoctor(Doctor doctor) {
		this.doctor = doctor;
	}

	public boolean isMedReminder() {
		return isMedReminder == 0 ? false : true;
	}

	public void setMedReminder(boolean hasAlarm) {
		this.isMedReminder = hasAlarm ? 1 : 0;
	}

	/**
	 * Only the stored value 1 counts as true here, so a value of 2 reads false, unlike isOnGoing
	 * and isMedReminder.
	 */
	public boolean isRefillReminder() {
		return isRefillReminder == 1;
	}

	public void setRefillReminder(boolean isRefillReminder) {
		this.isRefillReminder = isRefillReminder ? 1 : 0;
	}

	/**
	 * Filtered through ruleForNullTextOrValue, so this can return empty text even when the field
	 * holds a value.
	 */
	public String getQuantity() {
		return ruleForNullTextOrValue(quantity);
	}

	public void setQuantity(String quantity) {
		this.quantity = quantity;
	}

	public String getRoute() {
		return route;
	}

	public void setRoute(String route) {
		this.route = route;
	}

	public String getFrequency() {
		return ruleForNullTextOrValue(frequency);
	}

	public void setFrequency(String frequency) {
		this.frequency = frequency;
	}

	public String getReason() {
		return ruleForNullTextOrValue(reason);
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	/**
	 * The path depends only on the app files directory and id, e.g. id 42 gives
	 * <filesDir>/medication42, so saving again for the same id overwrites the earlier photo.
	 */
	public String getPhotoFilePath(Context context) {
		return context.getFilesDir().getAbsolutePath() + "/medication" + String.valueOf(id);
	}

	/**
	 * Scales to 640 px wide and keeps the aspect ratio. Example: 1280x960 becomes 640x480. Integer
	 * division rounds the height down, and a width of 0 throws ArithmeticException. The JPEG
	 * written at quality 85 to this medication's getPhotoFilePath is the scaled bitmap, and a write
	 * failure is printed and returns null.
	 */
	public Bitmap savePhoto(Context context, Bitmap originalPhoto) {
		Bitmap scaledPhoto = Bitmap.createScaledBitmap(originalPhoto, MAX_PICTURE_WIDTH, originalPhoto.getHeight() * MAX_PICTURE_WIDTH / originalPhoto.getWidth(), true);

		try {
			FileOutputStream fos = new FileOutputStream(getPhotoFilePath(context));
			scaledPhoto.compress(Bitmap.CompressFormat.JPEG, 85, fos);
			fos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}

		return (scaledPhoto);
	}

	public void setSpecialInstructions(SimpleObject[] specialInstructions) {
		this.specialInstructions = specialInstructions;
	}

	public SimpleObject[] getSpecialInstructions() {
		return specialInstructions;
	}

	/**
	 * Appends each element's string form, separated by ", " with no separator after the last.
	 * Example: three instructions a, b and c give "a, b, c"; null or an empty array gives empty
	 * text.
	 */
	public String getSpecialInstructionsString() {
		if (specialInstructions == null) {
			return ("");
		}
		StringBuffer buffer = new StringBuffer();
		for (int index = 0; index < specialInstructions.length; index++) {
			buffer.append(specialInstructions[index]);
			if (index < specialInstructions.length - 1) {
				buffer.append(COMMA);
			}
		}
		return buffer.toString();
	}

	/**
	 * Returns the last instruction's string form only when its id is 0; null, an empty array or a
	 * nonzero last id give empty text. The length check runs first so an empty array is never
	 * indexed at -1.
	 */
	public String getSpecialInstructionsOtherString() {
		if (specialInstructions == null) return "";
		else if ((specialInstructions.length != 0) && (specialInstructions[specialInstructions.length - 1].getId() == 0)) {
			return specialInstructions[specialInstructions.length - 1].toString();
		} else {
			return "";
		}
	}

	/**
	 * Splits the name at the first "(" only and returns the part before it untrimmed, so "Advil
	 * (ibuprofen)" gives "Advil " with a trailing space. If that part is blank, as for
	 * "(generic)", the whole name is returned. The name must be non-null, since split is called on
	 * it directly.
	 */
	public CharSequence getBrandedName() {
		String wholeName = this.getName();
		String[] change = wholeName.split("\\(", 2);
		if (change.length > 0 && change[0].trim().length() > 0) {
			return change[0];
		} else {
			return this.getName();
		}
	}

	public SimpleTimeDay[] getReminders() {
		return reminders;
	}

	public void setReminders(SimpleTimeDay[] reminders) {
		this.reminders = reminders;
	}

	public String getGoodRxLink() {
		return goodRxLink;
	}

	public void setGoodRxLink(String goodRxLink) {
		this.goodRxLink = goodRxLink;
	}

	public String getRecordStatus() {
		return recordStatus;
	}

	public void setRecordStatus(String recordStatus) {
		this.recordStatus = recordStatus;
	}

	public Long getPharmacyId() {
		return pharmacyId;
	}

	public void setPharmacyId(Long pharmacyId) {
		this.pharmacyId = pharmacyId;
	}

	public Long getDoctorId() {
		return doctorId;
	}

	public void setDoctorId(Long doctorId) {
		this.doctorId = doctorId;
	}

	public int getTakeAsNeeded() {
		return takeAsNeeded;
	}

	public void setTakeAsNeeded(int takeAsNeeded) {
		this.takeAsNeeded = takeAsNeeded;
	}

	public String getQuantityInPackage() {
		return quantityInPackage;
	}

	public void setQuantityInPackage(String quantityInPackage) {
		this.quantityInPackage = quantityInPackage;
	}

	public String getNumberOfRefills() {
		return numberOfRefills;
	}

	public void setNumberOfRefills(String numberOfRefills) {
		this.numberOfRefills = numberOfRefills;
	}

	public Pharmacy getPharmacy() {
		return pharmacy;
	}

	public void setPharmacy(Pharmacy pharmacy) {
		this.pharmacy = pharmacy;
	}

	public int getRefillNumberOfDays() {
		return refillNumberOfDays;
	}

	public void setRefillNumberOfDays(int refillNumberOfDays) {
		this.refillNumberOfDays = refillNumberOfDays;
	}

	/**
	 * Returns empty text for null or for any value whose lowercase form contains null, such as
	 * "NULL" or "null mg"; other values come back unchanged. Lowercasing uses the default locale.
	 */
	public String ruleForNullTextOrValue(String textOrValue) {
		if (textOrValue == null || textOrValue.toLowerCase(Locale.getDefault()).contains("null")) {
			return "";
		} else {
			return textOrValue;
		}
	}
}
