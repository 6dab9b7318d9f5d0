package com.torbedor.eva.readUI

import android.view.View
import android.view.ViewGroup

import com.gyf.immersionbar.BarHide
import com.gyf.immersionbar.ImmersionBar
import com.torbedor.app.log.api.ILog
import com.torbedor.app.track.ITrackable
import com.torbedor.app.track.doTrackEvent
import com.torbedor.component.reader.browser.control.bean.ThemeBean
import com.torbedor.eva.readUI.ui.config.ReadUIConfig
import com.torbedor.eva.readUI.ui.menu.BookBrowserMenu
import com.torbedor.eva.readUI.ui.tts.TtsProgressSyncManager
import com.torbedor.iReader.JNI.core
import com.torbedor.iReader.JNI.ui.JNIAdItem
import com.torbedor.readnovel.ads.ReadBannerManager
import com.torbedor.readnovel.reader.ui.BookBrowserActivity
import com.torbedor.readnovel.route.dispatcher.RouteDispatcher
import com.torbedor.readnovel.tts.api.ITts
import com.torbedor.readnovel.vip.model.VipEntranceData
import com.torbedor.readnovel.vip.utils.VipUtils
import com.torbedor.readnovel.wallet.api.IVipProvider
import com.torbedor.readnovel.wallet.api.model.RenewalData
import org.json.JSONObject
import app.resources.ColorIds

class BookBrowserFragment : AbsBaseBookFragment<BookBrowserPresenter>() {
    private var menu: BookBrowserMenu? = null
    private var lastHandledTtsPlaybackSignature: TtsPlaybackSyncSignature? = null
    // Store whether VIP status when fragment was created
    private var userVipStatusWhenCreate : Boolean = false
    private var bannerView: ViewGroup? = null
    private var readBannerManager: ReadBannerManager? = null
    private var ttsProgressSyncManager: TtsProgressSyncManager? = null
    private val bookBrowserPresenter: BookBrowserPresenter = BookBrowserPresenter(this)
    /**
     * -1 means no chapter.
     */
    private var readInsertFeePageShownChapter: Int = -1

    internal var readInsertAwaitingFirstNormalPageChapter: Int = -1
    internal var readInsertPendingChapter: Int = -1

    internal var readInsertPendingPageIndex: Int = -1

    // 详情页相关参数
    private var argDirectRead = false
    private var argOpenChapId: Int? = null

    /**
     * VIP 状态变化：有权益时关闭广告与运营浮层，当前在付费页时刷新解锁
     */
    private fun onVipEntranceDataChanged(model: BookBrowserViewModel, data: VipEntranceData?) {
        val infoData = data?.infoData ?: return
        val hasActiveVipPrivilege = VipUtils.hasActiveVipPrivilege(infoData.vipStatus, infoData.freeVipCountdown)
        if (hasActiveVipPrivilege) {
            viewModel?.bannerAdStatus?.value = false
            readBannerManager?.setShowAd(false, "vipEntranceRepo")
            // The float is hidden only if one is showing. The config is cleared as well.
            if (model.readerOperateEventData.value != null) {
                model.readerOperateEventData.value = null
                renewalBall?.hideSelf()
            }
        }
        // Unlocking runs only when privilege arrives during this session (not VIP at creation)
        // while the core is showing an HTML fee page. A missing browserData unlocks chapter 0.
        if (hasActiveVipPrivilege && !userVipStatusWhenCreate && isCoreInited() && mCore.isHtmlFeePageCur()) {
            presenter?.feePresenter?.let { feePresenter ->
                feePresenter.onVipPurchaseSuccess(model.browserData?.currentChapIndex ?: 0)
                val provider = IVipProvider.instOrNull()
                // The recharge dialog is closed only for free VIP.
                if (provider != null && provider.isFreeVip()) {
                    feePresenter.hideRechargeDialog()
                }
            }
        }
    }

    /**
     * 运营活动浮层配置变化：显示浮球，或在无续费数据时隐藏
     */
    private fun onReaderOperateEventChanged(
        model: BookBrowserViewModel,
        config: BookBrowserViewModel.ReaderOperateEventConfig?
    ) {
        if (config != null) {
            showRenewalBall(
                null,
                imageResId = config.imageResId,
                showText = false,
                showClose = true,
                isOperateEvent = true,
                onClick = {
                    config.routePath?.let { RouteDispatcher.dispatch(it) }
                    trackReaderActivityFloatClick(config)
                },
                onClose = {
                    trackReaderActivityFloatClose(config)
                    ReadUIConfig.closeReaderActivityFloatToday()
                    viewModel?.readerOperateEventData?.value = null
                }
            )
            // Exposure is tracked every time a non-null config arrives.
            trackReaderActivityFloatExpose(config)
        } else if (model.renewalData.value == null) {
            renewalBall?.hideSelf()
        }
    }

