/*
 * Exposes the reader browser's shared state to its collaborators: the layout core, the optional
 * book and its controllers, the presenter, the engine callback, open-status flags and the read
 * position. Default getters derive chapter and book facts from mBook and mCore and fall back to
 * fixed values when either has nothing to report. ProviderSet groups the pluggable providers that
 * implementers hold.
 */
package com.torbedor.component.reader.browser

import com.torbedor.component.reader.api.ICoreDrawProvider
import com.torbedor.component.reader.api.ICorePatchProvider
import com.torbedor.component.reader.api.IEngineCallback
import com.torbedor.component.reader.api.IFooterPatchProvider
import com.torbedor.component.reader.api.INoteManagerProvider
import com.torbedor.component.reader.browser.control.AutoScrollRead
import com.torbedor.component.reader.browser.control.Navigate
import com.torbedor.component.reader.browser.control.Setting
import com.torbedor.component.reader.config.ConfigChanger
import com.torbedor.component.reader.core.LayoutCore
import com.torbedor.component.reader.engine.book.AbsBook
import com.torbedor.iReader.JNI.parser.ChapterItem
import reader.book.Highlight

interface IBrowserData {

    val mCore: LayoutCore
    val mBook: AbsBook?
    val mAutoScrollRead: AutoScrollRead?
    val mNavigate: Navigate?
    val mSetting: Setting?
    val mChapterName: String?
    val mConfigChanger: ConfigChanger?
    val mBookBrowserPresenter: BrowserPresenter
    val mPath: String?
    val mEngineCallback: IEngineCallback
    val mProviderSet: ProviderSet
    var mOpenBookFailByChapList: Boolean
    var mBookOpenSuccess: Boolean
    val mBookId: Int
    val isCoreInited: Boolean
    var mReadPosition: String?

    val currentChapIndex: Int
        get() {
            // Falls back to chapter 0 when no book is loaded, so callers cannot tell "no book"
            // from "first chapter".
            var currentChapIndex = 0
            val book = mBook
            if (book != null) {
                currentChapIndex = book.currChapIndex
            }
            return currentChapIndex
        }

    val curChapterItemId: Int
        get() {
            val catalogItemCur = mCore.catalogItemCur
            // Turns the zero-based catalog id into a one-based value, e.g. id 4 gives 5. Any item
            // that is not a ChapterItem, or no item at all, yields -1.
            return if (catalogItemCur != null && catalogItemCur is ChapterItem) {
                0 + catalogItemCur.id + 1
            } else -1
        }

    var mCacheReadOrders: HashMap<String, *>?

    val isFineBook: Boolean
        get() {
            mBook?.let {
                return it.isFineBook
            }
            // Also reached when mBook is null.
            return false
        }

    val isSerializedEpub: Boolean
        get() {
            // Returns true only when both the book and its book item exist.
            mBook?.let {
                // 24 is the book type of a serialized EPUB
                if (it.getBookItem()!=null && it.getBookItem()!!.mType == 24)
                    return true
            }
            return false
        }

    /**
     * Every provider starts as null and can be reassigned, so readers must null-check each one
     * before use.
     */
    class ProviderSet {
        var corePatchProvider: ICorePatchProvider? = null
        var noteManagerProvider: INoteManagerProvider<Highlight>? = null
        var footerPatchProvider: IFooterPatchProvider<*>? = null
        var coreDrawProvider: ICoreDrawProvider<*>? = null
    }
}
