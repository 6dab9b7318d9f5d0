/*
 * Sets up a GET request to the stored url and adds query params and headers only when they are
 * supplied.
 */
package com.cy.business.ad_core.rewardvideo.bidding

import com.torbedor.app.net.api.IHttpBuilder
import com.torbedor.app.net.api.Method

/** GET 请求配置：设置 url，非空时附加参数与 header */
class AdmobEcpmHttpConfig(
    private val url: String,
    private val urlParams: Map<String, String>?,
    private val headers: Map<String, String>?
) : (IHttpBuilder) -> Unit {

    override fun invoke(httpBuilder: IHttpBuilder) {
        httpBuilder.setUrl(url)
        httpBuilder.setMethod(Method.GET)

        // isNullOrEmpty also skips an empty map, so setParams never receives zero entries.
        if (!urlParams.isNullOrEmpty()) {
            httpBuilder.setParams(urlParams)
        }

        // Only null is skipped here; an empty headers map still reaches appendHeaders.
        if (headers != null) {
            httpBuilder.appendHeaders(headers)
        }
    }
}
