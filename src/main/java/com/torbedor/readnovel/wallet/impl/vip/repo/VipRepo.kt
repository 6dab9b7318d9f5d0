/*
 * Fetches the VIP center cashier scheme over HTTP and turns it into a flat list of UI items for a
 * paged list. loadData resets CashierDataManager with the response and loads recommended books.
 * dispatchVipData then picks a page type from the gear types and appends, in order, the user
 * header, an optional pay-method picker, the gear items, the books and the rules. Gear lists for
 * every pay method are kept in the shared gearMap and coinPackMap, keyed by payType.
 * buildPayMethod must run before the gear builders, because the currPayType it sets selects which
 * map entry goes into the list.
 */
package com.torbedor.readnovel.wallet.impl.vip.repo

import android.app.Application
import android.os.Bundle
import com.torbedor.app.net.api.http
import com.torbedor.app.net.api.httpGenericOrNull
import com.torbedor.base.api.Loadable
import com.torbedor.base.page.list.DataRepo
import com.torbedor.readnovel.billing.api.IBilling
import com.torbedor.readnovel.book.store.api.IBookStore
import com.torbedor.readnovel.book.store.api.RecommendBook
import com.torbedor.readnovel.sdk.ext.GlobalSwitch
import com.torbedor.readnovel.vip.api.IPayRequest
import com.torbedor.readnovel.vip.model.CoinPackGearSubUI
import com.torbedor.readnovel.vip.model.CoinPackGearUI
import com.torbedor.readnovel.vip.model.PayGear
import com.torbedor.readnovel.vip.model.PayMethodUI
import com.torbedor.readnovel.vip.model.VipGearUI
import com.torbedor.readnovel.vip.utils.VipUtils
import com.torbedor.readnovel.wallet.api.model.CashierNetData
import com.torbedor.readnovel.wallet.impl.manager.AutoPayManger
import com.torbedor.readnovel.wallet.impl.manager.CashierDataManager
import com.torbedor.readnovel.wallet.impl.manager.LocalCurrencyManager
import com.torbedor.readnovel.wallet.impl.model.VipCouponData
import com.torbedor.readnovel.wallet.impl.model.ui.PayMethodListUI
import com.torbedor.readnovel.wallet.impl.vip.model.VipRecommendBookUI
import com.torbedor.readnovel.wallet.impl.vip.model.VipRuleUI
import com.torbedor.readnovel.wallet.impl.vip.model.VipTitleUI
import com.torbedor.readnovel.wallet.impl.vip.model.VipUserUI

/**
 * gearMap and coinPackMap come from the caller and are filled here, so the caller can read the
 * gears of another pay type without reloading.
 */
