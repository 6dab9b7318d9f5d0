/*
 * Holds the state behind the VIP purchase page, which is kept as two maps keyed by pay type.
 * gearMap holds VIP gear lists and coinPackMap holds coin-pack lists. Both maps are handed to
 * VipRepo at construction, and pageType, currPayType and vipCouponData are read back from that
 * repo. Screen actions either change adapter items in place and notify the adapter, or publish new
 * lists through updateUI and updateGearOnly. Recommended books load on the IO dispatcher and are
 * posted to recommendBook.
 */
package com.torbedor.readnovel.wallet.impl.vip.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.runtime.AppContext
import com.drakeet.multitype.MultiTypeAdapter
import com.torbedor.app.log.api.ILog
import com.torbedor.readnovel.billing.api.IBilling
import com.torbedor.readnovel.billing.api.Product
import com.torbedor.readnovel.book.store.api.RecommendBook
import com.torbedor.readnovel.vip.model.BaseSingleGearUI
import com.torbedor.readnovel.vip.model.CoinPackGearUI
import com.torbedor.readnovel.vip.model.PayGear
import com.torbedor.readnovel.vip.model.PayMethod
import com.torbedor.readnovel.vip.model.VipGearUI
import com.torbedor.readnovel.wallet.impl.model.VipCouponData
import com.torbedor.readnovel.wallet.impl.viewmodel.BasePayViewModel
import com.torbedor.readnovel.wallet.impl.vip.repo.VipRepo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class VipViewModel @JvmOverloads constructor(application: Application = AppContext.getContext()) :
    BasePayViewModel(application) {

    companion object {
        private const val TAG: String = "VipViewModel"
    }

    val purchaseResult = ownPurchaseResult()
    /**
     * Keyed by pay type; the entry for currPayType is the gear list shown for the chosen payment
     * method.
     */
    private val gearMap = hashMapOf<Int, MutableList<VipGearUI>?>()
    /**
     * Same keying as gearMap, but its lists may also hold non-gear rows, which removal keeps.
     */
    private val coinPackMap = hashMapOf<Int, MutableList<Any>?>()
    val dataRepo: VipRepo =
        VipRepo(dataManager, application, billing, gearMap, coinPackMap)

    val updateUI = MutableLiveData<MutableList<Any>>()
    /**
     * Carries the replacement rows, the adapter index where replacement starts, and how many rows
     * to replace.
     */
    val updateGearOnly = MutableLiveData<Triple<MutableList<Any>, Int, Int>>()
    val recommendBook = MutableLiveData<MutableList<RecommendBook>>()

    /**
     * Reads come from dataRepo, and assigning only logs the value.
     */
    private var pageType: Int
        get() = dataRepo.pageType
        set(value) {
            ILog.d(TAG, value.toString())
        }

    /**
     * Returns the first gear under pay type 36 whose cycle equals payGear's. It returns null when
     * an argument is null, when the product's pay method type is already 36, when the gear type
     * isn't 3, or when nothing matches.
     */
    override fun findSameCycleVipGearInGoogle(product: Product?, payGear: PayGear?): PayGear? {
        payGear ?: return null
        product ?: return null
        if (product.payMethodType == 36) return null
        if (payGear.gearType != 3) return null
        gearMap[36]?.forEach {
            if (it.data?.cycle == payGear.cycle) {
                return it.data
            }
        }
        return null
    }

    /**
     * Reads come from dataRepo and assigning only logs. To switch the pay type, write
     * dataRepo.currPayType, as updateSelectedPayMethod does.
     */
    override var currPayType: Int
        get() = dataRepo.currPayType
        set(value) {
            ILog.d(TAG, value.toString())
        }

    override var vipCouponData: VipCouponData?
        get() = dataRepo.vipCouponData
        set(value) {
            ILog.d(TAG, value.toString())
        }

    fun refreshGearSelectStatus(
        data: PayGear,
        gearType: Int,
        adapter: MultiTypeAdapter
    ) {
        var firstChangeIndex = -1
        var changeCount = 0
        // Sets the selection flag on every gear row in place. The notified range starts at the
        // first gear row and spans the number of gear rows; for example, gears at indices 2, 3 and
        // 4 give (2, 3).
        adapter.items.forEachIndexed { index, any ->
            if (any is VipGearUI) {
                changeCount++
                if (firstChangeIndex == -1) {
                    firstChangeIndex = index
                }
                any.isSelected = any.data?.id == data.id
            }
            if (any is CoinPackGearUI) {
                changeCount++
                if (firstChangeIndex == -1) {
                    firstChangeIndex = index
                }
                any.isSelected = any.data?.id == data.id
            }
        }
        if (firstChangeIndex != -1) {
            adapter.notifyItemRangeChanged(firstChangeIndex, changeCount)
        }

        // Mirrors the selection into the cached list for the current pay type, so rows rebuilt
        // from the map keep it.
        if (gearType == IBilling.GEAR_TYPE_VIP) {
            gearMap[currPayType]?.forEach {
                it.isSelected = it.data?.id == data.id
            }
        }
        if (gearType == IBilling.GEAR_TYPE_COIN_PACK) {
            coinPackMap[currPayType]?.forEach {
                if (it is CoinPackGearUI) {
                    it.isSelected = it.data?.id == data.id
                }
            }
        }
    }

    fun removeGear(gear: PayGear, gearType: Int, items: List<Any>?) {
        if (gearType == IBilling.GEAR_TYPE_VIP) {
            val newList =
                arrayListOf<VipGearUI>().apply {
                    gearMap[currPayType]?.forEach {
                        if (it.data?.id != gear.id) {
                            this.add(it)
                        }
                    }
                }
            // If no list existed for currPayType, an empty list is stored under it.
            gearMap[currPayType] = newList
        }
        if (gearType == IBilling.GEAR_TYPE_COIN_PACK) {
            val newList =
                arrayListOf<Any>().apply {
                    coinPackMap[currPayType]?.forEach {
                        if (it is CoinPackGearUI) {
                            if (it.data?.id != gear.id) {
                                this.add(it)
                            }
                        } else {
                            this.add(it)
                        }
                    }
                }
            coinPackMap[currPayType] = newList
        }

        // Non-gear rows pass through unchanged; only gears whose id matches the removed gear are
        // dropped.
        val newItems = arrayListOf<Any>()
        items?.forEach {
            when (it) {
                is VipGearUI -> {
                    if (it.data?.id != gear.id) {
                        newItems.add(it)
                    }
                }

                is CoinPackGearUI -> {
                    if (it.data?.id != gear.id) {
                        newItems.add(it)
                    }
                }

                else -> {
                    newItems.add(it)
                }
            }
        }
        // Setting value must happen on the main thread, unlike postValue.
        updateUI.value = newItems
    }

    fun removeVipCouponState(id: String) {
        // Scans the lists under every pay type, not only currPayType.
        gearMap.entries.forEach { item ->
            item.value?.forEach {
                if (it.data?.id == id) {
                    it.removeVipCouponState()
                }
            }
        }
    }

    fun updateGearByVipCouponDialogDismiss(updatePosition: Int, adapter: MultiTypeAdapter?) {
        val list = adapter?.items
        // updatePosition must be a valid index into the adapter's items, or get throws.
        val itemUI = list?.get(updatePosition)
        if (itemUI is VipGearUI) {
            if (itemUI.data?.id == sameWithVipCouponDialogGear?.id) {
                itemUI.onVipCouponDialogDismiss()
                val gearMapList = gearMap[currPayType]
                val newList = gearMapList?.let {
                    arrayListOf<VipGearUI>().apply {
                        it.forEach { oldGearUI ->
                            val replaceItem =
                                if (oldGearUI.data?.id == itemUI.data?.id) {
                                    itemUI
                                } else {
                                    oldGearUI
                                }
                            add(replaceItem)
                        }
                    }
                }
                // Swaps contents into the existing list object instead of storing newList, so
                // anything holding that list sees the change.
                if (!newList.isNullOrEmpty()) {
                    gearMapList?.let {
                        it.clear()
                        it.addAll(newList)
                    }
                }
            }
        }
        // Runs even when the row isn't a matching VipGearUI.
        adapter?.notifyItemChanged(updatePosition)
    }

    fun updateRecommendBookData() {
        // The load runs on the IO dispatcher, hence postValue. An empty result leaves the previous
        // value in place.
        viewModelScope.launch(Dispatchers.IO) {
            val books = dataRepo.loadRecommendBook()
            if (books.isNotEmpty()) {
                recommendBook.postValue(books.toMutableList())
            }
        }
    }

    fun updateSelectedPayMethod(payMethodItem: PayMethod, list: List<Any>?) {
        // The method does nothing for a null list or when the chosen method is already current.
        if (list == null) return
        if (payMethodItem.payType == currPayType) return

        //切换支付方式刷新数据
        dataRepo.currPayType = payMethodItem.payType

        //查找金币和会员权益区分的第一个item和最后一个item位置
        val pageTypeIndexStart = list.indexOfFirst { it is BaseSingleGearUI }
        val pageTypeIndexEnd = list.indexOfLast { it is BaseSingleGearUI }

        // This must follow the currPayType update above, because the maps below are read with the
        // new pay type as key.
        val replaceList = mutableListOf<Any>()
        if (pageType == 2) {
            gearMap[currPayType]?.forEach {
                // Cleared so the swapped-in rows count as not yet exposed.
                it.isExposed = false
                replaceList.add(it)
            }
        } else if (pageType == 1) {
            // Any other pageType leaves replaceList empty.
            coinPackMap[currPayType]?.forEach {
                if (it is CoinPackGearUI) {
                    it.isExposed = false
                }
                replaceList.add(it)
            }
        }

        val start = pageTypeIndexStart
        // For example, gear rows from index 3 to 7 give a count of 5. With no gear rows, start is
        // -1 and the count is 0.
        val replaceCount = if (start >= 0 && pageTypeIndexEnd >= 0) {
            (pageTypeIndexEnd - pageTypeIndexStart) + 1
        } else {
            0
        }
        updateGearOnly.value = Triple(replaceList, start, replaceCount)
    }
}
