/*
 * Runs the recharge cashier screen. It loads cashier data from GearRepo, loads it into the shared
 * dataManager, and publishes each screen state through rechargeAction as loading, retry, empty or
 * a success list. getRechargeInfo has to run first, because it sets currPayType, payMethodListUI
 * and the multiple-order caches that the later user actions read. Those actions (theme change,
 * gear selection, pay-method switch, gear removal) take the list from the last Success value, or
 * nothing if there is none, and publish a new Success whose flag is false. The auto-pay checkbox
 * visibility is recomputed each time the pay type is set.
 */
package com.torbedor.readnovel.wallet.impl.viewmodel

import android.app.Application

import androidx.lifecycle.viewModelScope

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.torbedor.readnovel.billing.api.LocalCurrencyException
import com.torbedor.readnovel.billing.api.Product
import com.torbedor.readnovel.reader.api.IReader
import com.torbedor.readnovel.sdk.ext.GlobalSwitch
import com.torbedor.readnovel.sdk.ext.IPkgModeConfig
import com.torbedor.readnovel.vip.model.CoinPackGearUI
import com.torbedor.readnovel.vip.model.PayGear
import com.torbedor.readnovel.vip.model.PayMethod
import com.torbedor.readnovel.vip.model.RechargeGearUI
import com.torbedor.readnovel.vip.model.VipGearUI
import com.torbedor.readnovel.wallet.api.constants.PayPositionParams
import com.torbedor.readnovel.wallet.api.model.CashierNetData
import com.torbedor.readnovel.wallet.impl.manager.AutoPayManger
import com.torbedor.readnovel.wallet.impl.manager.LocalCurrencyManager
import com.torbedor.readnovel.wallet.impl.model.CashierData
import com.torbedor.readnovel.wallet.impl.model.RechargeAction
import com.torbedor.readnovel.wallet.impl.model.repo.GearRepo
import com.torbedor.readnovel.wallet.impl.model.ui.AutoOrder
import com.torbedor.readnovel.wallet.impl.model.ui.PayMethodListUI
import com.torbedor.readnovel.wallet.impl.model.ui.RechargeGearListUI
import com.torbedor.readnovel.wallet.impl.vip.model.VipRightNewUI

import app.resources.StringIds
import app.runtime.AppContext

import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onStart

class RechargeViewModel(application: Application = AppContext.context) : BasePayViewModel(application), IPkgModeConfig {
    /**
     * The repository is built from the billing instance inherited from BasePayViewModel.
     */
    private val repo = GearRepo(billing)

    /**
     * Starts as a Success with no data, so collectors see a non-loading state before the first
     * load.
     */
    val _rechargeAction = MutableStateFlow<RechargeAction>(RechargeAction.Success(null))
    val rechargeAction: StateFlow<RechargeAction> = _rechargeAction.asStateFlow()

    /**
     * Defaults to true and is flipped by updateAutoOrder.
     */
    var autoOrder: Boolean = true

    private val autoPayCheckboxStatus = MutableStateFlow(false)
    val onAutoPayCheckboxStatusChanged: StateFlow<Boolean> = autoPayCheckboxStatus.asStateFlow()

    val inAppPurchaseResult = ownPurchaseResult()

    /**
     * Only passed to the reader when loading balance detainment dialog data.
     */
    private var gson: Gson = GsonBuilder().create()

    var payMethodListUI: PayMethodListUI? = null
    /**
     * These three are rewritten on every dispatch, and the coin caches hold values only when the
     * position is a multiple-order position.
     */
    private var isMultipleOrderScene = false
    private var multipleOrderTargetCoinsCache: Int? = null
    private var multipleOrderCurrentCoinsCache: Int? = null

    /**
     * Returns null if the product or gear is missing, if the product's payMethodType is 36, or if
     * the gear type is not 3. Otherwise it looks up a Google VIP gear with the same cycle.
     */
    override fun findSameCycleVipGearInGoogle(product: Product?, gear: PayGear?): PayGear? {
        if (gear == null || product == null) return null
        if (product.payMethodType == 36) return null
        if (gear.gearType != 3) return null
        return dataManager.findSameCycleVipGearInGoogle(gear.cycle)
    }

    /**
     * The repository request uses position, while the dispatch logic uses sourcePosition when
     * given, so one position can fetch data and a different one can decide the multiple-order
     * behaviour.
     */
    fun getRechargeInfo(
        position: String,
        fromRead: Boolean = false,
        isDark: Boolean = false,
        isShortBook: Boolean = false,
        bookId: Int? = null,
        chapterId: Int? = null,
        sourcePosition: String? = null,
        multipleOrderTargetCoins: Int? = null,
        multipleOrderCurrentCoins: Int? = null,
    ) {
        viewModelScope.launch {
            val flow = repo.getRechargeInfo(position, bookId, chapterId)
                .onStart {
                    // onStart emits loading before the repository produces its first value.
                    _rechargeAction.value = RechargeAction.ShowLoading()
                }
            flow.map {
                // A null emission makes requireNotNull throw, and catch below turns that into a
                // plain retry state.
                dataManager.reset(requireNotNull(it))
                val rechargePosition = sourcePosition ?: position
                dispatchRechargeInfo(
                    it,
                    fromRead,
                    isDark,
                    isShortBook,
                    rechargePosition,
                    multipleOrderTargetCoins,
                    multipleOrderCurrentCoins
                )
            }.catch {
                it.printStackTrace()
                // LocalCurrencyException, including the one thrown by dispatchRechargeInfo, gets
                // the localized local-currency error text. Every other failure gets a retry with
                // no message.
                _rechargeAction.value = if (it is LocalCurrencyException) {
                    RechargeAction.ShowRetry(
                        AppContext.context.getString(StringIds.localCurrencyError)
                    )
                } else {
                    RechargeAction.ShowRetry()
                }
            }.collect()
        }
    }

