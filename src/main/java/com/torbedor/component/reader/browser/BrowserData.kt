/*
 * Holds the state of one open book and serves it two ways: IBrowserData for reading and
 * IBrowserDataChange for writing. The setters fill the private fields, and the m-prefixed getters
 * read them back. mCore, mBookBrowserPresenter and mEngineCallback read their field with !!, so
 * each one throws until its setter has run. The other getters return null instead.
 */
package com.torbedor.component.reader.browser

import com.torbedor.component.reader.api.IEngineCallback
import com.torbedor.component.reader.browser.control.AutoScrollRead
import com.torbedor.component.reader.browser.control.Navigate
import com.torbedor.component.reader.browser.control.Setting
import com.torbedor.component.reader.config.ConfigChanger
import com.torbedor.component.reader.core.LayoutCore
import com.torbedor.component.reader.engine.book.AbsBook

/**
 * The data of one open book in the reader: its engine, book, controls, presenter and state.
 */
class BrowserData : IBrowserData, IBrowserDataChange {
    private var core: LayoutCore? = null
    private var book: AbsBook? = null
    private var path: String? = null
    /**
     * Stays 0 until setBookId is called.
     */
    private var bookId: Int = 0
    private var presenter: BrowserPresenter? = null
    private var callback: IEngineCallback? = null

    override var configChanger: ConfigChanger? = null
    override var navigate: Navigate? = null
    override var autoScrollRead: AutoScrollRead? = null
    override var setting: Setting? = null

    override val mCore: LayoutCore
        get() = core!!
    override val mBook: AbsBook?
        get() = book
    override val mAutoScrollRead: AutoScrollRead?
        get() = autoScrollRead
    override val mNavigate: Navigate?
        get() = navigate
    override val mSetting: Setting?
        get() = setting
    /**
     * Null while no core is set; after that, the current chapter name as the core reports it.
     */
    override val mChapterName: String?
        get() = core?.chapterNameCur
    override val mConfigChanger: ConfigChanger?
        get() = configChanger
    override val mBookBrowserPresenter: BrowserPresenter
        get() = presenter!!
    override val mPath: String?
        get() = path
    override val mEngineCallback: IEngineCallback
        get() = callback!!
    /**
     * Made once with the object and never replaced, so every caller gets the same set.
     */
    override val mProviderSet = IBrowserData.ProviderSet()
    override var mOpenBookFailByChapList = false
    override var mBookOpenSuccess = false
    override val mBookId: Int
        get() = bookId
    /**
     * The check to make before reading mCore, which throws while core is null.
     */
    override val isCoreInited: Boolean
        get() = core != null
    override var mReadPosition: String? = null
    /**
     * Star-projected, so entries can be read as Any? but nothing can be put in without a cast.
     */
    override var mCacheReadOrders: HashMap<String, *>? = null

    override fun setCallback(callback: IEngineCallback) {
        this.callback = callback
    }

    override fun setBrowserPresenter(presenter: BrowserPresenter) {
        this.presenter = presenter
    }

    override fun setLayoutCore(core: LayoutCore) {
        this.core = core
    }

    override fun setBookPath(path: String?) {
        this.path = path
    }

    override fun setBook(book: AbsBook?) {
        this.book = book
    }

    override fun setBookId(bookId: Int) {
        this.bookId = bookId
    }
}
