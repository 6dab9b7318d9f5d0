package com.torbedor.component.reader.api

import com.torbedor.component.reader.core.LayoutCore
import com.torbedor.iReader.JNI.ui.JNIChapterPatchLoadCallback
import com.torbedor.router.api.IProvider

/**
 * Gives the engine the footer slots of a chapter's last page; T is the item it keeps per slot.
 */
interface IFooterPatchProvider<T> : JNIChapterPatchLoadCallback, IProvider {
    var core: LayoutCore?

    fun release()
}
