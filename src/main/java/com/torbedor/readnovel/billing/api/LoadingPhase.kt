package com.torbedor.readnovel.billing.api

/**
 * 加载阶段枚举
 */
enum class LoadingPhase {
    /**
     * 支付准备阶段
     */
    PAYMENT_PREPARATION,

    /**
     * 订单轮询阶段
     */
    ORDER_POLLING
}
