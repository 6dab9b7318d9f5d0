/*
 * Forwards the key to removeVipCouponState on this fragment, unchanged.
 */
package com.torbedor.readnovel.wallet.impl.vip

internal fun VipFragment.removeVipCouponState(key: String) = removeVipCouponState(key)
