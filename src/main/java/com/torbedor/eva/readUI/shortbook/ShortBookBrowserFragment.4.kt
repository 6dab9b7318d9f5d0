package com.torbedor.eva.readUI.shortbook

import android.animation.ValueAnimator
import android.graphics.Typeface
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.text.style.StyleSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.Toast
import com.torbedor.app.log.api.ILog
import com.torbedor.app.track.ITrackPage
import com.torbedor.app.track.ITrackable
import com.torbedor.app.track.doTrackEvent
import com.torbedor.app.track.putIfAbsent
import com.torbedor.base.api.LoadStatus
import com.torbedor.eva.readUI.AbsBaseBookFragment
import com.torbedor.eva.readUI.BookBrowserViewModel
import com.torbedor.eva.readUI.BookCommonHandler
import com.torbedor.eva.readUI.font.ReadFontFamily
import com.torbedor.eva.readUI.shortbook.presenter.ShortBookBrowserPresenter
import com.torbedor.eva.readUI.shortbook.viewmodel.ShortBookContainerViewModel
import com.torbedor.eva.readUI.ui.config.ReadUIConfig
import com.torbedor.eva.readUI.ui.detail.BookInfo
import com.torbedor.eva.readUI.ui.tts.ReadTtsManager
import com.torbedor.eva.readUI.ui.tts.TtsProgressSyncManager
import com.torbedor.readnovel.account.api.api.IMine
import com.torbedor.readnovel.reader.ui.databinding.LayoutShortBookBrowserBinding
import com.torbedor.readnovel.reader.ui.databinding.ToastBookBrowserRewardBinding
import com.torbedor.readnovel.reader.ui.ThemeResourceIds
import com.torbedor.readnovel.tts.api.ITts
import app.resources.ColorIds
import app.resources.DrawableIds
import app.resources.StringIds
import app.runtime.AppContext
import tracking.SkippedTrackPage
import org.json.JSONObject

