/*
 * Models one medication reminder as the tracking service returns it. Gson fills the annotated
 * fields, while the time zone, account and profile values are transient and must be set by
 * callers. The integer flags for take-as-needed and isVucaUrlExists become booleans that are true
 * only for the value 1. Equality and hashing rest on medication id and name, ordering rests on due
 * time, and the special instructions are joined into one display string.
 */
package com.jaldero.entity.getMedicationTracking;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;
import com.jaldero.cmn.MedicationReminder;
import com.jaldero.entity.getCurrentMedication.SpecialInstruction;

import java.util.List;
import java.util.Objects;

public class GetMedicationReminder implements Comparable<MedicationReminder> {

    @SerializedName("medicationId")
    private Long medicationId;

    @SerializedName("medicationName")
    private String medicationName;

    @SerializedName("ndc")
    private String ndc;

    @SerializedName("dueTime")
    private Long dueTime;

    /**
     * Gson skips transient fields in both directions, so these four never come from or go into the
     * JSON and must be filled through their setters.
     */
    private transient String timeZone;

    private transient Long accountId;

    private transient String profileName;

    private transient Long profileId;

    @SerializedName("actionId")
    private int actionId;

    @SerializedName("snoozeInterval")
    private int snoozeInterval;

    @SerializedName("hasAlarm")
    private Long hasAlarm;

    @SerializedName("reasonForTaking")
    private String reasonForTaking;

    @SerializedName("dosage")
    private String dosage;

    @SerializedName("recordStatus")
    private Object recordStatus;

    @SerializedName("specialInstructions")
    private List<SpecialInstruction> specialInstructions = null;

    @SerializedName("takeAsNeeded")
    private Integer takeAsNeeded;

    @SerializedName("isVucaUrlExists")
    private Integer isVucaUrlExists;

    /**
     * Gson builds the object through the no-argument constructor, so this -1 default survives when
     * the JSON lacks actionTime. Any other value came from the JSON or from the setter.
     */
    @SerializedName("actionTime")
    private long actionTime = -1;


    public void setNdc(String ndc) {
        this.ndc = ndc;
    }

    public String getNdc() {
        return ndc;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    public Long getAccountId() {
        return accountId;
    }

    public void setAccountId(Long accountId) {
        this.accountId = accountId;
    }

    public String getProfileName() {
        return profileName;
    }

    public void setProfileName(String profileName) {
        this.profileName = profileName;
    }

    public Long getProfileId() {
        return profileId;
    }

    public void setProfileId(Long profileId) {
        this.profileId = profileId;
    }

    public int getSnoozeInterval() {
        return snoozeInterval;
    }

    public void setSnoozeInterval(int snoozeInterval) {
        this.snoozeInterval = snoozeInterval;
    }

    public Long getMedicationId() {
        return medicationId;
    }

    public void setMedicationId(Long medicationId) {
        this.medicationId = medicationId;
    }

    public String getMedicationName() {
        return medicationName;
    }

    public void setMedicationName(String medicationName) {
        this.medicationName = medicationName;
    }

    public String getReasonForTaking() {
        return reasonForTaking;
    }

    public void setReasonForTaking(String reasonForTaking) {
        this.reasonForTaking = reasonForTaking;
    }

    public Long getDueTime() {
        return dueTime;
    }

    public void setDueTime(Long dueTime) {
        this.dueTime = dueTime;
    }

    public int getActionId() {
        return actionId;
    }

    public void setActionId(int actionId) {
        this.actionId = actionId;
    }

    public String getDosage() {
        return dosage;
    }

    public void setDosage(String dosage) {
        this.dosage = dosage;
    }

    public Object getRecordStatus() {
        return recordStatus;
    }

    public void setRecordStatus(Object recordStatus) {
        this.recordStatus = recordStatus;
    }

    public List<SpecialInstruction> getSpecialInstructions() {
        return specialInstructions;
    }

    public void setSpecialInstructions(List<SpecialInstruction> specialInstructions) {
        this.specialInstructions = specialInstructions;
    }

    public Long getHasAlarm() {
        return hasAlarm;
    }

    public void setHasAlarm(Long hasAlarm) {
        this.hasAlarm = hasAlarm;
    }

    /**
     * Only exactly 1 counts as true. Null, 0, or any other number such as 2 yields false.
     */
    public boolean getTakeAsNeeded() {
        return takeAsNeeded != null && takeAsNeeded == 1;
    }

    public void setTakeAsNeeded(Integer takeAsNeeded) {
        this.takeAsNeeded = takeAsNeeded;
    }


    /**
     * Follows the same rule as take-as-needed: true only when the stored Integer is non-null and
     * equals 1.
     */
    public boolean isVucaUrlExists() {
        return isVucaUrlExists != null && isVucaUrlExists == 1;
    }

    public void setIsVucaUrlExists(Integer isVucaUrlExists) {
        this.isVucaUrlExists = isVucaUrlExists;
    }


    /**
     * Orders by due time in ascending order against a MedicationReminder. This reminder's dueTime
     * is unboxed for Long.compare, so it must not be null. Example: due times 1000 and 2000 give a
     * negative result, placing this one first.
     */
    @Override
    public int compareTo(@NonNull MedicationReminder other) {
        return Long.compare(this.getDueTime(), other.getDueTime());
    }

    /**
     * Shows the name when it is present, otherwise the id as text. With a null name the id is
     * unboxed, so the id must then be non-null.
     */
    @Override
    public String toString() {
        if (this.getMedicationName() != null)
            return this.getMedicationName();
        return Long.toString(this.getMedicationId());
    }

    /**
     * Two reminders are equal only if they have the exact same class (no subclasses), the same
     * medicationId compared null-safely, and the same medicationName. Two null names also count as
     * a match. Other fields, such as due time, are ignored.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (GetMedicationReminder.class != obj.getClass()) {
            return false;
        }
        GetMedicationReminder other = (GetMedicationReminder) obj;
        if (!Objects.equals(this.medicationId, other.medicationId)) {
            return false;
        }
        if (Objects.equals(this.medicationName, other.medicationName)) {
            return true;
        }
        if (this.medicationName != null && this.medicationName.equals(other.medicationName)) {
            return true;
        }
        return false;
    }

    /**
     * Mixes name and id in the usual 31-based scheme, over the same fields that equals compares.
     * medicationId is unboxed here, so it must be non-null. Example: a null name and id 5 give
     * 31*(31*1+0)+(5^0) = 966.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((medicationName == null) ? 0 : medicationName.hashCode());
        // Folds the 64-bit id to 32 bits by XORing its high half into its low half.
        result = prime * result + (int) (medicationId ^ (medicationId >>> 32));
        return result;
    }

    /**
     * Joins instruction names with ", " between them and nothing after the last one. A null list
     * gives "", and so does an empty list, since the loop never runs. Example: names A and B give
     * "A, B".
     */
    public String getSpecialInstruction() {
        if (specialInstructions == null)
            return "";
        StringBuilder sb = new StringBuilder();
        int len = specialInstructions.size();
        int c = 0;
        for (SpecialInstruction instruction : specialInstructions) {
            sb.append(instruction.getName());
            // The separator is skipped once c reaches len - 1, the position of the last element.
            if (c < len - 1) {
                sb.append(", ");
            }
            ++c;
        }
        return sb.toString();
    }

    public long getActionTime() {
        return actionTime;
    }

    public void setActionTime(long actionTime) {
        this.actionTime = actionTime;
    }

}
