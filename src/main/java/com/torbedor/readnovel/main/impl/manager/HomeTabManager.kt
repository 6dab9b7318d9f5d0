/*
 * Keeps the app-wide list of home tabs in typeList and rebuilds it from one of three sources,
 * tried in a fixed order: the fresh remote config from IOpenSettings, the cached remote config, or
 * a built-in default of bookshelf, bookstore and mine. initTabs fills the list once. refreshTabs
 * later resolves the source again after the settings request completes, and rebuilds only when the
 * source changed or a language change forces it. Both paths go through
 * resolveHomeTabConfigAfterRequestCompleted and applyResolvedHomeTabConfig, which replace typeList
 * wholesale and record activeHomeTabConfigSource. Lookup helpers read typeList for a tab or its
 * navKey and fall back to per-flavor default keys when none is set.
 */
package com.torbedor.readnovel.main.impl.manager

import app.resources.StringIds
import app.runtime.AppContext
import com.torbedor.app.log.api.ILog
import com.torbedor.base.language.LanguageManager
import com.torbedor.base.language.getMultiString
import com.torbedor.readnovel.main.api.HomeTabConfigValidator
import com.torbedor.readnovel.main.impl.DrawableIds
import com.torbedor.readnovel.opensettings.api.HomeTabFetchResult
import com.torbedor.readnovel.opensettings.api.IOpenSettings
import com.torbedor.readnovel.opensettings.model.HomeTabInfo
import com.torbedor.readnovel.sdk.ext.BuildConfigProvider
import com.torbedor.readnovel.sdk.ext.GlobalSwitch

/**
 *  功能描述: 处理主页Tab数据和影响
 */
object HomeTabManager {

    private const val TAG = "HomeTabManager"

    /**
     * initTabs是否已执行过，用于拦截重复调用
     */
    private var isInitialized = false

    /**
     * 服务端控制的奖励中心名称
     */
    private var rewardIconNameByService: String = ""

    /**
     * 更新奖励中心文案和icon
     */
    fun updateRewardIconResId() {
        // Only reward entries change, and they are mutated in place, so this has an effect only
        // once typeList holds a reward tab. It reapplies the last non-blank name stored by
        // rewardIconName, or the local string when none was stored.
        typeList.forEach {
            if (it.type == "reward") {
                it.name = rewardIconName(rewardIconNameByService)
                it.resId = DrawableIds.rewardTabIcon
            }
        }
    }

    /**
     * Returns the given name when it is non-blank and, as a side effect, remembers it in
     * rewardIconNameByService. A null or blank name yields the local string resource and leaves
     * the stored name untouched, so an earlier server name is not cleared.
     */
    private fun rewardIconName(name: String?): String {
        return if (name.isNullOrBlank()) {
            AppContext.context.getString(StringIds.rewardTabName)
        } else {
            rewardIconNameByService = name
            name
        }
    }

    /**
     * Shared list whose reference never changes; every build path clears it and then refills it,
     * so holders of this list see the new contents in place.
     */
    val typeList: MutableList<HomeTabInfo> = mutableListOf<HomeTabInfo>()

    /**
     * 当前Tab缓存
     */
    var currentTab = "bookstore"

    /**
     * 当前应用到 Tab 的配置来源。
     */
    var activeHomeTabConfigSource: HomeTabConfigSource = HomeTabConfigSource.DEFAULT_LOCAL
        /**
         * Only applyResolvedHomeTabConfig writes this; the default branch of initTabs leaves it
         * unchanged, and refreshTabs compares against whatever value it holds.
         */
        private set

    /**
     * Pairs a tab list with its source; as built by resolveHomeTabConfigAfterRequestCompleted, the
     * list is null only for DEFAULT_LOCAL.
     */
    private data class ResolvedHomeTabConfig(
        val homeTabConfig: List<HomeTabInfo>?,
        val source: HomeTabConfigSource,
    )

    /**
     * 根据类型查找tab数据
     */
    fun findDataByType(homeTabType:String):HomeTabInfo?{
        var homeTabInfo:HomeTabInfo? = null
        /**
         * The loop has no early exit, so with duplicate types the last match wins; no match
         * returns null.
         */
        for (tabInfo in typeList) {
            if(tabInfo.type == homeTabType){
                homeTabInfo = tabInfo
            }
        }

        return homeTabInfo
    }


