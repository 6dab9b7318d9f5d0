package com.torbedor.eva.readUI

import android.annotation.SuppressLint
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.google.gson.annotations.SerializedName
import com.torbedor.app.log.api.ILog
import com.torbedor.base.ViewModelBase
import com.torbedor.component.reader.core.TurnBookEffectMode
import com.torbedor.dialog.data.RecommendBookList
import com.torbedor.eva.readUI.font.ReadFontFamily
import com.torbedor.eva.readUI.ui.config.ReadUIConfig
import com.torbedor.readnovel.account.api.api.IMine
import com.torbedor.readnovel.book.shelf.api.IBookShelf
import com.torbedor.readnovel.reader.ui.ThemeResourceIds
import com.torbedor.readnovel.sdk.ext.fastUpdateValue
import com.torbedor.readnovel.wallet.api.IPayProvider
import com.torbedor.readnovel.wallet.api.model.PayDetainment
import com.torbedor.readnovel.wallet.api.model.RenewalData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

@SuppressLint("RestrictedApi")
class BookBrowserViewModel : ViewModelBase() {
    // 书籍消耗记录
    private var hasUnlockChapter = false

    private var isCurMediaFreeListening: Boolean = false
    protected var isCurMediaListening: Boolean = false

    // 最外层控件状态
    val browserBottomBarStatusLiveData by viewModelLazy(MenuStatus.Hide)

    // 阅读卡通知栏状态
    val browserTopNoticeStatusLiveData by viewModelLazy(MenuStatus.Hide)

    // 聆听阅读时候的播放按钮状态
    val mediaReadStatusLiveData by viewModelLazy<MenuStatus>(MenuStatus.Hide)

    var originChapterListIsLoaded: Boolean = false

    // 是否为短书
    var isShortBook: Boolean = false
    val ebookBuyInfoLiveData = MutableLiveData<CacheStore.BookBuyInfo>()
    val downloadPageParamLiveData = MutableLiveData<Unit>()
    val readSetUpFont by viewModelLazy("")

    val speechSpeedStatusLiveData= MutableLiveData<MenuStatus>()
    val speechTypeStatusLiveData= MutableLiveData<MenuStatus>()
    // 购书相关
    val buyChapterLiveData by viewModelLazy<ReadBuyChapterHelper.BuyChapterParam?>(null)

    // 用于重新加载章节内容
    val reloadChapterLiveData by viewModelLazy<Unit>()
    val reloadPraiseStatusLiveData by viewModelLazy<Unit>()

    val updateDetainmentLiveData by viewModelLazy<Unit>()

    // 第一个章节加载完成监听
    val firstChapterCompletedLiveData = LoadCompletedLiveData()

    val readerIntroductionLiveData by viewModelLazy<String>("")

    val browserSettingLineSpace by viewModelLazy<Float?>(null) {
        browserSetting?.getLineSpaceRatio()
    }
    private val browserSettingSectSpace by viewModelLazy<Float?>(null) {
        browserSetting?.getSectSpaceRatio()
    }
    val browserSettingFontFamily by viewModelLazy<String?>(null) {
        browserSetting?.getCurrentFontFamily(1)
    }
    val browserSettingTurnBookEffectMode by viewModelLazy<TurnBookEffectMode?>(null) {
        browserSetting?.getTurnBookEffect()
    }
    var outReadDetainment: PayDetainment? = null
    var inReadDetainment: PayDetainment? = null
    var outReadDetainmentLiveData = MutableLiveData<PayDetainment?>()
    private var detainmentSchemeId: String = ""

    // 章末推荐接口返回值
    var recommendBookList: RecommendBookList? = null

    var rechargeSuccess: Boolean = false

    val turnChapterLiveData by viewModelLazy<Boolean>()
    val turnCommentChapterLiveData by viewModelLazy<Boolean>()
    val refreshBatteryDrawable by viewModelLazy<Unit>()

    val isPlayingMedia by viewModelLazy(false)

    val readerOperateEventData = MutableLiveData<ReaderOperateEventConfig?>()
    val updateTimesLiveData = MutableLiveData<Pair<String?, Int>?>()
    val renewalData = MutableLiveData<RenewalData?>()
    var shortBookName = ""
    var shortBookCover = ""