    private suspend fun dispatchRechargeInfo(
        data: CashierNetData,
        fromRead: Boolean,
        isDark: Boolean,
        isShortBook: Boolean,
        position: String,
        multipleOrderTargetCoins: Int?,
        multipleOrderCurrentCoins: Int?,
    ) {
        // The caches are set before the empty check, so a later pay-method switch uses the values
        // from this load.
        isMultipleOrderScene = PayPositionParams.isMultipleOrderPosition(position)
        multipleOrderTargetCoinsCache = if (isMultipleOrderScene) multipleOrderTargetCoins else null
        multipleOrderCurrentCoinsCache = if (isMultipleOrderScene) multipleOrderCurrentCoins else null
        if (dataManager.emptyData) {
            _rechargeAction.value = RechargeAction.ShowEmpty()
            return
        }
        val list = mutableListOf<Any?>()
        val googleGearFeeMap = dataManager.getAllGoogleFeeId(true)
        // Local currency info is requested only when there are Google fee ids. An empty map gives
        // null here, which leads to the exception below unless the switch allows it.
        val localCurrencyInfo = if (googleGearFeeMap.isEmpty()) {
            null
        } else {
            LocalCurrencyManager.cashierLocalCurrencyInfo(
                googleGearFeeMap, billing, getApplication()
            )
        }
        // Local prices are required unless the switch allows showing gears without them
        if (!GlobalSwitch.isShowPutUsrStyle &&
            localCurrencyInfo.isNullOrEmpty()
        ) {
            throw LocalCurrencyException()
        }

        // -1 marks the case where no pay method is available. When buildPayMethod returns -1, the
        // screen shows empty instead of a gear list.
        currPayType = -1
        val pair = dataManager.buildPayMethod(isDark)
        currPayType = pair.first
        payMethodListUI = pair.second

        if (currPayType == -1) {
            _rechargeAction.value = RechargeAction.ShowEmpty()
            return
        }
        // Runs only after currPayType is known, because the checkbox visibility depends on the pay
        // type.
        updateAutoPayCheckboxStatus()
        val rechargeListUIList = dataManager.buildGearListUI(
            currPayType, fromRead, isDark, isShortBook, true
        )
        list.addAll(rechargeListUIList)
        // The default selection comes first and the multiple-order choice second, so the best gear
        // for the coin target overrides the default.
        dataManager.initPayGearSelected()
        selectBestRechargeGearForMultipleOrderIfNeeded()
        val vipCouponData = dataManager.buildVipCouponData(data)
        this.vipCouponData = vipCouponData
        // true marks a full load, while the incremental updates below publish false.
        _rechargeAction.value = RechargeAction.Success(CashierData(list, true))
    }

    /**
     * Does nothing unless this is a multiple-order scene and both coin values were given. For
     * example, if the target is null, the default gear selection stays.
     */
    private fun selectBestRechargeGearForMultipleOrderIfNeeded() {
        if (!isMultipleOrderScene) return
        val targetCoins = multipleOrderTargetCoinsCache ?: return
        val currentCoins = multipleOrderCurrentCoinsCache ?: return
        dataManager.selectBestRechargeGearForMultipleOrder(currPayType, targetCoins, currentCoins)
    }

    suspend fun loadBalanceDetainmentDialogData(bookId: Int?) {
        IReader.insOrNull()?.loadBalanceDetainmentDialogData(bookId, gson)
    }

    /**
     * Updates dataManager's cached gears and the pay method UI, then sets the dark flag in place
     * on each known item type. The items are republished in a fresh list and CashierData. With no
     * success state, an empty list is published.
     */
    fun onReadThemeChanged(isDark: Boolean) {
        dataManager.updateCachedGearsDarkMode(isDark)
        payMethodListUI = payMethodListUI?.copy(isDark = isDark)
        val cache = _rechargeAction.value.let { if (it is RechargeAction.Success) it.data?.list else null }
        val newList = mutableListOf<Any?>()
        cache?.forEach {
            if (it is RechargeGearListUI) {
                it.data.forEach { ui -> ui.isDark = isDark }
                newList.add(it)
            } else if (it is VipGearUI) {
                it.isDark = isDark
                newList.add(it)
            } else if (it is CoinPackGearUI) {
                it.isDark = isDark
                newList.add(it)
            } else if (it is VipRightNewUI) {
                it.isDark = isDark
                newList.add(it)
            } else if (it is AutoOrder) {
                it.isDark = isDark
                newList.add(it)
            } else {
                newList.add(it)
            }
        }
        _rechargeAction.value = RechargeAction.Success(CashierData(newList, false))
    }

