package com.torbedor.component.reader.impl

import com.torbedor.app.net.api.IHttpBuilder

/**
 * The request block for [url] that [block] fills in (parameters, post body), for HttpFetcher.fetch.
 */
fun httpGenericRequest(url: String, block: (IHttpBuilder) -> Unit): IHttpBuilder.() -> Unit = {
    setUrl(url)
    block(this)
}
