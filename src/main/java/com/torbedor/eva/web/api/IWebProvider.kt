package com.torbedor.eva.web.api

import android.content.Context
import com.torbedor.router.api.IProvider
import com.torbedor.router.api.insOrNull

/** The web module: opens H5 pages. */
interface IWebProvider : IProvider {

    companion object {
        const val PATH = "/main/web/provider/"

        @JvmStatic
        fun insOrNull() = PATH.insOrNull<IWebProvider>()
    }

    /** Opens [url] in the H5 page; without a context it opens from the top activity. */
    fun startToH5(
        url: String,
        title: String?,
        showToolBar: Boolean,
        postData: String? = null,
        context: Context? = null
    )
}
