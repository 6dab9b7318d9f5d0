/*
 * Sets the request url, then applies the caller's block, which runs last and can override it.
 */
package com.torbedor.eva.readUI

import com.torbedor.app.net.api.IHttpBuilder

class ChapBatchDiscountRequestBuilder(
    private val url: String,
    private val builder: IHttpBuilder.() -> Unit
) : (IHttpBuilder) -> Unit {
    override fun invoke(p1: IHttpBuilder) {
        p1.url = url
        builder(p1)
    }
}
