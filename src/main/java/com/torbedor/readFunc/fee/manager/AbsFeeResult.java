/*
 * Outcome of a fee attempt: its status, an optional failure reason and the key of the fee intent
 * behind it. isSuccess and isFailed each compare the status, so ORDER returns false from both.
 */
package com.torbedor.readFunc.fee.manager;

/**
 * 扣费结果：状态、失败原因，以及发起它的扣费意图的Key
 */
public abstract class AbsFeeResult {

    private FeeStatus feeStatus;
    /**
     * Stays null until setFailReason is called, because the constructor sets only the status.
     */
    private FailReason failReason;
    /**
     * Null unless a caller sets it, so a result can't be matched to its intent before that.
     */
    private String feeIntentKey;

    public AbsFeeResult(FeeStatus feeStatus) {
        this.feeStatus = feeStatus;
    }

    public FeeStatus getFeeStatus() {
        return feeStatus;
    }

    public void setFeeStatus(FeeStatus feeStatus) {
        this.feeStatus = feeStatus;
    }

    public FailReason getFailReason() {
        return failReason;
    }

    public void setFailReason(FailReason failReason) {
        this.failReason = failReason;
    }

    public String getFeeIntentKey() {
        return feeIntentKey;
    }

    public void setFeeIntentKey(String feeIntentKey) {
        this.feeIntentKey = feeIntentKey;
    }

    public boolean isSuccess() {
        return feeStatus == FeeStatus.SUCCESS;
    }

    public boolean isFailed() {
        return feeStatus == FeeStatus.FAIL;
    }

    /**
     * 扣费状态：成功、失败、需展示订购
     */
    public enum FeeStatus {
        SUCCESS, FAIL, ORDER,
    }

    /**
     * 扣费失败原因
     */
    public enum FailReason {
        UNKNOWN,
        FEE_API_FETCH_ERR,
        FEE_PROTOCOL_PARSE_ERR,
        FEE_NOT_ENOUGH,
        FEE_NEED_FRONT,
        FEE_ORDER_FAIL,
        FEE_CANCEL;

        /**
         * 失败详情（如异常堆栈）
         */
        private String detail;

        public String getDetail() {
            return detail;
        }

        public void setDetail(String detail) {
            this.detail = detail;
        }
    }
}
