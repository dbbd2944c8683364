/*
 * Holds one scheduled medication dose and is read from and written to JSON through Gson
 * annotations. When sorted, reminders are ordered by due time. equals and hashCode rest only on
 * the medication id and name, while the action id and action time record what was done with the
 * dose and can be copied across with copyActions. Transient fields are filled in locally and
 * skipped by Gson. Integer flags are read with null treated as off or 0.
 */
package com.jaldero.cmn;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class MedicationReminder implements Comparable<MedicationReminder> {

	/**
	 * All three times are longs; actionTime is -1 after the no-arg constructor but 0 after the
	 * four-argument one.
	 */
	private long medicationId, dueTime, actionTime;
	private int actionId;
	private String medicationName, dosage;
    /**
     * Transient, so Gson by default neither writes nor reads it; it has to be set in code.
     */
    private transient String profileName;
	/**
	 * Maps the JSON key reasonForTaking onto this field.
	 */
	@SerializedName("reasonForTaking")
	private String reason;

    /**
     * Transient like profileName, so these values never travel in JSON.
     */
    private transient long profileId, accountId;
    private transient String timeZone;
    /**
     * Wrapper types let a missing value stay null. isVucaUrlExists starts null, while takeAsNeeded
     * and hasAlarm start at 0.
     */
    private Integer isVucaUrlExists, takeAsNeeded = 0, hasAlarm = 0;
    private Instructions[] specialInstructions;
    private int snoozeInterval;
	private String recordStatus;

    public static final String KEY_REMINDERS_FOR_SEND = "medication_reminders_for_send";
    public static final String KEY_REMINDERS_FOR_UPDATE = "medication_reminders_for_update";

    /**
     * Gson uses this constructor, so field initializers run and actionTime starts at -1 for parsed
     * reminders.
     */
    public MedicationReminder() {
        actionTime = -1;
	}

	public MedicationReminder(long medicationId, String medicationName, long dueTime, int actionId) {
		this.medicationId = medicationId;
		this.medicationName = medicationName;
		this.dueTime = dueTime;
		this.actionId = actionId;
	}

	public long getMedicationId() {
		return medicationId;
	}

	public void setMedicationId(long medicationId) {
		this.medicationId = medicationId;
	}

	public String getMedicationName() {
		return medicationName;
	}

	public void setMedicationName(String medicationName) {
		this.medicationName = medicationName;
	}

	public long getDueTime() {
		return dueTime;
	}

	public void setDueTime(long dueTime) {
		this.dueTime = dueTime;
	}

	public int getActionId() {
		return actionId;
	}

	public void setActionId(int actionId) {
		this.actionId = actionId;
	}


	public long getActionTime() {
		return actionTime;
	}

	public void setActionTime(long actionTime) {
		this.actionTime = actionTime;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

    public String getProfileName() {
        return profileName;
    }

    public void setProfileName(String profileName) {
        this.profileName = profileName;
    }

    public long getProfileId() {
        return profileId;
    }

    public void setProfileId(long profileId) {
        this.profileId = profileId;
    }

    public boolean isVucaUrlExists() {
		// The null check runs before unboxing, so a null flag gives false rather than a
		// NullPointerException; only the value 1 counts as true.
		return (isVucaUrlExists != null && isVucaUrlExists == 1);
	}

	public void setIsVucaUrlExists(Integer isVucaUrlExists) {
		this.isVucaUrlExists = isVucaUrlExists;
	}

	@Override
	public String toString() {
        // Falls back to the id, so a reminder with id 42 and no name prints as "42".
        if (getMedicationName() != null) {
            return getMedicationName();
        } else {
            return Long.toString(getMedicationId());
        }
    }

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Compares exact classes, so an instance of a subclass never equals a MedicationReminder.
        if (MedicationReminder.class != obj.getClass()) {
            return false;
        }
        MedicationReminder other = (MedicationReminder) obj;
        if (medicationId != other.medicationId) {
            return false;
        }
        // When the names differ this returns false, so two reminders are equal only if id and name
        // both match; two null names count as a match.
        if (!Objects.equals(medicationName, other.medicationName)) {
            return medicationName != null && medicationName.equals(other.medicationName);
        }

		return true;
	}

	@Override
	public int hashCode() {
		// Uses the same two fields as equals, so equal reminders hash alike; for id 5 and a null
		// name, result = 31*(31*1+0) + 5 = 966.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((medicationName == null) ? 0 : medicationName.hashCode());
		// Folds the upper 32 bits of the id into the lower ones before the cast to int.
		result = prime * result + (int) (medicationId ^ (medicationId >>> 32));
		return result;
	}

	/**
	 * Copies only what was done and when; ids, name and due time stay as they are.
	 */
	public void copyActions(MedicationReminder mr) {
		setActionId(mr.getActionId());
		setActionTime(mr.getActionTime());
	}

	/**
	 * Reads and writes the dosage field, so JSON carries this value under the key dosage.
	 */
	public String getQuantity() {
		return dosage;
	}

	public void setQuantity(String quantity) {
		this.dosage = quantity;
	}

	@Override
	public int compareTo( MedicationReminder another )
	{
		// Long.compare avoids the overflow that subtracting two large times could cause. Reminders
		// with the same due time compare as 0 even when equals is false.
		return Long.compare(this.getDueTime(), another.getDueTime());
	}

	public String getRecordStatus() {
		return recordStatus;
	}

	public void setRecordStatus(String recordStatus) {
		this.recordStatus = recordStatus;
	}

	public boolean getTakeAsNeeded() {
		// Like isVucaUrlExists, a null value or any value other than 1 reads as false.
		return (takeAsNeeded != null && takeAsNeeded == 1);
	}

	public void setTakeAsNeeded(Integer takeAsNeeded) {
		this.takeAsNeeded = takeAsNeeded;
	}

	public int getHasAlarm() {
		// Unlike the other flags this returns the raw number, with null read as 0.
		return (hasAlarm != null) ? hasAlarm : 0;
	}

	public void setHasAlarm(Integer hasAlarm) {
		this.hasAlarm = hasAlarm;
	}

	/**
	 * Joins the instruction names with ", ", so names A and B give "A, B". A null or empty array
	 * gives "".
	 */
	public String getSpecialInstructions() {
		if (specialInstructions == null) {
			return "";
		} else {
			StringBuilder response = new StringBuilder();
			int i = 0;
			int size = specialInstructions.length;

			for (Instructions instructions : specialInstructions) {
				response.append(instructions.getName());
				// The counter leaves the separator off after the last element.
				if (i < size - 1) {
					response.append(", ");
				}
				i++;
			}
			return response.toString();
		}
	}

	public void setSpecialInstructions(Instructions[] specialInstructions) {
		this.specialInstructions = specialInstructions;
	}

	public class Instructions {
		private String name;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}
	}

	public int getSnoozeInterval() {
		return snoozeInterval;
	}

	public void setSnoozeInterval(int snoozeInterval) {
		this.snoozeInterval = snoozeInterval;
	}
}
