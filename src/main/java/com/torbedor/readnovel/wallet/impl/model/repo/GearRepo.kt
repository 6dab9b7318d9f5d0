/*
 * Fetches cashier, retention-dialog and renewal data from the trade server and adapts it for
 * display. The retention requests hit the mix scheme endpoint and pass each dialog entry through
 * handlePayDetainmentInfo. That step stamps the scheme id and test style, updates AutoPayManger
 * for every pay method, and fills in local-currency prices through the shared billing field. The
 * renewal path turns the response into aligned method/gear pairs with buildRenewalPayMethodOptions
 * and resolveRenewalGear, then picks a default index with resolveSelectedRenewalOptionIndex.
 * Failures are caught and reported as null results rather than rethrown.
 */
package com.torbedor.readnovel.wallet.impl.model.repo

import app.runtime.AppContext
import com.torbedor.app.log.api.ILog
import com.torbedor.app.net.api.http
import com.torbedor.app.net.api.httpGenericOrNull
import com.torbedor.readnovel.billing.api.IBilling
import com.torbedor.readnovel.sdk.ext.GlobalSwitch
import com.torbedor.readnovel.vip.api.IPayRequest
import com.torbedor.readnovel.vip.local.LocalPriceUtils
import com.torbedor.readnovel.vip.model.PayGear
import com.torbedor.readnovel.vip.model.PayMethod
import com.torbedor.readnovel.wallet.api.model.CashierNetData
import com.torbedor.readnovel.wallet.api.model.PayDetainment
import com.torbedor.readnovel.wallet.api.model.PayUIData
import com.torbedor.readnovel.wallet.api.model.RenewalData
import com.torbedor.readnovel.wallet.impl.manager.AutoPayManger
import com.torbedor.readnovel.wallet.impl.manager.LocalCurrencyManager
import com.torbedor.readnovel.wallet.impl.renewal.repo.RenewalPayData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

// 以下是向服务器请求数据的代码
class GearRepo : IPayRequest {
    companion object {
        const val TAG = "PayRepo"
    }

    /**
     * May stay null, or be replaced later since it is a var; whatever value it holds is handed
     * unchanged to LocalCurrencyManager when retention entries with payType 36 are processed.
     */
    var billing: IBilling? = null

    constructor(billing: IBilling? = null) {
        this.billing = billing
    }
    
    // 获取充值内容
    suspend fun getRechargeInfo(
        position: String,
        bookId: Int? = null,
        chapterId: Int? = null,
    ): Flow<CashierNetData?> {
        // The flow emits exactly one value, the response or null, and the request only runs when
        // the flow is collected, on the IO dispatcher because of flowOn.
        return flow {
            emit(rechargeInfo(bookId, chapterId, position))
        }.flowOn(Dispatchers.IO)
    }

    /**
     * 统一处理挽留弹窗返回的 PayDetainment 对象。
     * 将 schemeId 和 style 注入，并处理本地货币价格和自动续费状态。
     *
     * @param item 挽留弹窗数据
     * @param schemeId Scheme ID
     * @param style 挽留弹窗AB实验样式
     * @return 处理后的 PayDetainment
     */
    private suspend fun handlePayDetainmentInfo(
        item: PayDetainment,
        schemeId: String?,
        style: Int?
    ): PayDetainment? {
        // The item is mutated in place, and on success the same instance is returned.
        item.schemeId = schemeId
        ILog.d(TAG, "挽留弹窗AB实验 = $style")
        // True only when style is exactly 1; a null style or any other number gives false.
        item.useTestPlan = (style != null && style == 1)
        
        // gearList 为空时返回 null
        val gearList = item.gearList ?: return null
        gearList.forEach {
            // Stays -1 when the entry has no method, so the payType check below can never match
            // for that entry.
            var payType = -1
            it.method?.let { m ->
                payType = m.payType
                // Runs for every entry that has a method, whether or not it has a gear and
                // whatever the retention type.
                AutoPayManger.updateStatus(payType, m.autoPay)
            }
            it.gear?.let { g ->
                if (payType == 36) {
                    when (item.retentionType) {
                        "purchase" -> LocalCurrencyManager.localCurrencyInfoForSingleRechargeGear(
                            g.feeId,
                            billing,
                            AppContext.getContext()
                        )
                        "vip" -> LocalCurrencyManager.localCurrencyInfoForSingleVipGear(
                            g,
                            billing,
                            AppContext.getContext()
                        )
                        else -> {}
                    }
                }
            }
        }
        return item
    }

