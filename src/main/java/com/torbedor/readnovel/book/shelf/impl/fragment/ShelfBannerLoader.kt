package com.torbedor.readnovel.book.shelf.impl.fragment

import com.torbedor.readnovel.book.shelf.api.IBookShelf
import kotlinx.coroutines.CoroutineScope

/** 在协程中刷新书架 Banner。 */
internal val loadShelfBanner: suspend CoroutineScope.() -> Unit = {
    IBookShelf.insOrNull()?.loadBanner()
}