    /**
     * If the gear is null or dataManager returns no list, the current state stays unchanged.
     */
    fun refreshGearSelectStatus(gear: PayGear?, gearType: Int) {
        val cache = _rechargeAction.value.let { if (it is RechargeAction.Success) it.data?.list else null }
        val newGearList = gear?.let {
            dataManager.updateSelectedGear(it.id, gearType, currPayType, cache)
        }
        if (newGearList != null) {
            _rechargeAction.value = RechargeAction.Success(CashierData(newGearList, false))
        }
    }

    /**
     * The gear is removed from dataManager first, then from the displayed list by id. VIP and coin
     * pack items that match are dropped. The grouped recharge list keeps its container, and its
     * data is replaced in place by the filtered gears.
     */
    fun removeGear(gear: PayGear) {
        dataManager.removeGear(currPayType, gear)
        val newDataList = mutableListOf<Any?>()
        _rechargeAction.value.let { if (it is RechargeAction.Success) it.data?.list else null }?.forEach { uiData ->
            if (uiData is VipGearUI) {
                val vipGearUI: VipGearUI = uiData
                if (vipGearUI.data?.id != gear.id) {
                    newDataList.add(uiData)
                }
            } else if (uiData is RechargeGearListUI) {
                val rechargeGearListUI: RechargeGearListUI = uiData
                val newGearList = mutableListOf<RechargeGearUI>()
                rechargeGearListUI.data.forEach {
                    if (it.data?.id != gear.id) {
                        newGearList.add(it)
                    }
                }
                rechargeGearListUI.data = newGearList
                newDataList.add(rechargeGearListUI)
            } else if (uiData is CoinPackGearUI) {
                val coinPackGearUI: CoinPackGearUI = uiData
                if (coinPackGearUI.data?.id != gear.id) {
                    newDataList.add(uiData)
                }
            } else {
                newDataList.add(uiData)
            }
        }
        _rechargeAction.value = RechargeAction.Success(CashierData(newDataList, false))
    }

    fun removeVipCouponState(id: String) {
        dataManager.removeVipCouponState(id)
    }

    fun updateAutoOrder() {
        autoOrder = !autoOrder
    }

    /**
     * When a success list exists, index must be within its bounds or list[index] throws. The list
     * is republished even if the item does not match, and with no success state the Success
     * carries a null list.
     */
    fun updateGearByVipCouponDialogDismiss(index: Int) {
        val list = _rechargeAction.value.let { if (it is RechargeAction.Success) it.data?.list else null }
        val item = if (list != null) list[index] else null
        if (item != null && item is VipGearUI) {
            // Only the VIP gear shown in the coupon dialog, as tracked by the base class, is
            // updated.
            if (item.data?.id == sameWithVipCouponDialogGear?.id) {
                item.onVipCouponDialogDismiss()
                dataManager.updateVipGearByVipCouponDialog(currPayType, item)
            }
        }
        _rechargeAction.value = RechargeAction.Success(CashierData(list, false))
    }

    fun updateSelectedPayMethod(payMethodItem: PayMethod, fromRead: Boolean, isDark: Boolean, isShortBook: Boolean) {
        // Picking the current pay type again is a no-op.
        if (payMethodItem.payType == currPayType) return
        val cache = _rechargeAction.value.let { if (it is RechargeAction.Success) it.data?.list else null }
        // currPayType changes before the auto-pay reset and the gear reselection, so both use the
        // new pay type.
        currPayType = payMethodItem.payType
        // The stored checkbox state is reset before visibility is recomputed for the new pay type.
        AutoPayManger.resetAutoPayCheckBoxStatus()
        updateAutoPayCheckboxStatus()
        selectBestRechargeGearForMultipleOrderIfNeeded()
        val newGearList = dataManager.updateSelectedPayMethod(
            currPayType,
            fromRead,
            isDark,
            isShortBook,
            cache
        )
        // The state is only replaced when dataManager produces a new list.
        if (newGearList != null) {
            _rechargeAction.value = RechargeAction.Success(CashierData(newGearList, false))
        }
    }

    private fun updateAutoPayCheckboxStatus() {
        autoPayCheckboxStatus.value = AutoPayManger.shouldShowAutoPayCheckBox(currPayType)
    }

    /**
     * Lets dataManager rebuild the list with VIP rights marked as exposed, and publishes the
     * result only if it is non-null.
     */
    fun updateVipRightExposedStatus(fromRead: Boolean, isDark: Boolean, isShortBook: Boolean) {
        val cache = _rechargeAction.value.let { if (it is RechargeAction.Success) it.data?.list else null }
        val newGearList = dataManager.updateVipRightExposedStatus(
            currPayType,
            fromRead,
            isDark,
            isShortBook,
            cache
        )
        if (newGearList != null) {
            _rechargeAction.value = RechargeAction.Success(CashierData(newGearList, false))
        }
    }
}
