/*
 * Builds fee results for callers that hold only the FeeResultFactory interface, wrapping the given
 * status in a new FeeResult.
 */
package com.torbedor.component.reader.impl

import com.torbedor.component.reader.impl.fee.FeeResult
import com.torbedor.readFunc.fee.manager.AbsFeeResult
import com.torbedor.router.annotation.Provider
import reader.api.FeeResultFactory

@Provider(path = "/func/FeeStructCreatorImpl")
class FeeStructCreator : FeeResultFactory {

    override fun createFeeResult(status: AbsFeeResult.FeeStatus): AbsFeeResult {
        return FeeResult(status)
    }
}
