package com.torbedor.eva.readUI

import android.annotation.SuppressLint
import android.view.View
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.viewModelScope
import com.torbedor.app.log.api.ILog
import com.torbedor.app.net.api.http
import com.torbedor.app.net.api.httpGenericOrNull
import com.torbedor.base.ViewModelBase
import com.torbedor.base.api.LoadStatus
import com.torbedor.component.reader.core.TurnBookEffectMode
import com.torbedor.eva.readUI.ui.chap.ChapAsset
import com.torbedor.eva.readUI.ui.config.ReadUIConfig
import com.torbedor.eva.readUI.ui.detail.BookInfo
import com.torbedor.eva.readUI.ui.tts.TtsChapterAssetManager
import com.torbedor.readnovel.main.api.IMain
import com.torbedor.readnovel.sdk.ext.fastUpdateValue
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject

@SuppressLint("RestrictedApi")
class BookBrowserViewModel : ViewModelBase() {
    val windowCatalogDataStatus: MutableLiveData<LoadStatus> by lazy {
        MutableLiveData(LoadStatus.Loading)
    }
    val windowCatalogData: MutableLiveData<Any> by lazy {
        MutableLiveData<Any>()
    }
    val windowCatalogSort: MutableLiveData<Boolean> by lazy {
        MutableLiveData(true).apply {
            // The observer is registered when this LiveData is first created, so the initial
            // ascending value also starts a sort task on IO.
            observeForever { asc ->
                viewModelScope.launch(Dispatchers.IO) {
                    windowCatalogSortTask(this@BookBrowserViewModel, asc)
                }
            }
        }
    }

    private val ttsChapterAsset = MutableLiveData<ChapAsset?>()//朗读的asset
    private var observedTtsChapterAssetBookId = 0//朗读的书籍id
    private val ttsChapterAssetObserver = Observer<ChapAsset?> { asset ->
        val bookId = browserBook?.bookItem?.mBookID.takeIf { (it ?: 0) > 0 } ?: return@Observer
        if (observedTtsChapterAssetBookId != bookId) {
            return@Observer
        }
        ttsChapterAsset.postValue(asset)
    }
    /**
     * 关联朗读章节资源
     */
    fun attachTtsChapterAsset() {
        val bookId = browserBook?.bookItem?.mBookID.takeIf { (it ?: 0) > 0 } ?: return
        // Attaching again for the same book is a no-op, so acquire is not called twice for one
        // book.
        if (observedTtsChapterAssetBookId == bookId) {
            return
        }
        // The previous book's observer is released before the new book is acquired.
        detachTtsChapterAsset()
        observedTtsChapterAssetBookId = bookId
        TtsChapterAssetManager.acquire(bookId)
        TtsChapterAssetManager.getAssetLiveData(bookId).observeForever(ttsChapterAssetObserver)
        // Posts the asset already cached so the reading state shows at once, without waiting for
        // the next change.
        ttsChapterAsset.postValue(TtsChapterAssetManager.peekAsset(bookId))
    }

    /**
     * 添加书籍到书架
     */
    fun addBook2Shelf(showToast: Boolean, fromUserClick: Boolean, viewTrack: View?) {
        val book = browserBook?.bookItem ?: return
        viewModelScope.launch(Dispatchers.IO) {
            addBook2ShelfTask(book, this@BookBrowserViewModel, fromUserClick, viewTrack, showToast)
        }
    }

    /**
     * 根据书籍语言应用默认字体（用户未修改且尚未自动应用时）
     */
    fun applyBookLanguageDefaultFontIfNeeded(bookInfo: BookInfo?) {
        if (bookInfo == null || browserSetting == null) {
            return
        }
        initializeFontFamilyUserModifiedFlagIfNeeded()
        if (ReadUIConfig.fontFamilyModifiedByUser || ReadUIConfig.fontFamilyAutoDefaultApplied) {
            return
        }
        val autoDefaultFontFamily = getAutoDefaultFontFamily(bookInfo) ?: return
        // The setting is written only when it differs, but the core sync and the flag below always
        // run.
        if ((browserSetting?.getCurrentFontFamily(1) ?: "") != autoDefaultFontFamily) {
            browserSetting?.setFontFamilyTo(autoDefaultFontFamily, 1)
        }
        syncFontFamilyToCore(autoDefaultFontFamily)
        browserSettingFontFamily.fastUpdateValue(autoDefaultFontFamily)
        // Marks the automatic default as applied, so later books never override the font again.
        ReadUIConfig.fontFamilyAutoDefaultApplied = true
    }

