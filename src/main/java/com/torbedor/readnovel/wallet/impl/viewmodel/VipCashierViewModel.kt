/*
 * Drives a VIP cashier screen: it fetches recharge data through GearRepo, keeps the pay methods
 * that offer at least one VIP gear, groups VIP gears per pay type in gearMap, and publishes the
 * visible list as RechargeAction states on one StateFlow. getRechargeInfo has to run first,
 * because the selection, removal and pay-method switch methods read gearMap, currPayType and the
 * last Success value it leaves behind. Loading, empty and retry states go out on the same flow,
 * with a separate retry message when local currency prices are missing.
 */
package com.torbedor.readnovel.wallet.impl.viewmodel

import android.app.Application
import androidx.lifecycle.viewModelScope
import app.resources.StringIds
import app.runtime.AppContext
import com.torbedor.readnovel.billing.api.LocalCurrencyException
import com.torbedor.readnovel.sdk.ext.GlobalSwitch
import com.torbedor.readnovel.sdk.ext.IPkgModeConfig
import com.torbedor.readnovel.vip.model.PayGear
import com.torbedor.readnovel.vip.model.PayMethod
import com.torbedor.readnovel.vip.model.PayMethodUI
import com.torbedor.readnovel.vip.model.VipGearUI
import com.torbedor.readnovel.vip.utils.VipUtils
import com.torbedor.readnovel.wallet.api.model.CashierNetData
import com.torbedor.readnovel.wallet.impl.manager.AutoPayManger
import com.torbedor.readnovel.wallet.impl.manager.LocalCurrencyManager
import com.torbedor.readnovel.wallet.impl.model.CashierData
import com.torbedor.readnovel.wallet.impl.model.RechargeAction
import com.torbedor.readnovel.wallet.impl.model.repo.GearRepo
import com.torbedor.readnovel.wallet.impl.vip.model.VipRightNewUI
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.launch

