/*
 * Declares the reader module's service contract, which is looked up through the router by the
 * IReader class and PATH. The lookup can return null, so callers must handle absence. The contract
 * covers navigation to the book detail and browser screens, TTS and ad checks, chapter
 * pre-download, deep-link continue-read data, short-book bonus unlock switches and an interstitial
 * dialog. The companion also holds chapter asset type strings and extra keys for chapter id, book
 * path and download URLs.
 */
package com.torbedor.readnovel.reader.api

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.google.gson.Gson
import com.torbedor.router.api.IProvider
import com.torbedor.router.api.Router
import com.torbedor.router.api.insOrNull

interface IReader : IProvider {

    /**
     * 阅读器模块初始化
     */
    fun afterInitRouter(instance: Router?)

    /**
     * 是否支持听书
     */
    fun isCurrentUserSupportTts(): Boolean

    /**
     * 是否展示广告
     */
    fun isShowAd(): Boolean

    /**
     * 细化路由api
     */
    fun gotoBookDetail(
        bookId: Int,
        source: String,
        detail: BookDetailData? = null,
        ext: Bundle? = null,
        intentBlock: (Intent.() -> Unit) = {}
    )

    /**
     * Opens the book browser. intentBlock lets the caller add to the Intent before launch, and
     * isShortBook flags a short book.
     */
    fun gotoBookBrowser(
        bookId: Int,
        source: String,
        detail: BookDetailData? = null,
        ext: Bundle? = null,
        intentBlock: (Intent.() -> Unit) = {},
        isShortBook: Boolean = false
    )

    /**
     * Takes the same parameters as gotoBookBrowser except intentBlock, so callers cannot customise
     * the Intent here.
     */
    fun gotoBookBrowserWithAnim(
        bookId: Int,
        source: String,
        detail: BookDetailData? = null,
        ext: Bundle? = null,
        isShortBook: Boolean = false
    )

    /**
     * 初始化IReaderAd
     */
    fun initReadAd()

    /**
     * 预下载书籍章节
     */
    fun preDownloadBook(bookId: Int, chapId: Int, preResUrl: String, chapResUrl: String)

    /**
     * 深度链接阅读相关接口
     */
    suspend fun isDeepLinkBook(bookId: Int?): Boolean?
    fun cleanContinueReadData()
    /**
     * The caller supplies the Gson instance, and a null result means there is no ContinueReadData.
     */
    fun getContinueReadData(gson: Gson): ContinueReadData?
    fun saveDeeplinkBookId(bookId: String?)

    /**
     * Suspends and returns nothing, so any loaded data can only reach callers through the
     * implementation's own state.
     */
    suspend fun loadBalanceDetainmentDialogData(bookId: Int?, gson: Gson)

    fun isShortBonusUnlockEnabled(): Boolean

    fun isShortBookAct(act: Activity?): Boolean

    /**
     * Sets the auto-unlock switch, which has no getter declared in this interface. The UI switch
     * has its own separate getter and setter.
     */
    fun shortBonusAutoUnlockEnabled(enabled: Boolean)
    fun isShortBonusAutoUnlockUIEnabled(): Boolean
    fun shortBonusAutoUnlockUIEnabled(enabled: Boolean)

    /**
     * Returns the DialogFragment it creates. onCountDown is optional and defaults to null.
     */
    fun showInterstitialDlg(fragmentManager: FragmentManager, onCountDown: (() -> Unit)? = null): DialogFragment

    companion object {
        const val MODULE = "reader"
        const val PATH = "/main/reader/reader/"

        //章节资源类型
        const val CHAPTER_ASSERT_TYPE_FREE = "free"
        const val CHAPTER_ASSERT_TYPE_VIP = "vip"  //会员章节
        const val CHAPTER_ASSERT_TYPE_FREE_LIMIT = "free_limit"
        const val CHAPTER_ASSERT_TYPE_ASSET = "asset"
        const val CHAPTER_ASSERT_TYPE_CHAPTER_BEGIN = "chapter_begin"  //开始阅读的章节

        const val EXT_CHAPTER_ID = "cid"
        const val EXT_BOOK_PATH = "book_path"
        const val EXT_BOOK_CHAP_URL = "book_chap_Down_url"
        const val EXT_BOOK_RES_URL = "book_res_down_url"

        /**
         * JvmStatic lets Java callers use IReader.insOrNull() directly. The lookup key is the
         * interface class together with PATH.
         */
        @JvmStatic
        fun insOrNull(): IReader? = insOrNull(IReader::class, PATH)
    }
}
