package com.torbedor.readnovel.wallet.impl.model.ui

import com.torbedor.readnovel.vip.model.PayMethodUI
import com.torbedor.readnovel.vip.model.RechargeGearUI

/** A row of recharge gears (two per row). */
class RechargeGearListUI(var data: List<RechargeGearUI>)

/** The title above a gear group of [gearType] (3 VIP, 1 recharge, 5 coin pack). */
class CashierTitle(val gearType: Int)

/** The auto-order switch under the recharge gears in the reader. */
class AutoOrder(var isDark: Boolean)

/** The pay method picker. */
data class PayMethodListUI(val data: List<PayMethodUI>, val isDark: Boolean)
