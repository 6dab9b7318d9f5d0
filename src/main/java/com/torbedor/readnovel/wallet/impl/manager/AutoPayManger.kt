/*
 * Keeps per-pay-type auto-renewal state in memory: whether the type is signed up, filled from
 * PayMethodUI data by the suspend updateStatus calls, and whether its opt-in checkbox is ticked.
 * The getters merge these into a 1/0 switch. Pay type 36 is off, a signed type is on, and an
 * unsigned type follows its checkbox, which counts as ticked when it has no entry. Only the
 * updateStatus writes hold the mutex; checkbox changes and reads do not.
 */
package com.torbedor.readnovel.wallet.impl.manager

import com.torbedor.readnovel.vip.model.PayMethod
import com.torbedor.readnovel.vip.model.PayMethodUI

import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

object AutoPayManger {

    /**
     * 自动续费签约状态
     */
    private val autoPaySignStatus = mutableMapOf<Int, Boolean>()

    /**
     * 勾选框状态
     */
    private val checkBoxStatus = mutableMapOf<Int, Boolean>()

    private val dataMutex = Mutex()


    /**
     * （1开启 0关闭）
     * 获取当前点击的支付方式 自动续费开关
     */
    fun getCurrentPayMethodAutoPayWithCheckBoxStatus(currentPayMethod: PayMethod?): Int {
        // A null method yields 0.
        if (currentPayMethod == null) return 0

        val payType = currentPayMethod.payType
        return when {
            payType == 36 -> 0 // 关闭
            isAutoPaySigned(payType) -> 1 // 已签约 开
            // For example, unsigned type 5 with no checkbox entry reads as ticked, giving 1; once
            // its entry is false it gives 0.
            isAutoPayCheckBoxChecked(payType) -> 1 // 未签约 已勾选 开
            else -> 0 //  关
        }
    }

    /**
     * （1开启 0关闭）
     * 获取当前点击的支付方式 自动续费开关
     */
    fun getCurrentPayMethodAutoPayBySignStatus(payType: Int): Int {
        if (payType == 36) return 0 // 关闭

        return if (isAutoPaySigned(payType)) 1 else 0
    }

    /**
     * 初始化勾选状态
     */
    fun initCheckBoxStatus(list: List<PayMethodUI>) {
        // Types missing from the list lose their entry and so fall back to the ticked default.
        checkBoxStatus.clear()

        list.forEach {
            checkBoxStatus[it.data.payType] = true
        }
    }


    /**
     * 重置勾选状态
     */
    fun resetAutoPayCheckBoxStatus() {
        // Only keys already present are reset; other types keep the default.
        checkBoxStatus.keys.forEach { payType ->
            checkBoxStatus[payType] = true
        }
    }

    /**
     * 是否已签约
     */
    fun isAutoPaySigned(payType: Int): Boolean {
        return autoPaySignStatus[payType] ?: false
    }

    /**
     * 是否勾选 默认开启
     */
    fun isAutoPayCheckBoxChecked(payType: Int): Boolean {
        return checkBoxStatus[payType] ?: true
    }

    /**
     * 勾选状态反转
     */
    fun toggleAutoPayCheckBoxStatus(payType: Int) {
        val currentStatus = checkBoxStatus[payType]
        checkBoxStatus[payType] = currentStatus != true
    }


    /**
     * 是否显示勾选框（未签约时显示）
     */
    fun shouldShowAutoPayCheckBox(payType: Int): Boolean {
        // Hidden for type 36 and for any signed type.
        return payType != 36 && !isAutoPaySigned(payType)
    }


    suspend fun updateStatus(payMethodList: List<PayMethodUI>) = dataMutex.withLock {
        payMethodList.forEach {
            // autoPay 1 means signed and any other value clears the sign status; types absent from
            // the list keep their old entry.
            autoPaySignStatus[it.data.payType] = (it.data.autoPay == 1)
        }
    }

    suspend fun updateStatus(payType: Int, autoPay: Int) = dataMutex.withLock {
        autoPaySignStatus[payType] = (autoPay == 1)
    }

}
