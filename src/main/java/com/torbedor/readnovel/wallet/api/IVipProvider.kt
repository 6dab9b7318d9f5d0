package com.torbedor.readnovel.wallet.api

import android.app.Activity
import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.MutableLiveData
import com.torbedor.readnovel.vip.model.VipDetailInfo
import com.torbedor.readnovel.vip.model.VipStatus
import com.torbedor.readnovel.wallet.api.model.RenewalData
import com.torbedor.router.api.IProvider
import com.torbedor.router.api.insOrNull

/**
 * Resolved through the router by instOrNull, so callers get it by path rather than constructing it
 * directly.
 */
interface IVipProvider : IProvider {

    /** 是否会员 */
    fun isVip(): Boolean

    /** vip 会员是否过期 */
    val isVipExpired: Boolean

    /** 是否处于VIP试用期。 */
    val isFreeVip: Boolean

    /** vip 会员是否未过期 */
    val isRenewVip: Boolean

    val vipFragmentName: String

    val vipFragmentType: String

    /** vip 状态 */
    val vipState: MutableLiveData<Int>

    /** vip 详细信息 */
    val vipDetailInfo: MutableLiveData<VipDetailInfo?>

    /** 获取 VIP Fragment 对象 */
    fun getVipFragment(): Fragment

    fun openVipPage(activity: Activity?, from: String)


    /** 获取 VIP 失效的时间戳 */
    fun getVipExpireTimestamp(): Long

    /** 获取 vip 到期时间描述。 */
    fun getVipDeadLineDescribe(context: Context): String

    fun onUpdateVipTab()

    fun needUpdateVipTab(needUpdateVipTab: Boolean)

    fun shouldUpdateVipTab(): Boolean

    fun showVipRewardDialog(fragmentManager: FragmentManager, reward: Int)

    fun forceDismissVipRewardDialog()

    /**
     * hasFloatBall may be left out as null. When it is given, its result is also a nullable
     * Boolean, so callers must handle both a missing callback and a null answer.
     */
    fun showVipCancelDialog(manager: FragmentManager, position: Int, data: RenewalData, hasFloatBall: ((String) -> (Boolean)?)? = null)

    fun forceDismissVipCancelDialog()

    /**
     * 是否已经显示过vip奖励弹窗
     */
    suspend fun hasShownVipRewardDialog(userId: String): Boolean

    /**
     * 请求vip信息
     */
    suspend fun requestVipInfo(userId: String)

    /**
     * needPayInfo is false unless a caller asks for it. The result is nullable, so callers must
     * handle a null status.
     */
    suspend fun requestVipStatus(needPayInfo: Boolean = false): VipStatus?

    /**
     * vip取消订阅配置
     */
    fun vipCancelConfig(paypalSwitch: String, paypalCancelDays: Int, payermaxSwitch: String, payermaxCancelDays: Int, antomSwitch: String, antomCancelDays: Int, airwallexSwitch: String, airwallexCancelDays: Int, adyenSwitch: String, adyenCancelDays: Int)

    /**
     * 订阅成功
     */
    fun markVipActiveAfterPurchase()

    fun getVipCancelRulesTime(payMethod: Int): Int

    fun canShowVipCancelRulesDialog(payMethod: Int): Boolean

    fun showVipCancelRulesDialog(fragmentManager: FragmentManager, payMethod: Int)

    companion object {
        const val TAG = "vip_status_manager"

        const val VIP_PAGE_FROM_HOME = "FROM_HOME" //从首页进入vip页
        const val VIP_PAGE_FROM_OTHER = "FROM_OTHER" //从非首页内容的地方进入vip页
        const val VIP_PAGE_FROM_TTS = "FROM_TTS" //从tts播放器进入vip页

        // These are distinct Int codes for the position argument of showVipCancelDialog, so a new
        // position needs a value not already used here.
        const val VIP_CANCEL_DIALOG_POSITION_HOME = 1 //首页
        const val VIP_CANCEL_DIALOG_POSITION_VIP = 2 //vip页
        const val VIP_CANCEL_DIALOG_POSITION_H5 = 3
        const val VIP_CANCEL_DIALOG_POSITION_H5_FEED_CENTER = 4

        // The return type is nullable, so every caller must handle the case where no provider is
        // registered under this path.
        fun instOrNull(): IVipProvider? {
            return IVipProvider::class.insOrNull("/main/vip/vip_provider")
        }
    }

}
