/*
 * Exposes the reader feature through the IReader interface so other modules can reach it through
 * the router by the route path declared on the class. Every method passes its arguments unchanged
 * to Reader and returns that call's result. The class keeps no state of its own, so all behaviour,
 * ordering and side effects come from Reader.
 */
package com.torbedor.readnovel.reader.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.google.gson.Gson
import com.torbedor.readnovel.reader.api.BookDetailData
import com.torbedor.readnovel.reader.api.ContinueReadData
import com.torbedor.readnovel.reader.api.IReader
import com.torbedor.router.annotation.Module
import com.torbedor.router.annotation.Route
import com.torbedor.router.api.Router

@Module("business_reader_ui")
@Route(path = "/main/reader/reader/")
class ReaderProvider : IReader {

    /**
     * Every forwarding call goes to this one reference, so changing what it points to changes the
     * target of every IReader method at once.
     */
    private val delegate = Reader

    /**
     * The router instance may be null, and the null is passed on as it is rather than checked
     * here.
     */
    override fun afterInitRouter(instance: Router?) {
        delegate.afterInitRouter(instance)
    }

    override fun initReadAd() {
        delegate.initReadAd()
    }

    override fun preDownloadBook(bookId: Int, chapId: Int, preResUrl: String, chapResUrl: String) {
        delegate.preDownloadBook(bookId, chapId, preResUrl, chapResUrl)
    }

    override fun isCurrentUserSupportTts(): Boolean {
        return delegate.isCurrentUserSupportTts()
    }

    /**
     * The intentBlock lambda is forwarded without being run here, so any Intent changes it makes
     * depend on Reader applying it.
     */
    override fun gotoBookBrowser(bookId: Int, source: String, detail: BookDetailData?, ext: Bundle?, intentBlock: Intent.() -> Unit, isShortBook: Boolean) {
        delegate.gotoBookBrowser(bookId, source, detail, ext, intentBlock, isShortBook)
    }

    override fun gotoBookBrowserWithAnim(bookId: Int, source: String, detail: BookDetailData?, ext: Bundle?, isShortBook: Boolean) {
        delegate.gotoBookBrowserWithAnim(bookId, source, detail, ext, isShortBook)
    }

    override fun gotoBookDetail(bookId: Int, source: String, detail: com.torbedor.readnovel.reader.api.BookDetailData?, ext: Bundle?, intentBlock: Intent.() -> Unit) {
        delegate.gotoBookDetail(bookId, source, detail, ext, intentBlock)
    }

    /**
     * This suspends for as long as Reader's call does, so callers must invoke it from a coroutine.
     */
    override suspend fun loadBalanceDetainmentDialogData(bookId: Int?, gson: Gson) {
        delegate.loadBalanceDetainmentDialogData(bookId, gson)
    }

    override fun saveDeeplinkBookId(bookId: String?) {
        delegate.saveDeeplinkBookId(bookId)
    }

    override fun showInterstitialDlg(fragmentManager: FragmentManager, onCountDown: (() -> Unit)?): DialogFragment {
        return delegate.showInterstitialDlg(fragmentManager, onCountDown)
    }

    override fun isShowAd(): Boolean {
        return delegate.isShowAd()
    }

    override fun isShortBookAct(act: Activity?): Boolean {
        return delegate.isShortBookAct(act)
    }

    override fun getContinueReadData(gson: Gson): ContinueReadData? {
        return delegate.getContinueReadData(gson)
    }

    override fun cleanContinueReadData() {
        delegate.cleanContinueReadData()
    }

    /**
     * A null book id is passed through, and the answer comes only from Reader.
     */
    override suspend fun isDeepLinkBook(bookId: Int?): Boolean {
        return delegate.isDeepLinkBook(bookId)
    }

    override fun shortBonusAutoUnlockEnabled(enabled: Boolean) {
        delegate.shortBonusAutoUnlockEnabled(enabled)
    }

    override fun isShortBonusAutoUnlockUIEnabled(): Boolean {
        return delegate.isShortBonusAutoUnlockUIEnabled()
    }

    override fun shortBonusAutoUnlockUIEnabled(enabled: Boolean) {
        delegate.shortBonusAutoUnlockUIEnabled(enabled)
    }

    override fun isShortBonusUnlockEnabled(): Boolean {
        return delegate.isShortBonusUnlockEnabled()
    }

}
