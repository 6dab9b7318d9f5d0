package com.cy.sdk.max.init

import com.cy.common.base.event.EventMsg
import com.cy.common.base.tech.TechEventManager

/**
 * Reports a MAX init that gave no country, i.e. did not reach the MAX servers.
 */
class MaxInitFailTechTrace(private val configuration: String?) {
    fun report() {
        TechEventManager.report("max_init_fail", EventMsg("configuration" to configuration).toString())
    }
}