    fun setPayDetainmentDialogInfo(
            inRead: PayDetainment?,
            outRead: PayDetainment?,
            schemeId: String?
    ) {
        // A blank scheme ID, or the one already applied, leaves both detainments untouched, so
        // repeated calls for the same scheme never re-post the out-of-read value to observers.
        if (schemeId?.isNotBlank() == true && detainmentSchemeId != schemeId) {
            detainmentSchemeId = schemeId
            val bookId = browserBook?.getBookItem()?.mBookID
            inRead?.setBookId(bookId.toString())
            inReadDetainment = inRead

            outRead?.setBookId(bookId.toString())
            outReadDetainment = outRead

            // The scheme ID is set after both fields are replaced, so a null detainment passed in
            // is stored as null and skipped here.
            inReadDetainment?.setSchemeId(detainmentSchemeId)
            outReadDetainment?.setSchemeId(detainmentSchemeId)
            // Only the out-of-read detainment is published; the in-read one is kept in the field
            // alone. postValue lets this run from any thread.
            outReadDetainmentLiveData.postValue(outReadDetainment)
        }
    }

    fun setLineSpace(value: Float) {
        browserSettingLineSpace.fastUpdateValue(value)
        browserSetting?.setLineSpaceTo(value)
    }

    fun setSectSpace(value: Float) {
        browserSettingSectSpace.fastUpdateValue(value)
        browserSetting?.setSectSpaceTo(value)
    }

    fun setFontFamily(fontFamily: String) {
        // The call is skipped when the font is blank or already the displayed value.
        if (fontFamily.isBlank() || browserSettingFontFamily.value == fontFamily) return
        val settingFontFamily = browserSetting?.getCurrentFontFamily(1)
        // A null or blank font in the engine setting counts as changed, so the new font is still
        // applied.
        val isSettingFontFamilyChanged = settingFontFamily.isNullOrBlank() || settingFontFamily != fontFamily
        if (!isSettingFontFamilyChanged) {
            return
        }
        // The engine is synced before the LiveData is updated.
        syncFontFamilyToCore(fontFamily)
        browserSettingFontFamily.fastUpdateValue(fontFamily)
    }

    fun setTurnBookEffectMode(value: TurnBookEffectMode, fromUser: Boolean) {
        browserSettingTurnBookEffectMode.fastUpdateValue(value)
        browserSetting?.setTurnBookEffect(value)
        if (fromUser) {
            // The flag is only ever set here, never cleared, so a later call with fromUser false
            // does not undo an earlier user choice.
            ReadUIConfig.turnBookEffectModeModifiedByUser = true
        }
    }

    /**
     * 将当前字体同步到排版引擎（繁体中文环境除外）
     */
    fun syncCurrentFontFamilyToCoreIfNeeded() {
        val curLan = IMine.insOrNull()?.getLanguage()
        // With the "ZH-TW" language the engine font is left as it is and the LiveData is not
        // touched.
        if(curLan == "ZH-TW"){
            return
        }
        // Fallback order is engine setting, then the current LiveData value, then the default
        // family; empty strings count as absent. For example, an empty engine setting and a null
        // LiveData value give DEF_FONT_FAMILY.
        val settingFontFamily = browserSetting?.getCurrentFontFamily(1)?.takeIf { it.isNotEmpty() }
        val fontFamilyToApply = settingFontFamily
                ?.takeIf { it.isNotEmpty() }
                ?: browserSettingFontFamily.value?.takeIf { it.isNotEmpty() }
                ?: ReadFontFamily.DEF_FONT_FAMILY.fontFamily
        syncFontFamilyToCore(fontFamilyToApply)
        browserSettingFontFamily.fastUpdateValue(fontFamilyToApply)

    }

    /**
     * 切换夜间模式
     */
    fun toggleNightMode(isNight: Boolean) {
        enableNightModeToSetting(isNight)
    }

    /**
     * 更新书籍消耗记录
     */
    fun updateBookConsumptionRecord(autoOrder: Boolean) {
        // Set before the coroutine starts, so it stays true even when the lookups below return
        // early.
        hasUnlockChapter = true
        viewModelScope.launch {
            val curBrowserBook = browserBook ?: return@launch
            val curBook = curBrowserBook.getBookItem() ?: return@launch
            val bookShelf = IBookShelf.insOrNull() ?: return@launch

            val bookShelfItem = bookShelf.queryBookItem(curBook.mBookID)
            if (bookShelfItem != null) {
                ILog.d("BB_VM", "书籍购买记录 : ${bookShelfItem.hasConsumptionRecords} 是否勾选了自动购买 : ${autoOrder}")
                // The record only moves from false to true, and only when auto order was chosen;
                // nothing here clears it.
                if (!bookShelfItem.hasConsumptionRecords && autoOrder) {
                    // The shelf entry is updated by its own id, not by the book ID used for the
                    // query.
                    IBookShelf.insOrNull()?.upsertBook(bookShelfItem.id) {
                        hasConsumptionRecords = true
                    }
                }
            }
        }
    }

