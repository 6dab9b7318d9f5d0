/*
 * Holds a parsed fee response, deserialized by Gson from its charging, download and pay sections.
 * It also derives whether the requested chapter can be read without paying and whether the balance
 * covers it. FeeProtocol relies on both checks to pick its branch.
 */
package com.torbedor.component.reader.impl.fee.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import app.runtime.StringUtil;

/**
 * 计费结果
 */

public class FeeResultBean implements Serializable {

    /**
     * "charging"
     */
    @SerializedName(alternate = "charging", value = "charging_info")
    public ChargingBean chargingInfo;
    /**
     * "download"
     */
    @SerializedName("download_info")
    public DownloadBean downloadInfo;
    /**
     * "pay"
     */
    @SerializedName("pay_info")
    public PayBean payInfo;

    /**
     * 计费请求的章节是否免费
     */
    public boolean isFree() {
        // With no charging section at all, the chapter counts as free even if the download section
        // is missing.
        if (chargingInfo == null) {
            return true;
        }//计费请求的当前结点免费，并且下载地址存在,则表示当前章节免费下载

        if (downloadInfo == null) {
            return false;
        }
        // Free needs a non-empty download URL plus one of these: a zero price, an already bought
        // chapter, or a chapter before the first paid one. For example, with feeBeginChapter 10
        // and chapterId 3, the result is free when a URL is present.
        return (chargingInfo.price == 0 || chargingInfo.isBuy() || downloadInfo.chapterId < chargingInfo.feeBeginChapter)
                && !StringUtil.isEmpty(downloadInfo.downloadUrl);
    }

    /**
     * Without charging info the balance is reported as not enough.
     */
    public boolean isEnough() {
        if (chargingInfo != null) {
            return chargingInfo.isBalanceEnough();
        }
        return false;
    }

}
