/*
 * Shows the book detail screen. It reads its arguments lazily from the launching Intent's extras,
 * picks one of two detail fragments according to GlobalSwitch.isSafeAudit(), and sets that
 * fragment as the whole content view. The companion start() is the matching entry point and packs
 * the extras under the companion keys. When the screen is destroyed with a positive book id, it
 * checks the shelf item on the IO dispatcher. It then either deletes the book's serialized epub
 * directory or moves the book to the top of the shelf.
 */
package com.torbedor.readnovel.reader.ui.detail

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import com.torbedor.base.ActivityBase
import com.torbedor.base.page.title.ToolBarFragment
import com.torbedor.eva.readUI.ui.detail.BookDetailModel
import com.torbedor.readnovel.book.shelf.api.IBookShelf
import com.torbedor.readnovel.reader.api.BookDetailData
import com.torbedor.readnovel.sdk.ext.GlobalSwitch
import com.torbedor.router.annotation.Route
import epub.EpubPathUtil
import app.runtime.FileUtils
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

@Route(path = "/main/reader/book_detail")
class BookDetailActivity : ActivityBase() {
    /**
     * This is null when the extra is absent or is not a String; start() never sets SOURCE, so a
     * value only arrives from other launchers.
     */
    private val mSource: String? by lazy {
        val extras = intent.extras
        if (extras != null && extras.containsKey(SOURCE)) extras.get(SOURCE) as? String else null
    }
    /**
     * This falls back to TYPE_LIST when FROM is missing or is not a String.
     */
    private val comeFrom: String by lazy {
        val extras = intent.extras
        val value = if (extras != null && extras.containsKey(FROM)) extras.get(FROM) as? String else null
        value ?: TYPE_LIST
    }
    /**
     * The id resolves to 0 when the extra is missing, is neither Int nor String, or is a String
     * that fails to parse. For example, "42" gives 42 while "12a" gives 0, and onDestroy treats 0
     * as no book.
     */
    private val argBookId: Int by lazy {
        val extras = intent.extras
        val value: Int? = if (extras != null && extras.containsKey(BID)) {
            // The id may arrive as a string (e.g. from a route) or as an int
            when (val raw = extras.get(BID)) {
                is String -> try {
                    raw.toInt()
                } catch (e: Exception) {
                    null
                }
                else -> raw as? Int
            }
        } else {
            null
        }
        value ?: 0
    }
    private val argBookName: String? by lazy {
        val extras = intent.extras
        if (extras != null && extras.containsKey(BNAME)) extras.get(BNAME) as? String else null
    }
    private val argBookDetail: BookDetailModel? by lazy {
        // API 33 added the typed getParcelableExtra, so older releases fall back to the untyped
        // form.
        if (Build.VERSION.SDK_INT >= 33) {
            intent.getParcelableExtra(DETAIL, BookDetailModel::class.java)
        } else {
            intent.getParcelableExtra<BookDetailModel>(DETAIL)
        }
    }
    private val argReadBookDetail: BookDetailData? by lazy {
        if (Build.VERSION.SDK_INT >= 33) {
            intent.getParcelableExtra(READ_DETAIL, BookDetailData::class.java)
        } else {
            intent.getParcelableExtra<BookDetailData>(READ_DETAIL)
        }
    }

    @SuppressLint("CommitTransaction")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Both fragments receive the same six arguments, so this choice only decides which screen
        // class is shown.
        val fragment: ToolBarFragment = if (GlobalSwitch.isSafeAudit()) {
            BookDetailNewFragment.newInstance(comeFrom, mSource, argBookId, argBookName, argBookDetail, argReadBookDetail)
        } else {
            BookDetailFragment.newInstance(comeFrom, mSource, argBookId, argBookName, argBookDetail, argReadBookDetail)
        }
        // The fragment replaces android.R.id.content directly, so the activity needs no layout of
        // its own.
        supportFragmentManager.beginTransaction().apply {
            replace(android.R.id.content, fragment)
            commit()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // This is skipped for id 0, which is what argBookId yields when no usable id was passed.
        if (argBookId > 0) {
            // The scope is created here and not tied to the activity, so the shelf update can
            // still run after the activity is gone.
            CoroutineScope(Dispatchers.IO).launch {
                updateBookItem(argBookId)
            }
        }
    }

    private suspend fun updateBookItem(bookId: Int) {
        // Nothing happens when the shelf module or the book item is unavailable.
        IBookShelf.insOrNull()?.getBookItem(bookId)?.let {
            // An unshelved book that was never viewed loses its serialized epub directory, and a
            // shelved book is moved to the top. A viewed but unshelved book is left untouched.
            if (!it.inShelf && !it.hasViewed) {
                FileUtils.deleteDirectorySafe(File(EpubPathUtil.getSerializedEpubBookDir(bookId)))
            } else if (it.inShelf) {
                it.moveShelfTop()
            }
        }
    }

    companion object {
        const val BID = "bid"
        const val BNAME = "bname"
        const val SOURCE = "source"
        const val DETAIL = "detail"
        const val READ_DETAIL = "read_detail"
        const val FROM = "from"
        const val TYPE_LIST = "Book_List"
        const val TYPE_DIALOG = "Book_Dialog"

        @JvmStatic
        fun start(context: Context, bookId: Int, bookDetailModel: BookDetailModel? = null, readDetail: BookDetailData? = null, from: String) {
            val intent = Intent(context, BookDetailActivity::class.java).apply {
                putExtra(BID, bookId)
                putExtra(BNAME, bookDetailModel?.book?.name)
                putExtra(READ_DETAIL, readDetail)
                putExtra(DETAIL, bookDetailModel)
                putExtra(FROM, from)
            }
            context.startActivity(intent)
        }
    }
}