class VipRepo(
    private val dataManager: CashierDataManager,
    private val application: Application,
    private val billing: IBilling?,
    private val gearMap: HashMap<Int, MutableList<VipGearUI>?>,
    private val coinPackMap: HashMap<Int, MutableList<Any>?>,
) :
    DataRepo<List<Any>>(), IPayRequest {

    /**
     * Holds -1 while no pay method is chosen; buildPayMethod sets it to the chosen method's
     * payType.
     */
    var currPayType = -1
    /**
     * Rebuilt from the scheme after every load that returns data.
     */
    var vipCouponData: VipCouponData? = null

    // 当前page 类型
    var pageType: Int = 3

    // 当前scheme 的所有支付类型
    private val payMethodList = mutableListOf<PayMethodUI>()

    /**
     * Returns an empty list rather than null when the request fails or has no data.
     */
    override suspend fun loadData(from: Loadable.From, bundle: Bundle?): List<Any>? {

        // 获取数据
        val result = httpGenericOrNull<CashierNetData>("${http().getHostPath()}$SCHEME_PATH") {
            params = mutableMapOf(
                "position" to "vip_center",
                "put_user" to GlobalSwitch.buildPutUserStringParam()
            )
        }

        // This early return comes before dataManager.reset, so a failed load leaves the manager
        // and vipCouponData as the previous load set them.
        val payUIData = result?.getOrNull() ?: return mutableListOf()

        // Must come before checkLocal and buildVipCouponData, which both read the manager's
        // current scheme.
        dataManager.reset(payUIData)
        //获取书籍
        val recommendBooks = loadRecommendBook()

        val resultList = mutableListOf<Any>().apply {
            //vip/礼包卡
            dispatchVipData(payUIData, this, recommendBooks)
        }

        vipCouponData = dataManager.buildVipCouponData(payUIData)
        return resultList

    }


    private suspend fun dispatchVipData(
        payUIData: CashierNetData,
        resultList: MutableList<Any>,
        recommendBooks: List<RecommendBook>
    ) {
        var hasCoinCard = false
        var hasVip = false

        // A single coin pack gear anywhere in the list is enough to set hasCoinCard.
        payUIData.gears?.forEach {
            if (it.gearType == IBilling.GEAR_TYPE_COIN_PACK) {
                hasCoinCard = true
            }
            if (it.gearType == IBilling.GEAR_TYPE_VIP) {
                hasVip = true
            }
        }

        // 1: 仅金币卡, 2: 仅vip, 3: 混合
        pageType = if (hasCoinCard) {
            // Coin pack wins over VIP: gears of both types give 1. The value 3 results only when
            // neither type appears, including when gears is null.
            1
        } else if (hasVip) {
            2
        } else {
            3
        }

        resultList.add(VipUserUI(pageType))

        // When this is false, no pay methods or gears are added, but books and rules can still
        // follow.
        val currencyResult = checkLocal()
        when(pageType){
            1->{
                if (currencyResult) {
                    // Clears VIP entries from an earlier load; coinPackMap is not cleared here,
                    // and its entries are overwritten per payType.
                    gearMap.clear()
                    resultList.addAll(
                        buildCoinPackGear(
                            buildPayMethod(
                                5,
                                payUIData,
                                resultList
                            ), payUIData.gears
                        )
                    )
                }
                // 推荐图书
                if (recommendBooks.isNotEmpty()) {
                    // The flag is true on coin pack and VIP pages and false on page type 3.
                    resultList.add(VipRecommendBookUI(recommendBooks, true))
                }
            }
            2->{
                // Resetting here lets the check below tell whether buildPayMethod ran and found a
                // method.
                currPayType = -1
                if (currencyResult) {
                    gearMap.clear()
                    resultList.addAll(
                        collectVipPayGear(
                            buildPayMethod(
                                3,
                                payUIData,
                                resultList
                            ), payUIData.gears
                        )
                    )
                }

                // If the currency check failed or no pay method matched, the list ends with only
                // VipUserUI: no books and no VipRuleUI.
                if (currPayType == -1) {
                    return
                }

                // 推荐图书
                if (recommendBooks.isNotEmpty()) {
                    resultList.add(VipRecommendBookUI(recommendBooks, true))
                }
            }

            3-> {
                // 推荐图书
                if (recommendBooks.isNotEmpty()) {
                    resultList.add(VipRecommendBookUI(recommendBooks, false))
                }
            }
        }

        // Rules are always the last item on pages that reach this line.
        resultList.add(VipRuleUI(pageType))
    }

    /**
     * Returns true when no fee ids exist. Otherwise it returns true if the put-user switch is on
     * or the localized currency map is non-empty.
     */
    private suspend fun checkLocal(): Boolean {
        //获取本地化货币是否有展示，如果没有展示就不展示这部分的列表
        val allGoogleFeeId = dataManager.getAllGoogleFeeId(false)
        if (allGoogleFeeId.isEmpty()){
            return true
        }
        val map = LocalCurrencyManager.vipCenterLocalCurrencyInfo(
            allGoogleFeeId, billing, application
        )
        return GlobalSwitch.isShowPutUsrStyle || (map != null && map.isNotEmpty())
    }

    /**
     * 构建payMethodList
     */
    private suspend fun buildPayMethod(
        type: Int,
        originCashierData: CashierNetData,
        resultList: MutableList<Any>
    ): List<PayMethodUI> {

        // The type is 5 for coin pack pages and 3 for VIP pages. A method is kept only when
        // atLeastOneGear(type) holds for it.
        val payMethodUIList = mutableListOf<PayMethodUI>()
        var selectedPayType = -1

        // 过滤，动态构建支付方式
        originCashierData.payMethodList?.forEach { payMethod ->
            // 没有这种类型的档位，我们就不需要把它强行加入返回
            if (payMethod.atLeastOneGear(type)) {
                // The first kept method with selected == 1 wins. For example, A(0), B(1), C(1)
                // selects B.
                if (payMethod.selected == 1) {
                    if (selectedPayType == -1) {
                        selectedPayType = payMethod.payType
                    }
                }
                // The index is the method's 1-based position among the kept methods.
                val ui = PayMethodUI(
                    payMethod, payMethodUIList.size + 1,
                    originCashierData.schemeId, "", "", "", true
                )
                payMethodUIList.add(ui)
            }
        }

        // 自动续费，显示处理
        AutoPayManger.updateStatus(payMethodUIList)

        // 默认选中支付方式
        if (selectedPayType == -1) {
            // With no method flagged, the first kept method is used, or -1 when none are kept.
            selectedPayType = payMethodUIList.firstOrNull()?.data?.payType ?: -1
        }
        currPayType = selectedPayType

        // The field is replaced on every build, so it only reflects the latest page.
        payMethodList.clear()
        payMethodList.addAll(payMethodUIList)

        // The picker is added only for two or more methods, and it lands before the gears, which
        // the caller appends after this returns.
        if (payMethodUIList.size > 1) {
            resultList.add(
                PayMethodListUI(
                    payMethodUIList,
                    false
                )
            )
        }

        return payMethodUIList
    }

    /**
     * 构建金币卡档位
     */
    private fun buildCoinPackGear(
        payMethodList: List<PayMethodUI>,
        gearList: List<PayGear>?
    ): List<Any> {
        // Builds a list for every kept method, not just the selected one, and stores each list in
        // coinPackMap.
        payMethodList.forEach {
            val coinPackList = mutableListOf<Any>()
            // 未订阅的档位
            val unSubscribeGearList = mutableListOf<PayGear>()
            // 订阅过的档位
            val subscribeGearList = mutableListOf<PayGear>()
            // Items follow the order of the method's coinPackList ids; an id matching several
            // gears adds each of them.
            it.data.coinPackList?.forEach { id ->
                gearList?.forEach { g ->
                    if (id == g.id) {
                        // 订阅过的单独展示
                        if (g.subscribed == 1) {
                            subscribeGearList.add(g)
                        } else {
                            unSubscribeGearList.add(g)
                        }
                    }
                }
            }
            ////////////未订阅的单独展示////////////
            var hasDefaultSelect = false
            var position = 1
            unSubscribeGearList.forEach { g ->
                // 超过时限的档位不展示
                if (VipUtils.filterGearByLimitTime(g)) {
                    // Only the first default-selected gear is marked. With defaults at shown
                    // positions 2 and 4, only 2 is selected.
                    val select = g.isDefaultSelected() && !hasDefaultSelect
                    if (g.isDefaultSelected()) {
                        hasDefaultSelect = true
                    }
                    coinPackList.add(
                        VipUtils.buildCoinPackUIData(
                            g,
                            select,
                            true,
                            36,
                            position++,
                            it.cashierId
                        )
                    )
                }
            }

            // With no default, the first unsubscribed item is selected.
            if (coinPackList.isNotEmpty() && !hasDefaultSelect) {
                (coinPackList.first() as CoinPackGearUI).selected = true
            }
            ////////////订阅过的单独展示////////////
            if (subscribeGearList.isNotEmpty()) {
                //添加标题
                coinPackList.add(VipTitleUI())
                // Subscribed gears follow a VipTitleUI header, skip the time filter, are never
                // selected and get their own 1-based index.
                var subPosition = 1
                subscribeGearList.forEach { g ->
                    coinPackList.add(
                        CoinPackGearSubUI().apply {
                            this.data = g
                            selected = false
                            isDark = true
                            payType = 36
                            this.index = subPosition
                            this.schemeId = it.cashierId
                        }
                    )
                    subPosition++
                }
            }

            coinPackMap[it.data.payType] = coinPackList
        }

        // Returns an empty list when currPayType has no entry, for example when it is -1.
        return coinPackMap[currPayType] ?: mutableListOf()
    }

    /**
     * vip 档位收集
     */
    private fun collectVipPayGear(
        payMethodList: List<PayMethodUI>,
        gearList: List<PayGear>?
    ): List<VipGearUI> {
        // Mirrors buildCoinPackGear without the subscribed split, and passes the method's own
        // payType instead of 36.
        payMethodList.forEach {
            val payGearList = mutableListOf<VipGearUI>()
            var position = 0
            var hasDefaultSelect = false
            it.data.vipList?.forEach { id ->
                gearList?.forEach { g ->
                    if (id == g.id) {
                        // 超过时限的档位不展示
                        if (VipUtils.filterGearByLimitTime(g)) {
                            // Incremented before use, so the shown gears are numbered from 1.
                            position++
                            val select = g.isDefaultSelected() && !hasDefaultSelect
                            if (g.isDefaultSelected()) {
                                hasDefaultSelect = true
                            }
                            payGearList.add(
                                VipUtils.buildVipUIData(
                                    g, select, true,
                                    it.data.payType, position, it.cashierId
                                )
                            )
                        }
                    }
                }
            }
            if ((!hasDefaultSelect) && payGearList.isNotEmpty()) {
                payGearList.first().selected = true
            }
            // Overwrites the entry for this payType, keeping the entries for other types.
            gearMap[it.data.payType] = payGearList
        }
        // The entry for currPayType is what dispatchVipData appends to the page.
        return gearMap[currPayType] ?: mutableListOf()
    }


    // 推荐图书
    suspend fun loadRecommendBook(): List<RecommendBook> {
        // 先从网络拉取图书数据
        val books = IBookStore.insOrNull()?.requestVIPRecommendBook()
        // A null book store or a null response yields an empty list.
        val recommendBooks = mutableListOf<RecommendBook>()
        books?.let {
            // Counts are trimmed to full rows of four: 6 books give 4, 11 give 8, and 1 to 3 give
            // none.
            if (it.size == 4 || it.size == 8) {
                // 刚好8或4本，直接展示
                recommendBooks.addAll(it)
            } else if (it.size in 5..7) {
                // 大于4，小于8，只展示4本
                recommendBooks.addAll(it.take(4))
            } else if (it.size > 8) {
                // 大于8的，展示8本
                recommendBooks.addAll(it.take(8))
            }
        }
        return recommendBooks
    }



    companion object {
        const val TAG = "VipRepo"
        /**
         * Appended to the HTTP host path in loadData.
         */
        private const val SCHEME_PATH = "/trade/open/mix/scheme_list_v2"
    }

}
