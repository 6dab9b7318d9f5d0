/*
 * Loads VIP entrance and VIP detail data from the trade endpoints and hands the results to
 * callers. getEntranceData posts its result, or null on failure, to data, and vipEntranceTxt
 * builds a price label from that stored value. getVipDetailInfo posts to detailData, while
 * requestVipEntranceData returns its result directly. When syncVipStatus is true, both entrance
 * calls pass the returned status to dispatchVipStatusSyncIfNeed. That method posts to the
 * companion-level vipStatusSyncEvent, skipping the post when the status code matches the last one
 * dispatched by any instance.
 */
package com.torbedor.readnovel.vip.repo

import androidx.lifecycle.MutableLiveData
import com.torbedor.app.log.api.ILog
import com.torbedor.app.net.api.http
import com.torbedor.app.net.api.httpGenericOrNull
import com.torbedor.readnovel.common.account.account
import com.torbedor.readnovel.sdk.ext.GlobalSwitch
import com.torbedor.readnovel.vip.local.LocalPriceUtils
import com.torbedor.readnovel.vip.model.VipDetailInfo
import com.torbedor.readnovel.vip.model.VipEntranceData
import com.torbedor.readnovel.vip.model.VipStatus
import com.torbedor.readnovel.vip.utils.VipUtils

private const val TAG = "VipEntranceRepo"

/**
 * position and justLoadVipStatus are fixed per instance; with justLoadVipStatus set,
 * getEntranceData sends identity_type=vip instead of position and book_id.
 */
