/*
 * Opens a short book by reading the launch extras, working out a file path and start position, and
 * handing everything to a ShortBookContainerFragment placed in the page's slot. Touches and back
 * presses reach that fragment before normal handling. When the activity is destroyed, unless it
 * left to open another book, it picks one of three actions on the top activity: a pay-detainment
 * dialog, a task float, or an ad privacy check. After that it updates the shelf item off the main
 * thread. A new intent for the same book is handled in place; one for a different book finishes
 * this page and reopens the browser. The private getExtraValue helper accepts each extra either in
 * its own type or as a string.
 */
package com.torbedor.eva.readUI.shortbook

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import app.resources.ColorIds
import app.runtime.ActivityStack
import app.runtime.AppContext
import app.runtime.FileUtils
import com.gyf.immersionbar.BarHide
import com.gyf.immersionbar.ImmersionBar
import com.torbedor.ad.ReadInsertInterstitialControl
import com.torbedor.ad.ReadRewardAdControl
import com.torbedor.app.log.api.ILog
import com.torbedor.base.ActivityBase
import com.torbedor.eva.readUI.NewBookTaskFloatTriggerManager
import com.torbedor.eva.readUI.shortbook.viewmodel.ShortBookContainerViewModel
import com.torbedor.iReader.JNI.core
import com.torbedor.permission.api.IPermissionManager
import com.torbedor.readnovel.ads.AdSDKInit
import com.torbedor.readnovel.ads.ReadInterstitialAdManager
import com.torbedor.readnovel.ads.ReadNormalInterstitialAdManager
import com.torbedor.readnovel.appsflyer.event.DeepLinkNotValidEvent
import com.torbedor.readnovel.book.shelf.api.IBookShelf
import com.torbedor.readnovel.book.shelf.api.data.IBookItem
import com.torbedor.readnovel.book.store.api.IBookStore
import com.torbedor.readnovel.common.account.account
import com.torbedor.readnovel.main.impl.MainActivity
import com.torbedor.readnovel.reader.api.BookDetailData
import com.torbedor.readnovel.reader.api.IReader
import com.torbedor.readnovel.reader.ui.ResourceIdSlots
import com.torbedor.readnovel.reader.ui.databinding.ReaderActivityShortBookBrowserBinding
import com.torbedor.readnovel.reader.ui.event.EnterBookTechEvent
import com.torbedor.readnovel.sdk.ext.AppConfig
import com.torbedor.readnovel.sdk.ext.withDebounceClick
import com.torbedor.readnovel.wallet.api.IPayProvider
import com.torbedor.readnovel.wallet.api.model.PayDetainmentRecord
import com.torbedor.router.annotation.Route
import epub.EpubPathUtil
import reader.book.ExtraKeys
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

@Route(path = "/main/reader/_Short_book_browser")
class ShortBookBrowserActivity : ActivityBase() {
    val argBookId by lazy {
        // Falls back to 0 when the extra is absent or is a string that does not parse. Later code
        // treats 0 as "no book id": the path then comes from book_path, and a deep-link launch
        // reports an invalid event.
        intent.extras?.getExtraValue<Int>(BID) ?: 0
    }
    val argSource by lazy {
        intent.extras?.getExtraValue<String>(SOURCE) ?: ""
    }

    val argDeepLink by lazy {
        intent.extras?.getExtraValue<String>("origin_deeplink")
    }

