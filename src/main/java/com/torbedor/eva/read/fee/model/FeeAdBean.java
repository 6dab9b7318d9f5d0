/*
 * Holds ad counters that Gson fills from JSON, each SerializedName mapping a snake_case key onto a
 * public int field; it is Serializable, as is NewFeeResultBean, which holds it.
 */
package com.torbedor.eva.read.fee.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FeeAdBean implements Serializable {

    /**
     * A key missing from the JSON leaves its field at 0.
     */
    @SerializedName("ad_progress")
    public int adProgress;
    @SerializedName("ad_need")
    public int adNeed;
    @SerializedName("ad_has_unlock")
    public int adHasUnlock;
    @SerializedName("ad_allow_unlock")
    public int adAllowUnlock;
    @SerializedName("ad_over_limit")
    public int adOverLimit;

    @Override
    public String toString() {
        // Prints all five counters for debugging.
        return "FeeAdBean{" +
                "adProgress=" + adProgress +
                ", adNeed=" + adNeed +
                ", adHasUnlock=" + adHasUnlock +
                ", adAllowUnlock=" + adAllowUnlock +
                ", adOverLimit=" + adOverLimit +
                '}';
    }
}
