/*
 * Gson model of a chapter's charging reply. The two helper methods derive purchase state and
 * whether the balance suffices from the parsed fields.
 */
package com.torbedor.component.reader.impl.fee.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 计费信息：价格、是否已购、收费起始章节、余额
 */
public class ChargingBean implements Serializable {

    public float price;
    @SerializedName("original_price")
    public float originalPrice;
    /**
     * 1：已购买
     */
    @SerializedName("buy_status")
    public int buyStatus;
    /**
     * 收费起始章节（服务端章节ID）
     */
    @SerializedName("fee_begin_chapter")
    public int feeBeginChapter;
    /**
     * 用户余额
     */
    public float balance;
    @SerializedName("order_url")
    public String orderUrl;
    @SerializedName("can_buy")
    public boolean isCanBuy;

    /**
     * Any buy_status other than 1 counts as not bought, including the default 0 left when the key
     * is absent.
     */
    public boolean isBuy() {
        return buyStatus == 1;
    }

    public boolean isBalanceEnough() {
        // Compares against price, not originalPrice. Equal amounts count as enough: balance 5.0
        // with price 5.0 gives true.
        return balance >= price;
    }
}
