/*
 * Turns one cashier network response into the lists the cashier screen shows. reset stores the
 * response and raises emptyData when it has no pay methods or no gears. buildPayMethod must run
 * next: it builds the pay method rows, picks the selected pay type and fills gearMap through
 * collectPayGear. Until then gearMap is empty, so buildGearListUI returns nothing. buildGearListUI
 * flattens one pay type's cached gears into a mixed List<Any> of titles, gear items, VIP right
 * rows and a rule row. The update methods either change those cached gear objects in place or
 * rebuild the list from them.
 */
package com.torbedor.readnovel.wallet.impl.manager

import com.torbedor.app.log.api.ILog
import com.torbedor.readnovel.vip.model.CoinPackGearUI
import com.torbedor.readnovel.vip.model.PayGear
import com.torbedor.readnovel.vip.model.PayMethod
import com.torbedor.readnovel.vip.model.PayMethodUI
import com.torbedor.readnovel.vip.model.RechargeGearUI
import com.torbedor.readnovel.vip.model.VipGearUI
import com.torbedor.readnovel.vip.utils.VipUtils
import com.torbedor.readnovel.wallet.api.model.CashierNetData
import com.torbedor.readnovel.wallet.impl.model.PayGearCollect
import com.torbedor.readnovel.wallet.impl.model.VipCouponData
import com.torbedor.readnovel.wallet.impl.model.ui.AutoOrder
import com.torbedor.readnovel.wallet.impl.model.ui.CashierTitle
import com.torbedor.readnovel.wallet.impl.model.ui.PayMethodListUI
import com.torbedor.readnovel.wallet.impl.model.ui.RechargeGearListUI
import com.torbedor.readnovel.wallet.impl.vip.model.VipRightNewUI
import com.torbedor.readnovel.wallet.impl.vip.model.VipRuleUI

/**
 * @description 收银台数据管理类
 */
class CashierDataManager : BaseCashierDataManager() {
    /**
     * Written only by reset. While it is null, lookups return null, an empty map or an empty id,
     * and the gear order falls back to the default.
     */
    private var originCashierData: CashierNetData? = null

    /**
     * 支付方式，用于记录支付方式，以及每个支付方式选中的档位
     */
    private val payMethodList = ArrayList<PayMethodUI>()

    /**
     * Returns the raw response last passed to reset, without the filtering applied to the cached
     * UI data.
     */
    fun getOriginalData(): CashierNetData? {
        return originCashierData
    }

    /**
     * Keyed by payType. buildGearListUI puts these same gear objects into the lists it returns, so
     * changes to selected, index or isExposed made through either side show on both.
     */
    private val gearMap = HashMap<Int, PayGearCollect>()

    /**
     * VIP档下方VIP权益是否打点
     * true:已经打点
     * false：没有打点
     * map  key: payType
     *      value：-1：未初始化
     *             0：普通VIP，VIP权益在上方
     *             1：短剧,VIP权益在下方
     */
    private val vipRightExposedStatusMap = HashMap<Int, Int>()

    /**
     * 网络数据是否为空
     * true：空，收银台需要关闭
     */
    var emptyData = false

    companion object {
        const val TAG = "CashierDataManager"
    }

