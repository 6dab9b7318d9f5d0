package com.torbedor.readnovel.wallet.api

import com.torbedor.readnovel.billing.api.LoadingPhase

/**
 * Obtained from IPayProvider.createPaymentLoadingHelper, with either argument possibly null.
 */
interface IPaymentLoadingHelper {
    /**
     * 显示支付加载布局
     * @param isDark 是否显示为深色，true：显示为深色
     * @param fromReader 是否来自阅读器，true：来自阅读器页
     * @param onCancel 取消回调
     * */
    fun showLoading(
        payMethod: Int,
        phase: LoadingPhase,
        dialogTag: String,
        fromReader: Boolean = false,
        isDark: Boolean = false,
        onCancel: (() -> Unit)? = null,
    )

    /**
     * 隐藏支付加载布局
     * */
    fun hideLoading()

    /**
     * Ends the helper's use by its owner.
     */
    fun onDestroy()
}
