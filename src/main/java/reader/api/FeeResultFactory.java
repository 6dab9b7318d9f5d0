/*
 * Router provider interface that builds an AbsFeeResult for a given fee status.
 */
package reader.api;

import com.torbedor.readFunc.fee.manager.AbsFeeResult;
import com.torbedor.router.api.IProvider;

/**
 * 创建扣费结果（/func/FeeStructCreatorImpl）
 */
public interface FeeResultFactory extends IProvider {

    AbsFeeResult createFeeResult(AbsFeeResult.FeeStatus status);
}
