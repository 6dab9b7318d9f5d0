/*
 * Forwards two highlight lookups, one by record key ID and one listing a book's highlights, to the
 * shared DBAdapter instance without further processing.
 */
package com.torbedor.component.reader.impl.note

import com.torbedor.component.reader.impl.dao.DBAdapter
import com.torbedor.component.reader.impl.note.highlight.BookHighLight
import reader.book.Highlight

object BridgeUtil {

    fun queryHighLightByKeyID(keyID: Long): BookHighLight? {
        return DBAdapter.getInstance().queryHighLightByKeyID(keyID)
    }

    fun queryHighLights(bookId: Long): ArrayList<Highlight> {
        return DBAdapter.getInstance().queryHighLights(bookId)
    }

}