    fun applyReaderSwipeModeExperimentIfNeeded() {
        initializeTurnBookEffectUserModifiedFlagIfNeeded()
        if (!shouldUseReaderSwipeModeExperiment()) {
            return
        }
        setTurnBookEffectMode(TurnBookEffectMode.PAGE_FLIP_HORIZONTAL_SWIPE, false)
    }

    /**
     * 请求阅读器抽奖入口检查
     */
    private suspend fun requestLotteryReaderEntryCheck(): LotteryEntryCheckResult {
        return try {
            val result = httpGenericOrNull<JSONObject>(http().getHostPath() + "/trade/open/lottery/entry/check") {
                setParams(
                    mutableMapOf(
                        "entry_type" to "reader_float"
                    )
                )
            }
            val body = result?.getOrNull() ?: return LotteryEntryCheckResult()
            // A "code" that is present and not 0 means failure; a response with no "code" is still
            // parsed.
            if (body.has("code") && body.optInt("code", -1) != 0) {
                return LotteryEntryCheckResult()
            }
            // The response fields may sit under "body" or at the top level. Each field is looked
            // up in "entry", then root, then the raw response, and the first hit wins.
            val root = body.optJSONObject("body") ?: body
            val entry = root.optJSONObject("entry")
            val shouldShow = when {
                entry != null -> entry.optBoolean("should_show", false)
                root.has("should_show") -> root.optBoolean("should_show", false)
                else -> body.optBoolean("should_show", false)
            }
            val jumpUrl = entry?.optString("jump_url")?.takeIf { it.isNotBlank() }
                ?: root.optString("jump_url").takeIf { it.isNotBlank() }
                ?: body.optString("jump_url").takeIf { it.isNotBlank() }
            LotteryEntryCheckResult(shouldShow, jumpUrl)
        } catch (e: Exception) {
            ILog.e("LotteryReaderFloat", "readerFloat entry/check failed", e)
            LotteryEntryCheckResult()
        }
    }

    private suspend fun requestReaderOperateEventData(): ReaderOperateEventConfig? {
        return try {
            if (!canShowLotteryActivity()) {
                return null
            }
            if (ReadUIConfig.isReaderActivityFloatClosedToday()) {
                return null
            }
            val check = requestLotteryReaderEntryCheck()
            // The entry check suspends on a network call, so the activity gate is checked again
            // after it returns; a missing or blank jump URL also hides the float.
            if (!canShowLotteryActivity() || !check.shouldShow) {
                return null
            }
            val jumpUrl = check.jumpUrl?.takeIf { it.isNotBlank() }
                ?: return null
            ReaderOperateEventConfig(
                "lottery_reader_float",
                "lottery_reader_float",
                buildReaderOperateEventRoutePath(jumpUrl)
            )
        } catch (e: Exception) {
            ILog.e("LotteryReaderFloat", "readerFloat request failed", e)
            null
        }
    }

    ///判断是否使用左右滑动翻页实验
    private fun shouldUseReaderSwipeModeExperiment(): Boolean {
        // An explicit user choice of page-turn mode always overrides the experiment.
        if (ReadUIConfig.turnBookEffectModeModifiedByUser) {
            return false
        }
        return IMain.insOrNull()?.isReaderBookSwipeModeExperiment() == true
    }

    ///同步设置字体
    private fun syncFontFamilyToCore(fontFamily: String) {
        browserCore?.setConfigFontFamily(fontFamily)
        browserCore?.setConfigFontEnFamily(fontFamily)
        // Layout is re-applied only for an open book; otherwise the new config takes effect on
        // open.
        if (browserCore?.isBookOpened() == true) {
            browserCore?.applyConfigChange()
        }
    }
}
