/*
 * Holds the state behind a reader that pages through a collection of short books. It loads
 * recommendation pages into listBookData and keeps the reader settings (theme, brightness, font,
 * night mode) in LiveData that it mirrors into the browser Setting. It also runs shelf, ad-free,
 * bonus-unlock, pay-detainment and tracking requests. On creation it starts an IO job that
 * collects shelf ids, and loadBookList waits for that job before it asks for the next page from
 * the saved lastBookId cursor. A non-night theme is switched to the BLUE theme on creation and
 * restored by onDestroy. browserSetting and curBook are assigned from outside, and until then the
 * font, night-mode and shelf calls fall back to defaults or stop early.
 */
package com.torbedor.eva.readUI.shortbook.viewmodel

import android.annotation.SuppressLint
import android.app.Application
import android.view.View
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.viewModelScope
import com.torbedor.ad.AdFreeManager
import com.torbedor.ad.AdFreeRepo
import com.torbedor.app.log.api.ILog
import com.torbedor.app.track.doTrackEvent
import com.torbedor.app.track.putIfAbsent
import com.torbedor.base.ExposedSource
import com.torbedor.base.UITrack
import com.torbedor.base.ViewModelBase
import com.torbedor.base.getClickContentEvent
import com.torbedor.base.getGetContentEvent
import com.torbedor.base.util.Toaster
import com.torbedor.component.reader.browser.control.ConfigManager
import com.torbedor.component.reader.browser.control.Setting
import com.torbedor.component.reader.browser.control.bean.ThemeBean
import com.torbedor.component.reader.config.ConfigChanger
import com.torbedor.component.reader.config.ConfigMgr
import com.torbedor.component.reader.engine.book.AbsBook
import com.torbedor.component.reader.impl.dao.BookItemExt
import com.torbedor.component.reader.impl.eva.theme.ReadTheme
import com.torbedor.eva.read.recommend.model.RecommendBean
import com.torbedor.eva.read.recommend.model.RecommendBookInfo
import com.torbedor.eva.read.recommend.model.RecommendBookRepo
import com.torbedor.readnovel.main.api.IMain
import com.torbedor.eva.readUI.BookBrowserViewModel
import com.torbedor.readnovel.reader.ui.BookBrowserActivity
import com.torbedor.eva.readUI.font.ReadFontFamily
import com.torbedor.eva.readUI.shortbook.bean.ShortBookBrowserParam
import com.torbedor.eva.readUI.shortbook.bean.ShortBookData
import com.torbedor.eva.readUI.ui.chap.UIChapItem
import com.torbedor.eva.readUI.ui.config.ReadUIConfig
import com.torbedor.eva.readUI.ui.detail.BookDetailModel
import com.torbedor.eva.readUI.ui.detail.BookInfo
import com.torbedor.eva.readUI.util.BrightUtil
import com.torbedor.readnovel.account.api.api.IMine
import com.torbedor.readnovel.book.shelf.api.IBookShelf
import com.torbedor.readnovel.common.account.account
import com.torbedor.readnovel.reader.api.BookDetailData
import com.torbedor.readnovel.reader.api.IReader
import com.torbedor.readnovel.sdk.ext.fastUpdateValue
import com.torbedor.readnovel.vip.repo.VipEntranceRepo
import com.torbedor.readnovel.wallet.api.IPayProvider
import com.torbedor.readnovel.wallet.api.IVipProvider
import com.torbedor.readnovel.wallet.api.model.PayDetainment
import com.torbedor.readnovel.wallet.api.model.PayDetainmentRecord
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import app.resources.StringIds

@SuppressLint("RestrictedApi")
class ShortBookContainerViewModel(application: Application) : ViewModelBase(application) {

