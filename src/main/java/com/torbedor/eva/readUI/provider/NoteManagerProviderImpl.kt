/*
 * Manages a book's highlight notes. init binds the BookItem, and it must run first. getNote builds
 * a ParagraphGroup on its first call and looks notes up by mark id in that group. addNote gives a
 * note a unique id when it has none, then adds it to the group. getNoteList instead reads stored
 * highlights through BridgeUtil.
 */
package com.torbedor.eva.readUI.provider

import android.text.TextUtils
import com.torbedor.component.reader.api.INoteManagerProvider
import com.torbedor.component.reader.impl.note.BridgeUtil
import com.torbedor.component.reader.impl.note.highlight.BookHighLight
import com.torbedor.component.reader.impl.note.idea.IdeaConstant
import com.torbedor.component.reader.impl.note.idea.ParagraphGroup
import com.torbedor.iReader.JNI.highlight.MarkRenderDrawParam
import com.torbedor.router.annotation.Provider
import reader.book.BookItem
import reader.book.Highlight
import java.util.ArrayList

@Provider(path = "/reader/NoteManagerProviderImpl")
class NoteManagerProviderImpl : INoteManagerProvider<Highlight> {

    /**
     * Reading this before init throws UninitializedPropertyAccessException.
     */
    private lateinit var bookItem: BookItem
    private var paragraphGroup: ParagraphGroup? = null

    override fun addNote(item: Highlight) {
        // Any Highlight that is not a BookHighLight throws ClassCastException here.
        val bookHighLight = item as BookHighLight
        if (TextUtils.isEmpty(bookHighLight.unique)) {
            // The id is derived from the file's identity plus the start and end positions.
            bookHighLight.unique =
                IdeaConstant.getHighLight_Uni(
                    IdeaConstant.getFileUnique(bookItem),
                    bookHighLight.positionS, bookHighLight.positionE
                )
        }
        // Until getNote has run, the group is null, so the note is not added to it.
        paragraphGroup?.add(bookHighLight)
    }

    override fun init(bookItem: BookItem) {
        this.bookItem = bookItem
    }

    override fun getNote(markId: Long): Highlight? {
        // The group is created on the first lookup and reused after that.
        if (paragraphGroup == null) {
            paragraphGroup = ParagraphGroup(bookItem)
        }

        return paragraphGroup?.get(markId)
    }

    override fun getNoteInfoNum(
        param: MarkRenderDrawParam,
        type: INoteManagerProvider.NoteInfoType
    ): Int {
        return super.getNoteInfoNum(param, type)
    }

    override fun getNoteList(): ArrayList<Highlight>? {
        // Reads through BridgeUtil by book id, not from the cached group.
        return BridgeUtil.queryHighLights(bookItem.mID)
    }
}
