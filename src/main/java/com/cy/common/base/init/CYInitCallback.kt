/*
 * Reports how init ended: success carries no data, and fail carries a CYError.
 */
package com.cy.common.base.init

import com.cy.common.base.constant.CYError

/**
 * Result of [CYAdSDK.init].
 */
interface CYInitCallback {
    fun success()
    fun fail(error: CYError)
}
