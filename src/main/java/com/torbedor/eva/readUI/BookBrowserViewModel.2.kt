package com.torbedor.eva.readUI

import android.annotation.SuppressLint
import android.app.Application
import android.os.Looper
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.torbedor.app.log.api.ILog
import com.torbedor.app.net.api.IHttpBuilder
import com.torbedor.base.ViewModelBase
import com.torbedor.base.api.LoadStatus
import com.torbedor.component.reader.browser.IBrowserData
import com.torbedor.component.reader.browser.control.ConfigManager
import com.torbedor.component.reader.browser.control.bean.ThemeBean
import com.torbedor.component.reader.config.ConfigMgr
import com.torbedor.component.reader.core.LayoutCore
import com.torbedor.component.reader.core.TurnBookEffectMode
import com.torbedor.eva.readUI.font.ReadFontFamily
import com.torbedor.eva.readUI.font.ReadTurnPage
import com.torbedor.eva.readUI.ui.chap.ChapAsset
import com.torbedor.eva.readUI.ui.chap.UIChapItem
import com.torbedor.eva.readUI.ui.config.ReadUIConfig
import com.torbedor.eva.readUI.ui.detail.BookInfo
import com.torbedor.eva.readUI.util.BrightUtil
import com.torbedor.iReader.JNI.parser.ChapterItem
import com.torbedor.readnovel.account.api.api.IMine
import com.torbedor.readnovel.book.shelf.api.data.IBookItem
import com.torbedor.readnovel.sdk.ext.GlobalSwitch
import com.torbedor.readnovel.sdk.ext.fastUpdateValue
import com.torbedor.readnovel.wallet.api.IVipProvider
import com.torbedor.readnovel.wallet.api.model.RenewalData
import java.util.Collections
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import epub.EpubPathUtil
import app.runtime.FileUtils

@SuppressLint("RestrictedApi")
class BookBrowserViewModel : ViewModelBase() {

    companion object

    private var browserData: IBrowserData? = null

    private var hasAsset = false

    private var loadOriginChapterAssetJob: Job? = null

    private var loadTtsChapterAssetJob: Job? = null

    private val browserSettingTheme: MutableLiveData<ThemeBean> = MutableLiveData()
    /**
     * Lazy, so the value comes from the setting on first access. It is 0 when no setting is
     * available.
     */
    private val browserSettingFontSize: MutableLiveData<Int> by lazy {
        MutableLiveData(getBrowserSetting()?.getCurrentFontSize() ?: 0)
    }
    private val browserSettingLineSpace: MutableLiveData<Float> by lazy {
        MutableLiveData(getBrowserSetting()?.getLineSpace() ?: 0f)
    }
    private val browserSettingSectSpace: MutableLiveData<Float> by lazy {
        MutableLiveData(getBrowserSetting()?.getSectpace() ?: 0f)
    }
    private val browserSettingTurnBookEffectMode: MutableLiveData<TurnBookEffectMode> by lazy {
        MutableLiveData(getBrowserSetting()?.getTurnBookEffect() ?: getDefaultTurnBookEffectMode())
    }

    private val originChapterAsset: MutableLiveData<ChapAsset> = MutableLiveData()

    private val chapterWrapperList: MutableLiveData<List<UIChapItem>> = MutableLiveData()

    private val renewalData = MutableLiveData<RenewalData?>()

    private val readerOperateEventData = MutableLiveData<ReaderOperateEventConfig?>()

    private var requestBookDetailJob: Job? = null

    private var requestBookOpenJob: Job? = null

    private fun buildReaderOperateEventRoutePath(jumpUrl: String): String {
        return appendLotteryH5Source(jumpUrl, "float")
    }

    private fun canShowLotteryActivity(): Boolean {
        // All of these must hold. An unavailable VIP provider counts as non-VIP.
        return GlobalSwitch.isShowPutUsrStyle &&
            GlobalSwitch.isSafeAudit() &&
            !(IVipProvider.instOrNull()?.isVip() ?: false)
    }

    private fun onChapterWrapperListChanged(list: List<UIChapItem>) {
        try {
            // Updates that arrive before the book is open are dropped.
            if (getBrowserCore()?.isBookOpened() != true) {
                return
            }
            ILog.d("BB_VM", "最新的章节列表有${list.size}条")
            val chapAsset = originChapterAsset.value
            if (chapAsset == null) {
                ILog.e("BB_VM", "当前没有资产信息，无法同步到章节目录中去")
                return
            }

            // An unset sort order counts as descending.
            val sortDesc = windowCatalogSort.value ?: true
            // Falls back to the first list entry when the core has no current ChapterItem. On an
            // empty list, first() throws, the catch below logs it, and the Success status is not
            // set.
            val currentChapterId = (getBrowserCore()?.getCatalogItemCur() as? ChapterItem)?.getId() ?: list.first().chapterItem.getId()

            viewModelScope.launch(Dispatchers.IO) {
                syncChapterWrapperListToCatalog(list, sortDesc, currentChapterId, chapAsset)
            }

            // The status is set as soon as the sync is launched, before the background sort
            // finishes.
            windowCatalogDataStatus.fastUpdateValue(LoadStatus.Success)
        } catch (e: Exception) {
            ILog.e("BB_VM", "chapterWrapperList Exception", e)
        }
    }