// This excerpt is one section of the fragment that shows short-book pages. It covers
// reader-insert fee state, menu and page callbacks, theme and font sync, TTS progress
// sync, and the reward toast. Members it uses but does not declare here:
//   private fun afterChapterAssetLoad()
//   private fun changeFoldStatus()
//   private fun checkInitialFeeChapterRedirectIfNeed()
//   private fun syncTtsPlaybackProgress(playbackInfo: TtsPlaybackInfo)
//   private fun updateAdTheme(bean: ThemeBean)
//   val containerFrag: ShortBookContainerFragment?
//   val currentAlgorithmId: String
//   fun isDark(): Boolean
//   fun isFinalPage(): Boolean
//   fun isSelectedInParent(): Boolean
//   fun onTrackEvent(trackable: ITrackable, event: String, params: JSONObject?): Boolean
//   fun showAdRechargeDialog(position: String)
//   fun syncFloatButtonWithMenu(showMenu: Boolean)
//   fun traceChapterExposeEvent()
//   fun updateBookFloatArrow()
//   private class TtsPlaybackSyncSignature
class ShortBookBrowserFragment : AbsBaseBookFragment<ShortBookBrowserPresenter>(), ITrackable, ITrackPage,
    BookCommonHandler, SkippedTrackPage {

    private var parentViewmodel: ShortBookContainerViewModel? = null

    private var binding: LayoutShortBookBrowserBinding? = null
    private var inParentPos: Int = -1
    private var isFold = false
    private var hasLoadChapterAssets = false
    private var hasMenuShownOnce = false // 标记菜单是否显示过第一次
    private var floatAnim: ValueAnimator? = null
    private var lastHandledTtsPlaybackSignature: TtsPlaybackSyncSignature? = null
    private var ttsProgressSyncManager: TtsProgressSyncManager? = null
    /**
     * -1 means no chapter or page is recorded. Fee unlock is counted only for the chapter whose
     * fee page was marked shown here.
     */
    private var readInsertFeePageShownChapter: Int = -1
    internal var readInsertAwaitingFirstNormalPageChapter: Int = -1
    internal var readInsertPendingChapter: Int = -1
    internal var readInsertPendingPageIndex: Int = -1
    internal var readInsertCurrentPageIndex: Int = -1
    internal var hasReadInsertRealChapterChange: Boolean = false

    private fun initViewModel() {
        viewModel?.let { model ->
            model.fontFamily.observe(this) {
                syncFontFamilyToCore(resolveCurrentFontFamilyForCore())
            }
            model.readScreenExposeCount.observe(this) {
                if (it > 0) traceChapterExposeEvent()
            }
            model.originChapterAssetLoadStatus.observe(this) {
                // A failed load still counts as loaded, so afterChapterAssetLoad runs and does not
                // wait for an asset that will not arrive.
                if (it == LoadStatus.Fail) {
                    hasLoadChapterAssets = true
                    afterChapterAssetLoad()
                }
            }
            // loadOriginChapterAsset load完成回调
            model.originChapterAsset.observe(this) {
                hasLoadChapterAssets = true
                afterChapterAssetLoad()
                // The initial fee-chapter redirect is checked only when the page is not folded.
                if (!isFold) {
                    checkInitialFeeChapterRedirectIfNeed()
                }
                if( inParentPos == 0){
                    traceChapterExposeEvent()
                }
                // Native and banner ads are checked only for the page selected in the parent, not
                // for neighbouring pages.
                if (isSelectedInParent()) {
                    containerFrag?.checkNativeLoad("originChapterAsset.observe", isFold)
                    containerFrag?.loadBannerPageChanged("originChapterAsset.observe", isFold)
                }
            }
            // 获取读币后，显示奖励提示
            model.rewardLiveData.observe(this) {
                it?.let {
                    if (it > 0) {
                        // Only positive rewards show a toast; null and 0 are ignored.
                        rewardToast(it)
                    }
                }
            }
            model.themeLiveData.observe(this) { bean ->
                if (model.isNightMode) {
                    binding?.run {
                        textView.setTextColor(-1)
                        linearLayout.setBackgroundResource(ThemeResourceIds.linearLayoutBgNight)
                        floatContainer.setBackgroundResource(ThemeResourceIds.floatContainerBgNight)
                        textView.setTextColor(root.context.getColor(ColorIds.textNight))
                    }
                } else {
                    binding?.run {
                        textView.setTextColor(root.context.getColor(ColorIds.textDay))
                        linearLayout.setBackgroundResource(DrawableIds.linearLayoutBgDay)
                        floatContainer.setBackgroundResource(ThemeResourceIds.floatContainerBgDay)
                    }
                }
                updateBookFloatArrow()
                updateAdTheme(bean)
                renewalBall?.updateNightMode(bean.isNightMode)
            }
            // Uses the view lifecycle, so initViewModel has the same precondition of running only
            // while the view exists.
            parentViewmodel?.outReadDetainmentLiveData?.observe(viewLifecycleOwner) {
                parentViewmodel?.outReadDetainment = it
            }
        }
    }

    private fun observeTtsPlaybackProgressSync() {
        // Observing with viewLifecycleOwner requires the view to exist; calling this before
        // onCreateView, or after the view is destroyed, throws.
        ITts.insOrNull()?.playbackInfoLiveData?.observe(viewLifecycleOwner) { playbackInfo ->
            if (ttsProgressSyncManager == null) return@observe
            val signature = TtsPlaybackSyncSignature(
                playState = playbackInfo.playState,
                bookId = playbackInfo.bookId,
                chapterId = playbackInfo.chapterId,
                currentPositionMs = playbackInfo.currentPositionMs,
                durationMs = playbackInfo.durationMs
            )
            // Skips emissions equal to the last handled one (play state, book, chapter, position
            // and duration compared together), so repeated identical values do not re-run the
            // progress sync.
            if (lastHandledTtsPlaybackSignature == signature) return@observe
            lastHandledTtsPlaybackSignature = signature
            syncTtsPlaybackProgress(playbackInfo)
        }
    }

    internal fun onMenuStatusChanged(status: BookBrowserViewModel.MenuStatus) {
        val isFold = this.isFold
        val fgtInParentPos = this.inParentPos
        val isSelectedInParent = isSelectedInParent()
        ILog.d(TAG, "foldUp onMenuStatusChanged, status=$status, isFold=$isFold, inParentPos=$fgtInParentPos, selected=$isSelectedInParent")
        
        // 菜单展示时收起 TTS 迷你播放器（跳过第一次显示）
        if (status == BookBrowserViewModel.MenuStatus.Show) {
            // hasMenuShownOnce is never reset here, so only the first Show for this fragment
            // instance leaves the TTS mini player alone.
            if (!hasMenuShownOnce) {
                hasMenuShownOnce = true
            } else {
                // 用户主动点击漏出，会自动dismiss TTS 迷你播放器
                containerFrag?.collapseTtsFloatPlayerToEdge()
            }
        }
        syncFloatButtonWithMenu(status == BookBrowserViewModel.MenuStatus.Show)
    }

    internal fun onPageChanged(catalogIndex: Int = -1) {
        val lastFinalPage: Boolean = isFinalPage()
        // The fold/expand bar is hidden on the final page and shown on every other page.
        binding?.linearLayout?.visibility = if (lastFinalPage) View.GONE else View.VISIBLE
        containerFrag?.menu?.updateReadProgressInfo()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.let { binding ->
            binding.linearLayout.setOnClickListener {
                val params = JSONObject().apply {
                    putIfAbsent("content", binding.textView.text.toString())
                    putIfAbsent("position", "card_operation_button")
                    putIfAbsent("recommend_request_id", currentAlgorithmId)
                }
                doTrackEvent("click_shortread_content", params)
                // 用户主动点击展开时，第一次展示滑动提示
                if (!isFold) {
                    // The scroll tip appears only while the flag is false. After the first expand
                    // tap it is never shown again.
                    if (!ReadUIConfig.shortBookFoldBtnClicked) {
                        containerFrag?.showScrollTip()
                        ReadUIConfig.shortBookFoldBtnClicked = true
                    }
                }
                // 改变收起状态
                changeFoldStatus()
            }
            binding.textView.setOnClickListener {
                // Tapping the text toggles folding only on the selected page. Tapping the bar
                // toggles it on any page.
                if (isSelectedInParent()) changeFoldStatus()
            }
        }
    }

    internal fun markReadInsertFeePageShown(chapterIndex: Int) {
        // Idempotent per chapter, so repeated calls for the same chapter do not log again.
        if (readInsertFeePageShownChapter == chapterIndex) return
        readInsertFeePageShownChapter = chapterIndex
        ILog.i(TAG, "NormalInterstitial markReadInsertFeePageShown chapter:$chapterIndex")
    }

    private fun onCatalogWindowStatusChanged(status: BookBrowserViewModel.MenuStatus) {
    }

    private fun resolveCurrentFontFamilyForCore(): String? {
        // For ZH-TW, null makes syncFontFamilyToCore return early, so the core font is left
        // unchanged.
        if (IMine.insOrNull()?.getLanguage() == "ZH-TW") {
            return null
        }
        // A null view model, a null setting or a blank name all fall back to the default font
        // family.
        return parentViewmodel?.run {
            browserSettingFontFamily.value?.let { familyName ->
                familyName.takeIf { it.isNotBlank() }
            }
        } ?: ReadFontFamily.DEF_FONT_FAMILY.fontFamily
    }

    private fun syncFontFamilyToCore(fontFamily: String?) {
        if (fontFamily == null) return
        val normalizedFontFamily = fontFamily.takeIf { it.isNotBlank() } ?: return
        // Before the core is initialised the font is not applied; it is applied on a later
        // fontFamily emission.
        if (!isCoreInited) return

        mCore.configFontFamily = normalizedFontFamily
        // The same family is used for both the main and the English font settings.
        mCore.configFontEnFamily = normalizedFontFamily
        // Before the book is opened only the config fields are set; applyConfigChange runs only on
        // an opened book.
        if (mCore.isBookOpened) {
            mCore.applyConfigChange()
        }
        ILog.d(TAG, "同步短篇字体到mCore, bookId=$mBookId, fontFamily=$normalizedFontFamily")
    }

    private fun syncEnglishTtsMode(bookInfo: BookInfo?) {
        val shouldShowTtsEntry = ReadTtsManager.shouldShowTtsEntry(bookInfo)
        mCore.setEnableEnglishTTSMode(shouldShowTtsEntry)
        ILog.i(TAG, "同步英文TTS模式，bookId=$mBookId, enable=$shouldShowTtsEntry, supportTts=${bookInfo?.supportTts()}")
    }

    private fun onReadInsertFeeUnlockSuccess(chapter: Int) {
        // An unlock for any chapter other than the one whose fee page was shown is ignored.
        if (readInsertFeePageShownChapter != chapter) {
            ILog.i(
                TAG, "NormalInterstitial skip mark read_insert fee unlock success, " +
                        "reason=fee_page_not_shown, chapter:$chapter, feeShown:$readInsertFeePageShownChapter"
            )
            return
        }
        // 没有真实章节切换，不记录解锁
        if (!hasReadInsertRealChapterChange) {
            ILog.i(
                TAG, "NormalInterstitial skip mark read_insert fee unlock success, " +
                        "reason=no_real_chapter_change_yet, chapter:$chapter"
            )
            return
        }
        readInsertAwaitingFirstNormalPageChapter = chapter
        ILog.i(TAG, "NormalInterstitial onReadInsertFeeUnlockSuccess, feeShown:$chapter")

        readInsertPendingChapter = chapter
        // 记录当前页作为待处理页码
        readInsertPendingPageIndex = readInsertCurrentPageIndex
        ILog.i(
            TAG, "markReadInsertFeeUnlockSuccess chapter:$chapter, " +
                    "pendingPageIndex:$readInsertPendingPageIndex"
        )
    }

    internal fun resetReadInsertAfterFeeUnlockState(reason: String) {
        val feeShownChapter = readInsertFeePageShownChapter
        // Nothing is logged or cleared unless one of the three chapter markers is set. In that
        // case the two page indices keep their values.
        if (feeShownChapter == -1 && readInsertAwaitingFirstNormalPageChapter == -1 && readInsertPendingChapter == -1) {
            return
        }
        ILog.i(
            TAG, "resetReadInsertAfterFeeUnlockState reason:$reason, feeShown:$feeShownChapter, " +
                    "awaiting:$readInsertAwaitingFirstNormalPageChapter, pendingChapter:$readInsertPendingChapter, " +
                    "pendingPage:$readInsertPendingPageIndex"
        )
        readInsertFeePageShownChapter = -1
        readInsertAwaitingFirstNormalPageChapter = -1
        readInsertPendingChapter = -1
        readInsertPendingPageIndex = -1
        readInsertCurrentPageIndex = -1
    }

    private fun rewardToast(reward: Int) {
        val toast = Toast(AppContext.getContext())
        val spToastRewardBinding: ToastBookBrowserRewardBinding = ToastBookBrowserRewardBinding.inflate(LayoutInflater.from(AppContext.getContext()), null, false)
        // The icon follows the reader's dark state, not the system theme.
        if (isDark()){
            spToastRewardBinding.rightIcon.setBackgroundResource(DrawableIds.rewardToastIconDark)
        }else{
            spToastRewardBinding.rightIcon.setBackgroundResource(DrawableIds.rewardToastIconLight)
        }
        spToastRewardBinding.messageText.text = rewardToastSpan(reward)
        toast.view = spToastRewardBinding.root
        toast.setGravity(Gravity.CENTER, 0, 0)
        toast.duration = Toast.LENGTH_SHORT
        toast.show()
    }

    private fun rewardToastSpan(reward: Int) : SpannableStringBuilder {
        // Sizes are in dp because dip is true. For example, reward 5 gives "+5 " bold at 20dp,
        // followed by the copy text bold at 16dp.
        val rewardSpan = AbsoluteSizeSpan(20, true)
        val copywritingSpan = AbsoluteSizeSpan(16, true)
        val boldSpan = StyleSpan(Typeface.BOLD)
        val rewardStr = "+$reward "
        val rewardSpanStr = SpannableString(rewardStr)
        rewardSpanStr.setSpan(rewardSpan, 0, rewardStr.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)

        rewardSpanStr.setSpan(boldSpan, 0, rewardStr.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        // Without an attached context the copy is empty, and the toast shows only "+5 ".
        val copywritingStr = context?.getString(StringIds.rewardToastCopywriting) ?: ""
        val tipsStrSpan = SpannableString(copywritingStr)
        tipsStrSpan.setSpan(copywritingSpan, 0, copywritingStr.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        tipsStrSpan.setSpan(boldSpan, 0, copywritingStr.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        val spannableStringBuilder = SpannableStringBuilder()
        spannableStringBuilder.append(rewardSpanStr).append(tipsStrSpan)
        return spannableStringBuilder
    }

    companion object {
        const val TAG = "SBB_F"
    }


}
