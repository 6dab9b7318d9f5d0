/*
 * Builds the shelf's built-in books from bundled config, matched to the device language and the
 * build flavor. getLocalInnerBooks picks the language, gets the flavor's entries through
 * getInnerBooks, copies each book through InnerBookConfig.copyBook and wraps it as a BookItem
 * tagged as an inner book, all on the IO dispatcher. filterBooks then decides whether the last
 * book of the list is dropped.
 */
package com.torbedor.readnovel.book.shelf.impl.repo

import android.app.Application
import com.torbedor.app.log.api.ILog
import com.torbedor.readnovel.book.shelf.api.data.IShelfBookType
import com.torbedor.readnovel.book.shelf.impl.config.InnerBookConfig
import com.torbedor.readnovel.book.shelf.impl.config.InnerBookItem
import com.torbedor.readnovel.book.shelf.impl.database.BookItem
import com.torbedor.readnovel.reader.api.IReader
import com.torbedor.readnovel.sdk.ext.BuildConfigProvider
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class InnerBookRepo {
    companion object {
        private const val TAG = "InnerBookRepo"
    }

    /**
     * Falls back to "en" when the default locale language is not in the flavor's set. Only the
     * tastenovel flavor includes zh, so a zh device on any other flavor gets en.
     */
    private fun getCurrentLanguage(): String {
        val lang = Locale.getDefault().language
        val supportedLangs =
            if (BuildConfigProvider.flavor == "tastenovel") {
                setOf("en", "th", "ko", "zh", "es", "ja", "pt")
            } else {
                setOf("en", "th", "ko", "es", "pt", "ja")
            }
        return if (lang in supportedLangs) lang else "en"
    }

    private fun getInnerBooks(app: Application, language: String, flavor: String): List<InnerBookItem> {
        val config = InnerBookConfig.getConfig(app)
        if (config == null) {
            ILog.i(TAG, "内置书籍配置解析为空")
            return emptyList()
        } else {
            ILog.i(TAG, "内置书籍配置解析成功 $config")
        }
        // A language with no entry falls back to the en entry. If neither entry exists or the
        // flavor has no list, the result is empty.
        val lang = config.languages[language] ?: config.languages["en"]
        return lang?.flavors?.get(flavor) ?: emptyList()
    }

    /**
     * Switches to Dispatchers.IO, so callers need not leave the main thread. The shown path always
     * returns a list and never null.
     */
    suspend fun getLocalInnerBooks(app: Application): List<BookItem>? = withContext(Dispatchers.IO) {
        val language = getCurrentLanguage()
        val flavor: String = BuildConfigProvider.flavor
        val innerBooks = getInnerBooks(app, language, flavor)
        ILog.i(TAG, " iinder book $language $language")
        val bookItems = innerBooks.map { item ->
            BookItem(
                id = item.bookId,
                name = item.name,
                coverUrl = item.coverUrl,
                filePath = InnerBookConfig.copyBook(app, item.bookId),
                from = IShelfBookType.INNER_BOOK.bookType
            )
        }.toMutableList()
        ILog.i(TAG, "组装完成的内置书size = ${bookItems.size}")
        return@withContext filterBooks(bookItems)
    }

    /**
     * Returns every book unless there are exactly four and none of the first three is a deep-link
     * book in IReader; then the fourth, treated as lowest priority, is dropped. For example, four
     * books with the second one also a deep-link book returns four, four with no match returns
     * three, and five always returns five.
     */
    private suspend fun filterBooks(bookItems: List<BookItem>): List<BookItem> {
        var isAllUse = false

        // 内置书未加载完成，默认全部使用
        if (bookItems.size < 4) {
            ILog.i(TAG, "成功加载的内置书小于4本，全部使用")
            isAllUse = true
        } else {
            // 成功加载的内置书等于4本，若内置书出现和投放书重复的情况，全部使用
            bookItems.forEachIndexed { index, bookItem ->
                if (index < bookItems.size - 1 && IReader.insOrNull()?.isDeepLinkBook(bookItem.id) == true) {
                    ILog.i(TAG, "成功加载的内置书等于4本，前三本内置书出现和投放书重复的情况，全部使用")
                    isAllUse = true
                }
            }
        }
        if (isAllUse) {
            ILog.i(TAG, "全部使用，全部返回")
            return bookItems
        } else if (bookItems.size == 4) {
            ILog.i(TAG, "非全部使用，加载了4本，抛弃优先级最低的")
            return bookItems.subList(0, bookItems.size - 1)
        } else {
            ILog.i(TAG, "非全部使用，不足4本，全部返回")
            return bookItems
        }
    }
}
