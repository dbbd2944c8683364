/*
 * Holds the notification settings read from JSON: email and phone contacts, two boolean flags, the
 * ProfileNotifications toggles, a reminder method string and a SimpleObject reminder provider. It
 * uses the same seven keys as NotificationEditRequest, so the two classes must change together if
 * the wire format changes. All members are plain accessors with no checks.
 */
package com.jaldero.entity.settings;

import com.google.gson.annotations.SerializedName;
import com.jaldero.cmn.SimpleObject;

public class NotificationPrefs {

	@SerializedName("email")
	private String email;

	/**
	 * The key spelling hasIncludeMedicationTurncatedName must match the JSON exactly, because Gson
	 * binds by the annotation and not by the field name.
	 */
	@SerializedName("hasIncludeMedicationTurncatedName")
	private boolean hasIncludeMedicationTurncatedName;

	/**
	 * This is a primitive, so a response that lacks hasNotifications reads as false.
	 */
	@SerializedName("hasNotifications")
	private boolean hasNotifications;

	@SerializedName("phone")
	private String phone;

	@SerializedName("profileNotifications")
	private ProfileNotifications profileNotifications;

	@SerializedName("reminderMethod")
	private String reminderMethod;

	@SerializedName("reminderProvider")
	private SimpleObject reminderProvider;

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public boolean isHasNotifications() {
		return hasNotifications;
	}

	public void setHasNotifications(boolean hasNotifications) {
		this.hasNotifications = hasNotifications;
	}

	public boolean isHasIncludeMedicationTurncatedName() {
		return hasIncludeMedicationTurncatedName;
	}

	public void setHasIncludeMedicationTurncatedName(boolean hasIncludeMedicationTurncatedName) {
		this.hasIncludeMedicationTurncatedName = hasIncludeMedicationTurncatedName;
	}

	public String getReminderMethod() {
		return reminderMethod;
	}

	public void setReminderMethod(String reminderMethod) {
		this.reminderMethod = reminderMethod;
	}

	public SimpleObject getReminderProvider() {
		return reminderProvider;
	}

	public void setReminderProvider(SimpleObject reminderProvider) {
		this.reminderProvider = reminderProvider;
	}

	public ProfileNotifications getProfileNotifications() {
		return profileNotifications;
	}

	public void setProfileNotifications(ProfileNotifications profileNotifications) {
		this.profileNotifications = profileNotifications;
	}

}