    val argDeepLinkSource by lazy {
        intent.extras?.getExtraValue<String>("deeplink_source")
    }
    private val argResDownUrl by lazy {
        intent.extras?.getExtraValue<String>("book_res_down_url")
    }
    private val argChapDownUrl by lazy {
        intent.extras?.getExtraValue<String>("book_chap_Down_url")
    }
    /**
     * With id 0 the caller's book_path is used, so a launch that has neither an id nor a path
     * gives an empty path.
     */
    private val argBookFilePath by lazy {
        //epub图书书籍目录，传给阅读器使用
        if (argBookId == 0) {
            //传了本地path
            intent.extras?.getExtraValue<String>("book_path") ?: ""
        } else {
            //传了bookId目录
            EpubPathUtil.getSerializedEpubBookPathName(argBookId)
        }
    }
    val argBookDetailData by lazy {
        // API 33 and above use the class-typed getParcelableExtra; older versions use the
        // deprecated generic overload. Both give null when DETAIL is missing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getParcelableExtra(DETAIL, BookDetailData::class.java)
        } else {
            @Suppress("DEPRECATION")
            intent.getParcelableExtra<BookDetailData>(DETAIL)
        }
    }
    private val argChapId by lazy {
        intent.extras?.getExtraValue<Int>(CID)
    }
    private val localBookItem:IBookItem? by lazy {
        // Null when the shelf service is unavailable or has no item for the id. It is only read as
        // the third fallback for openPosition.
        IBookShelf.insOrNull()?.getBookItem(argBookId)
    }

    /**
     * Set once in onCreate. Touch, back and new-intent handling all reach it through null-safe
     * calls.
     */
    var bookContainerFragment: ShortBookContainerFragment? = null

    /** Shows or hides the page's top bar (its back button) above the reader. */
    fun setActivityBarVisible(visible: Boolean) {
        contentViewBinding?.icBack?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * Picks the first usable source in order. An explicit read-position extra wins if it is
     * non-blank after trimming. Otherwise a positive chapter id, e.g. cid 42, gives
     * core.createPosition(42, 0, false); a cid of 0 or less is skipped. Next comes the shelf
     * item's saved position, and last createPosition(0, 0, false).
     */
    private val openPosition by lazy {
        (intent.extras?.getExtraValue<String>(ExtraKeys.readPositionKey)).orEmpty().trim()
            .takeIf { it.isNotEmpty() }
            ?: argChapId?.takeIf { it > 0 }?.let { cid ->
                //如果传了章节id 优先使用cid拼position
                core.createPosition(cid, 0, false)
            }
            ?: localBookItem?.readPosition.orEmpty().takeIf { it.isNotEmpty() }
            ?: core.createPosition(0, 0, false)
    }

    /**
     * Registered in onCreate with this activity as lifecycle owner, so it is detached on destroy.
     */
    private val onBackPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            //如果有子fragment处理了返回逻辑，return
            bookContainerFragment?.let {
                if (it.beforeBackPress()) return
            }
            // Disabling the callback before calling onBackPressed stops the dispatcher from
            // routing the press back here, which would loop. The default handling then runs
            // instead.
            isEnabled = false
            onBackPressed()
        }
    }

    /**
     * Set only in onNewIntent, just before finishing to open another book. It makes onDestroy skip
     * the detainment, task-float and ad-privacy branch.
     */
    private var isInReader = false //已从此页打开其他书籍并关闭当前页面

    private fun isFromDeepLink(): Boolean {
        return !argDeepLink.isNullOrEmpty()
    }

    private fun onPayDetainmentDialogShown() {
        val record = PayDetainmentRecord(
            account().name,
            "PAY_DETAINMENT_DIALOG_OUT_READ",
            System.currentTimeMillis(),
            true
        )
        // Runs in GlobalScope on IO, so the save can finish even though the caller is this
        // activity's onDestroy.
        GlobalScope.launch(Dispatchers.IO) {
            IPayProvider.instOrNull()?.savePayDetainmentRecord(record)
        }
    }


    private fun reportQuitBookEvent() {
    }

    private fun traceOpenBookTechEvent() {
        // The book id is sent as text, so a launch without an id reports "0".
        EnterBookTechEvent(
            argSource,
            argDeepLinkSource,
            argBookId.toString(),
            argDeepLink
        ).report()
        if (isFromDeepLink() && argBookId == 0) {
            //from deeplink but book id not valid
            DeepLinkNotValidEvent(argDeepLinkSource, argDeepLink, "bid empty").report()
        }
    }

    /**
     * 进入bb 如果预览内容后(有缓存epub内容);
     * 后续主动更新书籍状态，非实时性
     */
    private suspend fun updateBookItem(bookId: Int) {
        // Returns quietly when the shelf service or the item is missing.
        val bookItem = IBookShelf.insOrNull()?.getBookItem(bookId) ?: return
        // A book that was never shelved and never viewed has its temporary epub folder deleted. A
        // shelved book is moved to the top. A book that was viewed but not shelved is left alone.
        if (!bookItem.inShelf && !bookItem.hasViewed) {
            //书籍没被拿到书架也没被阅读器访问过，删除本地临时epub文件夹
            val dir = EpubPathUtil.getSerializedEpubBookDir(bookId)
            FileUtils.deleteDirectorySafe(File(dir))
        } else if (bookItem.inShelf) {
            bookItem.moveShelfTop()
        }
    }


    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // The fragment's return value is ignored, so every event still goes through normal
        // dispatch afterwards.
        bookContainerFragment?.dispatchTouchEvent(ev)
        return super.dispatchTouchEvent(ev)
    }

    override fun enableGlobalTtsFloatPlayer(): Boolean {
        return false
    }

    private var viewModel: ShortBookContainerViewModel? = null

    override fun finish() {
        super.finish()
        // Uses the original launch extras. This also applies when finish is called from
        // onNewIntent or from the continue-action path.
        if (isFromDeepLink() && argBookId != 0) {
            IBookStore.insOrNull()?.needGotoShortTab()
        }
    }


    private var contentViewBinding: ReaderActivityShortBookBrowserBinding? = null

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        intent?.let { intent ->
            ILog.i(TAG, "进入阅读页面，当前页面 intent ：${intent.toURI()}")
            // Starts MainActivity on the bookstore tab only if it is not already in the activity
            // stack, forwarding book_id and book_type as strings. This page is finished either
            // way. Exceptions are logged and swallowed, and onCreate goes on past this block in
            // every case.
            if (intent.action == "action_button_continue") {
                try {
                    if (ActivityStack.getInstance().getActivityByName("MainActivity") == null) {
                        val newIntent =
                            Intent(this@ShortBookBrowserActivity, MainActivity::class.java)
                        newIntent.putExtra("intent_from", "intent_from_local_push")
                        newIntent.putExtra(
                            "home_tab_type",
                            "bookstore"
                        )
                        newIntent.putExtra(
                            "book_id",
                            intent.getStringExtra("book_id")
                        )
                        newIntent.putExtra(
                            "book_type",
                            intent.getStringExtra("book_type")
                        )
                        startActivity(newIntent)
                    }
                    finish()
                } catch (e: Exception) {
                    ILog.e(TAG, "action button action exception: ${e.message}")
                }
            }
        }

        // Kept in a field so setActivityBarVisible and the back button can reach the views after
        // onCreate.
        contentViewBinding = ReaderActivityShortBookBrowserBinding.inflate(LayoutInflater.from(this))
        contentViewBinding?.let {
            initStateView(it.book)
            setContentView(it.root)
            traceOpenBookTechEvent()

        }
        // The ViewModel is scoped to this activity. Loading today's detainment record here lets
        // canShowPayDetainmentDialog be answered later in onDestroy.
        viewModel = ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory(AppContext.getContext())).get(
            ShortBookContainerViewModel::class.java)
        viewModel?.loadPayDetainmentDialogRecordToday()

        mStateView?.showContent()
        contentViewBinding?.icBack?.withDebounceClick {
            finish()
        }
        //init status bar
        ImmersionBar.with(this)
            .statusBarColor(ColorIds.B1) //修改状态栏颜色，支持Color、ColorRes、Drawable
            .statusBarDarkFont(true) //修改状态栏字体为黑色
            .navigationBarColor(ColorIds.B1)
            .navigationBarDarkIcon(true)
            .hideBar(BarHide.FLAG_HIDE_BAR)
            .fullScreen(true)
            .init()

        //back press
        onBackPressedDispatcher.addCallback(this, onBackPressedCallback)


        val beginTransaction = supportFragmentManager.beginTransaction()
        // Removes any fragment already tagged SBB_F, such as one restored after recreation, in the
        // same transaction as the replace. This keeps only one container.
        supportFragmentManager.findFragmentByTag("SBB_F")?.let {
            beginTransaction.remove(it)
        }
        bookContainerFragment = ShortBookContainerFragment().apply {
            this.arguments = Bundle().apply {
                putString(ExtraKeys.filePathKey, argBookFilePath)
                putInt(ExtraKeys.bookIdKey, this@ShortBookBrowserActivity.argBookId)
                putString(ExtraKeys.readPositionKey, openPosition)
                putString("origin_deeplink", argDeepLink)
                putString("deeplink_source", argDeepLinkSource)
                putString("book_chap_Down_url", argChapDownUrl)
                putString("book_res_down_url", argResDownUrl)
                putParcelable(DETAIL, argBookDetailData)
                // The chapter id read under CID is passed on under EVENT_OPEN_CID, and only when
                // it is present.
                argChapId?.let {
                    putInt(EVENT_OPEN_CID, it)
                }
                putString(SOURCE, argSource)
            }
        }
        beginTransaction.replace(
            ResourceIdSlots.idSlotJ, bookContainerFragment!!, "SBB_F"
        )
        // The commit goes ahead even after state has been saved. The cost is that this change can
        // be missing after a restore.
        beginTransaction.commitAllowingStateLoss()


        // The chapter-unlock interstitial is preloaded only when the user is in the reward group
        // and preloading is allowed. The read-insert preload below is decided on its own.
        if (ReadRewardAdControl.userInGroup(true)) {
            if (ReadRewardAdControl.canPreloadInterstitial(true)) {
                ReadInterstitialAdManager.preloadAds(this, "preload_chapter_active_unlock_short")
            }
        }
        val canPreload = ReadInsertInterstitialControl.canPreload()
        ILog.i("BB_S_A", "reader enter preload short read_insert canPreload:$canPreload")
        if (canPreload) {
            ReadNormalInterstitialAdManager.preloadAllPlatformAds(this, "preload_read_insert")
        }

        // The notification permission is asked for only when both flags are set and the permission
        // is not yet granted.
        if (AppConfig.isPutLaunch && AppConfig.isFirstLaunch) {
            val manager = IPermissionManager.instOrNull()
            if (manager != null && !manager.hasNotifyPermission(this)) {
                ILog.d("BB_S_A", "首次启动且投放进入，请求系统通知权限")
                manager.requestNotifyPermission(this)
            }
        }
    }

    override fun onDestroy() {
        reportQuitBookEvent()
        super.onDestroy()
        ILog.d("DetainmentDialog", "ShortBookBrowserActivity onDestroy")
        // Only a top activity that is a FragmentActivity is used, because the dialog needs its
        // supportFragmentManager.
        if (!isInReader) {
            ILog.d("DetainmentDialog", "isInReader = false")
            ActivityStack.getInstance().topActivity?.let {
                if (it is FragmentActivity) {
                    val rechargeSuccess: Boolean = viewModel?.rechargeSuccess ?: false
                    val reCharge = !rechargeSuccess
                    val isHtmlFeePageCur = viewModel?.isHtmlFeePageCur ?: false
                    ILog.d("DetainmentDialog", "是否未充值过 = $reCharge")
                    ILog.d("DetainmentDialog", "是否位于付费章 = $isHtmlFeePageCur")
                    // Three cases. If the user has not recharged, the current page is an HTML fee
                    // page and the ViewModel allows it, the dialog is shown. If only the first two
                    // hold, the task float is tried. Otherwise the ad privacy check runs when the
                    // reader shows ads. If the dialog data is null, nothing is shown and no other
                    // case runs.
                    if (reCharge && isHtmlFeePageCur && viewModel?.canShowPayDetainmentDialog() == true) {
                        val readDetainmentDialogData = viewModel?.outReadDetainment
                        if (readDetainmentDialogData != null) {
                            // The dialog gets the ViewModel's current book id, or an empty string
                            // when the ViewModel has none.
                            readDetainmentDialogData.bookId = viewModel?.curBookId?.toString() ?: ""
                            ILog.d("DetainmentDialog", "数据正常，弹出")
                            val iPayProvider = IPayProvider.instOrNull()
                            iPayProvider?.showPayDetainmentDialog(
                                it.supportFragmentManager,
                                readDetainmentDialogData,
                                "PAY_DETAINMENT_DIALOG_OUT_READ",
                                "PAY_DETAINMENT_FROM_CLOSE_READER",
                                isShortBook = true,
                            )
                            // Records the showing so that later canShowPayDetainmentDialog checks
                            // can take it into account.
                            onPayDetainmentDialogShown()
                        }
                    } else if (reCharge && isHtmlFeePageCur) {
                        //任务浮窗
                        NewBookTaskFloatTriggerManager.tryTriggerFromPaywallReturn(it)
                    } else {
                        var isShowAd = false
                        IReader.insOrNull()?.let {
                            isShowAd = it.isShowAd()
                        }
                        if (isShowAd) {
                            AdSDKInit.checkPrivacy(ActivityStack.getInstance().topActivity)
                        }
                    }


                }
            }

        }

        // Skipped when the source is empty or is book_detail, and when the id is 0 or less. A new
        // IO scope is used because the activity's own scope ends here.
        if (argSource.isNotEmpty() && argSource != "book_detail") {
            if (argBookId > 0) {
                CoroutineScope(Dispatchers.IO).launch {
                    updateBookItem(argBookId)
                }
            }
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        if (intent == null) return
        // This reads "bid" with getExtraValue, so a "bid" sent as a string is parsed the same way
        // as argBookId.
        val newBookId = intent.extras?.getExtraValue<Int>(BID) ?: 0
        // For the same book, a TTS-return intent marks a pending sync and moves the reader
        // position. Any other intent clears the pending sync and is ignored.
        if (newBookId == argBookId) {
            if (intent.extras?.getBoolean("ext_tts_return_to_reader") == true) {
                bookContainerFragment?.markPendingTtsReturnSync(newBookId)
                bookContainerFragment?.syncReaderPositionFromTtsReturnIfNeeded("same_book_new_intent", intent)
                return
            }
            bookContainerFragment?.clearPendingTtsReturnSync("same_book_new_intent_non_tts")
            //防止重复打开同一本书
            return
        }
        bookContainerFragment?.clearPendingTtsReturnSync("new_intent_open_other_book")
        val source = intent.extras?.getExtraValue<String>(SOURCE) ?: ""
        val argBookDetailData: BookDetailData? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getParcelableExtra(DETAIL, BookDetailData::class.java)
        } else {
            @Suppress("DEPRECATION")
            intent.getParcelableExtra(DETAIL)
        }
        // The extras are copied into a new Bundle and passed on, so the next browser gets all of
        // them. isInReader is set before finish so that onDestroy skips its dialogs.
        val extras = intent.extras?.let { Bundle(it) }
        isInReader = true
        finish()
        IReader.insOrNull()?.gotoBookBrowser(
            newBookId,
            source,
            detail = argBookDetailData,
            ext = extras,
            isShortBook = true
        )
    }

    companion object {
        private const val TAG = "BB_S_A"
        /**
         * bookId
         */
        const val BID = "bid"
        const val SOURCE = "source"
        const val DETAIL = "detail"//bookDetailData
        const val CID = "cid" // 传的是章节Id cid，即catid
        const val EVENT_OPEN_CID = "event_open_cid" //打书塞的chapId,是chap_id
    }
}

/** 读取extra，字符串值按目标类型解析，解析失败返回null */
@Suppress("DEPRECATION", "UNCHECKED_CAST")
private inline fun <reified T> Bundle.getExtraValue(key: String): T? {
    // A missing key gives null. String values are parsed into the requested type: "12" read as Int
    // gives 12, while "abc" gives null because the exception is caught. Requested types outside
    // the listed ones also give null for strings.
    if (!containsKey(key)) return null
    val value = get(key)
    if (value is String) {
        return try {
            when (T::class) {
                // toBoolean never throws. Any text other than "true", ignoring case, gives false.
                Boolean::class -> value.toBoolean() as T
                Int::class -> value.toInt() as T
                Long::class -> value.toLong() as T
                Double::class -> value.toDouble() as T
                String::class -> value as T
                else -> null
            }
        } catch (e: Exception) {
            null
        }
    }
    // A non-string value is returned only if it already is a T. An Int extra read as Long gives
    // null, with no widening.
    return value as? T
}