    companion object {
        /**
         * Paging cursor for the collection: saveLastId writes it after each page and
         * loadBookListResult sends it. As a companion field it is shared by every instance, so a
         * new view model continues from the last cursor saved.
         */
        var  lastBookId = ""
        /**
         * Account name last passed to executeRequest, kept in the companion so a repeat call with
         * the same name, even from another instance, sends no second request.
         */
        private var lastRequestedAccountName: String = ""
    }
    /**
     * loadBookList appends to the list this already holds, so a list must be posted here before
     * the first page arrives; while the value is null, fetched books reach only recommendList.
     */
    val listBookData = MutableLiveData<List<ShortBookData>>()//list数据源
    val menuStatus = MutableLiveData<BookBrowserViewModel.MenuStatus>(BookBrowserViewModel.MenuStatus.Hide)
    val adFreeChanged = MutableLiveData<Boolean>()//免广状态变化
    val adFetchDone = MutableLiveData<Unit>()
    val vipEntranceRepo = VipEntranceRepo("short_reader")
    // 阅读器亮度设置
    val browserSettingBrightNess: MutableLiveData<Float> by lazy {
        // Lazy, so brightness is first read when the property is first used, not when the view
        // model is built.
        MutableLiveData(readBrightnessFromSetting())
    }
    // 阅读器字体设置
    val browserSettingFontFamily: MutableLiveData<String> by lazy {
        // The user-modified flag is settled before the font is read; if browserSetting is still
        // null at this point, the flag is set to false and marked initialized.
        initializeFontFamilyUserModifiedFlagIfNeeded()
        MutableLiveData(readFontFamilyFromSetting())
    }
    val pageScrollStateData = MutableLiveData(0)
    // 阅读器相关
    var browserSetting: Setting? = null
    /**
     * The book on screen; the name, chapter and shelf methods below return defaults or do nothing
     * while it is null.
     */
    var curBook: AbsBook? = null
    val fanModeChangeRequest = MutableLiveData<Boolean>()
    // The status bar icon state while the menu shows: light icons on the menu's dark bar.
    val barLiveData = MutableLiveData(BookBrowserActivity.BAR_ICON_BACK_LIGHT)
    // 保存短篇书籍详情数据 - 实际解析结果处理后的数据
    var firstBookDetailData: BookDetailModel? = null
    // 保存短篇书籍详情数据 - 从上游传过来的参数，需要解析
    var argBookDetailData: BookDetailData? = null
    /**
     * Its limit drives canShowPayDetainmentDialog, which returns false while this is null.
     */
    var outReadDetainment: PayDetainment? = null//付费挽留弹窗配置
    /**
     * Null until the first fetch, so the first completed fetch always posts adFreeChanged.
     */
    private var lastAdFreeState: Boolean? = null//是否免广
    var hasShownFreeDialogInRead = false//本次阅读中是否已展示免广弹窗
    var hasShownFeeDialogInRead = false//本次阅读中是否已展示付费弹窗
    var argBookId = -1//书籍id
    var isHtmlFeePageCur: Boolean = false
    var curBookId = -1//当前书籍id
    /**
     * Filled on an IO thread and read from the caller's thread, so every access synchronizes on
     * the list itself.
     */
    private val payDetainmentTodayRecord = ArrayList<PayDetainmentRecord>()
    // 阅读器设置
    var firstTheme = readThemeFromConfig()//初始主题
    val browserSettingTheme = MutableLiveData<ThemeBean>()
    var lastBookDetail: BookDetailModel? = null
    val nightModeData = MutableLiveData<Boolean>()//夜间模式
    /**
     * Registered with observeForever, so it has no lifecycle owner and must be removed by hand.
     */
    private var shortBonusUnlockStrategyObserver: Observer<String>? = null
    var recommendList: MutableList<RecommendBean> = mutableListOf()//推荐列表
    val lastChapItemData: MutableLiveData<List<UIChapItem>> by lazy { MutableLiveData<List<UIChapItem>>() }
    val catalogSortAscending = MutableLiveData(true)
    /**
     * Comma-separated shelf ids, written by shelfIdsJob and read only after loadBookListResult
     * joins that job.
     */
    private var shelfIds: String = ""
    private var shelfIdsJob: Job? = null
    var enableShowMenu: Boolean= true
    var rechargeSuccess: Boolean = false
    /**
     * Removes the forever observer so account().liveName no longer holds this view model after it
     * is cleared.
     */
    override fun onCleared() {
        clearShortBonusUnlockStrategyObserver()
        super.onCleared()
    }

