/*
 * Coin-pack purchase model that records the gear's coin amount as a pending reward just before
 * each purchase and exposes this model's own purchase results.
 */
package com.torbedor.readnovel.wallet.impl.viewmodel

import android.app.Application

import com.torbedor.readnovel.vip.model.PayGear


/**
 *desc   : 橙币购买
 */
class CoinPackViewModel(application: Application) : BasePayViewModel(application) {

    var coinPackRewardCount = 0L
    val purchaseResult = ownPurchaseResult()

    /**
     * Called from pay before lastPayGear is stored; onSubscribeFinish resets the count to 0.
     */
    override fun handleDataBeforePay(gear: PayGear){
        coinPackRewardCount  = gear.coinAmountToInt().toLong()
    }

    fun onSubscribeFinish() {
        coinPackRewardCount = 0
    }

    companion object {
        const val TAG = "CoinPackModel"
    }
}
