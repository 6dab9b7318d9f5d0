/*
 * Drives the cancel-subscription retention page. RenewalViewModel publishes a list whose first
 * item may be a RenewalTopCardUI; this fragment hands that list to a MultiTypeAdapter, copies the
 * top card into a fixed bottom button and a popup banner, and runs one CountDownTimer that updates
 * both the card and the button. Scrolling fades the toolbar in, shows the banner once the card's
 * renewal area has scrolled up, and drives load-more and exposure checks. Purchase results arrive
 * as a lifecycle-bound flow that switches the card's loading flag and a payment loading dialog,
 * while boolean flags keep the first exposure events to one per fragment instance.
 */
package com.torbedor.readnovel.wallet.impl.renewal

import android.graphics.Color
import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.graphics.ColorUtils
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.MultiTypeAdapter
import com.gyf.immersionbar.ImmersionBar
import com.torbedor.app.log.api.ILog
import com.torbedor.app.track.ITrackPage
import com.torbedor.app.track.doTrackEvent
import com.torbedor.app.track.putIfAbsent
import com.torbedor.base.ExposedSource
import com.torbedor.base.FragmentBase
import com.torbedor.base.ListLayoutExposeHelper
import com.torbedor.base.getClickContentEvent
import com.torbedor.base.getEnterPageEvent
import com.torbedor.base.getGetContentEvent
import com.torbedor.base.api.DataResult
import com.torbedor.base.api.Loadable
import com.torbedor.readnovel.billing.api.PurchaseResult
import com.torbedor.readnovel.reader.api.IReader
import com.torbedor.readnovel.sdk.ext.withDebounceClick
import com.torbedor.readnovel.wallet.api.IPaymentLoadingHelper
import com.torbedor.readnovel.wallet.impl.ColorResources
import com.torbedor.readnovel.wallet.impl.databinding.FragmentRenewalBinding
import com.torbedor.readnovel.wallet.impl.helper.PaymentLoadingHelper
import com.torbedor.readnovel.wallet.impl.renewal.model.BookDisplayData
import com.torbedor.readnovel.wallet.impl.renewal.model.ChangeBookCardUI
import com.torbedor.readnovel.wallet.impl.renewal.model.RecommendFlowTitlePlaceholder
import com.torbedor.readnovel.wallet.impl.renewal.model.RenewalPageState
import com.torbedor.readnovel.wallet.impl.renewal.model.RenewalTopCardUI
import com.torbedor.readnovel.wallet.impl.renewal.viewbinder.ChangeBookCardViewBinder
import com.torbedor.readnovel.wallet.impl.renewal.viewbinder.RecommendFlowTitleViewBinder
import com.torbedor.readnovel.wallet.impl.renewal.viewbinder.RecommendFlowViewBinder
import com.torbedor.readnovel.wallet.impl.renewal.viewbinder.RenewalTopCardViewBinder
import com.torbedor.readnovel.wallet.impl.renewal.viewmodel.RenewalViewModel
import com.torbedor.router.annotation.Route
import com.torbedor.router.api.IProvider
import app.resources.ColorIds
import app.runtime.ViewUtils
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch
import org.json.JSONObject
import util.DisplayUtil

/**
 * 取消订阅挽留活动页Fragment
 */
@Route(path = "/main/vip/renewal_fragment")
class RenewalFragment : FragmentBase(), ITrackPage, IProvider  {

    companion object {
        private const val TAG = "RenewalFragment"

        /**
         * 创建Fragment实例
         */
        fun newInstance(): RenewalFragment {
            // No arguments are set here, so triggerConditions stays null and onResume sends no
            // trigger_conditions unless the caller puts PARAM_SOURCE into arguments itself.
            return RenewalFragment()
        }

        /**
         * Page key passed to every enter, get and click event built in this fragment; it equals
         * pageType.
         */
        private const val UNSUBSCRIBE : String="unsubscribe"
        /**
         * 参数：跳转来源
         */
        const val PARAM_SOURCE = "source"
    }

    /**
     * Cleared in onDestroyView, so the adapter?. calls made after the view is gone do nothing.
     */
    private var adapter: MultiTypeAdapter? = null
    /**
     * viewModels() scopes the ViewModel to the fragment, so its LiveData outlives the view and
     * re-delivers the latest value to observers registered for a new view.
     */
    private val viewModel: RenewalViewModel by viewModels()

    // ViewBinding
    private var _binding: FragmentRenewalBinding? = null
    /**
     * Throws between onDestroyView and the next onCreateView; posted runnables check _binding
     * before using it.
     */
    private val binding get() = _binding!!

    /**
     * 跳转来源（从 arguments 中获取）
     */
    private var triggerConditions: String? = null

    /**
     * Built on first access, which casts activity to FragmentActivity, so it must not be touched
     * before the fragment is attached.
     */
    private val paymentLoadingHelper: IPaymentLoadingHelper by lazy {
        PaymentLoadingHelper(
            activity = activity as FragmentActivity,
            fragmentManager = childFragmentManager,
        )
    }

    /**
     * 统一倒计时器
     */
    private var countDownTimer: CountDownTimer? = null

