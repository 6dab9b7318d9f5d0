package com.cy.common.base.strategy.manager

import com.cy.common.base.bean.strategy.request.RequestStrategy

/**
 * The ad strategy last fetched from the server.
 */
interface IStrategyManager {
    /** The slot strategy stored under [adPos] (a StrategyType key), read as [clazz]. */
    fun <T> getPosStrategy(adPos: String, clazz: Class<T>): T?

    /** The requests configured for [adPos]. */
    fun getRequestStrategy(adPos: String?): List<RequestStrategy>?

    /** The requests used in debug builds when [adPos] has none configured. */
    fun getDefaultRequestStrategy(adPos: String?): List<RequestStrategy>?

    /** The app id an ad platform was given for this app. */
    fun getSDKAppInfo(adPlatform: String?): SDKAppInfo?
}
