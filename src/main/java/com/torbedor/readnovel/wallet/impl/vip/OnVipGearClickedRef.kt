/*
 * Forwards the clicked gear view, pay method and gear to onVipGearClicked on this fragment,
 * unchanged.
 */
package com.torbedor.readnovel.wallet.impl.vip

import android.view.View
import com.torbedor.readnovel.vip.model.PayGear

internal fun VipFragment.onVipGearClicked(gearView: View, payMethod: Int, gear: PayGear) = onVipGearClicked(gearView, payMethod, gear)
