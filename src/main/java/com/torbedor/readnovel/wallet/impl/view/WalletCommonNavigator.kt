package com.torbedor.readnovel.wallet.impl.view

import android.content.Context
import navigator.CommonNavigator

/** The wallet tabs' title navigator: titles share the width. */
class WalletCommonNavigator(context: Context) : CommonNavigator(context) {
    init {
        isAdjustMode = true
    }
}