    /**
     * Resolves each pay method's gear id lists against the response's gears. Ids with no matching
     * gear are dropped without notice. Clearing first means pay types missing from the new list
     * lose their cached gears.
     */
    private fun collectPayGear(payMethodList: List<PayMethodUI>, isDark: Boolean) {
        gearMap.clear()

        // 档位id -> 档位对象
        val gearIdMap = originCashierData?.gears?.associateBy { it.id } ?: emptyMap()

        for (payMethod in payMethodList) {
            val payMethodData = payMethod.data
            val vipGearList = mutableListOf<VipGearUI>()
            val coinPackGearList = mutableListOf<CoinPackGearUI>()
            val rechargeGearList = mutableListOf<RechargeGearUI>()
            // vip
            payMethodData.vipList?.forEach {
                val payGear = gearIdMap[it]
                payGear?.let {
                    vipGearList.add(buildVipUIData(payGear, isDark, payMethodData))
                }
            }
            // 订阅礼包
            payMethodData.coinPackList?.forEach {
                val payGear = gearIdMap[it]
                // Only coin packs with subscribed == 0 are kept. Any other value hides the pack
                // for every pay method.
                if (payGear != null && payGear.subscribed == 0) {
                    coinPackGearList.add(buildCoinPackUIData(payGear, isDark, payMethodData))
                }
            }
            // 充值档
            payMethodData.rechargeList?.forEach {
                val payGear = gearIdMap[it]
                payGear?.let {
                    rechargeGearList.add(buildRechargeUIData(it, isDark, payMethodData))
                }
            }

            // One entry per payType, so a later pay method with the same payType replaces the
            // earlier one's gears.
            gearMap[payMethodData.payType] = PayGearCollect(vipGearList, coinPackGearList, rechargeGearList)
        }
    }

    // A gear starts unselected; its index is set when the list is built.
    private fun buildVipUIData(gear: PayGear, isDark: Boolean, payMethod: PayMethod): VipGearUI =
        VipUtils.buildVipUIData(gear, false, isDark, payMethod.payType, 0, getCashierId())

    /**
     * Built with the same fixed arguments as the VIP builder above, as is the recharge builder
     * below.
     */
    private fun buildCoinPackUIData(gear: PayGear, isDark: Boolean, payMethod: PayMethod): CoinPackGearUI =
        VipUtils.buildCoinPackUIData(gear, false, isDark, payMethod.payType, 0, getCashierId())

    private fun buildRechargeUIData(gear: PayGear, isDark: Boolean, payMethod: PayMethod): RechargeGearUI =
        VipUtils.buildRechargeUIData(gear, false, isDark, payMethod.payType, 0, getCashierId())