    /**
     * 挽留弹窗数据: 返回 schemeId 及 inRead、outRead 两种挽留数据
     */
    suspend fun requestPayDetainmentDialogInfo(bookId: Int?, isShortBook: Boolean): Triple<String?, PayDetainment?, PayDetainment?> {
        try {
            // Errors from the request are absorbed by getOrNull, so a failed call gives null data
            // rather than an exception.
            val data: CashierNetData? = httpGenericOrNull<CashierNetData>(http().getHostPath() + "/trade/open/mix/scheme_list_v2") {
                // A null bookId is sent as "0".
                setParams(mutableMapOf(
                    "book_id" to (bookId ?: 0).toString(),
                    "position" to (if (isShortBook) "short_reader" else "mix_reader_v1"),
                    "put_user" to GlobalSwitch.buildPutUserStringParam(),
                ))
            }?.getOrNull()
            
            val inRead = data?.detainment?.inRead
            // inRead and outRead are handled independently with the same schemeId and style, so
            // either can be null while the other is filled.
            val inReadResult = if (data != null && inRead != null) {
                handlePayDetainmentInfo(inRead, data.schemeId, data.detainment?.style)
            } else null
            
            val outRead = data?.detainment?.outRead
            val outReadResult = if (data != null && outRead != null) {
                handlePayDetainmentInfo(outRead, data.schemeId, data.detainment?.style)
            } else null
            
            // The schemeId is returned even when both dialog entries are null; only an exception
            // makes all three values null.
            return Triple(data?.schemeId, inReadResult, outReadResult)
        } catch (e: Exception) {
            e.printStackTrace()
            return Triple(null, null, null)
        }
    }

