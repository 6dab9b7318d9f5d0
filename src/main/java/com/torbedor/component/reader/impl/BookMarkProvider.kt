/*
 * Implements BookMarkDao by passing each call unchanged to the DBAdapter singleton, which holds
 * all bookmark storage, and returning its result as-is.
 */
package com.torbedor.component.reader.impl

import com.torbedor.component.reader.impl.dao.DBAdapter
import com.torbedor.router.annotation.Module
import com.torbedor.router.annotation.Provider

import bookservice.BookMarkDao

import java.util.ArrayList

import reader.book.ReadNote

@Module("business_reader_impl")
@Provider(path = "/reader/BookMarkProviderImpl")
class BookMarkProvider : BookMarkDao {
    override fun insertBookMark(bookMark: ReadNote): Long {
        return DBAdapter.getInstance().insertBookMark(bookMark)
    }

    override fun deleteBookMark(bookMark: ReadNote): Boolean {
        // Only the note's id is used to find the bookmark to delete.
        return DBAdapter.getInstance().deleteBookMark(bookMark.id)
    }

    override fun hasBookMark(bookId: Long, position: String?): Boolean {
        return DBAdapter.getInstance().queryByUniQuecheckBookMarkExsit(bookId,position)
    }

    override fun queryBookMarks(bookId: Long): ArrayList<ReadNote> {
        return DBAdapter.getInstance().queryBookMarks(bookId)
    }

    override fun deleteBookMarks(bookMarks: ArrayList<ReadNote>): Boolean {
        return DBAdapter.getInstance().deleteBookMarks(bookMarks)
    }

    override fun deleteBookMarks(bookId: Long): Boolean {
        return DBAdapter.getInstance().deleteBookMarks(bookId)
    }
}