    /**
     * 根据类型查找tab数据的position
     */
    fun findIndexByType(homeTabType:String):Int{
        var index = -1
        // Same scan as findDataByType: it returns the last matching index, or -1 when the type is
        // absent, e.g. a ranking tab that was filtered out by language.
        typeList.forEachIndexed{ cindex, item->
            if(item.type == homeTabType){
                index = cindex
            }
        }

        return index
    }


    /**
     * 获取推荐节点id
     */
    fun getBookStoreKey(): String {
        var bookStoreKey = ""
        // A bookstore tab with a blank navKey and a missing bookstore tab both fall through to the
        // flavor default below.
        typeList.forEach {
            if (it.type == "bookstore") {
                bookStoreKey = it.navKey
            }
        }
        if(bookStoreKey.isBlank()){
            bookStoreKey = getBookStoreDefaultKey()
        }
        return bookStoreKey
    }

    /**
     * 获取个人中心节点id
     */
    fun getPersonalKey(): String {
        // Same fallback rule as getBookStoreKey, applied to the last mine tab.
        var personalKey = ""
        typeList.forEach {
            if (it.type == "mine") {
                personalKey = it.navKey
            }
        }
        if(personalKey.isBlank()){
            personalKey = getPersonalDefaultKey()
        }
        return personalKey
    }

    /**
     * 创建底部导航
     * isInitialized 保证只执行一次
     */
    fun initTabs() {
        // One-shot guard: the flag is set before any resolution, so every later call returns here
        // whatever the outcome was; updates after startup go through refreshTabs.
        if (isInitialized) {
            ILog.d(TAG, "initTabs: already initialized, typeList.size=${typeList.size}")
            return
        }
        isInitialized = true
        // 核心值依赖openSetting
        val openSettings = IOpenSettings.instOrNull()
        // Remote sources are considered only once the settings request has completed; before that,
        // or with no IOpenSettings instance, the local default is built and
        // activeHomeTabConfigSource is not touched.
        if (openSettings != null && openSettings.hasOpenSettingRequestCompleted()) {
            applyResolvedHomeTabConfig(
                resolveHomeTabConfigAfterRequestCompleted(openSettings),
                "initTabs"
            )
        } else {
            applyDefaultLocalHomeTabConfig()
            ILog.d(TAG, "initTabs: request not completed, use default config, size=${typeList.size}")
        }
    }

    private fun resolveHomeTabConfigAfterRequestCompleted(openSettings: IOpenSettings): ResolvedHomeTabConfig {
        val launchFetchResult = openSettings.getCurrentLaunchHomeTabFetchResult()
        val launchFreshConfig = openSettings.getCurrentLaunchFreshHomeTabConfig()
        // valid fresh 永远优先；当前异常但缓存仍 valid 时继续使用缓存；缓存缺失/非法时兜底到默认本地。
        if (launchFetchResult == HomeTabFetchResult.FRESH_VALID &&
            HomeTabConfigValidator.isValid(launchFreshConfig)
        ) {
            // The !! relies on a passing isValid check implying a non-null list; the cached branch
            // below makes the same assumption.
            return ResolvedHomeTabConfig(launchFreshConfig!!, HomeTabConfigSource.FRESH_REMOTE)
        }

        val cachedConfig = openSettings.getCachedHomeTabConfig()
        if (HomeTabConfigValidator.isValid(cachedConfig)) {
            return ResolvedHomeTabConfig(cachedConfig!!, HomeTabConfigSource.CACHED_REMOTE)
        }

        return ResolvedHomeTabConfig(null, HomeTabConfigSource.DEFAULT_LOCAL)
    }

    /**
     * Rebuilds typeList first and only then records the source, so after this returns
     * activeHomeTabConfigSource describes the current list; scene only labels the log line.
     */
    private fun applyResolvedHomeTabConfig(
        resolvedConfig: ResolvedHomeTabConfig,
        scene: String,
    ) {
        when (resolvedConfig.source) {
            HomeTabConfigSource.FRESH_REMOTE,
            HomeTabConfigSource.CACHED_REMOTE -> buildTabsFromRemoteConfig(resolvedConfig.homeTabConfig!!)
            // This branch ignores homeTabConfig, which is null here; sending DEFAULT_LOCAL to
            // buildTabsFromRemoteConfig would throw on the !!.
            HomeTabConfigSource.DEFAULT_LOCAL -> applyDefaultLocalHomeTabConfig()
        }
        activeHomeTabConfigSource = resolvedConfig.source
        ILog.d(
            TAG,
            "$scene: use ${resolvedConfig.source.name.lowercase()} config, size=${typeList.size}"
        )
    }