    /**
     * 构建收银台档位列表
     * @param isInit true:初始化创建档位列表，需要观察VIP权益权益打点
     */
    fun buildGearListUI(currPayType: Int, fromRead: Boolean, isDark: Boolean, isShortBook: Boolean, isInit: Boolean, vipRightExposed: Boolean = false, resetGearExposedStatus: Boolean = true): List<Any> {
        val list = mutableListOf<Any>()
        // No cached collection for this pay type means an empty list, with no titles and no VIP
        // right row.
        val payGearCollect = gearMap[currPayType]

        if (payGearCollect != null) {
            // 初始化时VIP权益状态置为未初始化
            if (isInit) {
                // Stays -1 only if no VIP section is built below, for example when the pay type
                // has no VIP gears.
                vipRightExposedStatusMap[currPayType] = -1
            }

            // 档位排序：3：VIP  1：充值  5：订阅礼包
            val sortList = originCashierData?.gearTypeSort ?: listOf(3, 1, 5)
            var needRule = false
            // index从1开始
            var index = 1
            sortList.forEach { sort ->
                when (sort) {
                    // VIP
                    3 -> {
                        if (payGearCollect.haveVip()) {
                            // Section titles are left out when the cashier is opened from the
                            // reading page.
                            if (!fromRead) {
                                list.add(CashierTitle(3))
                            }
                            if (!isShortBook) {// 非短剧 VIP权益在上方展示
                                // VIP权益是否已经打点：true：已经打点，false：没有打点
                                var vipRightExposed = vipRightExposed
                                if (isInit) {
                                    vipRightExposedStatusMap[currPayType] = 0
                                    vipRightExposed = false
                                }

                                list.add(VipRightNewUI(isDark, false, vipRightExposed))
                            }
                            payGearCollect.vipList.forEach { vip ->
                                // 限时优惠 空或其它类型遍历到最后面就结束了
                                if (VipUtils.filterGearByLimitTime(vip.data)) {
                                    // The rule row at the end appears only if at least one VIP
                                    // gear passes the time filter.
                                    needRule = true
                                    // When resetGearExposedStatus is true, an exposed gear is
                                    // marked unexposed so it can be reported again. A gear that is
                                    // already false stays false either way.
                                    if (vip.isExposed) {
                                        vip.isExposed = !resetGearExposedStatus
                                    }
                                    vip.index = index++
                                    list.add(vip)
                                }
                            }

                            // The VIP right row is added whenever VIP gears exist, even if none of
                            // them passed the time filter.
                            if (isShortBook) {// 短剧 VIP权益在下方展示
                                var vipRightExposed = vipRightExposed
                                if (isInit) {
                                    vipRightExposedStatusMap[currPayType] = 1
                                    vipRightExposed = true
                                }
                                list.add(VipRightNewUI(isDark, true, vipRightExposed))
                            }
                        }
                    }

                    // 订阅礼包
                    5 -> {
                        if (payGearCollect.haveCoinPack()) {
                            if (!fromRead) {
                                list.add(CashierTitle(5))
                            }
                            payGearCollect.coinPackList.forEach { coinPack ->
                                // 限时优惠 空或其它类型遍历到最后面就结束了
                                if (VipUtils.filterGearByLimitTime(coinPack.data)) {
                                    if (coinPack.isExposed) {
                                        coinPack.isExposed = !resetGearExposedStatus
                                    }
                                    coinPack.index = index++
                                    list.add(coinPack)
                                }
                            }
                        }
                    }

                    // 充值档
                    1 -> {
                        if (payGearCollect.haveRecharge()) {
                            if (!fromRead) {
                                list.add(CashierTitle(1))
                            }

                            // Collects the passing recharge gears first, so they can be grouped
                            // into rows after filtering.
                            val rechargeGearCollector = mutableListOf<RechargeGearUI>()
                            var idx2 = 1
                            payGearCollect.rechargeList.forEach { recharge ->
                                // 限时优惠 空或其它类型遍历到最后面就结束了
                                if (VipUtils.filterGearByLimitTime(recharge.data)) {
                                    if (recharge.isExposed) {
                                        recharge.isExposed = !resetGearExposedStatus
                                    }
                                    recharge.index = idx2++
                                    rechargeGearCollector.add(recharge)
                                }
                            }

                            if (rechargeGearCollector.isNotEmpty()) {
                                // Two gears per row. For example, 5 recharge gears become rows of
                                // 2, 2 and 1.
                                rechargeGearCollector.chunked(2).forEach {
                                    list.add(RechargeGearListUI(it))
                                }
                            }

                            // From the reading page, an auto-order row follows the recharge
                            // section.
                            if (fromRead) {
                                list.add(AutoOrder(isDark))
                            }
                        }
                    }
                }
            }

            // Short-book cashiers never get the rule row.
            if (needRule && !isShortBook) {// 非短剧 展示VIP规则
                list.add(VipRuleUI(4, isDark))
            }
        }

        return list
    }

    /**
     * 构建支付方式列表
     */
    suspend fun buildPayMethod(isDark: Boolean): Pair<Int, PayMethodListUI> {
        // Keeps only pay methods with at least one gear. Each kept method gets a position that
        // starts at 1 and counts only the kept methods.
        val payMethodUIList = mutableListOf<PayMethodUI>()
        var selectedPayType = -1

        originCashierData?.let {
            it.payMethodList?.forEach { payMethod ->
                if (payMethod.atLeastOneGear()) {
                    // The first kept method with selected == 1 wins. Later ones marked selected
                    // are ignored.
                    if (payMethod.selected == 1 && selectedPayType == -1) {
                        selectedPayType = payMethod.payType
                    }
                    payMethodUIList.add(PayMethodUI(payMethod, payMethodUIList.size + 1, getCashierId(), "", "", ""))
                }
            }
        }

        // 支付通道下的档位信息解析
        collectPayGear(payMethodUIList, isDark)

        // 初始化多订单勾选框状态
        AutoPayManger.initCheckBoxStatus(payMethodUIList)
        // 初始化引导多选信息
        AutoPayManger.updateStatus(payMethodUIList)

        // 如果没选中支付方式就默认取第一个
        if (selectedPayType == -1 && payMethodUIList.isNotEmpty()) {
            // With no marked method, the first kept method is used. If nothing was kept, -1 is
            // returned with an empty list.
            selectedPayType = payMethodUIList[0].data.payType
        }

        // The field is replaced only here, after gearMap has been rebuilt for the same methods.
        payMethodList.clear()
        payMethodList.addAll(payMethodUIList)
        return Pair(selectedPayType, PayMethodListUI(payMethodUIList, isDark))
    }

