/*
 * Adds a Gson-mapped ad_info object and charge_page string to FeeResultBean.
 */
package com.torbedor.eva.read.fee.model;

import com.google.gson.annotations.SerializedName;
import com.torbedor.component.reader.impl.fee.bean.FeeResultBean;

import java.io.Serializable;

public class NewFeeResultBean extends FeeResultBean implements Serializable {

    /**
     * Null when the JSON lacks ad_info.
     */
    @SerializedName("ad_info")
    public FeeAdBean adInfo;
    @SerializedName("charge_page")
    public String chargePage;
}
