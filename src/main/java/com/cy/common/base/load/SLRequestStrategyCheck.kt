package com.cy.common.base.load

import com.cy.common.base.constant.adtype.AdMainType

/**
 * Lets the caller drop request strategies of a flow by platform and ad type.
 */
interface SLRequestStrategyCheck {
    fun isRuleDateValid(requestChannelPos: String?, mainAdType: AdMainType?): Boolean
}
