package com.torbedor.readnovel.wallet.impl.model

import com.torbedor.readnovel.vip.model.BaseSingleGearUI
import com.torbedor.readnovel.vip.model.CoinPackGearUI
import com.torbedor.readnovel.vip.model.RechargeGearUI
import com.torbedor.readnovel.vip.model.VipGearUI

/** One pay method's gears: VIP, coin pack and recharge. */
class PayGearCollect(
    val vipList: MutableList<VipGearUI>,
    val coinPackList: MutableList<CoinPackGearUI>,
    val rechargeList: MutableList<RechargeGearUI>,
) {
    fun haveVip() = vipList.isNotEmpty()

    fun haveCoinPack() = coinPackList.isNotEmpty()

    fun haveRecharge() = rechargeList.isNotEmpty()

    private fun all(): List<BaseSingleGearUI> = vipList + coinPackList + rechargeList

    fun updateDarkMode(isDark: Boolean) = all().forEach { it.isDark = isDark }

    /** Selects the gear of [id] among the gears of [gearType]; every other gear is deselected. */
    fun updateGearSelect(id: String?, gearType: Int) = all().forEach {
        it.isSelected = it.data?.id == id && it.data?.gearType == gearType
    }

    /**
     * The first gear the server marks selected, in the display order of gear types ([sortList]:
     * 3 VIP, 1 recharge, 5 coin pack), else the first gear shown, is selected.
     */
    fun initPayGearSelected(sortList: List<Int>) {
        val ordered = sortList.flatMap { type ->
            when (type) {
                3 -> vipList
                1 -> rechargeList
                5 -> coinPackList
                else -> emptyList()
            }
        }
        val target = ordered.firstOrNull { it.data?.isDefaultSelected() == true } ?: ordered.firstOrNull() ?: return
        all().forEach { it.isSelected = it === target }
    }
}
