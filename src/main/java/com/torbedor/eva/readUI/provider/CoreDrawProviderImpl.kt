/*
 * Provides the reader's highlight drawer. It keeps its own reference to the browser data so that
 * the fragment behind it can be reached. The reference is recorded before the call goes on to
 * HighLighter.
 */
package com.torbedor.eva.readUI.provider

import com.torbedor.component.reader.browser.IBrowserData
import com.torbedor.component.reader.impl.note.highlight.HighLighter
import com.torbedor.eva.readUI.AbsBaseBookFragment
import com.torbedor.router.annotation.Provider
import reader.book.Highlight

/**
 * <p>Description: 高亮组件</p>
 */
@Provider(path = "/reader/CoreDrawProviderImpl")
class CoreDrawProviderImpl : HighLighter<Highlight>() {

    private var browserDataRef: IBrowserData? = null

    private fun getBookFragment(): AbsBaseBookFragment<*>? {

        // Gives the fragment only when the browser data is one. Otherwise it gives null, and it
        // also gives null before setBrowserData has been called.
        if (browserDataRef is AbsBaseBookFragment<*>) {
            return browserDataRef as AbsBaseBookFragment<*>
        }
        return null
    }

    override fun setBrowserData(browserData: IBrowserData) {
        browserDataRef = browserData
        super.setBrowserData(browserData)
    }
}
