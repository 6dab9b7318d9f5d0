package com.torbedor.readnovel.wallet.impl.vip.model

/** The title row above the coin packs the user has already subscribed to. */
class VipTitleUI