    init {
        // 预加载书架 id（最多 10 个）
        shelfIdsJob = CoroutineScope(Dispatchers.IO).launch {
            val shelf = IBookShelf.insOrNull()
            val itemList = shelf?.queryAllShelfItems()
            shelfIds = if (itemList.isNullOrEmpty()) {
                ""
            } else {
                // Example: shelf items with ids 5, 9 and 12 give "5,9,12"; a missing shelf or an
                // empty one gives "".
                itemList.take(10).joinToString(",") { it.id.toString() }
            }
        }
        // 首次进入阅读前：若当前不是夜间主题，临时切换护眼，退出时再恢复
        if (!firstTheme.isNightMode) {

            val beforeTimeTheme = ReadTheme.readTheme(ReadTheme.BLUE)
            ConfigChanger().themeTo(beforeTimeTheme)
        }
    }

    /**
     * adFreeChanged posts only when the state differs from the last one seen, while adFetchDone
     * posts after every fetch so callers can go on even when nothing changed.
     */
    fun fetchAdFreeInfo() {
        viewModelScope.launch(Dispatchers.IO) {
            AdFreeRepo.fetchAndSave()
            val currentStatus = AdFreeManager.isAdFree()
            if (currentStatus != lastAdFreeState) {
                lastAdFreeState = currentStatus
                adFreeChanged.postValue(currentStatus)
            }
            adFetchDone.postValue(Unit)
        }
    }

    /**
     * Runs the request on IO, then appends on the main dispatcher. Both branches post the current
     * list, so observers are notified even when the page is empty or the request failed.
     */
    fun loadBookList() {
       viewModelScope.launch{
            val searchResult = withContext(Dispatchers.IO) {
                loadBookListResult(this@ShortBookContainerViewModel)
            }

            // 成功后处理
            val searchData = searchResult?.list
            if (searchResult != null && searchData?.isNotEmpty() == true) {
                val pageInfo = searchResult.pageInfo
                // With no page info the next cursor becomes "".
                val tempLastId = pageInfo?.lastId ?: ""
                saveLastId(tempLastId)
                // 累加到 recommendList
                recommendList.addAll(searchData)
                // 累加到 listBookData
                val currentList = listBookData.value as MutableList<ShortBookData>?
                if (currentList != null) {
                    // Each new book is wrapped as a ShortBookData whose source is
                    // "short_collection".
                    val newData = searchData.map { recommendBean ->
                        val browserParam = ShortBookBrowserParam.convertRecommendBookInfo(recommendBean).apply {
                            source = "short_collection"
                        }
                        ShortBookData(browserParam)
                    }
                    currentList.addAll(newData)
                }
                listBookData.postValue(listBookData.value)
            } else {
                listBookData.postValue(listBookData.value)
            }
        }
    }

    fun loadMoreData() {
        // The same call as the first load; the saved cursor is what makes it fetch the following
        // page.
        loadBookList()
    }

    /** 根据推荐列表查找分享封面 */
    fun findBookCover(bookId: String): String? {
        // 优先 arg 参数
        val argBookId = argBookDetailData?.bookId?.toString()
        // The book passed in as arguments wins over the list; ids are compared as strings, so an
        // argument id of 42 matches "42". With no match in either, the result is null.
        if (argBookId == bookId) {
            return argBookDetailData?.coverUrl
        }
        val matchedRecommend = recommendList.firstOrNull { it.bookId.toString() == bookId }
        return matchedRecommend?.bookCoverUrl
    }

