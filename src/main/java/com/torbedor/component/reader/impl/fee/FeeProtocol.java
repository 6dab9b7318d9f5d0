/*
 * Decides the outcome of a chapter fee check and reports exactly one outcome to the callback:
 * fail, success, or show-order. The generic entry point casts its arguments to FeeResultBean and
 * ChapFeeIntent, so it accepts only those types. Branches are tested in order, so a missing
 * download section fails before any price logic is considered.
 */
package com.torbedor.component.reader.impl.fee;

import com.torbedor.component.reader.impl.fee.bean.FeeResultBean;
import com.torbedor.readFunc.fee.manager.AbsFeeIntent;
import com.torbedor.readFunc.fee.manager.AbsFeeResult;
import com.torbedor.readFunc.fee.manager.FeeManagerImpl;
import com.torbedor.utils.LOG;

import reader.api.FeeProcessor;
import fee.ChapFeeIntent;

/**
 * 计费协议
 */
public class FeeProtocol implements FeeProcessor {

    @Override
    public void doProcess(Object object, AbsFeeIntent intent, FeeCallback callback) {
        doProcess((FeeResultBean) object, (ChapFeeIntent) intent, callback);
    }

    public void doProcess(FeeResultBean feeResult, ChapFeeIntent feeIntent,
                                 FeeCallback callback) {
        boolean isFree = feeResult.isFree();
        // Auto ordering needs both enough balance and auto-order switched on for this book in the
        // fee manager.
        boolean autoOrder = feeResult.isEnough() && FeeManagerImpl.getInstance().isAutoOrder(feeIntent.getBookId());

        if (feeResult.downloadInfo == null) {
            FeeResult result = new FeeResult(AbsFeeResult.FeeStatus.FAIL, feeResult);
            result.setFailReason(AbsFeeResult.FailReason.FEE_PROTOCOL_PARSE_ERR);
            callback.onFeeFail(result, feeIntent);
            LOG.E("Download", "Fee result downloadInfo is Null!!!");
            return;
        } else if (isFree || (feeIntent.isAutoFee() && autoOrder)) {
            callback.onFeeSuccess(new FeeResult(AbsFeeResult.FeeStatus.SUCCESS, feeResult), feeIntent);
        } else if (feeIntent.isFrontFee() && feeIntent.isSupportOrder()) {
            FeeResult result = new FeeResult(AbsFeeResult.FeeStatus.ORDER, feeResult);
            result.setOrderUrl(feeResult.chargingInfo.orderUrl);
            callback.onShowOrder(result, feeIntent);
        } else {
            // The fail reason is picked by priority: insufficient balance wins over the front-fee
            // case, and anything else stays UNKNOWN.
            AbsFeeResult.FailReason reason = AbsFeeResult.FailReason.UNKNOWN;
            if (!feeResult.isEnough()) {
                reason = AbsFeeResult.FailReason.FEE_NOT_ENOUGH;
            } else if (feeIntent.isFrontFee()) {
                reason = AbsFeeResult.FailReason.FEE_NEED_FRONT;
            }
            FeeResult result = new FeeResult(AbsFeeResult.FeeStatus.FAIL, feeResult);
            result.setFailReason(reason);
            callback.onFeeFail(result, feeIntent);
        }
    }

}
