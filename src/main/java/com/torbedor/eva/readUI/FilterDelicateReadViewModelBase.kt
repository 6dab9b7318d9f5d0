package com.torbedor.eva.readUI

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.torbedor.app.log.api.ILog
import com.torbedor.app.net.api.http
import com.torbedor.app.net.api.httpGenericOrNull
import com.torbedor.base.ViewModelBase
import com.torbedor.iReader.JNI.parser.ChapterItem
import org.json.JSONObject

/**
 * View model of a reader whose chapter list goes through the delicate-read check: the server says
 * which of the book's chapters are open to delicate reading.
 */
abstract class FilterDelicateReadViewModelBase(app: Application) : ViewModelBase(app) {

    /** Ids of the chapters of the last check that are open to delicate reading; empty when none is. */
    val delicateReadOpenChapters = MutableLiveData<Set<Int>>()

    /** Asks the server which of [listIdArray] (chapter ids of book [bookId]) are open to delicate reading. */
    protected suspend fun checkDelicateReadOpen(bookId: Int, listIdArray: IntArray) {
        if (bookId <= 0 || listIdArray.isEmpty()) {
            return
        }
        val body = httpGenericOrNull<JSONObject>(http().getHostPath() + "/bookstore/open/book/delicate_read/check") {
            setParams(mutableMapOf("book_id" to bookId.toString(), "chapter_ids" to listIdArray.joinToString(",")))
        }?.getOrNull() ?: return
        val ids = body.optJSONArray("open_chapter_ids")
        val open = (0 until (ids?.length() ?: 0)).map { ids!!.getInt(it) }.toSet()
        ILog.i("BB_VM", "delicate read of book $bookId: ${open.size} of ${listIdArray.size} chapters open")
        delicateReadOpenChapters.postValue(open)
    }

    companion object {
        /** The chapter ids of [list], in its order. */
        fun generateListIdArray(list: List<ChapterItem>): IntArray = IntArray(list.size) { list[it].id }
    }
}
