/*
 * Router provider interface that asks for fee information for a fee intent and reports through
 * FeeResultCallback, which hands the intent back with each result; cancelFee takes the same intent
 * type.
 */
package reader.api;

import com.torbedor.readFunc.fee.manager.AbsFeeIntent;
import com.torbedor.router.api.IProvider;

/**
 * 计费接口服务（/func/FeeServiceAPIProviderImpl）：为扣费意图请求计费信息
 */
public interface FeeManager<I extends AbsFeeIntent> extends IProvider {

    void getFee(I intent, FeeResultCallback callback);

    void cancelFee(I intent);

    interface FeeResultCallback {
        /**
         * data 为计费接口的结果
         */
        void onSuccess(Object data, Object intent);

        /**
         * data 为失败的扣费结果
         */
        void onFail(Object data, Object intent);
    }
}
