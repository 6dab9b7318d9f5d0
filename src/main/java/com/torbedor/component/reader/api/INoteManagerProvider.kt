/*
 * Declares the routed provider that keeps a book's notes for highlight drawing. init binds it to a
 * book item; notes are then added, looked up by mark id or listed. getNoteInfoNum counts note info
 * of a given type for a render parameter and returns 0 unless overridden.
 */
package com.torbedor.component.reader.api

import com.torbedor.iReader.JNI.highlight.MarkRenderDrawParam
import com.torbedor.router.api.IProvider
import java.util.ArrayList
import reader.book.BookItem
import reader.book.Highlight

//笔记相关绘制
interface INoteManagerProvider<T : Highlight> : IProvider {
    companion object {
        const val IMPL_PATH = "/reader/NoteManagerProviderImpl"
    }

    fun init(bookItem: BookItem)

    fun getNote(markId: Long): T?

    fun addNote(item: T)

    fun getNoteList(): ArrayList<T>?

    fun getNoteInfoNum(
        param: MarkRenderDrawParam,
        type: NoteInfoType,
    ): Int {
        return 0
    }

    enum class NoteInfoType {
        LINE_REMARK, //笔记行数
        PARAGRAPH,
    }
}