    private fun onVipStateChanged(state: Int) {
        // The state argument is not read. VIP status is queried again, and the offers are cleared
        // only for VIP users.
        val isVip = (IVipProvider.instOrNull()?.isVip() ?: false)
        if (isVip) {
            renewalData.value = null
            readerOperateEventData.value = null
        }
    }

    private fun onRequestBookDetailError(error: Throwable?) {
        requestBookDetailJob = null
    }

    private fun onRequestBookOpenError(error: Throwable?) {
        requestBookOpenJob = null
    }

    private fun onChapterDownFinish(chapId: Int) {
        viewModelScope.launch(Dispatchers.IO) {
            // Nothing happens until a wrapper list exists.
            val oldList = chapterWrapperList.value ?: return@launch
            val newList = mutableListOf<UIChapItem>()
            oldList.forEach {
                if (chapId == it.chapterItem.getId()) {
                    // Only the matching chapter is replaced, with a copy whose second flag is true
                    // and third flag is false. All other items are reused unchanged.
                    newList.add(it.copy(it.component1(), true, false))
                }else{
                    newList.add(it)
                }
            }
            chapterWrapperList.fastUpdateValue(newList)
        }
    }

    private fun onOriginChapterListChanged(list: List<ChapterItem>) {
        viewModelScope.launch(Dispatchers.IO) {
            updateOriginChapterList(list)
        }

        // updateOriginChapterList already returns on an empty list. The delicate-read check also
        // needs a book ID greater than zero.
        if (list.isEmpty()) {
            return
        }

        val id = getBrowserBook()?.getBookItem()?.mBookID?.takeIf { it > 0 } ?: return

        viewModelScope.launch {
            updateOriginChapterListSelectedBook(id, list)
        }
    }

    private fun onOriginChapterAssetChanged(asset: ChapAsset) {
        // The flag is new for each asset change, so loadOriginChapterListIfNeed runs at most once
        // per change, and only when the asset is an asset.
        val ready = Ref.BooleanRef().apply { element = true }
        hasAsset = asset.isAsset

        viewModelScope.launch(Dispatchers.IO) {
            updateOriginChapterAssetState(ready, asset)
        }
    }

    private fun onLoadOriginChapterAssetError(error: Throwable?) {
        loadOriginChapterAssetJob = null
    }

    private fun onLoadTtsChapterAssetError(error: Throwable?) {
        loadTtsChapterAssetJob = null
    }