    /**
     * Same lookup order as findBookCover, giving the recommendation's display name.
     */
    fun findBookName(bookId: String): String? {
        // 优先 arg 参数
        val argBookId = argBookDetailData?.bookId?.toString()
        if (argBookId == bookId) {
            return argBookDetailData?.bookName
        }
        // 无 arg 或不匹配则从推荐列表找
        val matchedRecommend = recommendList.firstOrNull { it.bookId.toString() == bookId }
        return matchedRecommend?.displayBookName
    }

    fun findBookTags(bookId: String): List<String>? {
      // Searches recommendList only, so the opened book yields null unless it also came back in a
      // page.
      return recommendList.firstOrNull { it.bookId.toString() == bookId }?.tags
    }

    /**
     * Algorithm ids in recommendList order, skipping books that have none.
     */
    fun getAlgorithmIds():MutableList<String>{
        val algorithmIds: MutableList<String> = mutableListOf()
        recommendList.forEach {
           val algId = it.algorithmId
            if (algId!=null){
                algorithmIds.add(algId)
            }
        }
        return algorithmIds
    }
    fun saveLastId(bookId: String){
        lastBookId = bookId
    }

    /** 读取当前阅读主题 */
    private fun readThemeFromConfig(): ThemeBean {
        return ConfigManager.getReadTheme()
    }

    /** 读取初始亮度：跟随系统或手动设置 */
    private fun readBrightnessFromSetting(): Float {
        // When brightness follows the system, the system value is converted by BrightUtil;
        // otherwise the stored reader brightness is used.
        return if (ReadUIConfig.brightNessWithSystem) {
            BrightUtil.updateNum(BrightUtil.getBrightnessWithoutAuto(getApplication<Application>().applicationContext))
        } else {
            ConfigMgr.getInstance().readConfig.mBrightness
        }
    }

    /** 读取初始字体 */
    private fun readFontFamilyFromSetting(): String {
        // For "ZH-TW" the font is one of two fixed families chosen by the fan-language switch; for
        // other languages it is the setting's current family, or the default when that is null or
        // empty.
        val use = IMine.insOrNull()?.getLanguage()//判断繁体语言
        if (use == "ZH-TW") {
            return if (browserSetting?.isEnableFanLanguage == true) {
                ReadFontFamily.Traditional.fontFamily
            } else {
                ReadFontFamily.Simplified.fontFamily
            }
        }
        // Every font read and write in this class passes 1 as the second argument.
        val fontFamily = browserSetting?.getCurrentFontFamily(1)?.takeIf { it.isNotEmpty() }
        return fontFamily ?: ReadFontFamily.DEF_FONT_FAMILY.fontFamily
    }

    /** 切换阅读器日夜间模式 */
    @SuppressLint("RestrictedApi")
    private fun enableNightModeToSetting(
        isNightMode: Boolean,
        nightTheme: ThemeBean? = null,
        dayTheme: ThemeBean = ReadTheme.readTheme(ReadTheme.BLUE)
    ) {

        // Set before the null check, so observers see the new mode even when no browser setting
        // exists yet, in which case no theme is applied.
        nightModeData.value = isNightMode
        val mBrowserSetting = browserSetting ?: return

        // The book's isFineBook flag is what enableNightMode receives as its free argument.
        val isFree = curBook?.isFineBook == true
        mBrowserSetting.enableNightMode(isNightMode, isFree, nightTheme, dayTheme)
        browserSettingTheme.value = mBrowserSetting.currentTheme
    }

    private fun executeRequest(name: String) {
        // A name equal to the last requested one returns at once, so repeated calls for the same
        // account send one request.
        if (name == lastRequestedAccountName) return
        lastRequestedAccountName = name
        viewModelScope.launch {
            executeRequestTask()
        }
    }