    /**
     * 构建本地默认配置
     */
    private fun applyDefaultLocalHomeTabConfig() {
        // Fixed order of bookshelf, bookstore, mine; bookshelf gets an empty navKey, and the names
        // come from getMultiString rather than the getString used in the remote build.
        typeList.clear()
        typeList.add(HomeTabInfo("bookshelf", "", AppContext.context.getMultiString(StringIds.bookshelfTabName),resId = DrawableIds.bookshelfTabIcon))
        val bookStoreKey = getBookStoreDefaultKey()
        typeList.add(HomeTabInfo("bookstore", bookStoreKey, AppContext.context.getMultiString(StringIds.bookstoreTabName),resId = DrawableIds.bookstoreTabIcon))
        val personalKey = getPersonalDefaultKey()
        typeList.add(HomeTabInfo("mine", personalKey, AppContext.context.getMultiString(StringIds.mineTabName),resId = DrawableIds.mineTabIcon))
    }

    /**
     * 构建线上配置
     */
    private fun buildTabsFromRemoteConfig(remoteHomeTabConfig: List<HomeTabInfo>) {
        // Keeps the remote order, keeps duplicates and drops any type not handled below; if every
        // entry is filtered out, typeList ends up empty.
        typeList.clear()
        for (tab in remoteHomeTabConfig) {
            when (tab.type) {
                "reward" -> {
                    // reward and vip tabs are added only when GlobalSwitch.isSafeAudit() returns
                    // true. The reward name also goes through rewardIconName, which may store it
                    // for updateRewardIconResId.
                    if (GlobalSwitch.isSafeAudit()) {
                        typeList.add(HomeTabInfo(tab.type, tab.navKey, rewardIconName(tab.name), tab.navNameI18n, resId = DrawableIds.rewardTabIcon))
                    }
                }
                "vip" -> {
                    if (GlobalSwitch.isSafeAudit()) {
                        typeList.add(HomeTabInfo(tab.type, tab.navKey, tab.name.ifBlank { AppContext.context.getString(StringIds.vipTabName) }, tab.navNameI18n, resId = DrawableIds.vipTabIcon))
                    }
                }
                "ranking" -> {
                    // A ranking tab additionally requires LanguageManager.isEN().
                    if (LanguageManager.isEN() && GlobalSwitch.isSafeAudit()) {
                        typeList.add(HomeTabInfo(tab.type, tab.navKey, tab.name.ifBlank { AppContext.context.getString(StringIds.rankingTabName) }, tab.navNameI18n, resId = DrawableIds.rankingTabIcon))
                    }
                }
                "bookshelf" -> {
                    // bookshelf, bookstore and mine are kept unconditionally; a blank remote name
                    // falls back to the local string, e.g. an empty bookshelf name becomes the
                    // text of StringIds.bookshelfTabName.
                    typeList.add(HomeTabInfo(tab.type, tab.navKey, tab.name.ifBlank { AppContext.context.getString(StringIds.bookshelfTabName) }, tab.navNameI18n, resId = DrawableIds.bookshelfTabIcon))
                }
                "bookstore" -> {
                    typeList.add(HomeTabInfo(tab.type, tab.navKey, tab.name.ifBlank { AppContext.context.getString(StringIds.bookstoreTabName) }, tab.navNameI18n, resId = DrawableIds.bookstoreTabIcon))
                }
                "mine" -> {
                    typeList.add(HomeTabInfo(tab.type, tab.navKey, tab.name.ifBlank { AppContext.context.getString(StringIds.mineTabName) }, tab.navNameI18n, resId = DrawableIds.mineTabIcon))
                }
            }
        }

    }

    /**
     * 各app获取默认的控制推荐模块的key
     */
    private fun getBookStoreDefaultKey(): String {
        // Chooses by build flavor, taking the _d constant when BuildConfigProvider.debug() is
        // true. fatednovel and novelmates return the same key in both modes, and any unlisted
        // flavor gets the moonstories keys.
        return when (BuildConfigProvider.flavor) {
            "moonstories" -> { if (BuildConfigProvider.debug()) moon_book_key_d else moon_book_key }
            "fatednovel" -> { "nav_book_osax5gd1" }
            "novelpack" -> { if (BuildConfigProvider.debug()) hey_book_key_d else hey_book_key }
            "novelnest" -> { if (BuildConfigProvider.debug()) moon_key_d else moon_key }
            "novelmates" -> { "nav_discover_ostcy8udy" }
            "tastenovel" -> { if (BuildConfigProvider.debug()) tasty_book_key_d else tasty_book_key }
            else -> if (BuildConfigProvider.debug()) moon_book_key_d else moon_book_key
        }
    }