    /**
     * 续费数据变化：运营浮层显示时不处理
     */
    private fun onRenewalDataChanged(model: BookBrowserViewModel, data: RenewalData?) {
        // The operate-event float takes priority over the renewal ball, so renewal updates are
        // ignored while it is set.
        if (model.readerOperateEventData.value != null) {
            return
        }
        if (data != null) {
            val text = data.discountText?.trim() ?: ""
            // Discount text is shown only if a positive percent can be parsed from it and it is
            // not blank. Otherwise the ball is shown without text.
            showRenewalBall(if (data.discountPercentFromText() > 0 && !text.isBlank()) text else null)
        } else {
            renewalBall?.hideSelf()
        }
    }

    private fun onBrowserThemeChanged(theme: ThemeBean?) {
        // The theme must not be null; a null value throws here.
        bookBrowserPresenter.updateTheme(theme!!)
        updateBannerAdTheme(theme)
        updateNativeAdTheme(theme)
        renewalBall?.updateNightMode(theme.isNightMode())
    }

    /**
     * 在书籍打开后插入详情页
     */
    private fun insertDetailPageOnBookOpened() {
        if (shouldShowDetailPage()) {
            ILog.i("BB_F", "显示详情页")
            insertDetailPageToReader()
            // 跳转到指定章节（默认第一章）
            val chapId = if (argDirectRead) argOpenChapId else if ((argOpenChapId ?: 0) >= 1) argOpenChapId else return
            val position = core.createPosition(chapId ?: 1, 0, false)
            mCore.onGotoPosition(position)
        } else {
            ILog.d("BB_F", "不显示详情页")
        }
    }

    /**
     * 将详情页插入到阅读器当前页面
     */
    private fun insertDetailPageToReader(chapIndex: Int = currentChapIndex) {
        // Without an initialised core this is a no-op.
        if (!isCoreInited()) {
            ILog.d("BB_F", "阅读器核心未初始化，无法插入详情页")
            return
        }

        ILog.d("BB_F", "开始插入详情页到当前页面 chapIndex=$chapIndex")
        
        // Insertion failures are logged and not rethrown.
        try {
            // 创建JNIAdItem数组，详情页类型，adId为1001
            val adItems = arrayOfNulls<JNIAdItem>(1)
            adItems[0] = JNIAdItem().apply {
                adType = JNIAdItem.JNIAdItemType.AD_ITEM_PAGE_BETWEEN_PAGE.value // 详情页类型（章节间页面）
                adId = 1001 // 详情页专用ID
                adDataSourceType = chapIndex // 章节索引，使用传入的chapIndex而不是currentChapIndex
                adForbidSelfPage = false // 允许自页面显示
            }
            ILog.i("BB_F", "JNIAdItem: adType=${JNIAdItem.JNIAdItemType.AD_ITEM_PAGE_BETWEEN_PAGE.value}, adId=1001, adDataSourceType=$chapIndex")
            
            // 调用插入方法
            mCore.insertAdItemInCurtPage(adItems)
            ILog.i("BB_F", "详情页插入到当前页面成功")
        } catch (e: Exception) {
            ILog.e("BB_F", "详情页插入到当前页面失败", e)
        }
    }

    private fun isMenuShowed(): Boolean {
        // The menu counts as shown only when menus are enabled.
        if (viewModel != null && viewModel!!.enableShowMenu) {
            if (viewModel?.menuStatus?.value == BookBrowserViewModel.MenuStatus.Show) {
                return true
            }
        }
        return false
    }

    private fun markReadInsertFeePageShown(chapterIndex: Int) {
        // Marking the same chapter again does nothing.
        if (readInsertFeePageShownChapter == chapterIndex) {
            return
        }
        readInsertFeePageShownChapter = chapterIndex
        ILog.i("BB_F", "markReadInsertFeePageShown chapter:$chapterIndex")
    }

    private fun obsBannerAd() {
        viewModel?.bannerAdStatus?.observe(this) {
            val showBanner = it ?: false
            // The core banner is changed only when the requested state differs from the last one.
            // The stored state is updated even when the core is not yet initialised.
            if (lastCoreBannerShowState != showBanner) {
                if (isCoreInited()) {
                    changeCoreBanner(showBanner)
                }
                lastCoreBannerShowState = showBanner
            }
            if (showBanner) {
                bannerView?.visibility = View.VISIBLE
                doTrackEvent("get_read_content", bannerTraceJson())
            } else {
                hideBanner()
            }
        }
    }

