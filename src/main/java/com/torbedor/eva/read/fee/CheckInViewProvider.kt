/*
 * Builds and drives a check-in tip shown inside a book reader page. It acts as its own
 * LifecycleOwner so it can observe the host fragment's theme LiveData. The host calls init with
 * the fragment, chapter index and reader kind, which moves the lifecycle to RESUMED and loads
 * today's signed flag from IWelfare. createView then inflates the view hidden and wires its
 * button. updateView toggles visibility and refreshes the texts, onResume reports an exposure
 * event while the tip is visible, and onDestroy ends the lifecycle. The shared hasSigned flag
 * decides whether the button signs in or opens the welfare page.
 */
package com.torbedor.eva.read.fee

import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.lifecycleScope
import com.torbedor.ad.ReadAdControl
import com.torbedor.ad.ShortReadAdControl
import com.torbedor.app.log.api.ILog
import com.torbedor.app.track.ViewTrack
import com.torbedor.app.track.doTrackEvent
import com.torbedor.app.track.putIfAbsent
import com.torbedor.base.UITrack
import com.torbedor.base.util.RewardToast
import com.torbedor.base.util.Toaster
import com.torbedor.component.reader.browser.BrowserPresenter
import com.torbedor.component.reader.browser.ui.BookFragment
import com.torbedor.eva.readUI.AbsBaseBookFragment
import com.torbedor.readnovel.reader.ui.databinding.LayoutCheckInTipBinding
import com.torbedor.readnovel.reader.ui.ThemeResourceIds
import com.torbedor.readnovel.sdk.ext.GlobalSwitch
import com.torbedor.readnovel.sdk.ext.safeChildFragmentManager
import com.torbedor.readnovel.sdk.ext.withDebounceClick
import com.torbedor.readnovel.wallet.api.IVipProvider
import com.torbedor.readnovel.wallet.impl.dialog.SignInSuccessDialog
import com.torbedor.readnovel.wallet.impl.manager.SignRewardEntryStrategy
import com.torbedor.readnovel.wallet.impl.manager.SignSubRewardManager
import com.torbedor.readnovel.wallet.api.model.SignSubRewardNet
import com.torbedor.readnovel.welfare.api.IWelfare
import com.torbedor.router.api.Router
import app.resources.ColorIds
import app.resources.StringIds
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.json.JSONObject

class CheckInViewProvider : LifecycleOwner {

    /**
     * Last flag passed to onReadThemeChanged, kept so that a view created later starts with the
     * right theme.
     */
    private var isNightMode: Boolean = false

    /**
     * Does nothing until createView has set the binding; createView then applies the stored night
     * flag to the new view.
     */
    private fun applyTheme(isDark: Boolean) {
        checkInTipBinding?.let {
            if (isDark) {
                it.root.setBackgroundResource(ThemeResourceIds.checkInTipBgNight)
                it.descText.setTextColor(it.root.context.getColor(ColorIds.checkInTipTextNight))
                it.descText.alpha = 0.85f
            } else {
                it.root.setBackgroundResource(ThemeResourceIds.checkInTipBgDay)
                it.descText.setTextColor(it.root.context.getColor(ColorIds.checkInTipTextDay))
                it.descText.alpha = 0.85f
            }
        }
    }

    /**
     * The init block below moves this registry only to CREATED, which is not enough for LiveData
     * observers to get values; that happens once init moves it on to RESUMED.
     */
    private val lifecycleRegistry = LifecycleRegistry(this)

    override val lifecycle: Lifecycle
        get() = lifecycleRegistry

