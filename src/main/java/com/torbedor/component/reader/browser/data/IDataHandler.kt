package com.torbedor.component.reader.browser.data

import com.torbedor.component.reader.browser.IBrowserPresenter

/**
 * The data part of the reader: the chapter list handed to the engine's catalog.
 */
interface IDataHandler : IBrowserPresenter {
    /**
     * True when a serialized EPUB's chapter list was applied to the catalog.
     */
    fun applySerializedEpubChapList(fromCallback: Boolean): Boolean
}
