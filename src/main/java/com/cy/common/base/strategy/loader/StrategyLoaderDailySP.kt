package com.cy.common.base.strategy.loader

import com.cy.common.base.util.SDKSP
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Values the strategy request sends that hold for the current day only.
 */
object StrategyLoaderDailySP {
    private const val KEY_DAY = "strategy_daily_day"
    private const val KEY_MAX_REWARD_FIRST_PRICE = "strategy_daily_max_reward_first_price"

    /** -9977 until the first MAX reward price of the day is known. */
    private const val NO_PRICE = -9977F

    private fun today() = SimpleDateFormat("yyyyMMdd", Locale.US).format(Date())

    var todayMAXRewardFirstPrice: Float
        get() = if (SDKSP.getString(KEY_DAY, null) == today()) SDKSP.getFloat(KEY_MAX_REWARD_FIRST_PRICE, NO_PRICE) else NO_PRICE
        set(value) {
            SDKSP.setString(KEY_DAY, today())
            SDKSP.setFloat(KEY_MAX_REWARD_FIRST_PRICE, value)
        }
}
