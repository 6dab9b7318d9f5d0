package com.torbedor.eva.readUI.shortbook

import android.animation.ValueAnimator
import com.torbedor.app.log.api.ILog
import com.torbedor.app.track.ITrackPage
import com.torbedor.app.track.ITrackable
import com.torbedor.app.track.IViewTrack
import com.torbedor.app.track.doTrackEvent
import com.torbedor.app.track.putIfAbsent
import com.torbedor.base.util.dpToPx
import com.torbedor.eva.readUI.AbsBaseBookFragment
import com.torbedor.eva.readUI.BookBrowserViewModel
import com.torbedor.eva.readUI.BookCommonHandler
import com.torbedor.eva.readUI.shortbook.componet.PageHeaderAd
import com.torbedor.eva.readUI.shortbook.componet.ShortBookBrowserMenu
import com.torbedor.eva.readUI.shortbook.presenter.ShortBookBrowserPresenter
import com.torbedor.eva.readUI.shortbook.viewmodel.ShortBookContainerViewModel
import com.torbedor.eva.readUI.ui.dialog.RechargeDialog
import com.torbedor.eva.readUI.ui.view.VipPayDetainmentBall
import com.torbedor.iReader.JNI.core
import com.torbedor.readnovel.ads.ReadNativeAdManager
import com.torbedor.readnovel.reader.ui.ThemeResourceIds
import com.torbedor.readnovel.reader.ui.databinding.LayoutShortBookBrowserBinding
import com.torbedor.readnovel.sdk.ext.yTranslateAnim
import com.torbedor.readnovel.tts.api.TtsPlayState
import java.util.LinkedHashMap
import tracking.SkippedTrackPage
import org.json.JSONObject

