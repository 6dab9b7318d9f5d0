/*
 * Looks up fee services from the Router by path and casts them to the reader API types. Each call
 * asks the Router again; a provider of another type throws ClassCastException.
 */
package provider;

import com.torbedor.readFunc.fee.manager.AbsFeeResult;
import com.torbedor.router.api.Router;

import reader.api.FeeManager;
import reader.api.FeeProcessor;
import reader.api.FeeResultFactory;

/**
 * 扣费用到的服务，按路由路径取得
 */
public class FeeProviders {

    public static FeeManager getFeeServiceApiProvider() {
        return (FeeManager) Router.getInstance().getProvider("/func/FeeServiceAPIProviderImpl");
    }

    public static FeeProcessor getFeeProtocolProvider() {
        return (FeeProcessor) Router.getInstance().getProvider("/func/FeeProtocolProviderImpl");
    }

    public static AbsFeeResult createFeeResult(AbsFeeResult.FeeStatus status) {
        return ((FeeResultFactory) Router.getInstance().getProvider("/func/FeeStructCreatorImpl")).createFeeResult(status);
    }
}