    /**
     * Reads the coupon and gears from the data passed in, but takes the scheme id from the stored
     * response.
     */
    fun buildVipCouponData(data: CashierNetData?): VipCouponData? {
        data?.let {
            val vipCoupon = it.vipCoupon

            // 拿支付通道VIP列表中对应VIP券数据
            vipCoupon?.let { coupon ->
                it.gears?.forEach { gear ->
                    // VIP券对应档位存在且领券按钮可以展示
                    if (gear.id == coupon.gearId && coupon.show) {
                        // Returns the first gear whose id equals coupon.gearId, and only while
                        // coupon.show is true. The countDown is multiplied as a Long, so 30
                        // becomes 30000.
                        return VipCouponData(
                            originCashierData?.schemeId ?: "",
                            coupon.payType,
                            1000L * coupon.countDown,
                            gear
                        )
                    }
                }
            }
        }

        return null
    }

    /**
     * Searches the raw list, so it also finds pay methods that buildPayMethod dropped for having
     * no gears.
     */
    fun findPayMethodByPayType(payType: Int): PayMethod? {
        originCashierData?.let { cashierNetData ->
            cashierNetData.payMethodList?.let {
                for (payMethod in it) {
                    if (payType == payMethod.payType) {
                        return payMethod
                    }
                }
            }
        }
        return null
    }

    /**
     * Searches only cached VIP gears that survived filtering and removeGear, and returns the first
     * one with a matching cycle.
     */
    fun findSameCycleVipGearInGoogle(cycle: Int): PayGear? {
        // 36：谷歌支付
        val googleGearCollection = gearMap[36]
        googleGearCollection?.vipList?.forEach {
            if (it.data?.cycle == cycle) {
                return it.data
            }
        }

        return null
    }

    /**
     * Built from the raw response, not the cache. Each non-blank feeId maps to its gear type code.
     * An id found in several lists keeps the last code written, so recharge (1) beats coin pack
     * (5), which beats VIP (3).
     */
    fun getAllGoogleFeeId(checkRecharge: Boolean): Map<String, Int> {
        val map = mutableMapOf<String, Int>()
        val gearIdMap = originCashierData?.gears?.associateBy { it.id } ?: emptyMap()

        originCashierData?.payMethodList?.forEach {
            // 36：谷歌支付
            if (it.payType == 36) {
                it.vipList?.forEach { id ->
                    val feeId = gearIdMap[id]?.feeId
                    if (!feeId.isNullOrBlank()) {
                        map[feeId] = 3
                    }
                }

                it.coinPackList?.forEach { id ->
                    val feeId = gearIdMap[id]?.feeId
                    if (!feeId.isNullOrBlank()) {
                        map[feeId] = 5
                    }
                }

                // Recharge fee ids are included only when checkRecharge is true.
                if (checkRecharge) {
                    it.rechargeList?.forEach { id ->
                        val feeId = gearIdMap[id]?.feeId
                        if (!feeId.isNullOrBlank()) {
                            map[feeId] = 1
                        }
                    }
                }
            }
        }

        return map
    }

    /**
     * Returns an empty string before reset, and the same value is passed into every gear UI object
     * built here.
     */
    override fun getCashierId(): String {
        return originCashierData?.schemeId ?: ""
    }

    /**
     * Each cached collection applies the same gear order, taken from the response or the default
     * 3, 1, 5.
     */
    fun initPayGearSelected() {
        gearMap.values.forEach {
            val sortList = originCashierData?.gearTypeSort
                ?: listOf(3, 1, 5)
            it.initPayGearSelected(sortList)
        }
    }