class VipEntranceRepo(
    val position: String = "",
    val justLoadVipStatus: Boolean = false,
) {

    val data = MutableLiveData<VipEntranceData>()
    val detailData = MutableLiveData<VipDetailInfo>()

    companion object {
        val vipStatusSyncEvent = MutableLiveData<VipStatusSyncEvent>()
        // Shared by every instance through the companion, so a code dispatched by one repo
        // suppresses the same code from another; it starts null, so the first non-null status
        // always posts.
        private var lastDispatchedVipStatusCode: Int? = null
    }

    /**
     * 获取会员入口总聚合数据
     */
    suspend fun getEntranceData(bookId: Int = 0, syncVipStatus: Boolean = false) {
        // bookId 为 0 时传空字符串
        val realBookId = if (bookId == 0) "" else "$bookId"
        try {
            ILog.d(
                TAG,
                "getEntranceData start, justLoadVipStatus:$justLoadVipStatus, position:$position, bookId:$bookId"
            )
            val hostPath = http().getHostPath()
            // A null or failed result leaves realData null, and that null is still posted to data
            // below, the same as in the catch branch.
            val result = httpGenericOrNull<VipEntranceData>("$hostPath/trade/open/user/privilege_mix") {
                if (justLoadVipStatus) {
                    setParams(
                        mutableMapOf(
                            "identity_type" to "vip",
                            "put_user" to GlobalSwitch.buildPutUserStringParam()
                        )
                    )
                } else {
                    setParams(
                        mutableMapOf(
                            "position" to position,
                            "book_id" to realBookId,
                            "put_user" to GlobalSwitch.buildPutUserStringParam()
                        )
                    )
                }
            }

            val realData = result?.getOrNull()
            val vipInfo = realData?.infoData
            val hasSubscribeData = realData?.subscribeData != null
            ILog.d(
                TAG, "getEntranceData result, vipInfo:$vipInfo, subscribeData:$hasSubscribeData"
            )
            // Does nothing unless syncVipStatus is true; the source string records the request
            // parameters only for the log line and the event.
            dispatchVipStatusSyncIfNeed(
                realData?.infoData,
                syncVipStatus,
                "getEntranceData(position=$position,bookId=$realBookId,justLoadVipStatus=$justLoadVipStatus)"
            )
            data.postValue(realData)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            ILog.e(TAG, "getEntranceData error", e)
            data.postValue(null)
        }
    }

    suspend fun getVipDetailInfo() {
        // With no account name, no request is made and detailData keeps its previous value rather
        // than receiving null.
        if (account().name.isEmpty()) {
            return
        }
        try {
            val hostPath = http().getHostPath()
            val result = httpGenericOrNull<VipDetailInfo>("$hostPath/trade/open/vip/user_info") {
                setParams(
                    mutableMapOf(
                        "put_user" to GlobalSwitch.buildPutUserStringParam()
                    )
                )
            }
            val vipInfoData = result?.getOrNull()
            detailData.postValue(vipInfoData)
        } catch (e: java.lang.Exception) {
            ILog.e(TAG, "getVipDetailInfo error", e)
            detailData.postValue(null)
        }
    }

    /**
     * 获取 会员入口文案
     */
    val vipEntranceTxt: String get() {
        // 会员订阅
        // 根据本地价格获取文案
        val data = this.data.value
        // data.value only reflects a postValue once it has been delivered, so this returns ""
        // until getEntranceData has completed and its value has arrived.
        if (data != null) {
            val vipInfoData = data.infoData
            // A missing infoData is passed on as status -1 and countdown 0L.
            val isVip = VipUtils.hasActiveVipPrivilege(
                vipInfoData?.vipStatus ?: -1, vipInfoData?.freeVipCountdown ?: 0L
            )
            val subData = data.subscribeData
            if (subData != null && !isVip) {
                // A null tradeAmount or a non-numeric one such as "abc" becomes 0f instead of
                // throwing; "9.99" becomes 9.99f.
                val amount = try {
                    subData.tradeAmount?.toFloat() ?: 0f
                } catch (e: NumberFormatException) {
                    0f
                }
                return LocalPriceUtils.getPrice(amount, -1, subData.tradeCurrency ?: "")
            }
        }
        // Reached when no data is stored, the user holds an active privilege, or subscribeData is
        // absent.
        return ""
    }

    /**
     * 获取会员权益聚合信息
     */
    suspend fun requestVipEntranceData(
        needPayInfo: Boolean = false, syncVipStatus: Boolean = false
    ): VipEntranceData? {
        // Returns null without a request when the account name is empty, the same value a failed
        // request gives.
        if (account().name.isEmpty()) {
            return null
        }
        try {
            ILog.d(TAG, "requestVipEntranceData start, needPayInfo:$needPayInfo")
            val hostPath = http().getHostPath()
            val result = httpGenericOrNull<VipEntranceData>("$hostPath/trade/open/user/privilege_mix") {
                val param = mutableMapOf<String, String>()
                param["identity_type"] = "vip"
                param["put_user"] = GlobalSwitch.buildPutUserStringParam()
                // need_pay_info is sent only when requested; otherwise the key is absent rather
                // than "0".
                if (needPayInfo) {
                    param["need_pay_info"] = "1"
                }
                setParams(param)
            }

            // Unlike getEntranceData, this result is returned to the caller and never posted to
            // data.
            val resultData = result?.getOrNull()
            val vipInfo = resultData?.infoData
            val hasSubscribeData = resultData?.subscribeData != null
            val isRechargeUser = resultData?.isRechargeUser
            ILog.d(
                TAG,
                "requestVipEntranceData result, vipInfo:$vipInfo, subscribeData:$hasSubscribeData, isRechargeUser:$isRechargeUser"
            )
            dispatchVipStatusSyncIfNeed(
                resultData?.infoData,
                syncVipStatus,
                "requestVipEntranceData(needPayInfo=$needPayInfo,justLoadVipStatus=$justLoadVipStatus)"
            )
            return resultData
        } catch (e: java.lang.Exception) {
            ILog.e(TAG, "requestVipEntranceData error", e)
            return null
        }
    }

    private fun dispatchVipStatusSyncIfNeed(
        vipInfo: VipStatus?, enabled: Boolean, source: String,
    ) {
        if (!enabled) {
            return
        }
        val status = vipInfo
        if (status == null) {
            ILog.d(TAG, "dispatchVipStatusSyncIfNeed skip, status is null, source:$source")
            return
        }
        val lastVipStatus = lastDispatchedVipStatusCode
        val currVipStatus = status.vipStatus
        // With last code 1 and current 1 the post is skipped; with current 2, the code 2 is stored
        // and then posted.
        if (lastVipStatus != null && lastVipStatus == currVipStatus) {
            ILog.d(
                TAG,
                "dispatchVipStatusSyncIfNeed skip, vipStatus unchanged:${status.vipStatus}, source:$source"
            )
            return
        }
        // The code is stored before posting, so a repeat call made before delivery is already
        // treated as unchanged.
        lastDispatchedVipStatusCode = status.vipStatus
        ILog.d(TAG, "dispatchVipStatusSyncIfNeed source:$source, vipInfo:$status")
        vipStatusSyncEvent.postValue(VipStatusSyncEvent(status, source))
    }

    /**
     * Carries the status together with the label of the request that produced it.
     */
    data class VipStatusSyncEvent(
        val status: VipStatus,
        val source: String,
    )
}
