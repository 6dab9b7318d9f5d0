package com.cy.common.base.tech.bean

import com.cy.common.base.constant.CYError
import com.cy.common.base.event.EventMsg
import com.cy.common.base.load.fetcher.FetcherLoadParam
import com.cy.common.base.tech.TechEventManager

/**
 * Reports an ad unit whose platform answered with a configuration error code.
 */
object CodeIdConfigErrorTechTrace {
    fun report(param: FetcherLoadParam, err: CYError) {
        TechEventManager.reportByPos(
            param.requestPos, "code_id_config_error", EventMsg(
                err, "platform" to param.adPlatform, "codeId" to param.codeId
            ).toString()
        )
    }
}