    /**
     * Removes every gear whose id matches from all three lists. If the pay type had no entry, an
     * empty collection is stored for it. Lists built earlier still hold the old objects.
     */
    fun removeGear(currPayType: Int, gear: PayGear) {
        val vipGearList = arrayListOf<VipGearUI>()
        val coinPackGearList = arrayListOf<CoinPackGearUI>()
        val rechargeGearList = arrayListOf<RechargeGearUI>()
        val payGearCollect = gearMap[currPayType]

        payGearCollect?.let {
            it.vipList.forEach { ui ->
                if (ui.data?.id != gear.id) {
                    vipGearList.add(ui)
                }
            }

            it.coinPackList.forEach { ui ->
                if (ui.data?.id != gear.id) {
                    coinPackGearList.add(ui)
                }
            }

            it.rechargeList.forEach { ui ->
                if (ui.data?.id != gear.id) {
                    rechargeGearList.add(ui)
                }
            }
        }

        gearMap[currPayType] = PayGearCollect(vipGearList, coinPackGearList, rechargeGearList)
    }

    /**
     * Matches by gear id across every pay type, so the same gear loses its coupon state under each
     * pay method that shows it.
     */
    fun removeVipCouponState(id: String) {
        gearMap.forEach { (_: Int, collect: PayGearCollect) ->
            collect.vipList.forEach { ui ->
                if (ui.data?.id == id) {
                    ui.removeVipCouponState()
                }
            }
        }
    }

    /**
     * Only stores the data. gearMap and payMethodList keep their old contents until buildPayMethod
     * runs again.
     */
    fun reset(cashierNetData: CashierNetData) {
        ILog.d(TAG, "CashierDataManager数据刷新")
        ILog.d(TAG, "方案id = " + cashierNetData.schemeId)

        originCashierData = cashierNetData

        // emptyData is only ever set to true here, so a later reset with full data leaves it true.
        if (cashierNetData.payMethodList.isNullOrEmpty()) {
            ILog.d(TAG, "无支付方式")
            emptyData = true
        }

        if (cashierNetData.gears.isNullOrEmpty()) {
            ILog.d(TAG, "无档位")
            emptyData = true
        }
    }

    /**
     * Selects the smallest valid recharge that covers the shortfall, otherwise the largest one.
     * With gears of 100, 300 and 500 coins, a need of 250 selects 300 and a need of 800 selects
     * 500. Only cached objects change; a list already built reflects this only through the shared
     * instances.
     */
    fun selectBestRechargeGearForMultipleOrder(currPayType: Int, targetCoins: Int, currentCoins: Int) {
        val payGearCollect = gearMap[currPayType] ?: return
        if (!payGearCollect.haveRecharge()) return

        // A balance at or above the target gives 0, so nothing is changed.
        val needCoins = (targetCoins - currentCoins).coerceAtLeast(0)
        if (needCoins <= 0) return

        val validRecharges = payGearCollect.rechargeList.filter {
            VipUtils.filterGearByLimitTime(it.data) && (it.data?.coinAmountToInt() ?: 0) > 0
        }
        if (validRecharges.isEmpty()) return

        val candidates = validRecharges.filter { (it.data?.coinAmountToInt() ?: 0) >= needCoins }
        val target = candidates.minByOrNull { it.data?.coinAmountToInt() ?: Int.MAX_VALUE }
            ?: validRecharges.maxByOrNull { it.data?.coinAmountToInt() ?: 0 }
            ?: return

        // Clears VIP and coin pack selections so that exactly one recharge gear stays selected for
        // this pay type.
        payGearCollect.vipList.forEach { it.isSelected = false }
        payGearCollect.coinPackList.forEach { it.isSelected = false }
        payGearCollect.rechargeList.forEach { it.isSelected = it.data?.id == target.data?.id }
    }

    fun updateCachedGearsDarkMode(isDark: Boolean) {
        gearMap.values.forEach { it.updateDarkMode(isDark) }
    }

    /**
     * Does nothing when the pay type has no cached collection.
     */
    fun updateGearSelectCache(id: String?, gearType: Int, currPayType: Int) {
        gearMap[currPayType]?.updateGearSelect(id, gearType)
    }