class VipCashierViewModel(application: Application = AppContext.getContext())
    : BasePayViewModel(application), IPkgModeConfig {

    private val mutablePayMethodList = ArrayList<PayMethodUI>()
    val payMethodList: List<PayMethodUI>
        get() = mutablePayMethodList

    val purchaseResult = ownPurchaseResult()
    private val repo = GearRepo(billing)

    /**
     * Starts as Success with null data, so collectors hold a value before any fetch completes.
     */
    val _rechargeAction = MutableStateFlow<RechargeAction>(RechargeAction.Success(null))
    val rechargeAction = _rechargeAction.asStateFlow()

    // 支付类型 -> 档位
    private val gearMap = HashMap<Int, List<VipGearUI>>()

    /**
     * Kept methods are numbered 1, 2, 3 in kept order; for kept A (selected 0), B (selected 1) and
     * C (selected 1), currPayType becomes B's payType, with no selected method it is the first
     * kept one, and with none kept it is -1.
     */
    private suspend fun buildPayMethod(originCashierData: CashierNetData) {
        val tempMethodList = ArrayList<PayMethodUI>()
        var defaultPayId = -1
        originCashierData.payMethodList?.forEach {
            if (it.atLeastOneGear(3)) { // 有一个Vip档位才展示支付方式
                if (it.selected == 1 && defaultPayId == -1) {
                    defaultPayId = it.payType
                }
                tempMethodList.add(
                    PayMethodUI(
                        it,
                        tempMethodList.size + 1,
                        originCashierData.schemeId,
                        "",
                        "",
                        "",
                        false
                    )
                )
            }
        }
        AutoPayManger.updateStatus(tempMethodList)

        // 默认支付方式,优先用后端控制
        currPayType = if (defaultPayId != -1) {
            defaultPayId
        } else {
            tempMethodList.firstOrNull()?.data?.payType ?: -1
        }

        // The shared list is replaced only at the end, after the default pay type is chosen.
        mutablePayMethodList.clear()
        mutablePayMethodList.addAll(tempMethodList)
    }

    /**
     * Walks each method's vipList in order and matches gears by id, dropping those
     * filterGearByLimitTime rejects; only the first default-selected gear stays selected, and if
     * none is, the first built gear is selected.
     */
    private fun collectVipPayGear(isDark: Boolean, gearList: List<PayGear>?): List<VipGearUI> {
        payMethodList.forEach { payMethod ->
            val vipUiList = ArrayList<VipGearUI>()
            var selectedFlag = false
            var index = 0
            payMethod.data.vipList?.forEach { id ->
                gearList?.forEach { gear ->
                    if (id == gear.id) {
                        if (VipUtils.filterGearByLimitTime(gear)) {
                            // Counts only gears that pass the filter, so indices run 1, 2, 3 with
                            // no gaps.
                            index++
                            val default = gear.isDefaultSelected() && !selectedFlag
                            if (default) selectedFlag = true
                            vipUiList.add(VipUtils.buildVipUIData(gear, default, isDark, payMethod.data.payType, index, payMethod.cashierId))
                        }
                    }
                }
            }
            if (!selectedFlag && vipUiList.isNotEmpty()) {
                vipUiList[0].selected = true
            }
            gearMap[payMethod.data.payType] = vipUiList
        }
        // Returns the list for currPayType, or an empty list if that type has no entry.
        return gearMap[currPayType] ?: ArrayList()
    }

    private suspend fun dispatchRechargeInfo(data: CashierNetData?, isDark: Boolean) {
        // dataManager was reset with this response just before, in the map step of
        // getRechargeInfo.
        if (dataManager.emptyData) {
            _rechargeAction.value = RechargeAction.ShowEmpty()
            return
        }
        val cashierList = ArrayList<Any>()

        // Local prices are requested only when dataManager has Google fee ids; an empty id list
        // gives null.
        val localCurrencyList = dataManager.getAllGoogleFeeId(true).let {
            if (it.isEmpty()) null else LocalCurrencyManager.cashierLocalCurrencyInfo(it, billing, getApplication())
        }
        // 未获取到本地货币信息时按本地货币失败处理
        if (!GlobalSwitch.isShowPutUsrStyle && localCurrencyList.isNullOrEmpty()) {
            // Unless GlobalSwitch.isShowPutUsrStyle is set, this ends the flow and the catch block
            // shows the local currency retry tip.
            throw LocalCurrencyException()
        }
        if (data == null) return

        buildPayMethod(data)

        // -1 means no pay method had a VIP gear.
        if (currPayType == -1) {
            _rechargeAction.value = RechargeAction.ShowEmpty()
            return
        }

        // The second call rebuilds gearMap, so the items shown are the same objects stored for
        // currPayType; the rights footer is added only when gears exist.
        if (collectVipPayGear(isDark, data.gears).isNotEmpty()) {
            cashierList.addAll(collectVipPayGear(isDark, data.gears))
            cashierList.add(VipRightNewUI(isDark, true, hideOpenVip = true))
        }

        // The flag is true on this full load and false on the local updates below.
        _rechargeAction.value = RechargeAction.Success(CashierData(cashierList, true))
    }

    fun getRechargeInfo(position: String, isDark: Boolean = false, bookId: Int? = null, chapterId: Int? = null) {
        // onStart shows loading, requireNotNull turns a null response into a generic retry, and
        // collect with no body just runs the chain.
        viewModelScope.launch {
            repo.getRechargeInfo(position, bookId, chapterId)
                .onStart { _rechargeAction.value = RechargeAction.ShowLoading() }
                .map { dataManager.reset(requireNotNull(it)); dispatchRechargeInfo(it, isDark) }
                .catch {
                    it.printStackTrace()
                    if (it is LocalCurrencyException) {
                        _rechargeAction.value = RechargeAction.ShowRetry(AppContext.getContext().getString(StringIds.localCurrencyRetryTip))
                    } else {
                        _rechargeAction.value = RechargeAction.ShowRetry()
                    }
                }
                .collect()
        }
    }

    /**
     * 刷新选中状态，前面需要先从Success中拿出最新数据进行更新
     */
    fun refreshGearSelectStatus(gear: PayGear?) {
        val vipGearList = ArrayList<Any>()
        // Reads the last Success; if the state is loading or retry, an empty Success is emitted.
        val cashierData = (_rechargeAction.value as? RechargeAction.Success)?.data?.list
        cashierData?.forEach {
            (it as? VipGearUI)?.let { vipGear ->
                vipGear.selected = vipGear.data?.id == gear?.id
            }
            vipGearList.add(it)
        }
        _rechargeAction.value = RechargeAction.Success(CashierData(vipGearList, false))

        // Keeps gearMap in step, so switching back to this pay type shows the same choice; a null
        // gear deselects every gear.
        gearMap[currPayType]?.forEach {
            it.selected = it.data?.id == gear?.id
        }
    }

    fun removeGear(gear: PayGear) {
        // Drops the gear by id only for the current pay type; other pay types keep it.
        val vipGearList = gearMap[currPayType]?.filter { it.data?.id != gear.id }
        gearMap[currPayType] = ArrayList<VipGearUI>().apply { vipGearList?.let { addAll(it) } }

        val cashierList = ArrayList<Any>()
        val cashierData = (_rechargeAction.value as? RechargeAction.Success)?.data?.list
        cashierData?.forEach {
            val remove = it is VipGearUI && it.data?.id == gear.id
            if (!remove) {
                cashierList.add(it)
            }
        }
        _rechargeAction.value = RechargeAction.Success(CashierData(cashierList, false))
    }

    fun updateSelectedPayMethod(payMethodItem: PayMethod, isDark: Boolean) {
        // Picking the current pay type again emits nothing.
        if (payMethodItem.payType == currPayType) return

        currPayType = payMethodItem.payType
        val cashierList = ArrayList<Any>()

        gearMap[currPayType]?.forEach {
            // Clears isExposed on each gear that is shown again; the rights footer is added even
            // when this pay type has no gears.
            it.isExposed = false
            cashierList.add(it)
        }
        cashierList.add(VipRightNewUI(isDark, true, hideOpenVip = true))

        _rechargeAction.value = RechargeAction.Success(CashierData(cashierList, false))
    }
}
