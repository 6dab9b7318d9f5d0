/*
 * The contract for charging: start and cancel fees by intent key, observe results with lifecycle
 * owners, keep per-book auto-order flags and the lowest charged chapter, and filter cache fees.
 */
package com.torbedor.readFunc.fee.manager;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;

public interface FeeManager {
    /**
     * 添加观察者
     */
    void addObserver(@NonNull LifecycleOwner owner, @NonNull FeeObserver observer, boolean isSticky);

    /**
     * 取消扣费
     */
    void cancelFee(String key);

    /**
     * 返回最低购买章节ID
     */
    int getMinFeeChapID(int bookId);

    /**
     * 获取书籍自动订购的状态
     */
    boolean isAutoOrder(int bookId);

    /**
     * 移除观察者
     */
    void removeObserver(@NonNull FeeObserver observer);

    /**
     * 设置自动订购的状态
     */
    void setAutoOrder(int bookId, boolean autoOrder);

    /**
     * The implementation consults this only for cache intents, when it picks the next queued fee.
     * A null value lets every cache fee run.
     */
    void setCacheFeeCallback(ContinueCallback cacheFeeCallback);

    /**
     * 设置最低购买章节ID
     */
    void setMinFeeChapID(int bookId, int chapId);

    /**
     * 设置订购监听
     */
    void setOrderListener(@NonNull LifecycleOwner owner, @NonNull OrderListener orderListener);

    /**
     * 开始扣费
     */
    void startFee(AbsFeeIntent feeIntent);

    /**
     * 缓存扣费是否继续, 返回false则忽略该扣费
     */
    interface ContinueCallback {
        /**
         * Gets the queued intent's chapId. Returning false removes that fee from the queue.
         */
        boolean continueFee(int chapId);
    }
}
