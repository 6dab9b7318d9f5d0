package com.cy.common.base.bean

import com.cy.common.base.constant.CYError

/**
 * Whether a cached ad is no longer usable, and why.
 */
data class CacheCheckResult(val isInvalid: Boolean, val error: CYError? = null)
