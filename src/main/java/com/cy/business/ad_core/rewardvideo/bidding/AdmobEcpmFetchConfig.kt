/*
 * Acts as a builder-configuring function: calling it sets the stored url, then passes the same
 * builder to the wrapped lambda.
 */
package com.cy.business.ad_core.rewardvideo.bidding

import com.torbedor.app.net.api.IHttpBuilder

/** fetch 配置：设置 url 后交给外部 builder 继续配置 */
class AdmobEcpmFetchConfig(
    private val url: String,
    private val builder: (IHttpBuilder) -> Unit
) : (IHttpBuilder) -> Unit {

    override fun invoke(fetchBuilder: IHttpBuilder) {
        fetchBuilder.setUrl(url)
        // Runs after setUrl, so the wrapped lambda can still override the url.
        builder.invoke(fetchBuilder)
    }
}
