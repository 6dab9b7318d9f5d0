/*
 * Tracks, for the whole process, whether the current user may use TTS, and derives each book's TTS
 * entry badge text, colour and background from VIP status and a per-book trial-ended flag.
 * ensureInitialized wires forever-observers on the account name and the language, enables
 * auto-play-next once an ITts instance exists, and starts a forced permission request. The
 * LiveData getter and the switch getter both call it first. Permission requests run on an IO
 * scope, are serialized by a Mutex and deduplicated by account name, and store their result in
 * ReadUIConfig before posting it to ttsSupportLiveData.
 */
package com.torbedor.eva.readUI.ui.tts

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

import com.torbedor.app.log.api.ILog
import com.torbedor.base.language.getMultiString
import com.torbedor.eva.readUI.ui.config.ReadUIConfig
import com.torbedor.eva.readUI.ui.detail.BookInfo
import com.torbedor.readnovel.account.api.api.IMine
import com.torbedor.readnovel.account.api.model.LanguageChangeEvent
import com.torbedor.readnovel.common.account.account
import com.torbedor.readnovel.reader.ui.ThemeResourceIds
import com.torbedor.readnovel.sdk.ext.BuildConfigProvider
import com.torbedor.readnovel.tts.api.ITts
import com.torbedor.readnovel.wallet.api.IVipProvider

import app.resources.ColorIds
import app.resources.StringIds

import app.runtime.AppContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Tts功能相关的管理类
 */
object ReadTtsManager {

    private const val TAG = "ReadTtsManager"

    // 创建CoroutineScope
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * Held for the whole refresh body, including the suspended permission request, so concurrent
     * refreshes queue. Their reads and writes of observedAccountName and lastPermissionRequestKey
     * therefore never interleave.
     */
    private val refreshMutex = Mutex()

    /**
     * Seeded from the persisted switch when the object loads. ensureInitialized assigns it again
     * before any observer can see it.
     */
    private val ttsSupportLiveData = MutableLiveData(ReadUIConfig.ttsUserSupported)

    /**
     * 当前书籍试听结束后触发的 LiveData，value 为 bookId。
     */
    private val trialEndedBookLiveData = MutableLiveData(0)

    /**
     * Stays false while ITts.insOrNull() returns null, so every later ensureInitialized call tries
     * the injection again.
     */
    @Volatile
    private var hasConfiguredAutoPlayNext = false

    /**
     * Volatile so the unsynchronized fast-path check sees a value written inside the synchronized
     * block.
     */
    @Volatile
    private var hasInitialized = false

    /**
     * Only ever assigned here, never cleared. Once an account has been requested, later refreshes
     * for that same account return early even when force is true.
     */
    @Volatile
    private var lastPermissionRequestKey: PermissionRequestKey? = null

    /**
     * Baseline compared with account().name to detect an account switch. Both the observer and the
     * refresh coroutine update it.
     */
    @Volatile
    private var observedAccountName: String = ""

    /**
     * Reset to empty at init, so the first non-empty language event always re-dispatches the
     * switch.
     */
    @Volatile
    private var observedLanguage: String = ""

    /**
     * Kept in fields so observeForever receives one stable instance per source.
     */
    private val accountNameObserver = Observer<String> { onAccountNameChanged(it) }

    private val languageObserver = Observer<LanguageChangeEvent> { onLanguageChanged(it) }

    /**
     * Example: baseline "a", event "b". The baseline is updated before the refresh is launched, so
     * inside the refresh hasContextChanged is false, but force=true still lets the request
     * proceed.
     */
    private fun onAccountNameChanged(accountName: String) {
        if (observedAccountName == accountName) {
            return
        }
        ILog.i(TAG, "检测到账号变更，准备重刷 TTS 权限: $observedAccountName -> $accountName")
        observedAccountName = accountName
        // 账号变化后强制按最新账号重新请求权限。
        refreshCurrentUserSupportTtsAsync(reason = "account_changed", force = true)
    }

    /**
     * A null language becomes "". The comparison ignores case, so "en" followed by "EN" is
     * dropped.
     */
    private fun onLanguageChanged(event: LanguageChangeEvent) {
        val language = event.language.orEmpty()
        // 忽略重复的语言回调。
        if (observedLanguage.equals(language, ignoreCase = true)) {
            return
        }
        ILog.i(TAG, "检测到语言变更，刷新本地 TTS 展示态: $observedLanguage -> $language")
        observedLanguage = language
        // 语言不参与 TTS 权限请求，只需要重广播当前有效状态。
        dispatchEffectiveTtsSupport()
    }

