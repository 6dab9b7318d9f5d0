package com.cy.common.base.load

import com.cy.common.base.constant.CYError

/**
 * Asked before a flow returns its ad at last; an error keeps the ad in the cache.
 */
interface CheckReturnAtLast {
    fun isCanReturn(): CYError?
}
