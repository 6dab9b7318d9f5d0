/*
 * Forwards the gear to removeTimeLimitCoinPackGear on this fragment, unchanged.
 */
package com.torbedor.readnovel.wallet.impl.vip

import com.torbedor.readnovel.vip.model.PayGear

internal fun VipFragment.removeTimeLimitCoinPackGear(gear: PayGear) = removeTimeLimitCoinPackGear(gear)