    private var lastCoreBannerShowState: Boolean = false

    private fun obsBannerSetting() {
        viewModel?.browserSettingTurnBookEffectMode?.observe(this) {
            // The code treats mode 3 as the vertical layout.
            val isVertical = it.bookEffectMode == 3
            changeBannerPos(isVertical)
        }
    }

    private fun observeTtsPlaybackProgressSync() {
        ITts.insOrNull()?.playbackInfoLiveData?.observe(viewLifecycleOwner) { playbackInfo ->
            if (ttsProgressSyncManager == null) {
                // Returning before the signature is recorded lets the first event after the
                // manager exists still be handled.
                return@observe
            }
            val signature = TtsPlaybackSyncSignature(
                playState = playbackInfo.playState,
                bookId = playbackInfo.bookId,
                chapterId = playbackInfo.chapterId,
                currentPositionMs = playbackInfo.currentPositionMs,
                durationMs = playbackInfo.durationMs
            )
            // Identical playback snapshots are skipped so progress is synced once per distinct
            // state.
            if (lastHandledTtsPlaybackSignature == signature) {
                return@observe
            }
            lastHandledTtsPlaybackSignature = signature
            syncTtsPlaybackProgress(playbackInfo)
        }
    }

    internal fun onCatalogWindowStatusChanged(status: BookBrowserViewModel.MenuStatus) {
        if (status == BookBrowserViewModel.MenuStatus.Show) {
            (activity as? BookBrowserActivity)?.collapseTtsFloatPlayerToEdge()
            viewModel?.let { viewModel ->
                getUiChapListManager().show(viewModel)
            }
            return
        }
        getUiChapListManager().hide()
    }

    internal fun onMenuStatusChanged(status: BookBrowserViewModel.MenuStatus) {
        // 菜单状态变化：更新界面显示
        if (status == BookBrowserViewModel.MenuStatus.Show) {
            activity?.let {
                // A repeated Show while a menu exists is ignored, so only one menu is built.
                if (menu == null){

                    (it as? BookBrowserActivity)?.collapseTtsFloatPlayerToEdge()
                    menu =
                        BookBrowserMenu(it)
                    menu!!.show()
                    // Extra bar height is added only while the detail page is shown.
                    menu?.addBarHeight(if (isBookDetailPageShow()) getReadBarHeight() else 0)

                    ImmersionBar.with(it)
                        .statusBarColor(ColorIds.B1)
                        .statusBarDarkFont(!(viewModel != null && viewModel?.browserSettingTheme?.value?.isNightMode() == true))
                        .navigationBarColor(ColorIds.B1)
                        .navigationBarDarkIcon(false)
                        .hideBar(BarHide.FLAG_SHOW_BAR)
                        .fullScreen(true)
                        .init()
                }
            }
        } else {
            menu?.let { menu ->
                menu.hide(status == BookBrowserViewModel.MenuStatus.Hide)
                activity?.let{
                    ImmersionBar.with(it)
                        .statusBarColor(ColorIds.B1)
                        .statusBarDarkFont(!(viewModel != null && viewModel?.browserSettingTheme?.value?.isNightMode() == true))
                        .navigationBarColor(ColorIds.B1)
                        .navigationBarDarkIcon(false)
                        .hideBar(BarHide.FLAG_HIDE_BAR)
                        .fullScreen(true)
                        .init()
                }
            }
            // Cleared after hiding so the next Show builds a fresh menu.
            menu = null
        }
    }

    /**
     * 支付挽留弹窗关闭后刷新免广告与 VIP 入口数据
     */
    private fun refreshAdFreeAndVipInfo() {
        viewModel?.fetchAdFreeInfo()
        viewModel?.getVipEntranceData()
    }

    private fun onReadInsertFeeUnlockSuccess(chapterIndex: Int) {
        // A success counts only for the chapter whose fee page was marked shown. It then waits for
        // that chapter's first normal page and clears any pending insert position.
        if (readInsertFeePageShownChapter != chapterIndex) {
            ILog.i(
                "BB_F",
                "skip mark read_insert fee unlock success, reason=fee_page_not_shown, chapter:$chapterIndex, feeShown:$readInsertFeePageShownChapter"
            )
            return
        }
        readInsertAwaitingFirstNormalPageChapter = chapterIndex
        readInsertPendingChapter = -1
        readInsertPendingPageIndex = -1
        ILog.i("BB_F", "markReadInsertFeeUnlockSuccess chapter:$chapterIndex")
    }

    private fun dispatchTrackEvent(trackable: ITrackable, event: String, params: JSONObject?): Boolean {
        return onTrackEvent(trackable, event, params)
    }
}
