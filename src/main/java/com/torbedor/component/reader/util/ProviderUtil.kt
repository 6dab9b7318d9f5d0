package com.torbedor.component.reader.util

import com.torbedor.component.reader.api.IFooterPatchProvider
import com.torbedor.component.reader.impl.DefaultFooterPatchProvider

object ProviderUtil {
    /**
     * A new footer provider for each opened book.
     */
    fun getFootPatchProvider(): IFooterPatchProvider<*> = DefaultFooterPatchProvider<Any>()
}