    /** The short-book bonus unlock switch, fetched from the strategy and kept for the recharge views. */
    private suspend fun executeRequestTask() {
        val main = IMain.insOrNull() ?: return
        // The fetched switch is stored in ReadUIConfig, not in this view model.
        ReadUIConfig.isShortBonusUnlockEnabled = withContext(Dispatchers.IO) { main.fetchShortBonusUnlockStrategy() }
    }

    /** The next page of the short-book collection: the books spliced after the opened one, from the saved cursor. */
    private suspend fun loadBookListResult(vm: ShortBookContainerViewModel): RecommendBookInfo? {
        // Waits for the shelf-id job so the ids go out with the request; once that job has
        // finished, this returns at once.
        vm.shelfIdsJob?.join()
        return RecommendBookRepo.getRecommendBookList(vm.argBookId.toString(), lastBookId, vm.shelfIds)
    }

    private fun clearShortBonusUnlockStrategyObserver() {
        shortBonusUnlockStrategyObserver?.let { observer ->
            account().liveName.removeObserver(observer)
        }
        shortBonusUnlockStrategyObserver = null
    }

    /**
     * A VIP user needs no strategy, so the call stops there and drops any pending observer. A
     * logged-in name is requested directly; with no name yet, one observer waits for the first
     * non-empty name, requests it unless the user is VIP, and then removes itself.
     */
    fun requestShortBonusUnlockStrategy() {
        IVipProvider.instOrNull()?.run {
            if (this.isVip == true) {
                clearShortBonusUnlockStrategyObserver()
                return
            }
        }
        val currentAccount = account()
        val currentName = currentAccount.name
        if (currentName.isNotEmpty()) {
            if (currentName != lastRequestedAccountName) {
                executeRequest(currentName)
            }
        } else if (shortBonusUnlockStrategyObserver == null) {
            val observer = Observer<String> { name ->
                if (name.isNotEmpty()) {
                    IVipProvider.instOrNull()?.run {
                        if (this.isVip == true) {
                            // For a VIP user the observer returns here without removing itself.
                            return@Observer
                        }
                    }
                    if (name != lastRequestedAccountName) {
                        executeRequest(name)
                    }
                    clearShortBonusUnlockStrategyObserver()
                }
            }
            shortBonusUnlockStrategyObserver = observer
            currentAccount.liveName.observeForever(observer)
        }
    }
    /** 退出阅读器时恢复进入前的主题 */
    fun onDestroy() {
        // Undoes the temporary BLUE theme set at creation, subject to the checks in changeTheme.
        changeTheme()//日夜间切换
    }

    private fun changeTheme() {
        val currentTheme = browserSettingTheme.value
        // Nothing is restored when the current theme already has firstTheme's id, when the reader
        // is in night mode now, or when it started in night mode. Example: entered in a day theme,
        // switched to BLUE, left unchanged, so BLUE's id differs and the entry theme comes back.
        if (currentTheme != null && firstTheme.themeId == currentTheme.themeId) return
        if (isNightMode() || firstTheme.isNightMode) {
            return
        }

        ConfigChanger().themeTo(firstTheme)
    }

    /** 保存已设置的亮度 */
    fun setBrightNess(value: Float) {
        // A manual value stops brightness from following the system, so later reads use the stored
        // value.
        ReadUIConfig.brightNessWithSystem = false
        browserSettingBrightNess.fastUpdateValue(value)
        browserSetting?.changeBrightNess(value)
    }

