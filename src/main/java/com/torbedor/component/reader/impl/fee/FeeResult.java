/*
 * Wraps a fee status from AbsFeeResult together with the billing reply bean and an order page URL
 * that is set later. getDownloadInfo and getDownLoadUrl walk from the bean to the download info to
 * the URL, returning null at whichever step is missing.
 */
package com.torbedor.component.reader.impl.fee;

import com.torbedor.component.reader.impl.fee.bean.DownloadBean;
import com.torbedor.component.reader.impl.fee.bean.FeeResultBean;
import com.torbedor.readFunc.fee.manager.AbsFeeResult;

/**
 * 章节扣费结果：计费接口返回的FeeResultBean，以及订购页地址
 */
public class FeeResult extends AbsFeeResult {

    private FeeResultBean feeResultBean;
    private String orderUrl;

    /**
     * Without a bean, getFeeResultBean, getDownloadInfo and getDownLoadUrl all return null.
     */
    public FeeResult(FeeStatus feeStatus) {
        super(feeStatus);
    }

    public FeeResult(FeeStatus feeStatus, FeeResultBean feeResultBean) {
        super(feeStatus);
        this.feeResultBean = feeResultBean;
    }

    public FeeResultBean getFeeResultBean() {
        return feeResultBean;
    }

    public DownloadBean getDownloadInfo() {
        return feeResultBean == null ? null : feeResultBean.downloadInfo;
    }

    /**
     * 章节下载地址，可能是相对路径；没有下载信息时为null
     */
    public String getDownLoadUrl() {
        DownloadBean downloadInfo = getDownloadInfo();
        return downloadInfo == null ? null : downloadInfo.downloadUrl;
    }

    public String getOrderUrl() {
        return orderUrl;
    }

    /**
     * Neither constructor sets orderUrl, so it stays null until this is called.
     */
    public void setOrderUrl(String orderUrl) {
        this.orderUrl = orderUrl;
    }
}
