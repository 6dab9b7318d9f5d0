/*
 * Assigns the url first and then runs the caller's block, so that block can still replace it.
 */
package com.torbedor.eva.readUI

import com.torbedor.app.net.api.IHttpBuilder

class LotteryReaderEntryCheckRequestBuilder(
    private val url: String,
    private val builder: IHttpBuilder.() -> Unit
) : (IHttpBuilder) -> Unit {
    override fun invoke(m: IHttpBuilder) {
        m.url = url
        builder(m)
    }
}
