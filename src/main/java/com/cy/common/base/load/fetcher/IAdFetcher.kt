package com.cy.common.base.load.fetcher

import com.cy.common.base.constant.CYError
import kotlinx.coroutines.CoroutineScope

/**
 * Requests ads of one platform for one request strategy.
 */
interface IAdFetcher<out T> {
    suspend fun loadAd(
        coroutineScope: CoroutineScope,
        onAdFetched: suspend (T) -> Unit,
        onAdFail: suspend (CYError) -> Unit
    )

    fun initParam()

    fun onDestroy()

    fun cancel()

    fun adTypeString(): String
}