    /**
     * 各app获取默认的控制个人中心的key
     */
    private fun getPersonalDefaultKey(): String {
        // There is no novelnest branch here, so novelnest falls to else and shares the moonstories
        // personal keys, debug switch included.
        return when (BuildConfigProvider.flavor) {
            "moonstories" -> { if (BuildConfigProvider.debug()) moon_per_key_d else moon_per_key }
            "fatednovel" -> { if (BuildConfigProvider.debug()) fate_per_key_d else fate_per_key }
            "novelpack" -> { if (BuildConfigProvider.debug()) hey_per_key_d else hey_per_key }
            "novelmates" -> { if (BuildConfigProvider.debug()) mate_per_key_d else mate_per_key }
            "tastenovel" -> { if (BuildConfigProvider.debug()) tasty_per_key_d else tasty_per_key }
            else -> if (BuildConfigProvider.debug()) moon_per_key_d else moon_per_key
        }
    }

    /**
     * Per-flavor default keys; each _d constant is the debug-build counterpart of the same name
     * without _d. The moon_key pair is used only for the novelnest bookstore key.
     */
    private const val moon_key_d = "nav_discover_ost9q2mvk"
    private const val moon_key = "nav_book_os9q2mvk"
    private const val moon_book_key_d = "moon_book_ostd8s3xf"
    private const val moon_book_key = "moon_book_osd8s3xf"
    private const val moon_per_key_d = "channel_1a736e9f"
    private const val moon_per_key = "channel_968fc92a"

    private const val hey_book_key_d = "nav_book_ostor0mdy"
    private const val hey_book_key = "nav_book_osor0mdy"
    private const val hey_per_key_d = "channel_c04777bf"
    private const val hey_per_key = "channel_13eed489"

    private const val mate_per_key_d = "channel_691e1601"
    private const val mate_per_key = "channel_c04777bf"

    private const val tasty_book_key_d = "nav_discover_ost7wlfh5"
    private const val tasty_book_key = "osrzioax_huayubao_discover"
    private const val tasty_per_key_d = "channel_71353772"
    private const val tasty_per_key = "osrzioax_huayubao_mine"

    private const val fate_per_key_d = "channel_59668ad3"
    private const val fate_per_key = "channel_2bf3444b"

    /**
     * 操作埋点上报位置映射
     */
    fun mappingOperateEventPosition(): Int {
        // Any currentTab value not listed maps to 1, the same as bookstore; for example, vip gives
        // 6.
        var position = 1
        when (currentTab) {
            "bookstore" -> {
                position = 1
            }
            "reward" -> {
                position = 2
            }
            "ranking" -> {
                position = 3
            }
            "mine" -> {
                position = 4
            }
            "bookshelf" -> {
                position = 5
            }
            "vip" -> {
                position = 6
            }
        }
        return position
    }

    /**
     * 请求完成后统一刷新 Tab。
     *
     * @param changeLang 换语言时强制应用新文案；否则仅在配置来源变化时刷新。
     * @return true 表示触发了一次刷新，调用方可按需刷新 fragment。
     */
    fun refreshTabs(changeLang: Boolean = false): Boolean {
        val openSettings = IOpenSettings.instOrNull()
        // Unlike initTabs, there is no isInitialized check, so this can fill typeList even before
        // initTabs runs; it does nothing until the settings request has completed.
        if (openSettings == null || !openSettings.hasOpenSettingRequestCompleted()) {
            ILog.d(TAG, "refreshTabs: request not completed, skip")
            return false
        }
        val resolvedConfig = resolveHomeTabConfigAfterRequestCompleted(openSettings)
        // The comparison is by source only, so a list with different content but the same source
        // is not applied unless changeLang is true. For example, initTabs fell back to
        // DEFAULT_LOCAL, then the request completes with a valid fresh config: the source differs,
        // the tabs are rebuilt and true is returned.
        if (!changeLang && resolvedConfig.source == activeHomeTabConfigSource) {
            ILog.d(TAG, "refreshTabs: source unchanged, skip")
            return false
        }
        applyResolvedHomeTabConfig(resolvedConfig, "refreshTabs")

        return true
    }

}
