/*
 * Serves as the reader module's entry point for other modules: it opens the book detail or reader
 * screens, starts chapter prefetch, and reads or writes shared reader settings. Each navigation
 * method takes the top activity from ActivityStack and stops if there is none or it is finishing.
 * It then fills a Router postcard with the book id, source, detail parcelable, the ext bundle, and
 * the flags and extras gathered from an Intent builder block. Opening a reader screen calls
 * markPromotedBookIfNeeded, which checks DeeplinkBookManager on an IO coroutine. Persistent state
 * lives in ReadCommonConfig and ReadUIConfig rather than in this object.
 */
package com.torbedor.readnovel.reader.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import app.download.facade.DownloadBuilder
import app.download.facade.DownloadHelper
import epub.EpubPathUtil
import app.resources.AnimIds
import app.runtime.ActivityStack
import app.runtime.MessageObserverHub
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.torbedor.app.net.api.http
import com.torbedor.app.net.api.httpGenericOrNull
import com.torbedor.config.ReadCommonConfig
import com.torbedor.database.DeeplinkBookManager
import com.torbedor.dialog.data.BalanceDetainmentBean
import com.torbedor.eva.read.fee.BookInterstitialDialog
import com.torbedor.eva.read.fee.FeeCustomServiceProvider
import com.torbedor.eva.readUI.shortbook.ShortBookBrowserActivity
import com.torbedor.eva.readUI.ui.config.ReadUIConfig
import com.torbedor.eva.readUI.ui.detail.BookAuthor
import com.torbedor.eva.readUI.ui.detail.BookCovers
import com.torbedor.eva.readUI.ui.detail.BookDetailModel
import com.torbedor.eva.readUI.ui.detail.BookInfo
import com.torbedor.readnovel.ads.AdSDKInit
import com.torbedor.readnovel.ads.ReadBannerManager
import com.torbedor.readnovel.ads.ReadNativeAdManager
import com.torbedor.readnovel.ads.util.AdDailySP
import com.torbedor.readnovel.main.api.IMain
import com.torbedor.readnovel.reader.api.BookDetailData
import com.torbedor.readnovel.reader.api.ContinueReadData
import com.torbedor.readnovel.reader.api.IReader
import com.torbedor.router.api.Router
import com.torbedor.utils.Util
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object Reader : IReader {

    /**
     * Caches the retain-popup config for a book as JSON in ReadCommonConfig. Only positive ids
     * that DeeplinkBookManager already holds are fetched. A null response leaves the previously
     * cached JSON untouched.
     */
    override suspend fun loadBalanceDetainmentDialogData(bookId: Int?, gson: Gson) {
        if (bookId == null || bookId <= 0) {
            return
        }
        // Books never stored through saveDeeplinkBookId are not found here, so no request is made
        // for them.
        val designatedBook = DeeplinkBookManager.findBook(bookId.toString()) ?: return
        val url = http().getHostPath() + "/trade/open/retain/popup_config"
        // HTTP errors yield a null result instead of throwing
        val result = httpGenericOrNull<BalanceDetainmentBean>(url) {
            setParams(mutableMapOf("book_id" to bookId.toString()))
        }
        val dialogBean: BalanceDetainmentBean? = result?.getOrNull()
        // The requested id overwrites whatever id the response carried, so the cached JSON always
        // names the book it was fetched for.
        dialogBean?.bookId = bookId
        if (dialogBean != null) {
            ReadCommonConfig.balanceDetainmentDialogDataJson = gson.toJson(dialogBean)
        }
    }

    /**
     * Opens the reader directly when IMain reports the A/B switch on. Otherwise it opens the
     * detail page. A missing IMain instance counts as off.
     */
    override fun gotoBookDetail(
        bookId: Int,
        source: String,
        detail: BookDetailData?,
        ext: Bundle?,
        intentBlock: Intent.() -> Unit
    ) {
        var act: Activity? = ActivityStack.getInstance().topActivity ?: return
        if (act?.isFinishing == true) {
            return
        }
        // intentBlock runs on a blank Intent only to collect flags and extras, which are then
        // copied onto the postcard in either branch.
        val customIntent = Intent().apply(intentBlock)
        // Built from detail with fallbacks (0, null, empty list, "") for every field, but only
        // passed along in the detail-page branch.
        val bd = BookDetailModel()
        bd.book = BookInfo().apply {
            this.bookId = detail?.bookId ?: 0
            this.name = detail?.bookName
            this.covers = BookCovers(detail?.coverUrl)
            this.desc = detail?.bookDescription
            // A non-blank author becomes a single entry of type 10 (the author). A missing or
            // blank author gives an empty list.
            this.authorList = detail?.author?.takeIf { it.isNotBlank() }?.let { authorName ->
                listOf(
                    BookAuthor(
                        name = detail?.author ?: "",
                        type = 10,
                    )
                )
            } ?: emptyList()
            this.tags = detail?.bookTags ?: emptyList()
            this.score = detail?.bookScore ?: 0f
            this.words = detail?.words ?: 0
            this.chapterCount = detail?.chapterCount ?: 0
            this.completeState = detail?.completeState ?: ""
            // Both download URLs come from ext; a null ext or an absent key gives null.
            this.chapDownUrl = ext?.getString("book_chap_Down_url")
            this.resDownUrl = ext?.getString("book_res_down_url")
            // Booleans map to 1 or 0. For example, a null detail or isVip == null gives 0.
            this.isFree = if (detail?.isFree == true) 1 else 0
            this.isVip = if (detail?.isVip == true) 1 else 0
        }

        // The reader branch sends the raw detail and marks the promoted book. The detail branch
        // sends bd as "detail" and the raw detail as "read_detail", and it does not mark the book.
        if (IMain.insOrNull()?.readerBookDetailABTest() == true) {
            Router.getInstance().build("/main/reader/book_browser")
                .apply { addFlags(customIntent.flags) }
                .withInt("bid", bookId)
                .withString("source", source)
                .withParcelable("detail", detail)
                .with(ext)
                .with(customIntent.extras)
                .navigation(act)
            markPromotedBookIfNeeded(bookId)
        } else {
            Router.getInstance().build("/main/reader/book_detail")
                .apply { addFlags(customIntent.flags) }
                .withInt("bid", bookId)
                .withString("bname", bd.book?.name)
                .withString("source", source)
                .withParcelable("detail", bd)
                .withParcelable(
                    "read_detail", detail
                ).with(ext)
                .with(customIntent.extras)
                .navigation(act)
        }
    }

    /**
     * Always adds FLAG_ACTIVITY_REORDER_TO_FRONT so an existing reader activity comes forward
     * instead of a duplicate being stacked, and sets direct_read to true.
     */
    override fun gotoBookBrowser(
        bookId: Int,
        source: String,
        detail: BookDetailData?,
        ext: Bundle?,
        intentBlock: Intent.() -> Unit,
        isShortBook: Boolean
    ) {
        val topActivity = ActivityStack.getInstance().topActivity ?: return
        if (topActivity.isFinishing) {
            return
        }

        // The short-book and regular readers have separate routes; isShortBook picks one.
        val routePath = if (isShortBook) "/main/reader/_Short_book_browser" else "/main/reader/book_browser"
        val postcard = Router.getInstance().build(routePath)
        val customIntent = Intent().apply(intentBlock)
        postcard.addFlags(
            Intent.FLAG_ACTIVITY_REORDER_TO_FRONT or customIntent.flags
        )
        postcard.withInt("bid", bookId)
            .withString("source", source)
            .withBoolean("direct_read", true)
            .withParcelable("detail", detail)
            .with(ext)
            .with(customIntent.extras)
            .navigation(topActivity)

        markPromotedBookIfNeeded(bookId)
    }

    /**
     * Differs from gotoBookBrowser in two ways: it has no intent block, and it plays an enter
     * animation. It also handles the case where the caller is already the target reader type.
     */
    override fun gotoBookBrowserWithAnim(
        bookId: Int,
        source: String,
        detail: BookDetailData?,
        ext: Bundle?,
        isShortBook: Boolean
    ) {
        val activity = ActivityStack.getInstance().topActivity ?: return
        if (activity.isFinishing) {
            return
        }

        val routePath = if (isShortBook) "/main/reader/_Short_book_browser" else "/main/reader/book_browser"
        // 检查是否已经是ShortBookBrowserActivity
        val isAlreadyShortBookBrowser = if (isShortBook) {
            activity is ShortBookBrowserActivity
        } else {
            // 检查是否已经是BookBrowserActivity
            activity is BookBrowserActivity
        }

        val postcard = Router.getInstance().build(routePath)
        // With no reorder flag, a new reader instance opens on top of the current one, and the old
        // one is finished below. Otherwise REORDER_TO_FRONT brings an existing reader instance
        // forward.
        if (!isAlreadyShortBookBrowser) {
            postcard.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
        }
        postcard.withInt("bid", bookId)
            .withString("source", source)
            .withBoolean("direct_read", true)
            .withParcelable("detail", detail)
            .with(ext)
            .navigation(activity)

        // 添加动画效果
        com.torbedor.utils.Util.overridePendingTransition(activity, AnimIds.enter, AnimIds.hold)

        if (isAlreadyShortBookBrowser) {
            // The old reader is finished 250 ms after navigation, using hold-to-hold transitions.
            // The captured activity reference is used even if the stack has changed by then.
            MessageObserverHub.postDelay(250) {
                activity.finish()
                com.torbedor.utils.Util.overridePendingTransition(activity, AnimIds.hold, AnimIds.hold)
            }
        }

        markPromotedBookIfNeeded(bookId)
    }

    /**
     * Queues a priority chapter download into the book's serialized EPUB path and passes preResUrl
     * as an extra. The caller's chapter id is shifted down by one before createChapter.
     */
    override fun preDownloadBook(
        bookId: Int,
        chapId: Int,
        preResUrl: String,
        chapResUrl: String
    ) {
        val oPath = EpubPathUtil.getSerializedEpubBookPathName(bookId)
        val extras = HashMap<String, Any>()
        extras["downPreResUrl"] = preResUrl
        // Example: chapId 1 becomes 0 and skipDrmDown(true); chapId 5 becomes 4 and
        // skipDrmDown(false). Only the first chapter skips the DRM download.
        val chapId = chapId - 1
        val builder =
            DownloadBuilder(true).createChapter(bookId, chapId, oPath, chapResUrl, extras)
                .setPriority(true)
                .setAllowShowOrder(true)
                .skipDrmDown(chapId + 1 == 1)
        DownloadHelper.start(builder.create())
    }

    override fun initReadAd() {
    }

    /**
     * A blank string is what getContinueReadData treats as no saved progress.
     */
    override fun cleanContinueReadData() {
        ReadCommonConfig.continueReadJson = ""
    }

    /**
     * Returns null for an empty or whitespace-only value. Otherwise Gson parses the JSON, and
     * malformed JSON makes Gson throw rather than return null.
     */
    override fun getContinueReadData(gson: Gson): ContinueReadData? {
        val json = ReadCommonConfig.continueReadJson
        return if (json.isBlank()) {
            null
        } else {
            gson.fromJson(json, object: TypeToken<ContinueReadData>(){}.type)
        }
    }

    /**
     * Ads count as shown if either the banner config or the native-ad config is open.
     */
    override fun isShowAd(): Boolean {
        return ReadBannerManager.isBannerAdCfgOpen() || ReadNativeAdManager.isNativeAdCfgOpen()
    }

    /**
     * A null id is looked up as the string "null".
     */
    override suspend fun isDeepLinkBook(bookId: Int?): Boolean {
        return DeeplinkBookManager.findBook(bookId.toString()) != null
    }

    /**
     * Fire-and-forget: the method returns before the insert finishes, so an immediate
     * isDeepLinkBook or markPromotedBookIfNeeded may not see the new id yet.
     */
    override fun saveDeeplinkBookId(bookId: String?) {
        CoroutineScope(Dispatchers.IO).launch {
            DeeplinkBookManager.insert(bookId)
        }
    }

    /**
     * Returns true for every user, unconditionally.
     */
    override fun isCurrentUserSupportTts(): Boolean {
        return true
    }

    override fun isShortBookAct(act: Activity?): Boolean {
        return act is ShortBookBrowserActivity
    }

    override fun shortBonusAutoUnlockEnabled(enabled: Boolean) {
        //短书-激励自动解锁下一章
        ReadUIConfig.isShortAutoUnlockChapterEnabled = enabled
    }

    /**
     * Writes the flag that isShortBonusAutoUnlockUIEnabled reads back.
     */
    override fun shortBonusAutoUnlockUIEnabled(enabled: Boolean) {
        ReadUIConfig.isShortAutoUnlockChapterUIEnabled = enabled
    }

    override fun isShortBonusAutoUnlockUIEnabled(): Boolean {
        //短书-激励自动解锁下一章的UI是否启用
        return ReadUIConfig.isShortAutoUnlockChapterUIEnabled
    }

    override fun isShortBonusUnlockEnabled(): Boolean {
        //短书-激励解锁功能开关
        return ReadUIConfig.isShortBonusUnlockEnabled
    }

    /**
     * Reports the entrance exposure before showing the dialog. The dialog is created with book id
     * 0 and source 2, and onCountDown is assigned before show. The dialog is returned so the
     * caller can dismiss it.
     */
    override fun showInterstitialDlg(
        fragmentManager: FragmentManager,
        onCountDown: (() -> Unit)?
    ): DialogFragment {
        AdSDKInit.reportVideoEntranceExpose("welf_active_reward", null)
        val bid = 0
        val source = 2
        val dlg = BookInterstitialDialog.newInstance(bid, source)
        dlg.onCountDown = onCountDown
        dlg.show(fragmentManager, "welf_interstitial_dialog")
        return dlg
    }

    /**
     * Registers FeeCustomServiceProvider under its provider path; a null router is ignored.
     */
    override fun afterInitRouter(instance: Router?) {
        //绑定api的提供者,FeeServiceAPIProvider
        instance?.providerMap?.put(
            "/func/FeeServiceAPIProviderImpl",
            FeeCustomServiceProvider::class.java
        )
    }

    /**
     * Called after a reader screen opens. Ids of zero or below are skipped. The lookup runs on IO
     * because findBook suspends.
     */
    private fun markPromotedBookIfNeeded(bookId: Int) {
        if (bookId <= 0) return
        CoroutineScope(Dispatchers.IO).launch {
            val bookIdString = bookId.toString()
            // Example: if book 123 is stored, lastReadPromotedBookId becomes "123". If it is not
            // stored, the previous value stays.
            if (DeeplinkBookManager.findBook(bookIdString) != null) {
                AdDailySP.lastReadPromotedBookId = bookIdString
            }
        }
    }
}