    /**
     * 读取当前 TTS 开关时兜底检查账号变化。
     */
    private fun refreshIfContextChanged(reason: String) {
        // Reads the account synchronously on the caller's thread. Only a mismatch launches work;
        // otherwise nothing is scheduled.
        val accountName = account().name
        // 只有账号变化才需要重新请求权限，语言不参与这条链路。
        if (observedAccountName != accountName) {
            ILog.i(TAG, "读取 TTS 开关时发现上下文变化，准备重刷，reason=$reason, account=$accountName")
            refreshCurrentUserSupportTtsAsync(reason = reason, force = true)
        }
    }

    /**
     * 广播当前持久化的 TTS 开关状态。
     */
    private fun dispatchEffectiveTtsSupport() {
        // postValue lets this run from the IO coroutine. Several quick posts before the main
        // thread runs may reach observers as one final value.
        ttsSupportLiveData.postValue(ReadUIConfig.ttsUserSupported)
    }

    /**
     * Double-checked: the cheap volatile read avoids the lock once configured, and the check is
     * repeated inside the lock.
     */
    private fun ensureAutoPlayNextConfigured() {
        if (hasConfiguredAutoPlayNext) {
            return
        }

        synchronized(this) {
            if (hasConfiguredAutoPlayNext) {
                return
            }

            val ttsService = ITts.insOrNull()
            if (ttsService == null) {
                ILog.w(TAG, "自动下一章配置注入失败，ITts provider unavailable")
                return
            }

            // ITts 实例可用时开启一次自动播放下一章。
            ttsService.setAutoPlayNextChapterEnabled(true)
            // Set only after the call succeeds, so a missing provider leaves the retry path open.
            hasConfiguredAutoPlayNext = true
            ILog.i(TAG, "自动下一章和预加载配置注入完成")
        }
    }

    /**
     * 确保切账号监听只注册一次，避免重复注册导致多次触发请求。
     * 账号变化时重刷权限，语言变化只重广播当前状态。
     */
    fun ensureInitialized() {
        // Runs before the hasInitialized check, so the auto-play injection is retried even after
        // initialization has finished.
        ensureAutoPlayNextConfigured()
        if (hasInitialized) {
            return
        }

        // Setting .value and calling observeForever are LiveData main-thread operations, so the
        // first call that gets past this check must come from the main thread.
        synchronized(this) {
            if (hasInitialized) {
                return
            }
            observedAccountName = account().name
            observedLanguage = ""

            // 用当前已持久化的有效值先初始化，保证启动期首帧状态稳定。
            ttsSupportLiveData.value = ReadUIConfig.ttsUserSupported

            account().liveName.observeForever(accountNameObserver)
            // If IMine is unavailable, no language observer is registered, and because
            // hasInitialized becomes true, this is not retried.
            IMine.insOrNull()?.onLanguageChangeEvent()?.observeForever(languageObserver)
            hasInitialized = true

            ILog.i(TAG, "初始化 TTS 权限状态监听，account=$observedAccountName, language=$observedLanguage")
            ensureAutoPlayNextConfigured()
            // The nested ensureInitialized inside this call returns at once because hasInitialized
            // is already true, and the monitor is reentrant anyway.
            refreshCurrentUserSupportTtsAsync(reason = "init", force = true)
        }
    }

    /**
     * 页面侧监听此 LiveData 获取当前用户是否拥有tts权限的数据刷新
     */
    val currentUserSupportTtsLiveData: LiveData<Boolean>
        get() {
            // Initializes lazily, so the first page to observe also starts the listeners and the
            // first permission request.
            ensureInitialized()
            return ttsSupportLiveData
        }

    /**
     * 当前书籍试听结束通知源。
     * value 为 bookId，初始为 0。
     */
    fun getTrialEndedBookLiveData(): LiveData<Int> {
        return trialEndedBookLiveData
    }

    /**
     * 判断当前书籍是否已经标记过试听结束。
     * 这里的“试听结束”是书籍级持久化状态。
     */
    fun hasTrialEndedForBook(bookId: Int): Boolean {
        // Non-positive ids skip the lookup. For example, 0 yields false without consulting
        // ReadUIConfig.
        return bookId.takeIf { it > 0 }?.let(ReadUIConfig::hasTtsTrialEndedBook) ?: false
    }

    fun hasTrialEndedForBook(bookInfo: BookInfo?): Boolean {
        // A null book maps to id 0 and so to false.
        return hasTrialEndedForBook(bookInfo?.bookId ?: 0)
    }

