package com.torbedor.eva.readUI.shortbook

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Message
import android.view.View
import android.view.ViewGroup
import reader.book.ExtraKeys
import com.torbedor.app.log.api.ILog
import com.torbedor.app.track.ITrackPage
import com.torbedor.app.track.ITrackable
import com.torbedor.app.track.IViewTrack
import com.torbedor.component.reader.config.ConfigMgr
import com.torbedor.component.reader.impl.dao.BookItemExt
import com.torbedor.component.reader.impl.eva.theme.ReadTheme
import com.torbedor.eva.read.fee.FeeCustomServiceProvider
import com.torbedor.eva.readUI.AbsBaseBookFragment
import com.torbedor.eva.readUI.BookBrowserViewModel
import com.torbedor.eva.readUI.BookCommonHandler
import com.torbedor.eva.readUI.shortbook.componet.PageHeaderAd
import com.torbedor.eva.readUI.shortbook.presenter.ShortBookBrowserPresenter
import com.torbedor.eva.readUI.shortbook.viewmodel.ShortBookContainerViewModel
import com.torbedor.eva.readUI.ui.view.FeeLayout
import com.torbedor.eva.readUI.ui.view.VipPayDetainmentBall
import com.torbedor.iReader.JNI.core
import com.torbedor.readnovel.ads.ReadNativeAdManager
import com.torbedor.readnovel.reader.ui.event.OpenBookBookIdErrorTechEvent
import com.torbedor.readnovel.wallet.api.IVipProvider
import app.download.facade.DownloadHelper
import app.runtime.ForegroundMonitor
import tracking.SkippedTrackPage