class ShortBookBrowserFragment : AbsBaseBookFragment<ShortBookBrowserPresenter>(),
    ITrackPage,
    ITrackable,
    BookCommonHandler, SkippedTrackPage {
    private var argOpenChapId: Int? = null
    private var floatAnim: ValueAnimator? = null
    var hasLoadChapterAssets: Boolean = false
    var isFold: Boolean = false
    var isShowFee: Boolean = false
    var isVip: Boolean = false
    var mViewTrack: IViewTrack? = null
    var needReportExpose: Boolean = false
    var argBookId: Int = -1
    var argSource: String = ""
    var inParentPos: Int = -1
    var lastReportUnlockChapter: Int = -1

    var isFirstPageShowed: Boolean = false
    var isLastPageShowed: Boolean = false

    var pageHeaderAd: PageHeaderAd = PageHeaderAd(this)
    var lastPosition: String = ""
    var parentViewmodel: ShortBookContainerViewModel? = null

    /**
     * Created at construction and handed out by buildPresenter.
     */
    private val bookBrowserPresenter = ShortBookBrowserPresenter(this)

    private var binding: LayoutShortBookBrowserBinding? = null
    var payDetainmentBall: VipPayDetainmentBall? = null

    fun onVipGearClicked() {
        containerFrag?.onVipGearClicked()
    }

    /**
     * 此处 [containerFrag.openTtsPlayerFromReaderEntry] 的作用是打开朗读播放器
     */
    override fun openTtsPlayerFromChapterEndEntry(): Boolean {
        // Returns false when there is no container fragment.
        return containerFrag?.openTtsPlayerFromReaderEntry("short_reader_chapter_end") == true
    }

    /**
     * 此处 [containerFrag.openTtsPlayerFromReaderEntry] 的作用是打开朗读播放器
     */
    override fun openTtsPlayerFromSelectionEntry(): Boolean {
        return containerFrag?.openTtsPlayerFromReaderEntry("short_reader_selection_listen") == true
    }

    fun reportOpen() {
        mViewTrack?.let {
            val jsonObject = JSONObject()
            jsonObject.putIfAbsent("page", "短篇阅读器")
            jsonObject.putIfAbsent("open_book_type", argSource)
            // Falls back to -1 when there is no view model or no current cid.
            jsonObject.putIfAbsent("open_book_cid", (viewModel?.getCurrentCid(argOpenChapId)?:-1).toString())
            jsonObject.putIfAbsent("book_id", argBookId.toString())
            jsonObject.putIfAbsent("book_name", browserData.mBook?.bookItem?.mName ?: "")
            it.doTrackEvent("enter_shortread_page", jsonObject)
        }
    }


    fun reportUnlockType() {
    }



    override fun resetDetainmentData() {
        super.resetDetainmentData()
        // The parent's recharge flag is cleared together with the base detainment data.
        parentViewmodel?.rechargeSuccess = false
    }



    fun showAdRechargeDialog(position: String) {
        val fragment = this

        RechargeDialog.show(
            fragment = fragment,
            bookId = argBookId,
            bookName = mBook?.bookItem?.mName ?: "",
            currentChapterNum = mCore?.catalogIndexCur ?: 0,
            listenWySecond = 0f,
            totalWySecond = 0f,
            position = position,
            resultNotify = { chapEndReadAfterUnlock ->
                onAdRechargeDialogResult(fragment, chapEndReadAfterUnlock)
            }
        )
    }



    override fun showMenu() {
        // While folded, a menu request unfolds the view instead of opening the menu.
        if (isFold) {
            changeFoldStatus()
            return
        }
        val parentVm = parentViewmodel
        // The menu opens only when the parent allows it, and the parent is told through
        // menuStatus.
        if (parentVm?.enableShowMenu == true) {
            super.showMenu()
            parentViewmodel?.menuStatus?.postValue(BookBrowserViewModel.MenuStatus.Show)
        }
    }

    fun syncFloatButtonWithMenu(showMenu: Boolean) {
        if (isFold) {
            ILog.d(TAG, "foldUp sync skipped, reason=isFold, showMenu=$showMenu, inParentPos=$inParentPos")
            return
        }
        val bookFloatButton = binding?.linearLayout ?: run {
            ILog.d(TAG, "foldUp sync skipped, reason=bindingNull, showMenu=$showMenu, inParentPos=$inParentPos")
            return
        }
        // With no container the banner counts as hidden, so bannerOffset is 0.
        val bannerShow = containerFrag?.isBannerShow ?: false
        val menuView = containerFrag?.menu
        // The container's live menu height is preferred. The static height is the fallback, and it
        // is 0 when detached from an activity.
        val menuHeight = if (menuView != null) {
            menuView.currentMenuHeight()
        } else {
            activity?.let { ShortBookBrowserMenu.menuHeight(it) } ?: 0
        }
        val bannerOffset = if (bannerShow) {
            (containerFrag?.bannerOccupiedHeight ?: 0) - dpToPx(5)
        } else {
            0
        }
        // Moving up by the menu height minus the part the banner already covers. Example:
        // menuHeight 200 px, banner 60 px, dpToPx(5) = 15 px gives bannerOffset 45, so targetY =
        // -155 - dpToPx(2). coerceAtLeast(0) keeps the button from moving down when the banner is
        // taller than the menu.
        val targetY = if (showMenu) {
            -(menuHeight - bannerOffset).coerceAtLeast(0).toFloat() - dpToPx(2)
        } else {
            0f
        }
        // Skipping when already at the target avoids restarting an animation that would not move
        // the button.
        if (bookFloatButton.translationY == targetY) {
            ILog.d(TAG, "foldUp sync skipped, reason=sameTarget, showMenu=$showMenu, translationY=${bookFloatButton.translationY}, target=$targetY, bannerShow=$bannerShow, menuHeight=$menuHeight, bannerOffset=$bannerOffset, inParentPos=$inParentPos, selected=${isSelectedInParent()}")
            return
        }
        ILog.d(TAG, "foldUp sync start, showMenu=$showMenu, from=${bookFloatButton.translationY}, target=$targetY, bannerShow=$bannerShow, menuHeight=$menuHeight, bannerOffset=$bannerOffset, inParentPos=$inParentPos, selected=${isSelectedInParent()}")
        // Cancel the previous animator first so two animations never drive translationY at once.
        floatAnim?.cancel()
        floatAnim = bookFloatButton.yTranslateAnim(bookFloatButton.translationY, targetY) {
            onFloatAnimUpdate(this@ShortBookBrowserFragment, targetY)
        }
    }

    fun syncReaderPositionFromTtsReturn(
        targetChapterId: Int,
        targetReadPosition: String?,
        reason: String
    ): Boolean {
        // false is returned only when the core is not ready or the chapter id is not positive.
        if (!isCoreInited) {
            ILog.i(
                TAG,
                "[TTS_SYNC] syncReaderPositionFromTtsReturn skipped, core not inited, reason=$reason, bookId=$mBookId, targetChapterId=$targetChapterId, targetReadPosition=$targetReadPosition"
            )
            return false
        }
        if (targetChapterId <= 0) {
            ILog.i(
                TAG,
                "[TTS_SYNC] syncReaderPositionFromTtsReturn skipped, invalid chapterId, reason=$reason, bookId=$mBookId"
            )
            return false
        }
        // A blank or missing position falls back to the start of the target chapter (offset 0).
        val finalReadPosition = targetReadPosition?.trim()?.takeIf { it.isNotEmpty() }
            ?: core.createPosition(targetChapterId, 0, false)
        // Chapter ids here are 1-based, while currentChapIndex is 0-based.
        val currentChapterId = currentChapIndex + 1
        val currentReadPosition = mBook?.currReadPostion?.trim()?.takeIf { it.isNotEmpty() }
            ?: mBook?.bookItem?.mReadPosition?.trim()
            ?: ""
        // An unchanged position still returns true: the reader already matches the TTS position,
        // so nothing needs navigating.
        if (currentChapterId == targetChapterId && currentReadPosition == finalReadPosition) {
            ILog.i(
                TAG,
                "[TTS_SYNC] syncReaderPositionFromTtsReturn skipped, position unchanged, reason=$reason, bookId=$mBookId, chapterId=$targetChapterId, readPosition=$finalReadPosition"
            )
            return true
        }
        ILog.i(
            TAG,
            "[TTS_SYNC] syncReaderPositionFromTtsReturn start, reason=$reason, bookId=$mBookId, currentChapterId=$currentChapterId, targetChapterId=$targetChapterId, readPosition=$finalReadPosition"
        )
        browserData.mNavigate?.onGotoPosition(finalReadPosition)
        return true
    }

    fun unfoldForTtsReturn(reason: String): Boolean {
        // Returns true only when this call actually unfolded the view.
        if (!isFold) return false
        ILog.i(
            TAG,
            "[TTS_SYNC] unfoldForTtsReturn start, reason=$reason, bookId=$mBookId, currentChapterId=${currentChapIndex + 1}"
        )
        changeFoldStatus()
        return true
    }

    fun updateBookFloatArrow() {
        val binding = binding ?: return
        // One of four arrow icons, picked by fold state and night mode. Night mode applies only
        // when the view model reports true.
        val arrowRes = if (isFold) {
            if (viewModel?.isNightMode == true) {
                ThemeResourceIds.foldedArrowNight
            } else {
                ThemeResourceIds.foldedArrowDay
            }
        } else {
            if (viewModel?.isNightMode == true) {
                ThemeResourceIds.unfoldedArrowNight
            } else {
                ThemeResourceIds.unfoldedArrowDay
            }
        }
        binding.imageView.setImageResource(arrowRes)
    }

    /**
     * Always returns the instance created with the fragment, so the presenter field and the
     * framework share one presenter.
     */
    override fun buildPresenter(): ShortBookBrowserPresenter {
        return bookBrowserPresenter
    }

    override fun trackReadBackgroundEvent() {
        doTrackEvent("task_read_background", JSONObject())
    }

    fun traceChapterExposeEvent() {
        doTrackEvent(
            "get_shortread_content",
            JSONObject().apply { putIfAbsent("position", "chapter") })
    }

    fun tryLoadAdPage(catalogIndex: Int, pageIndex: Int, isNextFlip: Boolean) {
        ReadNativeAdManager.tryLoadAdOnFlip(
            owner = activity,
            enterName = "enter_short_page_native",
            isPrecut = hasLoadChapterAssets,
            hasBookAsset = hasBookAssert(),
            chapterAssetType = getChapterAssetType(catalogIndex),
            extendJson = LinkedHashMap<String, Any>().apply {
                put("book_id", mBookId.toString())
                // cid is sent 1-based, matching the chapter ids used elsewhere in this class.
                put("cid", (catalogIndex + 1).toString())
            },
            catalogIndex = catalogIndex,
            pageIndex = pageIndex,
            isNextFlip = isNextFlip
        )
    }

    companion object {
        private const val TAG = "SBB_F"
    }

    private data class TtsPlaybackSyncSignature(
        val playState: TtsPlayState,
        val bookId: Int,
        val chapterId: Int,
        val currentPositionMs: Int,
        val durationMs: Int
    )
}
