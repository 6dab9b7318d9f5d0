/*
 * Router provider interface that takes fee data with its intent and reports one of three outcomes
 * through FeeCallback: success, failure or showing an order.
 */
package reader.api;

import com.torbedor.readFunc.fee.manager.AbsFeeIntent;
import com.torbedor.router.api.IProvider;

/**
 * 计费协议（/func/FeeProtocolProviderImpl）：按计费接口的结果决定扣费成功、失败或展示订购
 */
public interface FeeProcessor<D, I extends AbsFeeIntent> extends IProvider {

    void doProcess(D data, I intent, FeeCallback callback);

    interface FeeCallback {
        void onFeeSuccess(Object result, Object intent);

        void onFeeFail(Object result, Object intent);

        void onShowOrder(Object result, Object intent);
    }
}
