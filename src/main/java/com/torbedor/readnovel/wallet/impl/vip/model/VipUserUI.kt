package com.torbedor.readnovel.wallet.impl.vip.model

/** The VIP page's user header; pageType 1 is coin packs only, 2 VIP only, 3 mixed. */
data class VipUserUI(val pageType: Int)
