/*
 * Report body holding the overall and points totals, the per-medication RMedicationTracking list
 * and a Result status, all filled by Gson from the keys shown.
 */
package com.jaldero.entity.medTracking;

import com.google.gson.annotations.SerializedName;
import com.jaldero.entity.Result;

import java.io.Serializable;
import java.util.List;

public class RTrackingReport implements Serializable {
    /**
     * overall and points are primitive longs that default to 0, so a report without these keys
     * looks the same as one reporting zero.
     */
    @SerializedName("overall")
    private long overall;
    @SerializedName("points")
    private long points;
    /**
     * Stays null unless it is set or present in the JSON, so an absent medications key yields
     * null, not an empty list.
     */
    @SerializedName("medications")
    private List<RMedicationTracking> medications = null;
    @SerializedName("result")
    private Result result;

    public Result getResult() {
        return result;
    }

    public void setResult(Result result) {
        this.result = result;
    }

    public long getOverall() {
        return overall;
    }

    public void setOverall(long overall) {
        this.overall = overall;
    }

    public long getPoints() {
        return points;
    }

    public void setPoints(long points) {
        this.points = points;
    }

    public List<RMedicationTracking> getMedications() {
        return medications;
    }

    public void setMedications(List<RMedicationTracking> medications) {
        this.medications = medications;
    }
}
