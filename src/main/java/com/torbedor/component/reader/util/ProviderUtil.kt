package com.torbedor.component.reader.util

import com.torbedor.component.reader.api.IFooterPatchProvider
import com.torbedor.component.reader.impl.DefaultFooterPatchProvider
import com.torbedor.router.api.Router

object ProviderUtil {
    /**
     * A new footer provider for each opened book: the class registered at
     * /reader/FooterPatchProviderImpl, or the default one when the reader UI registered none.
     */
    fun getFootPatchProvider(): IFooterPatchProvider<*> =
        Router.getInstance().providerMap["/reader/FooterPatchProviderImpl"]
            ?.getDeclaredConstructor()?.newInstance() as? IFooterPatchProvider<*>
            ?: DefaultFooterPatchProvider<Any>()
}