    /**
     * 判断当前书籍是否还有 TTS 免费试用权。
     */
    fun hasFreeTrialForBook(bookId: Int): Boolean {
        // Same guard as above: ids of 0 or below never count as having a free trial.
        return bookId.takeIf { it > 0 }?.let(TtsChapterAssetManager::hasFreeTrial) ?: false
    }

    fun hasFreeTrialForBook(bookInfo: BookInfo?): Boolean {
        return hasFreeTrialForBook(bookInfo?.bookId ?: 0)
    }

    /**
     * 入口角标文案，按 VIP 身份和书籍级试听结束状态选择。
     */
    fun getTtsEntryBadgeText(bookId: Int): String {
        // Each branch dereferences the context with !!, so a null context throws here.
        val context = AppContext.getContext()
        val sdkHelper = IVipProvider.instOrNull()
        // A missing VIP provider is treated as non-VIP.
        val isVip = sdkHelper != null && sdkHelper.isVip
        val trialEnded = hasTrialEndedForBook(bookId)
        // Non-VIP and not ended gives the trial badge. Non-VIP and ended gives the trial-ended
        // badge. VIP who has never opened the player gives the new-user badge. Any other VIP gets
        // the VIP badge.
        val text = when {
            !isVip && !trialEnded -> {
                context!!.getMultiString(StringIds.ttsBadgeTrial)
            }
            !isVip -> context!!.getMultiString(StringIds.ttsBadgeTrialEnded)
            isVipNewUserFirstTtsEntry() -> context!!.getMultiString(StringIds.ttsBadgeVipNewUser)
            else -> context!!.getMultiString(StringIds.ttsBadgeVip)
        }

        ILog.i(TAG, "getTtsEntryBadgeText, bookId=$bookId, isVip=$isVip, trialEnded=$trialEnded, badgeText=$text, 试听结束的书籍ID=${ReadUIConfig.allTtsTrialEndedBookIds}")

        return text
    }

    fun getTtsEntryBadgeText(bookInfo: BookInfo?): String {
        return getTtsEntryBadgeText(bookInfo?.bookId ?: 0)
    }

    /** 入口角标文案颜色，非 VIP 用户试听结束后使用单独颜色 */
    fun getTtsEntryBadgeTextColor(bookId: Int): Int {
        // Example: non-VIP, book 12 marked ended, gives the trial-ended colour. VIP with the same
        // book gives the default colour.
        return when {
            // VIP 用户或未试听结束时使用默认颜色
            IVipProvider.instOrNull()?.isVip == true || !hasTrialEndedForBook(bookId) -> ColorIds.ttsBadgeTextDefault
            else -> ColorIds.ttsBadgeTextTrialEnded
        }
    }

    /**
     * 入口角标按当前用户身份和书籍试听状态返回不同底图资源：
     * 1. 非 VIP 且未试听结束、VIP 新用户：按包类型展示默认资源
     * 2. 非 VIP 且试听结束：展示试听结束资源
     * 3. VIP 老用户：展示 VIP 资源
     */
    fun getTtsEntryBadgeBackground(bookId: Int): Int {
        val sdkHelper = IVipProvider.instOrNull()
        val isVip = sdkHelper != null && sdkHelper.isVip
        // This package-dependent resource serves both the non-VIP-still-in-trial case and the
        // VIP-new-user case.
        val vipEnabledBackground = if (BuildConfigProvider.vipPkg()) {
            ThemeResourceIds.ttsBadgeBgVipPkg
        } else {
            ThemeResourceIds.ttsBadgeBgDefault
        }

        // The branch order matches getTtsEntryBadgeText, so text and background always describe
        // the same state.
        return if (!isVip && !hasTrialEndedForBook(bookId)) {
            vipEnabledBackground
        } else if (!isVip) {
            ThemeResourceIds.ttsBadgeBgTrialEnded
        } else if (isVipNewUserFirstTtsEntry()) {
            vipEnabledBackground
        } else {
            ThemeResourceIds.ttsBadgeBgVip
        }
    }

    /**
     * 标记某本书籍已经试听结束，写入书籍级 bookId 集合。
     *
     * @return 是否为首次标记
     */
    fun markTrialEndedForBook(bookId: Int, reason: String = ""): Boolean {
        // Ids of 0 or below return false without writing anything.
        val validBookId = bookId.takeIf { it > 0 } ?: return false
        // changed is false when the id was already stored, so the notification below fires once
        // per book.
        val changed = ReadUIConfig.markTtsTrialEndedBook(validBookId)
        ILog.i(TAG, "mark trial ended book, bookId=$validBookId, reason=$reason, changed=$changed")
        if (changed) {
            // Uses setValue, so this method must be called on the main thread.
            trialEndedBookLiveData.value = validBookId
        }
        return changed
    }

