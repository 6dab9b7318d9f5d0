package com.cy.common.base.load

/**
 * Lets the caller limit the platforms a flow requests.
 */
interface SLRequestStrategyCheck {
    fun isCanRequest(adPlatform: String?): Boolean
}
