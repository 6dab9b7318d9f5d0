package com.torbedor.component.reader.impl

import com.torbedor.component.reader.api.IFooterPatchProvider
import com.torbedor.component.reader.core.LayoutCore
import com.torbedor.iReader.JNI.ui.JNIAdItem

/**
 * The footer provider of a book with no footer slots: the engine gets none, and release lets go
 * of the engine.
 */
class DefaultFooterPatchProvider : IFooterPatchProvider<JNIAdItem> {
    override var core: LayoutCore? = null

    override fun loadChapterFooterAdItem(chapIndex: Int): Array<JNIAdItem>? = null

    override fun release() {
        core = null
    }
}
