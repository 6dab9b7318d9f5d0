package com.cy.common.base.load

import com.cy.common.base.constant.CYError

/**
 * Told on the main thread of a load's one result.
 */
interface IAdLoadListener<R> {
    fun onFail(error: CYError)

    fun onAdFetched(ad: R)
}