class ShortBookBrowserFragment : AbsBaseBookFragment<ShortBookBrowserPresenter>(),
    ITrackPage, ITrackable, BookCommonHandler, SkippedTrackPage {

    companion object {
        const val ARG_FOLD = "arg_fold"
        const val ARGS_PAGE_POS = "arg_page_pos"
        private const val TAG = "SBB_F"
    }

    var parentViewmodel: ShortBookContainerViewModel? = null
        private set
    var isFirstPageShowed = false
        private set
    var isLastPageShowed = false
        private set

    var payDetainmentBall: VipPayDetainmentBall? = null
        private set

    /**
     * Returning true consumes the back press, and the first dialog that shows wins. The open menu
     * is hidden before any dialog is tried.
     */
    override fun beforeBackPress(): Boolean {
        val vmMenuActionNow =
            parentViewmodel?.menuStatus?.value
        if (vmMenuActionNow == BookBrowserViewModel.MenuStatus.Show) {
            parentViewmodel?.menuStatus?.value = BookBrowserViewModel.MenuStatus.Hide
        }
        if (showPayDetainmentDialog("PAY_DETAINMENT_FROM_CLOSE_READER")) {
            ILog.i("WelfareRetentionControl", "场景一(短篇): 被付费挽留弹窗拦截，未进入福利挽留判断")
            return true
        }
        if (showAdDetainmentDialog(false)) {
            ILog.i("WelfareRetentionControl", "场景一(短篇): 被广告插屏挽留弹窗拦截，未进入福利挽留判断")
            return true
        }
        ILog.i("WelfareRetentionControl", "场景一(短篇): 开始检查福利挽留条件")
        // Welfare retention runs only when no fee dialog was shown in this read and no cashier
        // tier was clicked today. Otherwise the chain falls through to the unlock, shelf and
        // exit-ad dialogs.
        if (hasShownFeeDialogInRead()) {
            ILog.i("WelfareRetentionControl", "场景一(短篇): 已展示过付费挽留弹窗，跳过福利挽留")
        } else if (isReaderCashierClickedToday()) {
            ILog.i("WelfareRetentionControl", "场景一(短篇): 当日已点击收银台档位，跳过福利挽留")
        } else if (showWelfareRetentionDialog {
                showShortBookAfterPos(
                    excludeCur = true,
                    needFee = false,
                    true,
                    false
                )
            }) {
            return true
        }
        if (showAdUnlockDialog(false)) {
            return true
        }
        if (showAddToShelfDialogOrRecommendBookDialog()) {
            return true
        }
        if (showFreeExitAdRetainDialog()) {
            return true
        }
        return false
    }

    fun cancelNative() {
        // Folded pages skip the ad cancel.
        if (!isFold) {
            bookBrowserPresenter.cancelAd()
        }
    }

    @SuppressLint("RestrictedApi")
    fun changeFanMode(isFan: Boolean) {
        ConfigMgr.getInstance().readConfig.changeLanguage(isFan)
        // 1 selects the mode that isFanMode checks for. Any other choice sets 2.
        mCore.setConfigLanguage(
            if (isFan) 1
            else 2
        )
        mCore.applyConfigChange()
    }

    val bookItemExt: BookItemExt?
        get() {
            // A book item that is not a BookItemExt, or a null book, gives null.
            return mBook?.bookItem.let {
                if (it is BookItemExt) {
                    return@let it
                }
                null
            }
        }

    override fun getChapterAssetType(chapter: Int): String {
        // The asset lookup is offset by one from the chapter index, so chapter 0 asks for asset 1.
        // It returns an empty string when no asset data has loaded.
        return viewModel?.originChapterAsset?.value?.getChapterAssetType(chapter + 1) ?: ""
    }

    fun getContainerFrag(): ShortBookContainerFragment? {
        // The container is the grandparent fragment, not the direct parent.
        return parentFragment?.parentFragment as? ShortBookContainerFragment
    }

    fun getCurrentAlgorithmId():String {
        // Position 0 never has an algorithm id. Page n reads recommendList[n - 1], so page 3 uses
        // entry 2, and a missing entry gives an empty string.
        if (inParentPos==0) {
            return ""
        }
        return parentViewmodel?.recommendList?.getOrNull(inParentPos-1)?.algorithmId ?: ""
    }

    override fun getFeeLayoutByChapIndex(catalogIndexCur: Int): FeeLayout? {
        return bookBrowserPresenter.getFeeLayoutByChapIndex(catalogIndexCur)
    }

    fun getMenuChapterName():String {
        if (isCoreInited) {
            return mCore.chapterNameCur ?: ""
        }
        return ""
    }

    fun getMenuReadProgressPercent():Float {
        if (isCoreInited) {
            return mCore.getPercentByPosition(mCore.position)
        }
        return 0f
    }

    override fun getPageName(): String {
        return "短篇阅读器"
    }

    override fun getPageType(): String {
        return "shortread"
    }

    fun getWrapperView(): View? {
        // This returns the parent of the parent fragment's view, not this fragment's own view.
        return parentFragment?.view?.parent as? ViewGroup
    }

    fun gotoChapter(chapterId: Int) {
        browserData.mNavigate?.onGotoChap(chapterId)
    }

    fun gotoReadPercent(percent: Float) {
        if (!isCoreInited) {
            return
        }
        // The percent is clamped to [0, 1], so 1.3 goes to the end.
        mCore.onGotoPercent(percent.coerceIn(0f, 1f))
    }

    var argBookId: Int = -1
        private set

    var argSource: String = ""
        private set

    private var argDeepLink: String? = null
    private var argDeepLinkSource: String? = null
    private var argOpenChapId: Int? = null
    var isFold: Boolean = false
        private set
    var hasLoadChapterAssets = false
    var inParentPos: Int = -1
        private set
    var lastReportUnlockChapter: Int = -1
    var isVip: Boolean = false
        private set
    var isShowFee: Boolean = false
    var mViewTrack: IViewTrack? = null
    var needReportExpose: Boolean = false
    var pageHeaderAd: PageHeaderAd = PageHeaderAd(this)
        private set
    var lastPosition: String = ""
    val bookBrowserPresenter: ShortBookBrowserPresenter = ShortBookBrowserPresenter(this)
    override fun handleMessage(msg: Message): Boolean {
        when (msg.what) {
            90059 -> {
                isFirstPageShowed = false
                isLastPageShowed = false
            }
            // When the first page shows in any book but the first and the finger moves down,
            // container touch is disabled.
            90006 -> {
                isFirstPageShowed = true
                isLastPageShowed = false
                if (inParentPos != 0) {
                    if (getContainerFrag()?.isTouchMovingDown() == true) {
                        getContainerFrag()?.setUserTouchEnable(false)
                    }
                }
            }
            // The book transition applies only on a fee page or the last chapter's tail while the
            // finger moves up. Touch is not disabled during an auto-unlock, when this page is not
            // the selected one, or on the last book.
            90007, 90008 -> {
                if (isFinalPage()) {
                    if (getContainerFrag()?.isTouchMovingUp() == true) {
                        isLastPageShowed = true
                        isFirstPageShowed = false
                        if (isFeePage() && isCurrentChapterAutoUnlocking()) {
                            ILog.i(TAG, "auto-unlock in progress, skip book transition")
                        } else {
                            val containerFrag = getContainerFrag()
                            if (containerFrag != null && inParentPos == containerFrag.currentSelect
                                && inParentPos != containerFrag.bookCount() - 1) {
                                getContainerFrag()?.setUserTouchEnable(false)
                            }
                        }
                    }
                }
            }
        }
        // Every message still reaches the base handler after the flag updates.
        return super.handleMessage(msg)
    }

    fun hasBookAssert(): Boolean {
        return viewModel?.hasAsset ?: false
    }

    override fun hasShownFeeDialogInRead(): Boolean {
        return parentViewmodel?.hasShownFeeDialogInRead ?: false
    }

    override fun hasShownFreeDialogInRead(): Boolean {
        return parentViewmodel?.hasShownFreeDialogInRead ?: false
    }

    override fun hideMenu() {
        super.hideMenu()
        parentViewmodel?.menuStatus?.postValue(BookBrowserViewModel.MenuStatus.Hide)
    }

    fun isCurrentChapterAutoUnlocking(): Boolean {
        return bookBrowserPresenter.feePresenter?.isChapterAutoUnlocking(currentChapIndex) == true
    }

    override fun isDark(): Boolean {
        return (viewModel?.browserSettingTheme?.value ?: ReadTheme.DEF_THEME.theme).isNightMode
    }

    fun isFanMode(): Boolean {
        return mCore.languageMode == 1
    }

    fun isFinalPage(): Boolean {
        return isFeePage() || isLastChapter()
    }

    fun isLastChapter(): Boolean {
        // This is true only on the tail page of the last chapter. With 5 chapters, currChapIndex
        // must be 4. A null mBook compares null with -1 and yields false.
        return mBook?.currChapIndex == (mBook?.chapterCount ?: 0) - 1 && mCore.isChapTailPageCur
    }

    fun isLeftTopFloatShowing(): Boolean {
        return payDetainmentBall?.isShowing == true ||
                getRenewalBall()?.isShowing == true
    }

    override fun isReadIngBook(): Boolean {
        return !isFold && isSelectedInParent()
    }

    fun isReadingNow():Boolean {
        return isSelectedInParent() && !isFold
    }

    fun isSelectedInParent(): Boolean {
        return getContainerFrag()?.currentPage == this
    }

    override fun isShortBook(): Boolean {
        return true
    }

    fun isShowNativeAd(catalogIndex: Int, pageIndex: Int): Boolean {
        return ReadNativeAdManager.isShowNativeAd(
            "isShowNativeAd",
            "read_short_native",
            hasLoadChapterAssets,
            hasBookAssert(),
            getChapterAssetType(catalogIndex),
            catalogIndex,
            pageIndex
        )
    }

    override fun onAddDownObserver() {
        viewModel?.chapPackDownListener?.let {
            DownloadHelper.addPackDownListener(
                this,
                it,
                false
            )
        }
        viewModel?.chapDownListener?.let {
            DownloadHelper.addChapDownListener(
                this,
                it,
                false
            )
        }
        bookBrowserPresenter.warnEventPresenter?.chapDownListener?.let {
            DownloadHelper.addChapDownListener(
                this,
                it,
                false
            )
        }
    }

    override fun onBeforeExitReader(): Boolean {
        return false
    }

    fun onChapterChange() {
        if (!isFold) {
            // Only unfolded pages report chapter changes to the container, tagged with their page
            // position.
            getContainerFrag()?.onChapterChange(inParentPos, mCore.chapterNameCur)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        argBookId = arguments?.getInt(ExtraKeys.bookIdKey, -1) ?: -1
        argSource = arguments?.getString(
            "source",
            ""
        ) ?: ""
        argDeepLink  = arguments?.getString("origin_deeplink",null)
        argDeepLinkSource = arguments?.getString("deeplink_source",null)
        // This is null only when arguments is null. A missing key gives -1.
        argOpenChapId = arguments?.getInt("event_open_cid",-1)
        isFold = arguments?.getBoolean(ARG_FOLD, false) ?: false
        inParentPos = arguments?.getInt(ARGS_PAGE_POS, -1) ?: -1
        // The incoming read position is kept in lastPosition first. A folded page then has its
        // argument reset to the start position.
        lastPosition = arguments?.getString(ExtraKeys.readPositionKey,"") ?: ""
        if (isFold) {
            arguments?.putString(ExtraKeys.readPositionKey,core.createPosition(0,0,false))
        }
        //记录短篇阅读器BookId
        FeeCustomServiceProvider.shortBookIds.add(argBookId)
        // A missing book id is reported, and any failure while reporting is ignored so creation
        // continues.
        if (argBookId == -1) {
            try {
                OpenBookBookIdErrorTechEvent(arguments.toString()).report()
            } catch (ignore: Exception) {
            }
        }
        initViewModel()
        isVip = IVipProvider.instOrNull()?.isVip == true
        bookBrowserPresenter.afterFragmentCreate()
        ForegroundMonitor.getInstance().register(myLifecycleListener)
    }

}
