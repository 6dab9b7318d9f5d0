/*
 * Exposes FeeProtocol as a FeeProcessor through the router, handing each fee result and intent
 * straight to it.
 */
package com.torbedor.component.reader.impl

import com.torbedor.component.reader.impl.fee.FeeProtocol
import com.torbedor.component.reader.impl.fee.bean.FeeResultBean
import com.torbedor.router.annotation.Provider
import reader.api.FeeProcessor
import fee.ChapFeeIntent

@Provider(path = "/func/FeeProtocolProviderImpl")
class FeeProtocolProvider : FeeProcessor<FeeResultBean, ChapFeeIntent> {
    /**
     * A single instance handles every doProcess call on this provider.
     */
    var mFeeProtocol = FeeProtocol()

    override fun doProcess(data: FeeResultBean, intent: ChapFeeIntent, callback: FeeProcessor.FeeCallback?) {
        mFeeProtocol.doProcess(data, intent, callback)
    }
}