    /**
     * Returns null, without touching the cache, for a null or empty list. Otherwise it marks only
     * the gear with the matching id, clears every other type, and returns the same list changed in
     * place. An unknown gearType changes no items, but the cache is still updated.
     */
    fun updateSelectedGear(id: String, gearType: Int, currPayType: Int, list: List<Any>?): List<Any>? {
        list?.takeIf { it.isNotEmpty() } ?: return null
        list.forEach { item ->
            when (gearType) {
                // VIP
                3 -> {
                    if (item is VipGearUI) item.selected = (item.data?.id == id)
                    if (item is CoinPackGearUI) item.selected = false
                    if (item is RechargeGearUI) item.selected = false
                    if (item is RechargeGearListUI) {
                        item.data.forEach { it.selected = false }
                    }
                }
                // 订阅礼包
                5 -> {
                    if (item is VipGearUI) item.selected = false
                    if (item is CoinPackGearUI) item.selected = (item.data?.id == id)
                    if (item is RechargeGearUI) item.selected = false
                    if (item is RechargeGearListUI) {
                        item.data.forEach { it.selected = false }
                    }
                }
                // 充值档
                1 -> {
                    if (item is VipGearUI) item.selected = false
                    if (item is CoinPackGearUI) item.selected = false
                    if (item is RechargeGearUI) item.selected = (item.data?.id == id)
                    if (item is RechargeGearListUI) {
                        item.data.forEach { it.selected = (it.data?.id == id) }
                    }
                }
            }
        }
        updateGearSelectCache(id, gearType, currPayType)
        return list
    }

    /**
     * Uses the passed list only to check that it is not empty, then rebuilds from the cache for
     * the new pay type. The VIP right flag is true only when that pay type's status is 1, and gear
     * exposure flags are reset.
     */
    fun updateSelectedPayMethod(
        newPayType: Int,
        fromRead: Boolean,
        isDark: Boolean,
        isShortBook: Boolean,
        list: List<Any>?
    ): List<Any>? {
        list?.takeIf { it.isNotEmpty() } ?: return null
        val newList = arrayListOf<Any>().apply {
            addAll(
                buildGearListUI(
                    newPayType,
                    fromRead,
                    isDark,
                    isShortBook,
                    false,
                    vipRightExposedStatusMap[newPayType] == 1
                )
            )
        }
        return newList
    }

    /**
     * Swaps in the dialog's gear at the position of the cached gear with the same id, keeping the
     * order. The existing list instance is cleared and refilled.
     */
    fun updateVipGearByVipCouponDialog(currPayType: Int, data: VipGearUI) {
        val payGearCollect = gearMap[currPayType] ?: return

        val vipList = ArrayList<VipGearUI>()
        payGearCollect.vipList.forEach {
            if (it.data?.id == data.data?.id) {
                vipList.add(data)
            } else {
                vipList.add(it)
            }
        }

        payGearCollect.vipList.clear()
        payGearCollect.vipList.addAll(vipList)
    }

    /**
     * Flips the status: 0 becomes 1, and 1, -1 or a missing entry becomes 0. The rebuilt list
     * carries the new flag and keeps the gear exposure flags.
     */
    fun updateVipRightExposedStatus(
        currPayType: Int,
        fromRead: Boolean,
        isDark: Boolean,
        isShortBook: Boolean,
        list: List<Any>?
    ): List<Any>? {
        list?.takeIf { it.isNotEmpty() } ?: return null
        val vipRightExposedStatus = vipRightExposedStatusMap[currPayType]
        val newVipRightExposedStatus = if (vipRightExposedStatus == 0) {
            1
        } else {
            0
        }

        vipRightExposedStatusMap[currPayType] = newVipRightExposedStatus
        val newList = arrayListOf<Any>().apply {
            addAll(
                buildGearListUI(
                    currPayType, fromRead, isDark, isShortBook, false,
                    newVipRightExposedStatus == 1, false
                )
            )
        }

        return newList
    }
}