    // Decides whether a chapter of a pack still has to be downloaded.
    private fun needDownloadChapter(data: IBrowserData, path: String, chapId: Int): Boolean {
        try {
            // On the main thread the open book decides, if there is one. Otherwise the chapter is
            // needed when its serialized file does not exist.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                val browserBook = getBrowserBook()
                if (browserBook != null) {
                    return browserBook.needDownloadChap(chapId)
                }
                return !FileUtils.isExist(EpubPathUtil.getSerializedEpubChapPathName(data.mBookId, chapId))
            }
            return !FileUtils.isExist(EpubPathUtil.getSerializedEpubChapPathName(data.mBookId, chapId))
        } catch (e: Exception) {
            ILog.e("BB_VM", "downloadPack", e)
            // Any failure is reported as "no download needed".
            return false
        }
    }

    private fun buildBalanceDetainmentRewardParams(bookId: Int, builder: IHttpBuilder) {
        builder.setParams(mutableMapOf("book_id" to bookId.toString()))
    }

    private fun recommendBookIdOf(item: IBookItem): CharSequence = item.id.toString()

    private suspend fun updateOriginChapterList(list: List<ChapterItem>) {
        if (list.isEmpty()) {
            return
        }
        chapterWrapperList.fastUpdateValue(mapChapterListToUIList(list))
    }

    private fun initializeFontFamilyUserModifiedFlagIfNeeded() {
        val uiConfig = ReadUIConfig
        // This runs only once. After the flag is set, the computed value is never recomputed here.
        if (uiConfig.fontFamilyModifiedFlagInitialized) {
            return
        }

        // For ZH-TW users, the fan-language setting counts as the user's change. For others, any
        // non-empty font other than the default counts.
        val isTwLanguage = IMine.insOrNull()?.getLanguage() == "ZH-TW"
        val modifiedByUser =
            if (isTwLanguage) {
                getBrowserSetting()?.isEnableFanLanguage() == true
            } else {
                val currentFont = getBrowserSetting()?.getCurrentFontFamily(1).orEmpty()
                currentFont.length > 0 && currentFont != ReadFontFamily.DEF_FONT_FAMILY.fontFamily
            }

        uiConfig.fontFamilyModifiedByUser = modifiedByUser
        uiConfig.fontFamilyModifiedFlagInitialized = true
    }

    private fun initializeTurnBookEffectUserModifiedFlagIfNeeded() {
        val uiConfig = ReadUIConfig
        if (uiConfig.turnBookEffectModeModifiedFlagInitialized) {
            return
        }

        // Uses the stored read config when no browser setting is available.
        val currentEffectMode =
            getBrowserSetting()?.getTurnBookEffect()?.bookEffectMode
                ?: ConfigMgr.getInstance().readConfig.mBookEffectMode

        uiConfig.turnBookEffectModeModifiedByUser =
            currentEffectMode != ReadTurnPage.DEF_MODE.bookEffectMode
        uiConfig.turnBookEffectModeModifiedFlagInitialized = true
    }

    private suspend fun updateOriginChapterListSelectedBook(
        bookId: Int,
        list: List<ChapterItem>
    ) {
        val listIdArray = FilterDelicateReadViewModelBase.generateListIdArray(list)
        checkDelicateReadOpen(bookId, listIdArray)
    }

    private suspend fun updateOriginChapterAssetState(
        ready: Ref.BooleanRef,
        asset: ChapAsset
    ) {
        if (ready.element && asset.isAsset) {
            ready.element = false
            loadOriginChapterListIfNeed()
        }
    }

    private suspend fun syncChapterWrapperListToCatalog(
        list: List<UIChapItem>,
        sortDesc: Boolean,
        currentChapterId: Int,
        chapAsset: ChapAsset
    ) {
        // Sorting this copy leaves the caller's list order alone. The items are the same objects,
        // though, so the setIsCur and isSelected changes are visible through the original list
        // too.
        val result: MutableList<UIChapItem> = list.toMutableList()
        result.forEach {
            val chapterItem = it.chapterItem
            chapterItem.setIsCur(chapterItem.id == currentChapterId)
            // The selected range is inclusive at both ends, from selStartChapID to selEndChapID.
            it.isSelected = chapAsset.selStartChapID <= chapterItem.getId() && chapterItem.getId() <= chapAsset.selEndChapID
        }

        // Sorts by chapter index, highest first when sortDesc is true.
        Collections.sort(result) { value1: UIChapItem, value2: UIChapItem ->
            if (sortDesc) {
                value2.chapterItem.getIndex() - value1.chapterItem.getIndex()
            } else {
                value1.chapterItem.getIndex() - value2.chapterItem.getIndex()
            }
        }

        // If the current chapter is not in the list, this fallback stays: the last row when
        // descending, the first row when ascending.
        catalogWindowCurrentIndex = if (sortDesc) {
            (result.size - 1).coerceAtLeast(0)
        } else {
            0
        }

        result.forEachIndexed { index, item ->
            if (item.chapterItem.getId() == currentChapterId) {
                catalogWindowCurrentIndex = index
            }
            if (sortDesc) {
                // Catalog numbers run from 1 to size in both orders. In descending order,
                // result.size - 1 - index + 1 = size - index, so with 10 chapters the first row
                // gets 10 and the last gets 1.
                item.chapterItem.setCatalogSortIndex(result.size - 1 - index + 1)
            } else {
                item.chapterItem.setCatalogSortIndex(index + 1)
            }
        }

        ILog.d("BB_VM", "同步到章节目录中去的章节列表有${result.size}条")
        windowCatalogData.fastUpdateValue(result)
    }

    private fun getBrowserCore(): LayoutCore? {
        return browserData?.mCore
    }

    private fun getAutoDefaultFontFamily(bookInfo: BookInfo): String? {
        // Only Latin-language books get an automatic default font. Null means no override.
        if (bookInfo.isLatinLanguageBook()) {
            return ReadFontFamily.merriweather.fontFamily
        }
        return null
    }

    private fun mapChapterListToUIList(list: List<ChapterItem>?): MutableList<UIChapItem> {
        val mutableList = mutableListOf<UIChapItem>()
        // A null list gives an empty list, and every item starts with all three flags false.
        list?.forEach { mutableList.add(UIChapItem(false, false, false, it)) }
        return mutableList
    }

    private fun getDefaultTurnBookEffectMode(): TurnBookEffectMode {
        return if (shouldUseReaderSwipeModeExperiment()) {
            TurnBookEffectMode.PAGE_FLIP_HORIZONTAL_SWIPE
        } else {
            ReadTurnPage.DEF_MODE
        }
    }

    private fun readThemeFromConfig(): ThemeBean = ConfigManager.getReadTheme()

    private fun readBrightnessFromSetting(): Float =
        if (ReadUIConfig.brightNessWithSystem)
            BrightUtil.updateNum(BrightUtil.getBrightnessWithoutAuto(getApplication<Application>().applicationContext))
        else
            ConfigMgr.getInstance().readConfig.mBrightness

    private fun enableNightModeToSetting(
        isNightMode: Boolean,
        nightTheme: ThemeBean? = null,
        dayTheme: ThemeBean? = null,
    ) {
        // Does nothing without a setting. The theme LiveData is refreshed only after night mode is
        // applied, so observers see the resulting theme.
        getBrowserSetting()?.run {
            enableNightMode(isNightMode, getBrowserBook()?.isFineBook() == true, nightTheme, dayTheme)
            browserSettingTheme.value = getCurrentTheme()
        }
    }
}