    init {
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE)
    }

    private var fragment: BookFragment<out BrowserPresenter>? = null

    /**
     * Loaded from IWelfare in init and updateView, and set true after a successful sign-in. It
     * picks both the button action and the tracked window_type.
     */
    private var hasSigned: Boolean = false

    /**
     * Checked so that repeated taps do not start a second sign-in request while one is running.
     */
    private var signJob: Job? = null

    var chapterIndex: Int = 0
    private var isShortReader: Boolean = false

    companion object {
        const val TAG = "CheckInViewProvider"
    }

    /**
     * Page name and type go into every tracking payload and differ only by the isShortReader value
     * given to init.
     */
    private fun getCurrentPageName(): String {
        return if (isShortReader) "短篇阅读器" else "阅读器"
    }

    private fun getCurrentPageType(): String {
        return if (isShortReader) "shortread" else "read"
    }

    private var checkInTipBinding: LayoutCheckInTipBinding? = null

    /**
     * Returns false for VIP users and whenever GlobalSwitch.isSafeAudit() is false; only then is
     * the reader-specific isShowCheckInGuide flag used. A missing IVipProvider counts as non-VIP.
     */
    fun shouldShowCheckInTip(): Boolean {
        val vipProvider = IVipProvider.instOrNull()
        if (vipProvider?.isVip == true) {
            ILog.d(TAG, "shouldShowCheckInTip: User is VIP, return false")
            return false
        }
        val isSafeAudit = GlobalSwitch.isSafeAudit()
        if (!isSafeAudit) {
            ILog.d(TAG, "shouldShowCheckInTip: Not in Safe Audit, return false")
            return false
        }

        val shouldShow = if (isShortReader) {
            ShortReadAdControl.isShowCheckInGuide
        } else {
            ReadAdControl.isShowCheckInGuide
        }

        ILog.d(TAG, "shouldShowCheckInTip: isShortReader=$isShortReader, shouldShow=$shouldShow")
        return shouldShow
    }

    fun createView(container: ViewGroup): View {
        // attachToRoot is false, so the caller must add the returned root to the container itself.
        val binding = LayoutCheckInTipBinding.inflate(LayoutInflater.from(container.context), container, false)

        ViewTrack(container) { _, _, _ -> false }

        // 使用 withDebounceClick 处理点击事件
        binding.tvCheckInBtn.withDebounceClick {
            // Tap dispatch: a signed user goes to the welfare page and anyone else triggers a
            // sign-in.
            ILog.d(TAG, "onCheckInClick: hasSigned=$hasSigned, chapterIndex=$chapterIndex")
            if (hasSigned) {
                gotoWelfarePage()
            } else {
                performSignIn()
            }

            // 上报点击事件
            val eventName = if (isShortReader) "click_shortread_content" else "click_read_content"
            // Read after the action above, so it reflects hasSigned at that moment rather than
            // before the tap.
            val windowType = if (hasSigned) "welfare" else "check_in"
            UITrack.getUiTrack(it)?.let { uiTrack ->
                val params = JSONObject().apply {
                    putIfAbsent("position", "checkin_and_welfare")
                    putIfAbsent("window_type", windowType)
                    putIfAbsent("page", getCurrentPageName())
                    putIfAbsent("page_type", getCurrentPageType())
                }
                uiTrack.doTrackEvent(eventName, params)
            }
        }

        // The binding must be stored before applyTheme, which does nothing while it is null.
        checkInTipBinding = binding
        applyTheme(isNightMode)

        // Starts hidden until updateView shows it. The theme observer is registered only if init
        // already supplied a fragment that is an AbsBaseBookFragment. It gets values only while
        // this owner is at least STARTED.
        binding.root.visibility = View.GONE
        (fragment as? AbsBaseBookFragment<*>)?.let { absFragment ->
            absFragment.viewModel?.browserSettingTheme?.let { browserSettingTheme ->
                browserSettingTheme.observe(this) { ttThemeBean ->
                    applyTheme(ttThemeBean.isNightMode)
                }
            }
        }

        ILog.d(TAG, "createView: chapterIndex=$chapterIndex")
        // Non-null here because the binding was just assigned above.
        return checkInTipBinding!!.root
    }

    fun onResume() {
        // Reports exposure only when the tip is currently visible; a hidden or not-yet-created
        // view sends nothing.
        checkInTipBinding?.root?.let { root ->
            if (root.visibility == View.VISIBLE) {
                val elementPath = if (isShortReader) "get_shortread_content" else "get_read_content"
                val windowType = if (hasSigned) "welfare" else "check_in"
                checkInTipBinding?.root?.let { currentRoot ->
                    UITrack.getUiTrack(currentRoot)?.let { uiTrack ->
                        val params = JSONObject().apply {
                            putIfAbsent("position", "checkin_and_welfare")
                            putIfAbsent("window_type", windowType)
                            putIfAbsent("page", getCurrentPageName())
                            putIfAbsent("page_type", getCurrentPageType())
                        }
                        uiTrack.doTrackEvent(elementPath, params)
                    }
                }
            }
        }
    }

    /**
     * 打开福利中心
     */
    private fun gotoWelfarePage() {
        ILog.d(TAG, "gotoWelfarePage")
        val postcard = Router.getInstance()
            .build("/main/welfare/reward/activity/")
        postcard.navigation(fragment?.activity)
    }

    /**
     * 执行签到，完全使用 SignSubRewardManager 的策略系统
     */
    private fun performSignIn() {
        // Needs the fragment, so it returns at once before init. The checks below stop a second
        // request when the user has already signed or while one is still running.
        val currentFragment = fragment ?: return
        if (hasSigned) {
            ILog.d(TAG, "Already signed, ignore")
            return
        }
        if (signJob?.isActive == true) {
            ILog.d(TAG, "Sign-in in progress, ignore")
            return
        }
        // Runs in the fragment's lifecycleScope, so the request is cancelled if the fragment is
        // destroyed. A non-null reward marks today as signed both locally and in IWelfare before
        // the texts, toast and dialog are updated. A null reward only shows the failure toast and
        // leaves hasSigned false, so the user can retry.
        signJob = currentFragment.lifecycleScope.launch {
            val result = SignSubRewardManager.loadSignSubRewardWithStrategy()
            val reward = result.reward

            if (reward != null) {
                hasSigned = true
                IWelfare.insOrNull()?.setSignedToday(true)
                launch {
                }
                updateUIForSignInStatus()
                // Missing sign data shows as 0 bonus and 0 points.
                showRewardToast(reward.sign?.bonusAmount ?: 0L, reward.sign?.pointsAmount ?: 0L)
                showSignInSuccessDialog(reward, result.strategy)
            } else {
                Toaster.centerShow(StringIds.signInFailed)
            }
        }
    }

    /**
     * 显示奖励提示
     */
    private fun showRewardToast(bonusAmount: Long, pointsAmount: Long) {
        RewardToast.showBonusAndPoints(bonusAmount, pointsAmount)
    }

    /**
     * 显示签到成功弹窗
     */
    private fun showSignInSuccessDialog(
        reward: SignSubRewardNet,
        strategy: SignRewardEntryStrategy?
    ) {
        // Nothing is shown if the fragment is gone or safeChildFragmentManager returns null.
        // Without a strategy, the welfare entry is hidden and its texts and link are null.
        fragment?.let { parentFragment ->
            parentFragment.safeChildFragmentManager()?.let { fragmentManager ->
                val dialog = SignInSuccessDialog.newInstance(
                    reward = reward,
                    source = if (isShortReader) "short_read_content" else "read_content",
                    showWelfareEntry = strategy?.isEnabled ?: false,
                    welfareEntryText = strategy?.displayText,
                    welfareEntryClaimButtonText = strategy?.claimButtonText,
                    welfareEntryJumpUrl = strategy?.jumpUrl
                )
                dialog.show(fragmentManager, "SignInSuccessDialog")
            }
        }
    }

    /**
     * 更新签到状态 UI
     */
    private fun updateUIForSignInStatus() {
        ILog.d(TAG, "updateUIForSignInStatus: hasSigned=$hasSigned, chapterIndex=$chapterIndex")
        // Does nothing before createView; the texts depend only on hasSigned.
        checkInTipBinding?.let {
            if (hasSigned) {
                it.descText.text = it.root.context.getString(StringIds.checkInTipSignedDesc)
                it.tvCheckInBtn.text = it.root.context.getString(StringIds.checkInTipSignedButton)
            } else {
                it.descText.text = it.root.context.getString(StringIds.checkInTipUnsignedDesc)
                it.tvCheckInBtn.text = it.root.context.getString(StringIds.checkInTipUnsignedButton)
            }
        }
    }

    /**
     * Re-reads the signed flag on every call, so a sign-in made elsewhere shows here on the next
     * call. With no IWelfare instance, the tip shows the unsigned texts.
     */
    fun updateView(show: Boolean) {
        checkInTipBinding?.root?.visibility = if (show) View.VISIBLE else View.GONE
        hasSigned = IWelfare.insOrNull()?.hasSignedToday() ?: false
        updateUIForSignInStatus()
    }

    fun onDestroy() {
        // Moving to DESTROYED makes LiveData drop the theme observer registered in createView.
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    }

    /**
     * 阅读主题变化回调
     */
    fun onReadThemeChanged(isDark: Boolean) {
        // Storing the flag lets createView apply it if the view does not exist yet.
        isNightMode = isDark
        applyTheme(isDark)
    }

    /**
     * Must run before createView so the theme observer gets registered, and before any tap so
     * sign-in has a fragment. ON_RESUME from CREATED also passes through STARTED, which activates
     * observers.
     */
    fun init(bookFragment: BookFragment<out BrowserPresenter>, chapterIndex: Int, isShortReader: Boolean = false) {
        this.fragment = bookFragment
        this.chapterIndex = chapterIndex
        this.isShortReader = isShortReader
        ILog.d(TAG, "init: chapterIndex=$chapterIndex, isShortReader=$isShortReader")
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME)
        hasSigned = IWelfare.insOrNull()?.hasSignedToday() ?: false
        ILog.d(TAG, "init: 从SP读取签到状态 hasSigned=$hasSigned")
    }
}
