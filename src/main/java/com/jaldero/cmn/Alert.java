/*
 * Represents one medication reminder at a fixed hour and minute, with medication, profile and
 * account details for display. The constructors chain so every fully built Alert also sets its
 * start date and daily position. getNextAlertTime combines hour, minutes, startDate and the
 * current clock to find the next trigger in epoch milliseconds, while getCurrentAlertTime ignores
 * both startDate and the clock.
 */
package com.jaldero.cmn;

import java.io.Serializable;
import java.util.Calendar;

public class Alert implements Serializable {

    private static final long serialVersionUID = -7510129363465395066L;
    public static final String KEY_ALARMS_PENDING = "alarmsPending";
    public static final String KEY_ALARMS = "alarms";
    public static final String KEY_ALERT_MEDICATION = "medicationName";
    public static final String KEY_ALERT_MEDICATION_ID = "medicationId";
    public static final String KEY_ALERT_PROFILE_NAME = "profileName";
    public static final String KEY_ALERT_HOUR_PREFIX = "hour";
    public static final String KEY_ALERT_MINUTES_PREFIX = "minutes";

    private int hour;
    private int minutes;
    private int position; // position of the alarm in the day

    private long startDate; // Used to mark the first available trigger for the alarm
    private String quantity;
    private String medicationName;
    private long medicationId;
    private String profileName;
    private String specialInstructions;
    private String reasonsForTaking;
    private String timeZone;
    private long profileId;
    private long accountId;

    public Alert() {

    }

    public Alert(long startDate, int position, int hour, int minutes) {
        this.position = position;
        this.hour = hour;
        this.minutes = minutes;
        this.startDate = startDate;
    }

    /**
     * Delegates to the four-argument constructor first, so timeZone, profileId and accountId stay
     * null or zero until their setters run.
     */
    public Alert(long startDate, int position, int hour, int minutes, String quantity, String medicationName,
                 long medicationId, String profileName, String specialInstructions, String reasonsForTaking) {
        this(startDate, position, hour,minutes);
        this.quantity = quantity;
        this.medicationName = medicationName;
        this.medicationId = medicationId;
        this.profileName = profileName;
        this.specialInstructions = specialInstructions;
        this.reasonsForTaking = reasonsForTaking;
    }



    /**
     * Starts from today at hour:minutes with seconds and milliseconds zeroed, in the default time
     * zone, adds whole days until the time is not before startDate, then adds one more day if that
     * moment has already passed. Example: at 10:00 with hour 8, minutes 30 and startDate
     * yesterday, today 08:30 passes the loop but is before now, so tomorrow 08:30 is returned.
     * With startDate two days ahead at 09:00, day two at 08:30 is still early, so day three at
     * 08:30 is returned.
     */
    public long getNextAlertTime() {

        Calendar tempCal = Calendar.getInstance();

        tempCal.set(Calendar.HOUR_OF_DAY, hour);
        tempCal.set(Calendar.MINUTE, minutes);
        tempCal.set(Calendar.SECOND, 0);
        // Zeroing seconds and milliseconds makes two calls on the same day for the same hour and
        // minute return identical values.
        tempCal.set(Calendar.MILLISECOND, 0);

        // Move to the first trigger possible day
        while (tempCal.getTimeInMillis() <  startDate) {
            tempCal.add(Calendar.DATE, 1);
        }

        // If the trigger falls before the current moment it means that we missed it and we have to take the one the next day.
        if (tempCal.getTimeInMillis() <System.currentTimeMillis()) {
            // A single day is enough: after the loop the time is today or later, so only today's
            // trigger can lie in the past.
            tempCal.add(Calendar.DATE, 1);
        }

        return tempCal.getTimeInMillis();

    }

    /**
     * Returns today's trigger at hour:minutes with no startDate or past-time adjustment, so the
     * value can be earlier than now.
     */
    public long getCurrentAlertTime() {
        Calendar tempCal = Calendar.getInstance();

        tempCal.set(Calendar.HOUR_OF_DAY, hour);
        tempCal.set(Calendar.MINUTE, minutes);
        tempCal.set(Calendar.SECOND, 0);
        tempCal.set(Calendar.MILLISECOND, 0);
        return tempCal.getTimeInMillis();
    }


    public int getHour() {
        return hour;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public int getMinutes() {
        return minutes;
    }

    public void setMinutes(int minutes) {
        this.minutes = minutes;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getMedicationName() {
        return medicationName;
    }

    public void setMedicationName(String medicationName) {
        this.medicationName = medicationName;
    }

    public long getMedicationId() {
        return medicationId;
    }

    public void setMedicationId(long medicationId) {
        this.medicationId = medicationId;
    }

    public String getProfileName() {
        return profileName;
    }

    public void setProfileName(String profileName) {
        this.profileName = profileName;
    }

    public String getSpecialInstructions() {
        return specialInstructions;
    }

    public void setSpecialInstructions(String specialInstructions) {
        this.specialInstructions = specialInstructions;
    }

    public long getProfileId() {
        return profileId;
    }

    public void setProfileId(long profileId) {
        this.profileId = profileId;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    public long getAccountId() {
        return accountId;
    }

    public void setAccountId(long accountId) {
        this.accountId = accountId;
    }

    public String getReasonsForTaking() {
        return reasonsForTaking;
    }

    public void setReasonsForTaking(String reasonsForTaking) {
        this.reasonsForTaking = reasonsForTaking;
    }
}
