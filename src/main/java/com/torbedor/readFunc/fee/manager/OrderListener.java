/*
 * Declares only a nested callback through which an order returns its fee result.
 */
package com.torbedor.readFunc.fee.manager;

public interface OrderListener {
    public interface OrderCallback {
        /**
         * 订购结果回调
         */
        void onOrderBack(AbsFeeResult feeResult);

    }
}
