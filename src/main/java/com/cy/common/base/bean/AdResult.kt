package com.cy.common.base.bean

import com.cy.common.base.constant.CYError

/**
 * Ads taken from a cache pool, or the error that left none.
 */
data class AdResult<T>(val result: List<T>?, val error: CYError?)