    /** 设置字体，用户主动修改时记录标记 */
    fun setFontFamily(value: String, fromUser: Boolean = true) {
        //判断繁体语言
        val isTraditionalLang = IMine.insOrNull()?.getLanguage() == "ZH-TW"

        // The LiveData updates first. For "ZH-TW" the setting is not written here; the change goes
        // out as a fan-mode request for an observer to apply.
        browserSettingFontFamily.fastUpdateValue(value)

        if (isTraditionalLang) {
            requestChangeFanMode(ReadFontFamily.isTraditional(value))
        } else {
            browserSetting?.setFontFamilyTo(value, 1)
        }

        // Marking the change as the user's keeps applyBookLanguageDefaultFontIfNeeded from
        // replacing it later.
        if (fromUser){
            ReadUIConfig.fontFamilyModifiedByUser=true
            ReadUIConfig.fontFamilyModifiedFlagInitialized=true
        }
    }

    /** 根据书籍语言套用默认字体（未手动修改时） */
    fun applyBookLanguageDefaultFontIfNeeded(bookInfo: BookInfo?) {
        // Applies a default font only for Latin-language books and only once, never after the user
        // picked a font. The setting is written only when its font differs, but the LiveData and
        // the applied flag are updated either way.
        if (bookInfo == null) return
        val browser = browserSetting ?: return
        initializeFontFamilyUserModifiedFlagIfNeeded()
        if (ReadUIConfig.fontFamilyModifiedByUser || ReadUIConfig.fontFamilyAutoDefaultApplied) return

        val autoDefaultFont = getAutoDefaultFontFamily(bookInfo) ?: return
        val currentFont = browser.getCurrentFontFamily(1) ?: ""
        if (currentFont != autoDefaultFont) {
            browser.setFontFamilyTo(autoDefaultFont, 1)
        }
        browserSettingFontFamily.fastUpdateValue(autoDefaultFont)
        ReadUIConfig.fontFamilyAutoDefaultApplied = true
    }

    /** 首次进入时初始化“字体被用户改过”标记 */
    private fun initializeFontFamilyUserModifiedFlagIfNeeded() {
        // Runs once: with "ZH-TW" the font counts as user-changed when fan language is on;
        // otherwise when the stored font is non-empty and not the default. Example: a stored ""
        // gives false.
        if (ReadUIConfig.fontFamilyModifiedFlagInitialized) return

        //判断繁体语言
        val isTraditionalLang = IMine.insOrNull()?.getLanguage() == "ZH-TW"

        val changedByUser = if (isTraditionalLang) {
            browserSetting?.isEnableFanLanguage == true
        } else {
            val currentFont = browserSetting?.getCurrentFontFamily(1) ?: ""
            currentFont.isNotEmpty() && currentFont != ReadFontFamily.DEF_FONT_FAMILY.fontFamily
        }
        ReadUIConfig.fontFamilyModifiedByUser = changedByUser
        ReadUIConfig.fontFamilyModifiedFlagInitialized = true
    }

    /** 查询今日付费挽留弹窗的展示记录 */
    fun loadPayDetainmentDialogRecordToday() {
        // Cleared synchronously first, so a count taken before the request returns is zero; a null
        // result leaves the list empty.
        synchronized(payDetainmentTodayRecord) { payDetainmentTodayRecord.clear() }
        viewModelScope.launch(Dispatchers.IO) {
            val iPayProvider = IPayProvider.instOrNull() ?: return@launch
            val userName = account().name
            val result = iPayProvider.requestPayDetainmentDialogRecordToday(userName)
            synchronized(payDetainmentTodayRecord) {
                payDetainmentTodayRecord.clear()
                result?.forEach {//record-返回列表
                    payDetainmentTodayRecord.add(it)
                }
            }
        }
    }

    /** 当前弹窗已展示次数 */
    private fun payDetainmentDialogShownCountToday(): Int {
        // Counts only out-of-reader detainment dialog records flagged as short books.
        return synchronized(payDetainmentTodayRecord) {
            payDetainmentTodayRecord.count {
                it.type == "PAY_DETAINMENT_DIALOG_OUT_READ" && it.shortBook
            }
        }
    }