    /** 标记是否打开过 tts 播放页面 */
    fun markTtsPlayerOpened() {
        ReadUIConfig.ttsPlayerOpened = true
    }

    /**
     * 是否vip新用户首次打开播放页的标记
     * true：尚未打开过 tts 播放页面
     * false：其余情况
     */
    fun isVipNewUserFirstTtsEntry(): Boolean {
        // Depends only on the player-opened flag. Callers combine it with the VIP check
        // themselves.
        return !ReadUIConfig.ttsPlayerOpened
    }

    /**
     * 页面侧异步触发刷新，避免在 getter 中阻塞调用方。
     * 多个页面同时触发时会通过互斥锁串行执行，同一账号的请求只发起一次。
     */
    fun refreshCurrentUserSupportTtsAsync(reason: String, force: Boolean = false) {
        // Guarantees the observers exist before the coroutine compares the account baseline.
        ensureInitialized()
        scope.launch {
            refreshMutex.withLock {
                val currentAccountName = account().name
                val currentRequestKey = PermissionRequestKey(accountName = currentAccountName)
                val hasContextChanged = observedAccountName != currentAccountName
                // Example: force=false and the account unchanged gives cached, so the request is
                // skipped. A changed account or force=true continues to the key check.
                val shouldUseCache = !force && !hasContextChanged
                // 上下文未变化时跳过请求，语言变化由下游单独消费，不再额外触发权限请求。
                if (shouldUseCache) {
                    ILog.d(
                        TAG,
                        "跳过重复 TTS 权限请求，reason=$reason, account=$currentAccountName"
                    )
                    return@withLock
                }
                // Compares by account name, since the key is a data class with that single field.
                if (lastPermissionRequestKey == currentRequestKey) {
                    ILog.i(TAG, "跳过重复 TTS 权限请求，reason=$reason, account=$currentAccountName")
                    return@withLock
                }

                // 切账号后同步更新观察基线，避免 LiveData 通知稍后到达时被当成新变更。
                observedAccountName = currentAccountName
                // Recorded before the request completes, so a failed or slow request still blocks
                // repeats for this account.
                lastPermissionRequestKey = currentRequestKey

                ILog.i(
                    TAG,
                    "开始请求 TTS 权限，reason=$reason, account=$currentAccountName"
                )
                // Suspends while the mutex is held; other refreshes wait here.
                val supported = ReadTtsPermissionRepo.requestCurrentUserListenPermission()
                ILog.i(
                    TAG,
                    "刷新 TTS 权限结果，reason=$reason, account=$currentAccountName, supported=$supported"
                )
                // Writes the persisted value first, then broadcasts, so the posted value reflects
                // this result.
                updateCurrentUserSupportTts(supported)
            }
        }
    }

    /**
     * 设置当前用户是否有tts功能
     * [value] 是否有tts功能
     */
    fun setCurrentUserSupportTts(value: Boolean) {
        // Persists only, with no broadcast; updateCurrentUserSupportTts adds the dispatch.
        ReadUIConfig.ttsUserSupported = value
    }

    /**
     * 当前用户的 TTS 开关，读取时兜底检查账号变化。
     */
    fun isCurrentUserSupportTts(): Boolean {
        ensureInitialized()
        refreshIfContextChanged(reason = "getter")
        // Returns the persisted value at once. A refresh triggered just above only takes effect on
        // a later read or through the LiveData.
        return ReadUIConfig.ttsUserSupported
    }

    /**
     * 当前书籍 TTS 入口展示规则
     * 1. 当前用户有 TTS 权限
     * 2. 当前书籍是英文书籍
     * 3. 当前书籍支持 TTS
     */
    fun shouldShowTtsEntry(bookInfo: BookInfo?): Boolean {
        // A null book never shows the entry.
        if (bookInfo == null) {
            return false
        }
        // 能否展示入口，只需要判断当前有效开关和书籍能力。
        return isCurrentUserSupportTts() && bookInfo.isEnglishBook && bookInfo.supportTts()
    }

    /**
     * 更新当前用户 TTS 权限值，并统一通知刷新。
     */
    fun updateCurrentUserSupportTts(supported: Boolean) {
        // Any caller, not just the refresh coroutine, can push a value this way, and observers are
        // notified the same way.
        setCurrentUserSupportTts(supported)
        // 权限变化后，UI 需要拉到最新开关态。
        dispatchEffectiveTtsSupport()
    }

    /** TTS 权限请求的去重 key */
    private data class PermissionRequestKey(
        val accountName: String,
    )

}