    companion object

    fun getReaderOperateEventData() {
        // Runs on the IO dispatcher, so the result must be posted rather than set.
        viewModelScope.launch(Dispatchers.IO) {
            readerOperateEventData.postValue(requestReaderOperateEventData())
        }
    }

    private suspend fun requestReaderOperateEventData(): ReaderOperateEventConfig? {
        return null
    }

    fun getRenewalData() {
        viewModelScope.launch(Dispatchers.IO) {
            val data = IPayProvider.instOrNull()?.requestVipCancelDialogData()
            renewalData.postValue(data)
        }
    }

    fun setDisableCancelDialog(isDisableCancel: Boolean) {
        TeaSplitVipBySensors.setDisableCancelDialog(isDisableCancel)
    }

    protected fun sendLogger_push_vip_cancel_dialog(from: String) {
        Eva.getReporter().V3().sendLoggerPushVipCancelDialog(from)
    }

    fun dealVipCanceledClick(jumpUrl: String) {
        sendLogger_continue_vip(jumpUrl)
        WebViewDispatcher.handleJumpUrl(jumpUrl)
    }

    fun sendLogger_continue_vip(jumpUrl: String) {
        Eva.getReporter().V3().sendLoggerContinueVip(jumpUrl)
    }

    protected fun sendLogger_push_vip_cancel_logs(position: String, id: String) {
        Eva.getReporter().V3().sendLoggerPushVipCancelLogs(position, id)
    }

    protected fun sendLogger_vip_cancel_dialog_close() {
        Eva.getReporter().V3().sendLoggerVipCancelDialogClose()
    }


    val selfBookStatusLiveData = MutableLiveData(BookStatus.None)
    val updateMarketBookStatus = MutableLiveData<Boolean>()
    val notEnoughCoinsEvent = MutableLiveData<Boolean>()

    private val _redirectEvent = MutableLiveData<RedirectEntity?>()
    val redirectEvent: LiveData<RedirectEntity?> = _redirectEvent


    fun notifyRedirectEventDeal() {
        // LiveData replays its last value to new observers, so posting null marks the redirect as
        // handled and keeps a re-attached observer from acting on it again.
        _redirectEvent.postValue(null)
    }

    /**
     * 检查是否展示抽奖入口
     */
    private suspend fun checkLotteryEntryVisibility(): LotteryEntryCheckResult? {
        val curBook = browserBook?.getBookItem() ?: return null
        // A book carrying NO_BOOK_ID is treated like having no book.
        val bookId = curBook.mBookID.takeIf { it != NO_BOOK_ID } ?: return null

        // Any exception from the request or parsing gives null, the same result as having no
        // entry.
        return try {
            val mediaReadResponse = IAudioPalWorksApi.obj().requestGetChapterBookList(bookId)
            val mediaReadContentBeans = mediaReadResponse?.getContentBeans()

            val checkResult = ImageTextDoubleDrawEntity.getMediaReadDrawObj(
                    mediaReadContentBeans,
                    chapterOffset = lastLoadChapterOffset
            )

            // A non-null result always has shouldShow true; no draw object means null.
            checkResult?.let {
                LotteryEntryCheckResult(
                        shouldShow = true,
                        jumpUrl = it.useJumpUrl
                )
            }
        } catch (e: Exception) {
            null
        }
    }

    enum class MenuStatus {
        Hide,
        Show,
        HideWithOutAnimation
    }

    enum class BookStatus {
        None,
        Downloading,
        DownloadFail,
        DownloadSuccess,
        Opening,
        OpenFail,
        OpenSuccess
    }

    private data class LotteryEntryCheckResult(
            val shouldShow: Boolean = false,
            val jumpUrl: String? = null
    )

    data class ReaderOperateEventConfig(
            @SerializedName("id")
            val id: String?,
            @SerializedName("name")
            val name: String?,
            @SerializedName("route_path")
            val routePath: String?,
            val imageResId: Int = ThemeResourceIds.operateEventDefaultImage
    )

    protected fun onShowTaskCompleteDialog() {
    }

    override fun onCleared() {
        super.onCleared()
        // The counter lives outside this instance, so it is reset here so the next reader session
        // starts from zero.
        ReadPageRefreshHelper.tryLoginCount = 0
    }

}