    /** 是否允许立刻展示付费弹窗（控制次数） */
    fun canShowPayDetainmentDialog(): Boolean {
        // A limit of zero or less means no cap. Otherwise showing is allowed while count is below
        // the limit: with limit 2, a count of 1 allows it and a count of 2 does not. With no
        // config loaded, the answer is false.
        val count = payDetainmentDialogShownCountToday()
        outReadDetainment?.let {
            if (it.limit <= 0) {
                ILog.d("DetainmentDialog", "没有次数限制")
                return true
            }
            ILog.d("DetainmentDialog", "已弹次数 = $count ; 最大次数 = ${it.limit}")
            if (count < it.limit) return true
        }
        return false
    }

    private fun getAutoDefaultFontFamily(bookInfo: BookInfo): String? {
        return if (bookInfo.isLatinLanguageBook) {
            ReadFontFamily.Merriweather.fontFamily
        } else {
            null
        }
    }

    fun requestChangeFanMode(isFan: Boolean) {
        // Uses setValue, so this must be called on the main thread.
        fanModeChangeRequest.value = isFan
    }

    fun getVipEntranceData(bookId: Int) {
        viewModelScope.launch(Dispatchers.IO){
            vipEntranceRepo.getEntranceData(bookId, true)
        }
    }
    /** 当前是否夜间 */
    fun isNightMode(): Boolean {
        // Reads the global reader config rather than nightModeData.
        return ConfigManager.isNightMode()
    }

    fun toggleNightMode() {
        // Flips whatever mode the config reports, with the default themes of
        // enableNightModeToSetting.
        enableNightModeToSetting(!isNightMode())
    }
    /** 手动刷新字体 */
    fun refreshFontFamily() {
        // Re-reads the font through the same rules used at start, for when the browser setting has
        // changed.
        val fontFamily = readFontFamilyFromSetting()
        browserSettingFontFamily.fastUpdateValue(fontFamily)
    }

    /** 获取当前书籍名称 */
    fun getCurrentBookName(): String? {
        return curBook?.getBookItem()?.mName
    }
    /** 获取当前章节 ID */
    fun getCurrentCid(argChapId: Int?): Int {
        // currChapIndex 应该是当前章节索引
        val currentBook = curBook ?: return 0
        // Returns the current book's chapter index, or 0 when no book is set.
        return currentBook.currChapIndex
    }

    // ==================== 书籍操作方法 ====================

    //新增书籍到书架（阅读器内）
    fun addBook2Shelf(showToast: Boolean, fromUserClick: Boolean, viewTrack: View?) {
        // The book item is captured before the coroutine starts, so a later change of curBook does
        // not affect this add.
        val bookItem = curBook?.bookItem?:return
        viewModelScope.launch(Dispatchers.IO) {
            ILog.d(
                "BB_VM",
                "BookBrowserViewModel.addBook2Shelf bookId = ${bookItem.mBookID}"
            )
            // Listening availability comes from the latest detail and falls back to the first
            // detail; it is null when neither has a book.
            val canListen = lastBookDetail?.book?.let { detailModel ->
                detailModel.listenAvailable
            } ?: firstBookDetailData?.book?.let { detailModel ->
                detailModel.listenAvailable
            }
            // Extended items also pass their VIP and free flags; others pass only listening
            // availability.
            when (bookItem) {
                is BookItemExt -> IBookShelf.insOrNull()?.addBookToShelf(bookItem.mBookID,
                        fromUserClick, true, bookItem.isVip, bookItem.isFree, canListen)
                else -> IBookShelf.insOrNull()?.addBookToShelf(bookItem.mBookID,
                        fromUserClick, true, listenAvailable = canListen)
            }

            // The shelf event is tracked only when a view is given.
            viewTrack?.run {

                val trackParams = JSONObject().apply {
                    putIfAbsent("page", "阅读器")
                    putIfAbsent("page_type", "shortread")
                    putIfAbsent("book_id", bookItem.mBookID.toString())
                    putIfAbsent("book_name", bookItem.mName)
                    putIfAbsent("is_user_add", fromUserClick)
                }
                this.doTrackEvent("task_add_to_bookshelf", trackParams)

            }
            if (showToast){
                Toaster.centerShow(StringIds.addedToShelf)
            }

        }
    }

