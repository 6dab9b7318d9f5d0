/*
 * Receives a fee's result together with the intent it belongs to.
 */
package com.torbedor.readFunc.fee.manager;

/**
 * 扣费结果回调
 */
public interface FeeCallback<T extends AbsFeeResult> {
    void onFeeResult(T feeResult, AbsFeeIntent fromIntent);
}
