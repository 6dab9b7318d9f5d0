/*
 * Holds the integer step codes for the cashier payment flow, from normal payment through auto-pay
 * prompts to pre-payment interception and review.
 */
package com.torbedor.readnovel.vip.api

/**
 * 支付流程处理器接口
 */
interface ICashierPayHandler {

    companion object {
        /** 正常 */
        const val PAY_STEP_NORMAL = 1
        /** 弹窗自动支付 */
        const val PAY_STEP_SHOW_AUTO_PAY = 2
        /** 支付前置拦截 */
        const val PAY_STEP_BEFORE_PAY_INTERCEPT = 3
        /** 支付前置审核 */
        const val PAY_STEP_BEFORE_PAY_PH_REVIEW = 4
    }
}