    /**
     * 挽留弹窗数据: 定制挽留弹窗
     */
    suspend fun requestDetainmentCustomNotificationDialogInfo(): PayDetainment? {
        try {
            val data: CashierNetData? = httpGenericOrNull<CashierNetData>(http().getHostPath() + "/trade/open/mix/scheme_list_v2") {
                setParams(mutableMapOf(
                    "position" to "pay_retention_notify_mix",
                    "put_user" to GlobalSwitch.buildPutUserStringParam(),
                ))
            }?.getOrNull()
            // Only the notify entry of the response is used here.
            val notify = data?.detainment?.notify ?: return null

            return handlePayDetainmentInfo(notify, data.schemeId, data.detainment?.style)
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
    }

    /**
     * 挽留弹窗数据: 定制挽留提示信息 (标题)
     * @return HashMap? - {"title": "title", "isVip": true/false}
     */
    suspend fun requestDetainmentCustomNotificationInfo(): HashMap<String, Any>? {
        try {
            val data: CashierNetData? = httpGenericOrNull<CashierNetData>(http().getHostPath() + "/trade/open/mix/scheme_list_v2") {
                setParams(mutableMapOf(
                    "position" to "pay_retention_notify_mix",
                    "put_user" to GlobalSwitch.buildPutUserStringParam(),
                ))
            }?.getOrNull()
            
            // Sends the same request as requestDetainmentCustomNotificationDialogInfo but reduces
            // the result to a short summary.
            val item = data?.detainment?.notify ?: return null

            val result = handlePayDetainmentInfo(item, data.schemeId, data.detainment?.style)
            val gearList = result?.gearList
            // Only the first entry of the processed gear list decides the title.
            if (gearList.isNullOrEmpty()) return null
            val gear = gearList[0].gear ?: return null
            
            // 根据 gearType 判断展示内容
            var title = ""
            var isVip = false
            // For a VIP gear, the price comes from LocalPriceUtils using the first method's
            // payType (-1 if absent), giving "price/cycleStr". A recharge gear with bonusRatio 20
            // gives "+20%". Any other gear type leaves the title empty and isVip false.
            if (gear.gearType == IBilling.GEAR_TYPE_VIP) { // 会员档位
                val amount = gear.tradeAmountToFloat()
                val currency = gear.tradeCurrency ?: ""
                val price = LocalPriceUtils.getPrice(amount, gearList[0].method?.payType ?: -1, currency, true, gear)
                title = "$price/${gear.cycleStr}"
                isVip = true
            } else if (gear.gearType == IBilling.GEAR_TYPE_RECHARGE) { // 送币比例
                title = "+${gear.bonusRatio}%"
            }
            
            return hashMapOf("title" to title, "isVip" to isVip)
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
    }

    /**
     * 获取续费页 Scheme 数据
     *
     * @return 包含续费 Scheme 信息的 RenewalPayData，失败时返回 null
     */
    suspend fun requestRenewalScheme(): RenewalPayData? {
        // Both the request and the mapping run on IO, and any exception is logged and turned into
        // null.
        return withContext(Dispatchers.IO) {
            try {
                val response = httpGenericOrNull<PayUIData>(http().getHostPath() + "/trade/open/act/renew/scheme_list") {
                    setParams(mutableMapOf(
                        "position" to "act_renewal_mix",
                        "put_user" to GlobalSwitch.buildPutUserStringParam(),
                    ))
                }?.getOrNull()
                if (response == null) {
                    ILog.e(TAG, "Renewal scheme response is null (code=0 but body=null or request failed)")
                    return@withContext null
                }

                ILog.d(TAG, "Request renewal scheme success schemeId = ${response.schemeId}")
                val payMethodOptions = buildRenewalPayMethodOptions(response)
                // Empty options are only logged. RenewalPayData is still built, with empty lists
                // and a null payMethod and gear, because the index is then -1 and getOrNull
                // returns null.
                if (payMethodOptions.isEmpty()) {
                    ILog.w(TAG, "No valid renewal pay method mapping found, schemeId=${response.schemeId}")
                }

                // Splitting the pairs keeps payMethods[i] and payMethodGears[i] aligned, so one
                // selected index serves both lists.
                val payMethodList = ArrayList(payMethodOptions.map { it.first })
                val gearList = ArrayList(payMethodOptions.map { it.second })
                val selectedMethodIndex = resolveSelectedRenewalOptionIndex(payMethodOptions)

                RenewalPayData(
                    schemeId = response.schemeId,
                    payMethod = payMethodList.getOrNull(selectedMethodIndex),
                    payMethods = payMethodList,
                    payMethodGears = gearList,
                    gear = gearList.getOrNull(selectedMethodIndex),
                    times = response.times
                )
            } catch (e: Exception) {
                ILog.e(TAG, "Request renewal scheme failed", e)
                null
            }
        }
    }

    /**
     * 将支付方式与其对应的 Gear 配对，确保索引对齐。
     * <br>
     * 根据 [PayMethod.vipList] 精确匹配其所能购买的 [PayGear]。
     * 如果存在多个匹配，优先选取 `isDefaultSelected` 为 true，若无则取第一个。
     * 过滤掉无有效 Gear 的支付方式。
     */
    private fun buildRenewalPayMethodOptions(response: PayUIData): List<Pair<PayMethod, PayGear>> {
        val safeGears = response.gears.orEmpty()
        // If several gears share an id, associateBy keeps the last one.
        val gearLookup = safeGears.associateBy { it.id }
        val safeMethods: List<PayMethod> = response.payMethodList.orEmpty()
        val result = mutableListOf<Pair<PayMethod, PayGear>>()
        // Methods with no matching gear are dropped, and the kept ones stay in server order.
        safeMethods.forEach { payMethod ->
            val matchedGear = resolveRenewalGear(payMethod, gearLookup)
            if (matchedGear != null) {
                result.add(payMethod to matchedGear)
            } else {
                ILog.w(TAG, "Skip renewal pay method without matched vip gear, schemeId=${response.schemeId}, payType=${payMethod.payType}")
            }
        }
        return result
    }

    /**
     * 解析同一个支付方式对应的有效的 VIP Gear。
     */
    private fun resolveRenewalGear(payMethod: PayMethod, gearLookup: Map<String, PayGear>): PayGear? {
        val vipIds = payMethod.vipList.orEmpty()
        // Ids missing from the lookup are skipped, and the order follows vipList. For example,
        // with vipList [a, b] where only b is default-selected, b is returned; if neither is
        // default-selected, a is returned.
        val matchedGears = vipIds.mapNotNull { gearLookup[it] }
        return matchedGears.firstOrNull { it.isDefaultSelected() } ?: matchedGears.firstOrNull()
    }

    /**
     * 确定初始默认应该选中的支付方式索引。
     * 优先按原服务器报文的 `selected == 1`，
     * 若无，再按 Gear 的 `isDefaultSelected == true`，
     * 实在无则默认定位第一套可用方案。
     */
    private fun resolveSelectedRenewalOptionIndex(
        payMethodOptions: List<Pair<PayMethod, PayGear>>
    ): Int {
        // -1 tells the caller to leave payMethod and gear null.
        if (payMethodOptions.isEmpty()) return -1
        // The server's selected flag wins. For example, if method 2 has selected == 1 and only
        // gear 0 is default-selected, the result is 2.
        val selectedBySa = payMethodOptions.indexOfFirst { it.first.selected == 1 }
        if (selectedBySa >= 0) return selectedBySa
        val selectedByGear = payMethodOptions.indexOfFirst { it.second.isDefaultSelected() }
        return if (selectedByGear >= 0) selectedByGear else 0
    }

    /**
     * 获取续费弹窗数据
     * 接口：/trade/open/act/renew/scheme_simple
     */
    suspend fun requestVipCancelDialog(position: String = ""): RenewalData? {
        try {
            // source_type is added only for a non-blank position, so the default empty argument
            // omits it.
            val params = mutableMapOf<String, String>(
                "put_user" to GlobalSwitch.buildPutUserStringParam(),
            ).apply { if (position.isNotBlank()) put("source_type", position) }
            
            val data: RenewalData? = httpGenericOrNull<RenewalData>(http().getHostPath() + "/trade/open/act/renew/scheme_simple") {
                setParams(params)
            }?.getOrNull()
            
            // Returned as parsed, without the local-currency or auto-pay processing used for the
            // retention data.
            return data
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
    }

    /**
     * 收银台数据: the cashier's pay methods and gears for a position (and the book and chapter it is
     * opened from); null when the request fails.
     */
    private suspend fun rechargeInfo(bookId: Int?, chapterId: Int?, position: String): CashierNetData? =
        httpGenericOrNull<CashierNetData>(http().getHostPath() + "/trade/open/mix/scheme_list_v2") {
            // Null ids are sent as "0". The cashier and the retention requests share this endpoint
            // and differ by the position parameter.
            setParams(mutableMapOf(
                "book_id" to (bookId ?: 0).toString(),
                "chapter_id" to (chapterId ?: 0).toString(),
                "position" to position,
                "put_user" to GlobalSwitch.buildPutUserStringParam(),
            ))
        }?.getOrNull()
}