    //移除书架（阅读器内）
    fun removeBookFromShelf(showToast: Boolean) {
        // Does nothing when there is no current book.
        val bookItem = curBook?.run {
            bookItem
        }?: return

        viewModelScope.launch(Dispatchers.IO) {
            IBookShelf.insOrNull()?.deleteBook(
                bookId = bookItem.mBookID,
                autoReport = true
            )
            if (showToast){
                Toaster.centerShow(StringIds.removedFromShelf)
            }
        }
    }

    fun menuClickEventTrack(viewTrack: View,menuViewType: String,isShow: Boolean = false) {
        // Nothing is sent when the view has no UITrack. isShow picks the exposure event name over
        // the click event name, while the parameters stay the same.
        val uiTrack = UITrack.getUiTrack(viewTrack)
        if (uiTrack != null) {
            val getEvent = if (isShow) {
                getGetContentEvent("shortread")
            } else{
                getClickContentEvent("shortread")
            }
            val trackParams = JSONObject().apply {
                putIfAbsent("position", "read_menu")
                putIfAbsent("click_area", menuViewType)
                putIfAbsent("content", menuViewType)
                putIfAbsent("page", "短篇阅读器")
                putIfAbsent("page_type", "shortread")
                putIfAbsent("cid", getCurrentCid(0).toString())
                putIfAbsent("book_name", getCurrentBookName())
                putIfAbsent("book_id", curBookId.toString())
                putIfAbsent("open_book_type", "")
            }
            uiTrack.doTrackEvent(getEvent,trackParams)

        }
    }

    fun menuShowEventTrack(viewTrack: View,) {
        // The exposure event for the menu itself, carrying position, chapter and book fields but
        // no clicked area.
        val uiTrack = UITrack.getUiTrack(viewTrack)
        if (uiTrack != null) {
            val getEvent = getGetContentEvent("shortread")
            val trackParams = JSONObject().apply {
                putIfAbsent("position", "read_menu")
                putIfAbsent("cid", getCurrentCid(0).toString())
                putIfAbsent("book_name", getCurrentBookName())
                putIfAbsent("book_id", curBookId)
                putIfAbsent("page", "短篇阅读器")
            }
            uiTrack.doTrackEvent(getEvent, trackParams)
        }
    }

    /** A tapped recommendation: its first chapter is fetched ahead, as the reader opens it next. */
    fun onClickRecommend(recommendBean: RecommendBean) {
        val resUrl = recommendBean.phonePreloadingFile
        val chapUrl = recommendBean.firstChapterUrl
        // The book is fetched ahead only when both the preload file and the first-chapter URL are
        // non-blank; 1 is the chapter argument.
        if (!resUrl.isNullOrBlank() && !chapUrl.isNullOrBlank()) {
            IReader.insOrNull()?.preDownloadBook(recommendBean.bookId, 1, resUrl, chapUrl)
        }
    }

    fun onRecommendItemExposed(trackView: View,exposedSource:ExposedSource, currentBookId: Int) {
        val uiTrack = UITrack.getUiTrack(trackView)
        if (uiTrack != null) {
            // An unforced exposure is skipped when the tracked item is already marked exposed; a
            // forced one is always reported.
            if (!exposedSource.isForce) {
                if (uiTrack.trackable?.isExposed == true) {
                    return
                }
            }
            val trackParams = JSONObject().apply {
                putIfAbsent("position", "recommended_collection_book")
                putIfAbsent("page", "短篇阅读器")
                putIfAbsent("page_type", "shortread")
                putIfAbsent("book_id", currentBookId.toString())
            }
            uiTrack.onExpose("get_shortread_content", trackParams)

        }
    }

}