    /**
     * 当前倒计时秒数
     */
    private var currentCountdownSeconds: Long = 0L

    /**
     * 是否显示为深色状态栏图标（需要白底）
     */
    private var useDarkStatusBarIcons = false

    /**
     * 是否续订成功
     */
    private var isRenewalSuccess = false

    /**
     * 顶部卡片 ViewBinder，用于局部刷新顶部卡片的倒计时
     */
    private var topCardViewBinder: RenewalTopCardViewBinder? = null

    /**
     * Set once the first gear exposure is sent. Later gear changes call trackTopGearExpose
     * directly and bypass this flag. Like the two flags below, it is not reset in onDestroyView.
     */
    private var hasTrackedTopGearInitialExpose = false

    /**
     * Set only after trackTopCardPayMethodInitialExpose has actually sent its event, so skipped
     * attempts are retried later.
     */
    private var hasTrackedTopPayMethodInitialExpose = false

    /**
     * Set when the bottom button exposure is sent, either from onResume or from
     * updateFixedBottomAction while resumed, whichever sees the button visible first.
     */
    private var hasTrackedFixedBottomActionInitialExpose = false

    override val pageType: String? = "unsubscribe"

    override val pageName: String? = "取消订阅挽留活动"

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentRenewalBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        paymentLoadingHelper.onDestroy()
        // The timer's onTick and onFinish read binding, so it is cancelled here before _binding is
        // cleared below.
        stopUnifiedCountdown()
        binding.fixedBottomAction.cleanup()
        binding.renewalPopupBanner.cleanup()
        adapter = null
        topCardViewBinder = null
        _binding = null
    }

    override fun onResume() {
        super.onResume()
        // Sent on every resume, not only the first one.
        val event = getEnterPageEvent(UNSUBSCRIBE)
        val extMap = JSONObject()
        triggerConditions?.let {
            extMap.putIfAbsent("trigger_conditions", it)
        }
        doTrackEvent(this, event, extMap)
        // The exposure helpers return early while not resumed, so any attempts made in observeData
        // before resume were dropped; this repeats them once a top card is loaded. Each exposure
        // still fires only once because of its flag.
        currentTopCard()?.let { topCard ->
            trackInitialTopGearExposeIfNeeded(topCard)
            trackTopCardPayMethodInitialExpose(topCard)
            if (!hasTrackedFixedBottomActionInitialExpose && binding.fixedBottomAction.visibility == View.VISIBLE) {
                trackFixedBottomActionExpose(topCard)
                hasTrackedFixedBottomActionInitialExpose = true
            }
        }
        // Posted so the exposure check runs after the list has been laid out.
        postCheckRenewalExpose()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // 从 arguments 获取跳转来源
        triggerConditions = arguments?.getString(PARAM_SOURCE)

        // 初始化各组件
        initToolbar()
        // initAdapter needs listLayout and the view models' callbacks. observeData and loadData
        // run last, so any data delivery finds the adapter, banner and bottom button already set
        // up.
        initAdapter()
        initListView()
        initPopupBanner()
        initFixedBottomAction()

        // 观察数据
        observeData()

        // 加载数据
        loadData()
    }

    /**
     * 初始化Adapter
     */
    private fun initAdapter() {
        // Kept in a field so the countdown can update a bound card in place. The click handler
        // records the gear id, selects the pay type, then reads currentTopCard again. A gear
        // exposure is sent only if the view model has already published a card with a different
        // gear id, for example going from gear "A" to gear "B".
        val topCardViewBinder = RenewalTopCardViewBinder(
            lifecycleOwner = viewLifecycleOwner,
            onPayMethodClick = { topCard, payType ->
                trackTopCardPayMethodClick(topCard, payType)
                val selectedGearId = topCard.gear?.id.orEmpty()
                viewModel.selectRenewalPayMethod(payType)
                val currentTopCard = currentTopCard()
                if (currentTopCard != null && currentTopCard.gear?.id.orEmpty() != selectedGearId) {
                    trackTopGearExpose(currentTopCard)
                }
            }
        )
        this.topCardViewBinder = topCardViewBinder

        // Book clicks report "unsubscribe_card_one" from the change-book card and
        // "unsubscribe_card_two" from the recommend flow.
        adapter = MultiTypeAdapter().apply {
            register(RenewalTopCardUI::class.java, topCardViewBinder)
            register(ChangeBookCardUI::class.java, ChangeBookCardViewBinder(
                lifecycleOwner = viewLifecycleOwner,
                onChangeClick = { viewModel.changeTopBooks() },
                onBookClick = { bookDisplay -> onBookClick(bookDisplay, "unsubscribe_card_one") }
            ))
            register(RecommendFlowTitlePlaceholder::class.java, RecommendFlowTitleViewBinder())
            register(BookDisplayData::class.java, RecommendFlowViewBinder(
                lifecycleOwner = viewLifecycleOwner,
                onBookClick = { bookDisplay -> onBookClick(bookDisplay, "unsubscribe_card_two") }
            ))
        }

        binding.listLayout.adapter = adapter
    }

    /**
     * 初始化Toolbar
     */
    private fun initToolbar() {
        // 获取状态栏高度
        val statusBarHeight = ViewUtils.getStatusBarHeight(requireContext())
        // 给Toolbar顶部添加Padding
        val layoutParams = binding.toolbar.layoutParams
        // The toolbar grows by the status bar height and gets the same top padding, so its content
        // sits below the status bar. This runs only from onViewCreated, which keeps the height
        // from being added twice.
        layoutParams.height += statusBarHeight
        binding.toolbar.layoutParams = layoutParams
        binding.toolbar.setPadding(
            binding.toolbar.paddingLeft,
            statusBarHeight,
            binding.toolbar.paddingRight,
            binding.toolbar.paddingBottom
        )

        // Hands the back press to the activity.
        binding.btnBack.withDebounceClick {
            activity?.onBackPressed()
        }

        // 初始状态：透明背景，标题隐藏，图标为白色
        binding.toolbar.setBackgroundColor(Color.TRANSPARENT)
        // Matches what updateToolbarAlpha draws at alpha 0: a transparent bar, a hidden title and
        // a white back icon.
        binding.titleText.alpha = 0f
        binding.btnBack.setColorFilter(Color.WHITE)
    }

    /**
     * 初始化列表
     */
    private fun initListView() {
        // 给列表顶部添加状态栏高度的 margin
        val statusBarHeight = ViewUtils.getStatusBarHeight(requireContext())
        // The cast requires listLayout's parent to give it margin layout params.
        val contentListLayoutParams = binding.listLayout.layoutParams as ViewGroup.MarginLayoutParams
        contentListLayoutParams.topMargin += statusBarHeight
        binding.listLayout.layoutParams = contentListLayoutParams

        binding.listLayout.apply {
            setBackgroundColor(Color.TRANSPARENT)
            layoutManager = LinearLayoutManager(requireContext())
            setItemViewCacheSize(20)
            // With no item animator, the notifyItemChanged(0) calls for loading, expire date and
            // success swap the top card without a change animation.
            itemAnimator = null
            // 32 dp is the same bottom padding that updateListBottomPadding(false) sets when the
            // fixed button is hidden.
            val dip2px = DisplayUtil.dip2px(requireContext(), 32.0)
            setPadding(
                paddingLeft, // 左侧填充
                paddingTop,  // 顶部填充
                paddingRight, // 右侧填充
                dip2px // 底部填充，增加空间以确保最后一个item可见
            )
            // Lets rows scroll through the bottom padding instead of being clipped at it.
            clipToPadding = false // 保持填充区域的滚动行为

            // 支持滚动时加载更多
            useScrollEventToMonitorLoadMore()
            // The view model loads the next page, and the loadMoreResult observer closes the
            // load-more state with finishLoadMore.
            onLoadMore {
                viewModel.loadMoreBooks()
            }
            // Every scroll frame recomputes the toolbar fade and the banner visibility. The
            // ListLayoutExposeHelper created below is the one postCheckRenewalExpose later looks
            // up with getExposeHelper.
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    updateToolbarAlpha(recyclerView)
                    // 更新浮窗显示状态
                    updatePopupBannerVisibility(recyclerView)
                }
            })
        }
        
        // 初始化曝光事件采集器
        ListLayoutExposeHelper(binding.listLayout)
    }

    /**
     * 更新Toolbar的透明度
     */
    private fun updateToolbarAlpha(recyclerView: RecyclerView) {
        // 计算滚动偏移量
        val offsetY = recyclerView.computeVerticalScrollOffset()
        // 滚动阈值，超过这个值背景完全不透明
        val threshold = 200f
        // 计算透明度（0-1）
        val alpha = (offsetY / threshold).coerceAtMost(1f)

        // 更新Toolbar背景透明度
        binding.toolbar.setBackgroundColor(Color.argb((255 * alpha).toInt(), 255, 255, 255))

        // 更新标题透明度
        binding.titleText.alpha = alpha

        // alpha is the scroll offset divided by 200 and capped at 1. At 100 px of scroll it is
        // 0.5, which gives a white bar with alpha 127, a half-visible title and a half-faded
        // header image. From 200 px onward the bar is opaque and the image is invisible.
        binding.firstImage.alpha = 1-alpha

        // 更新返回按钮颜色渐变（白色 → #222222）
        val color = ColorUtils.blendARGB(Color.WHITE, Color.parseColor("#222222"), alpha)
        // The back icon moves from white to dark grey in step with alpha, so it stays readable on
        // the whitening bar.
        binding.btnBack.setColorFilter(color)

        // 更新状态栏颜色（使用 ImmersionBar）
        val shouldUseDarkIcons = alpha >= 0.5f
        // ImmersionBar is set up again only when alpha crosses 0.5 in either direction, not on
        // every frame. useDarkStatusBarIcons holds the last state that was applied and starts as
        // false, which matches the transparent bar.
        if (shouldUseDarkIcons != useDarkStatusBarIcons) {
            useDarkStatusBarIcons = shouldUseDarkIcons
            ImmersionBar
                .with(requireActivity())
                .statusBarColor(ColorIds.B1)
                .statusBarDarkFont(shouldUseDarkIcons)
                .navigationBarColor(ColorResources.primaryColor)
                .navigationBarDarkIcon(false)
                .init()
        }
    }

    /**
     * 初始化底部固定购买按钮
     */
    private fun initFixedBottomAction() {
        // Hidden until updateFixedBottomAction sees a top card with a renewal scheme.
        binding.fixedBottomAction.visibility = View.GONE
        binding.fixedBottomAction.setOnRenewalClickListener {
            // The click is tracked only when a top card is loaded; the renewal starts either way.
            currentTopCard()?.let(::trackFixedBottomActionClick)
            viewModel.onRenewalClick(requireActivity())
        }
        updateListBottomPadding(false)
    }

    /**
     * 初始化浮动底部购买条
     */
    private fun initPopupBanner() {
        binding.renewalPopupBanner.visibility = View.GONE

        // Works like the top card's pay method callback: it tracks the click, forwards the
        // selection, and sends a gear exposure if the selected card's gear id changed.
        binding.renewalPopupBanner.setOnPayMethodClickListener { payType ->
            val currentTopCard = currentTopCard()
            if (currentTopCard != null) {
                trackTopCardPayMethodClick(currentTopCard, payType)
                val selectedGearId = currentTopCard.gear?.id.orEmpty()
                viewModel.selectRenewalPayMethod(payType)
                val afterTopCard = currentTopCard()
                val shouldTrackGearExpose =
                    afterTopCard?.gear?.id.orEmpty() != selectedGearId && afterTopCard != null
                if (shouldTrackGearExpose) {
                    trackTopGearExpose(afterTopCard)
                } else {
                    viewModel.selectRenewalPayMethod(payType)
                }
            } else {
                // With no loaded top card, nothing is tracked and only the selection is forwarded.
                viewModel.selectRenewalPayMethod(payType)
            }
        }

        // Unlike the fixed bottom button, this renewal click sends no click event.
        binding.renewalPopupBanner.setOnRenewalClickListener {
            viewModel.onRenewalClick(requireActivity())
        }
    }

    /**
     * 更新底部固定按钮
     */
    private fun updateFixedBottomAction(topCard: RenewalTopCardUI?) {
        // A null card, a card without a renewal scheme, or a card that has already renewed hides
        // the button.
        val shouldShow = topCard?.hasRenewalScheme == true && !topCard.isRenewSuccess
        if (shouldShow) {
            val shouldTrackExpose = !hasTrackedFixedBottomActionInitialExpose
            binding.fixedBottomAction.visibility = View.VISIBLE
            binding.fixedBottomAction.bind(topCard)
            // The exposure is sent at most once and only while resumed. If data arrives before
            // onResume, onResume sends it instead.
            if (shouldTrackExpose && isResumed) {
                trackFixedBottomActionExpose(topCard)
                hasTrackedFixedBottomActionInitialExpose = true
            }
            // The padding grows to 136 dp so the last rows can scroll clear of the button.
            updateListBottomPadding(true)
        } else {
            binding.fixedBottomAction.visibility = View.GONE
            updateListBottomPadding(false)
        }
    }

    private fun postCheckRenewalExpose() {
        binding.listLayout.post {
            // The runnable can run after the view is destroyed, so it stops if there is no binding
            // or the fragment is detached.
            if (_binding == null || !isAdded) {
                return@post
            }
            ListLayoutExposeHelper.getExposeHelper(binding.listLayout)
                ?.checkExpose(ExposedSource.Scroll)
        }
    }

    private fun currentTopCard(): RenewalTopCardUI? {
        // Returns null unless the LiveData holds a Success whose first item is a RenewalTopCardUI.
        // It reads the LiveData, not the adapter, so the isLoading and vipExpireDate copies
        // written straight into adapter items are not visible here.
        val success = viewModel.dataResultLiveData.value as? DataResult.Success<*> ?: return null
        return (success.data as List<*>).firstOrNull() as? RenewalTopCardUI
    }

    private fun trackInitialTopGearExposeIfNeeded(topCard: RenewalTopCardUI) {
        // The flag is set only when an event is actually sent, so a call made before resume is
        // retried from onResume.
        if (hasTrackedTopGearInitialExpose || !isResumed) {
            return
        }
        trackTopGearExpose(topCard)
        hasTrackedTopGearInitialExpose = true
    }

    /**
     * 顶部卡片支付方式进入可见态时补一次 Get 埋点。
     */
    private fun trackTopCardPayMethodInitialExpose(topCard: RenewalTopCardUI) {
        if (!isResumed || hasTrackedTopPayMethodInitialExpose) {
            return
        }
        // No pay-method exposure is sent for a fallback card or after renewal succeeds.
        if (!topCard.hasRenewalScheme || topCard.isRenewSuccess) {
            return
        }
        // Pay types are joined with commas; pay types 1 and 3 give "1,3". An empty list gives a
        // blank string and no event.
        val payMethodIds = topCard.payMethods.joinToString(",") { it.payType.toString() }
        if (payMethodIds.isBlank()) {
            return
        }

        val event = getGetContentEvent(UNSUBSCRIBE)
        val extMap = JSONObject().apply {
            putIfAbsent("position", "recharge_gear_pay_method")
            putIfAbsent("payment_method_id", payMethodIds)
            putIfAbsent("cashier_id", topCard.schemeId)
            putIfAbsent("gear_id", topCard.gear?.id)
        }
        doTrackEvent(this, event, extMap)
        hasTrackedTopPayMethodInitialExpose = true
    }

    /**
     * 顶部卡片档位进入可见态或档位发生变化时补一次 Get 埋点。
     */
    private fun trackTopGearExpose(topCard: RenewalTopCardUI) {
        // Has no once-only flag, so each gear change while resumed sends a new exposure.
        if (!isResumed) {
            return
        }
        if (!topCard.hasRenewalScheme || topCard.isRenewSuccess) {
            return
        }

        val event = getGetContentEvent(UNSUBSCRIBE)
        val extMap = JSONObject().apply {
            putIfAbsent("position", "recharge_gear")
            putIfAbsent("cashier_id", topCard.schemeId)
            putIfAbsent("gear_id", topCard.gear?.id)
            putIfAbsent("payment_method_id", topCard.payMethod?.payType?.toString())
        }
        doTrackEvent(this, event, extMap)
    }

    /**
     * 顶部卡片支付方式点击按钮要补一次 Click 埋点。
     */
    private fun trackTopCardPayMethodClick(topCard: RenewalTopCardUI, payType: Int) {
        // Click events are not gated on isResumed or on the card's state.
        val event = getClickContentEvent(UNSUBSCRIBE)
        val extMap = JSONObject().apply {
            putIfAbsent("position", "recharge_gear_pay_method")
            putIfAbsent("payment_method_id", payType.toString())
            putIfAbsent("cashier_id", topCard.schemeId)
        }
        doTrackEvent(this, event, extMap)
    }

    /**
     * 底部固定购买按钮可见时补一次 Get 埋点。
     */
    private fun trackFixedBottomActionExpose(topCard: RenewalTopCardUI) {
        // Callers own the once-only flag; this method only checks that the fragment is resumed.
        if (!isResumed) {
            return
        }

        val event = getGetContentEvent(UNSUBSCRIBE)
        val extMap = JSONObject().apply {
            putIfAbsent("position", "payment_button")
            putIfAbsent("cashier_id", topCard.schemeId)
        }
        doTrackEvent(this, event, extMap)
    }

    /**
     * 底部按钮点击时补一次 Click 埋点。
     */
    private fun trackFixedBottomActionClick(topCard: RenewalTopCardUI) {
        val event = getClickContentEvent(UNSUBSCRIBE)
        val extMap = JSONObject().apply {
            putIfAbsent("position", "payment_button")
            putIfAbsent("cashier_id", topCard.schemeId)
            // The bottom button click also reports gear and pay method, which its exposure event
            // leaves out.
            putIfAbsent("gear_id", topCard.gear?.id)
            putIfAbsent("payment_method_id", topCard.payMethod?.payType?.toString())
        }
        doTrackEvent(this, event, extMap)
    }

    /**
     * 加载数据
     */
    private fun loadData() {
        // Results come back through the observers set up in observeData.
        viewModel.load()
    }

    /**
     * 观察数据变化
     */
    private fun observeData() {
        // 观察页面数据
        viewModel.dataResultLiveData.observe(viewLifecycleOwner) { result ->
            if (result is DataResult.Success<*>) {
                // Any Success reaching this page is treated as a list of items.
                @Suppress("UNCHECKED_CAST")
                val data = result.data as List<Any>
                // updateList also calls updateFixedBottomAction with the list's own first item.
                // The direct call here uses the card as read from the LiveData.
                updateList(data, result.from)
                updateFixedBottomAction(currentTopCard())
                updatePopupBannerData()
                // Banner visibility depends on row positions, so it waits for layout. The
                // exposures are retried at the same time because the card is then on screen.
                binding.listLayout.post {
                    if (_binding == null) {
                        return@post
                    }
                    updatePopupBannerVisibility(binding.listLayout)
                    currentTopCard()?.let {
                        trackInitialTopGearExposeIfNeeded(it)
                        trackTopCardPayMethodInitialExpose(it)
                    }
                }
                // 检查是否需要为兜底状态加载VIP到期时间
                // 如果第一个item是兜底状态（无续费方案），则加载VIP到期时间
                if (data.isNotEmpty() && data[0] is RenewalTopCardUI) {
                    // A fallback card, one with no renewal scheme, triggers a fetch of the VIP
                    // expire date while its date is still empty. The result reaches the card
                    // through the vipExpireDate observer.
                    val firstItem = data[0] as RenewalTopCardUI
                    if (!firstItem.hasRenewalScheme && firstItem.vipExpireDate.isEmpty()) {
                        viewModel.getVipExpireDate()
                    }
                }
            }
        }

        // 观察VIP到期时间更新（用于更新第一个item）
        viewModel.vipExpireDate.observe(viewLifecycleOwner) { expireDate ->
            if (expireDate.isNotEmpty()) {
                // Empty dates are ignored, so a failed or empty fetch leaves the card as it is.
                updateTopCardVipExpireDate(expireDate)
            }
        }

        // 观察续订页整体状态，成功后隐藏浮窗和底部按钮
        viewModel.renewalStateLiveData.observe(viewLifecycleOwner) { state ->
            ILog.d(TAG, "Renewal state changed: $state")
            // Only SUCCESS is handled. Item 0 is rebound from the current adapter items, and the
            // banner and bottom button are hidden, with the list padding shrunk back to 32 dp.
            if (state == RenewalPageState.SUCCESS) {
                // 续订成功：只刷新第一个Item的UI
                adapter?.notifyItemChanged(0)
                // 续订成功：隐藏浮窗和底部按钮
                isRenewalSuccess = true
                binding.fixedBottomAction.visibility = View.GONE
                updateListBottomPadding(false)
                binding.renewalPopupBanner.visibility = View.GONE
            }
        }

        // 观察加载更多结果
        viewModel.loadMoreResult.observe(viewLifecycleOwner) { isSuccess ->
            binding.listLayout.finishLoadMore(isSuccess)
        }

        // 观察PurchaseResult - 统一处理loading和支付结果
        viewLifecycleOwner.lifecycleScope.launchWhenCreated {
            // Collection runs only while the view is at least STARTED. distinctUntilChanged drops
            // an emission equal to the previous one, and null emissions are skipped below. If
            // purchaseResult is null when this starts, nothing is collected.
            viewModel.purchaseResult?.flowWithLifecycle(lifecycle, Lifecycle.State.STARTED)
                ?.distinctUntilChanged()
                ?.collect {
                    val result = it ?: return@collect
                    handlePurchaseResult(result)
                }
        }
    }

    /**
     * 处理PurchaseResult - 统一处理loading和支付结果
     */
    private fun handlePurchaseResult(result: PurchaseResult) {
        when (result) {
            is PurchaseResult.ShowLoadingPurchaseResult -> {
                ILog.d(TAG, "Show payment loading")
                // 显示顶部卡片的 loading 状态
                updateTopCardLoadingState(true)
                // The trailing lambda is given to the loading helper; when the helper calls it,
                // the view model cancels order polling for the same pay method.
                paymentLoadingHelper.showLoading(
                    payMethod = result.payMethod,
                    phase = result.phase,
                    dialogTag = "renewal"
                ) {
                    viewModel.cancelOrderPolling(result.payMethod)
                }
            }

            is PurchaseResult.HideLoadingPurchaseResult -> {
                ILog.d(TAG, "Hide payment loading")
                // 隐藏顶部卡片的 loading 状态
                updateTopCardLoadingState(false)
                paymentLoadingHelper.hideLoading()
            }

            is PurchaseResult.Result -> {
                // The card's loading state and the dialog are cleared for both success and failure
                // before the view model is told the outcome.
                ILog.d(TAG, "Purchase result: status=${result.status.code}, payMethod=${result.payMethod}")
                // 隐藏顶部卡片的 loading 状态
                updateTopCardLoadingState(false)
                // 隐藏Loading（无论成功失败都需要关闭）
                paymentLoadingHelper.hideLoading()
                // status.isSuccess alone decides which toast is shown and which view model
                // callback runs.
                if (result.status.isSuccess) {
                    ILog.d(TAG, "Payment success")
                    Toast.makeText(requireContext(), "Payment successful!", Toast.LENGTH_SHORT).show()
                    // 支付成功
                    viewModel.onPaymentSuccess()
                } else {
                    ILog.e(TAG, "Payment failed: code=${result.status.code}")
                    Toast.makeText(requireContext(), "Payment failed, please try again", Toast.LENGTH_SHORT).show()
                    // 支付失败
                    viewModel.onPaymentFailed()
                }
            }

            else -> {
                // 其他支付状态
                ILog.d(TAG, "Payment other state: $result")
            }
        }
    }

    /**
     * 更新列表
     */
    private fun updateList(dataSource: List<Any>, from: Loadable.From) {
        lifecycleScope.launch {
            // The coroutine may run after the view is gone; a null adapter ends it.
            val adapter = adapter ?: return@launch

            // 记录新旧数据数量
            val oldSize = adapter.items.size
            // The sizes decide the refresh. Going from 0 to 12 rows is a full refresh. Going from
            // 12 to 22 inserts 10 rows at position 12, treating the growth as rows appended after
            // the old ones. Staying at 22 rows or shrinking is a full refresh.
            val newSize = dataSource.size

            // 更新数据源
            adapter.items = dataSource

            // 使用局部刷新优化性能
            if (oldSize == 0) {
                // 首次加载，使用全量刷新
                adapter.notifyDataSetChanged()
            } else if (newSize > oldSize) {
                // 只需刷新新增的部分
                adapter.notifyItemRangeInserted(oldSize, newSize - oldSize)
            } else {
                // 全量刷新
                adapter.notifyDataSetChanged()
            }

            // 检查第一个item（顶部卡片）是否需要启动统一倒计时
            if (dataSource.isNotEmpty() && dataSource[0] is RenewalTopCardUI) {
                val topCard = dataSource[0] as RenewalTopCardUI
                updateFixedBottomAction(topCard)
                if (topCard.countdownSeconds > 0 && !topCard.isRenewSuccess) {
                    // startUnifiedCountdown does nothing while a timer is already running, so
                    // later list updates do not reset the count.
                    startUnifiedCountdown(topCard.countdownSeconds)
                }
            }

            // 数据刷新后触发曝光检测
            postCheckRenewalExpose()
        }
    }

    /**
     * 启动统一倒计时
     * @param forceRestart 是否强制重启
     */
    private fun startUnifiedCountdown(initialSeconds: Long, forceRestart: Boolean = false) {
        // 检查是否已经在运行
        if (countDownTimer != null && !forceRestart) {
            // The running timer keeps its own count; the new value is ignored unless forceRestart
            // is true.
            ILog.d(TAG, "倒计时已在运行，跳过重新启动")
            return
        }

        // Any old timer is cancelled first, so at most one timer ever runs. A non-positive value
        // leaves no timer running.
        stopUnifiedCountdown()
        if (initialSeconds <= 0) {
            return
        }

        ILog.d(TAG, "启动统一倒计时: $initialSeconds 秒")
        currentCountdownSeconds = initialSeconds

        // A value of 90 runs a 90,000 ms timer that ticks every second. millisUntilFinished / 1000
        // truncates, so 89,400 ms shows as 89.
        countDownTimer = object : CountDownTimer(initialSeconds * 1000, 1000L) {
            override fun onTick(millisUntilFinished: Long) {
                currentCountdownSeconds = millisUntilFinished / 1000
                updateCountdownDisplay(currentCountdownSeconds)
            }

            // Clearing the field lets a later list update start a new countdown.
            override fun onFinish() {
                currentCountdownSeconds = 0L
                hideAllCountdown()
                stopUnifiedCountdown()
            }
        }.apply {
            start()
        }
    }

    /**
     * 停止统一倒计时
     */
    private fun stopUnifiedCountdown() {
        countDownTimer?.cancel()
        countDownTimer = null
    }

    /**
     * 隐藏所有倒计时显示
     */
    private fun hideAllCountdown() {
        // Only a top card whose view holder is currently attached has its countdown hidden; the
        // bottom button is always told to hide its countdown.
        val holder = binding.listLayout.findViewHolderForAdapterPosition(0)
        if (holder is RenewalTopCardViewBinder.ViewHolder) {
            topCardViewBinder?.hideCountdown(holder)
        }
        binding.fixedBottomAction.hideCountdown()
    }

    /**
     * 更新所有倒计时显示
     */
    private fun updateCountdownDisplay(seconds: Long) {
        // 更新顶部卡片倒计时（如果顶部卡片当前可见）
        val layoutManager = binding.listLayout.layoutManager as? LinearLayoutManager
        // Without a LinearLayoutManager the position is -1 and the card is not updated.
        val firstVisibleItem = layoutManager?.findFirstVisibleItemPosition() ?: -1

        // The card's countdown is pushed only while row 0 is the first visible row.
        if (firstVisibleItem == 0) {
            // 第一个item当前可见，直接更新
            val holder = binding.listLayout.findViewHolderForAdapterPosition(0)
            if (holder is RenewalTopCardViewBinder.ViewHolder) {
                topCardViewBinder?.updateCountdown(holder, seconds)
            }
        }

        // 更新固定底部购买条倒计时
        if (binding.fixedBottomAction.visibility == View.VISIBLE) {
            // The bottom button's countdown is updated only while the button is visible.
            binding.fixedBottomAction.updateCountdown(seconds)
        }
    }

    /**
     * 更新浮窗显示状态
     */
    private fun updatePopupBannerVisibility(recyclerView: RecyclerView) {
        val topCard = currentTopCard()
        val shouldShow = topCard?.hasRenewalScheme == true && !topCard.isRenewSuccess
        if (!shouldShow) {
            // With no renewal scheme, a renewed card or no card, the banner stays hidden whatever
            // the scroll position.
            hidePopupBanner()
            return
        }

        val layoutManager = recyclerView.layoutManager as? LinearLayoutManager ?: run {
            hidePopupBanner()
            return
        }
        val firstVisibleItem = layoutManager.findFirstVisibleItemPosition()
        // The banner shows once row 0 has scrolled fully away, or once the renewal card's bottom
        // edge is at most 68 dp from the list top. For example, at density 3 the limit is about
        // 204 px; a row top at -300 px plus a card bottom of 450 px gives 150 px, so the banner
        // shows.
        val shouldShowBanner = firstVisibleItem != RecyclerView.NO_POSITION && (
            firstVisibleItem > 0 || (
                (recyclerView.findViewHolderForAdapterPosition(0) as? RenewalTopCardViewBinder.ViewHolder)?.let { holder ->
                    val topCardBottom = holder.itemView.top + holder.binding.clRenewalCard.bottom
                    topCardBottom <= DisplayUtil.dip2px(requireContext(), 68.0)
                } == true
                )
            )

        if (shouldShowBanner) {
            showPopupBanner()
        } else {
            hidePopupBanner()
        }
    }

    /**
     * 显示浮窗
     */
    private fun showPopupBanner() {
        // 如果已经显示，不需要重复更新
        if (binding.renewalPopupBanner.visibility == View.VISIBLE) {
            return
        }

        // The banner is bound before it becomes visible, so it never shows stale content.
        updatePopupBannerData()
        binding.renewalPopupBanner.visibility = View.VISIBLE
    }

    /**
     * 隐藏浮窗
     */
    private fun hidePopupBanner() {
        if (binding.renewalPopupBanner.visibility == View.GONE) {
            return
        }
        binding.renewalPopupBanner.visibility = View.GONE
    }

    /**
     * 根据当前数据更新浮窗内容，保证状态/按钮文案与顶部卡片一致
     */
    private fun updatePopupBannerData() {
        val topCard = currentTopCard()
        // This also hides the banner when the card loses its renewal scheme or has renewed.
        if (topCard?.hasRenewalScheme != true || topCard.isRenewSuccess) {
            hidePopupBanner()
            return
        }
        binding.renewalPopupBanner.bind(topCard)
    }

    /**
     * 更新顶部卡片（第一个item）的loading状态
     */
    private fun updateTopCardLoadingState(isLoading: Boolean) {
        // Only the adapter's items get the patched card; the LiveData keeps the old one, so the
        // next dataResultLiveData emission replaces the loading flag with whatever the view model
        // holds.
        val dataResult = viewModel.dataResultLiveData.value
        if (dataResult is DataResult.Success<*>) {
            @Suppress("UNCHECKED_CAST")
            val currentList = (dataResult.data as Collection<Any>).toMutableList()
            if (currentList.isNotEmpty() && currentList[0] is RenewalTopCardUI) {
                val topCard = currentList[0] as RenewalTopCardUI
                // 只处理有续费方案的情况
                if (topCard.hasRenewalScheme) {
                    val updatedTopCard = topCard.copy(isLoading = isLoading)
                    currentList[0] = updatedTopCard
                    adapter?.items = currentList
                    adapter?.notifyItemChanged(0)
                    // The patched card goes straight to the bottom button and banner.
                    // updatePopupBannerData reads the LiveData copy instead, so the banner does
                    // not get the loading flag.
                    updateFixedBottomAction(currentList[0] as RenewalTopCardUI)
                    updatePopupBannerData()
                }
            }
        }
    }

    /**
     * 更新顶部卡片（第一个item）的VIP到期时间
     * 用于兜底状态下异步加载VIP到期时间后更新显示
     */
    private fun updateTopCardVipExpireDate(expireDate: String) {
        // Like the loading patch, this writes only to the adapter's items and leaves the LiveData
        // value as it was.
        val dataResult = viewModel.dataResultLiveData.value
        if (dataResult is DataResult.Success<*>) {
            @Suppress("UNCHECKED_CAST")
            val currentList = (dataResult.data as Collection<Any>).toMutableList()
            if (currentList.isNotEmpty() && currentList[0] is RenewalTopCardUI) {
                val topCard = currentList[0] as RenewalTopCardUI
                // 只处理兜底状态的情况（hasRenewalScheme为false且vipExpireDate为空）
                if (!topCard.hasRenewalScheme && topCard.vipExpireDate.isEmpty()) {
                    val updatedTopCard = topCard.copy(vipExpireDate = expireDate)
                    currentList[0] = updatedTopCard
                    adapter?.items = currentList
                    adapter?.notifyItemChanged(0)
                    ILog.d("RenewalFragment", "更新兜底状态的VIP到期时间: $expireDate")
                }
            }
        }
    }

    private fun updateListBottomPadding(showFixedBottomAction: Boolean) {
        // 136 dp leaves room for the fixed bottom button and 32 dp is the default; at density 2.0
        // these are about 272 px and 64 px.
        val bottomPaddingDp = if (showFixedBottomAction) 136.0 else 32.0
        val bottomPadding = DisplayUtil.dip2px(requireContext(), bottomPaddingDp)
        binding.listLayout.setPadding(
            binding.listLayout.paddingLeft,
            binding.listLayout.paddingTop,
            binding.listLayout.paddingRight,
            bottomPadding
        )
    }

    /**
     * 处理书籍点击事件，跳转到阅读器
     */
    private fun onBookClick(bookDisplay: BookDisplayData, readFrom: String) {
        try {
            // A book id of "123" gives 123. A non-numeric id, or zero or below, falls to the error
            // log.
            val bookId = bookDisplay.book.bookId.toIntOrNull() ?: 0
            if (bookId > 0) {
                ILog.d("RenewalFragment", "点击书籍: bookId=$bookId, title=${bookDisplay.book.title}")
                // If no reader is available, nothing happens and nothing is logged.
                IReader.insOrNull()?.apply {
                    gotoBookBrowser(
                        bookId, readFrom, isShortBook = bookDisplay.book.shortBook
                    )
                }
            } else {
                ILog.e("RenewalFragment", "无效的书籍ID: ${bookDisplay.book.bookId}")
            }
        } catch (e: Exception) {
            ILog.e("RenewalFragment", "跳转阅读器失败", e)
        }
    }


}
