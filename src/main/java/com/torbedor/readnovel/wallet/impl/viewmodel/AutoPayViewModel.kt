/*
 * Builds the ordered list of row models shown on the auto-renewal agreement screen, choosing which
 * rows to add by gear type. load is the only public entry point and keeps no state between calls.
 * Each known branch adds a header model first, then price or stage rows, then a clause row where
 * it has one, and ends with the user-info row from addUserInfo. The two private helpers only map a
 * pay-method code plus a stage or user string into binder models. An unmatched gearType returns an
 * empty list.
 */
package com.torbedor.readnovel.wallet.impl.viewmodel

import android.app.Application

import com.torbedor.base.ViewModelBase
import com.torbedor.readnovel.billing.api.IBilling
import com.torbedor.readnovel.vip.local.LocalPriceUtils
import com.torbedor.readnovel.vip.model.PayGear
import com.torbedor.readnovel.vip.model.VipStage
import com.torbedor.readnovel.wallet.impl.viewbinder.AutoPayClauseBinder
import com.torbedor.readnovel.wallet.impl.viewbinder.AutoPayHeaderBinder
import com.torbedor.readnovel.wallet.impl.viewbinder.AutoPayRechargeGearBinder
import com.torbedor.readnovel.wallet.impl.viewbinder.AutoPaySubscribeGearBinder
import com.torbedor.readnovel.wallet.impl.viewbinder.AutoPayUserBinder

import app.resources.StringIds
import app.runtime.AppContext

/**
 *desc   : 用于自动续费协议中加载数据
 */
class AutoPayViewModel(application: Application = AppContext.getContext()) :
    ViewModelBase(application) {

    /**
     * Picks one of two localized prefixes by pay-method code and appends the user text after a
     * single space. Code 45, and any code for which either IBilling check returns true, gets the
     * alternate prefix; every other code gets the default one.
     */
    private fun addUserInfo(code: Int, userInfo: String): AutoPayUserBinder.Model {
        val autoPayUser =
            if (code == 45 || IBilling.isAntom(code) || IBilling.isAdyen(code)) {
                "${AppContext.getContext().getString(StringIds.autoPayUserAntomAdyen)} $userInfo"
            } else {
                "${AppContext.getContext().getString(StringIds.autoPayUserDefault)} $userInfo"
            }
        return AutoPayUserBinder.Model(autoPayUser)
    }

    /**
     * Copies a stage's amount, currency, cycle text and content into a subscribe row, tagged with
     * the pay-method code.
     */
    private fun addVipStage(code: Int, vipStage: VipStage): AutoPaySubscribeGearBinder.Model {
        return AutoPaySubscribeGearBinder.Model(
            vipStage.tradeAmount, vipStage.tradeCurrency,
            code, vipStage.cycleStr, vipStage.content
        )
    }

    /**
     * payMethod支付方式类型
     * userInfo用户信息
     * gearType档位类型
     * gear档位
     */
    fun load(payMethod: Int, userInfo: String, gearType: Int, gear: PayGear): MutableList<Any> {
        // Rows appear in the returned list in the order of the add calls below.
        val list = mutableListOf<Any>()
        when (gearType) {
            1 -> {
                // The header carries the coin and voucher amounts as whole-number strings, with
                // the first flag false.
                list.add(
                    AutoPayHeaderBinder.Model(
                        false,
                        gear.coinAmountToInt().toString(),
                        gear.voucherAmountToInt().toString()
                    )
                )
                // A null trade currency is passed as an empty string; LocalPriceUtils builds the
                // price text from the float amount, the pay method and the gear itself.
                val localPrice = LocalPriceUtils.getPrice(
                    gear.tradeAmountToFloat(),
                    payMethod,
                    gear.tradeCurrency ?: "",
                    true,
                    gear
                )
                list.add(AutoPayRechargeGearBinder.Model(localPrice))
                list.add(addUserInfo(payMethod, userInfo))
            }

            3 -> {
                // This header has the flag set to true and no counts, so blank strings fill both.
                list.add(AutoPayHeaderBinder.Model(true, "", ""))
                // Stages are added only when present, in the fixed order free, discount, normal.
                // With all three null, the list holds just the header, clause and user rows.
                val freeStage = gear.freeStage
                if (freeStage != null) {
                    list.add(addVipStage(payMethod, freeStage))
                }
                val discountStage = gear.discountStage
                if (discountStage != null) {
                    list.add(addVipStage(payMethod, discountStage))
                }
                val normalStage = gear.normalStage
                if (normalStage != null) {
                    list.add(addVipStage(payMethod, normalStage))
                }
                list.add(AutoPayClauseBinder.Model(gear.clause ?: ""))
                list.add(addUserInfo(payMethod, userInfo))
            }

            5 -> {
                // The voucher count is multiplied by allDays, so 10 vouchers with allDays 30 shows
                // 300.
                list.add(
                    AutoPayHeaderBinder.Model(
                        false, gear.coinAmountToInt().toString(),
                        (gear.voucherAmountToInt() * gear.allDays).toString()
                    )
                )
                // Unlike branch 3, the single subscribe row comes from the gear itself, with a
                // slash before the cycle text and empty content.
                list.add(
                    AutoPaySubscribeGearBinder.Model(
                        gear.tradeAmount, gear.tradeCurrency,
                        payMethod, "/${gear.cycleStr}", ""
                    )
                )
                list.add(AutoPayClauseBinder.Model(gear.clause ?: ""))
                list.add(addUserInfo(payMethod, userInfo))
            }
        }
        return list
    }
}
