/*
 * Builds the subscription page as one list of membership rows, pay-method rows, coin-pack rows,
 * titles, recommended books and rules, loaded through the base list fragment from VipViewModel's
 * data repository. A tap on a gear row runs a fixed pipeline: debounce and tracking, a change of
 * selection in the view model, then beforePay chooses the next step, which may pass through a
 * notice, auto-pay or review dialog before pay hands the order to either the VIP or the coin-pack
 * view model. Purchase and failure results come back as flows and LiveData observed in
 * onViewCreated, which patch the adapter's items in place or reload the page. Exposure tracking
 * checks that each row sits inside the visible list area and was not exposed already, and every
 * data change posts a fresh exposure check. The "from" argument switches between an embedded
 * home-tab mode and a standalone page mode, and that changes the chrome, the loading view, the
 * feedback entry and the tracking values.
 */
package com.torbedor.readnovel.wallet.impl.vip

import android.graphics.Rect
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LiveData
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.MultiTypeAdapter
import com.torbedor.app.log.api.ILog
import com.torbedor.app.track.ITrackPage
import com.torbedor.app.track.doTrackEvent
import com.torbedor.app.track.putIfAbsent
import com.torbedor.base.ExposedSource
import com.torbedor.base.ListItemExposeHelper
import com.torbedor.base.ListLayoutExposeHelper
import com.torbedor.base.UITrack
import com.torbedor.base.api.DataResult
import com.torbedor.base.api.Loadable
import com.torbedor.base.page.list.StaticListFragment
import com.torbedor.base.util.FeedBackUtil
import com.torbedor.base.view.FeedbackEntryView
import com.torbedor.readnovel.billing.api.BillingStatus
import com.torbedor.readnovel.billing.api.IBilling
import com.torbedor.readnovel.book.store.api.RecommendBook
import com.torbedor.readnovel.opensettings.api.IOpenSettings
import com.torbedor.readnovel.reader.api.IReader
import com.torbedor.readnovel.sdk.ext.BuildConfigProvider
import com.torbedor.readnovel.sdk.ext.GlobalSwitch
import com.torbedor.readnovel.sdk.ext.withDebounceClick
import com.torbedor.readnovel.vip.api.ICashierPayHandler
import com.torbedor.readnovel.vip.model.CoinPackGearSubUI
import com.torbedor.readnovel.vip.model.CoinPackGearUI
import com.torbedor.readnovel.vip.model.PayGear
import com.torbedor.readnovel.vip.model.PayMethod
import com.torbedor.readnovel.vip.model.PayMethodUI
import com.torbedor.readnovel.vip.model.VipGearUI
import com.torbedor.readnovel.vip.utils.VipUtils
import com.torbedor.readnovel.wallet.api.IPayProvider
import com.torbedor.readnovel.wallet.api.IPaymentLoadingHelper
import com.torbedor.readnovel.wallet.api.IVipProvider
import com.torbedor.readnovel.wallet.impl.ViewIds
import com.torbedor.readnovel.wallet.impl.config.WalletConfig
import com.torbedor.readnovel.wallet.impl.databinding.VipFragmentBinding
import com.torbedor.readnovel.wallet.impl.dialog.AutoPayDialog
import com.torbedor.readnovel.wallet.impl.dialog.GearNoticeDialog
import com.torbedor.readnovel.wallet.impl.dialog.PhilippinesReviewDialog
import com.torbedor.readnovel.wallet.impl.helper.PaymentLoadingHelper
import com.torbedor.readnovel.wallet.impl.manager.AutoPayManger
import com.torbedor.readnovel.wallet.impl.model.PayFailedReportResult
import com.torbedor.readnovel.wallet.impl.model.ui.PayMethodListUI
import com.torbedor.readnovel.wallet.impl.util.CashierViewUtils
import com.torbedor.readnovel.wallet.impl.viewbinder.CoinPackSubViewBinder
import com.torbedor.readnovel.wallet.impl.viewbinder.CoinPackViewBinder
import com.torbedor.readnovel.wallet.impl.viewbinder.PayMethodListViewBinder
import com.torbedor.readnovel.wallet.impl.viewbinder.VipViewBinder
import com.torbedor.readnovel.wallet.impl.viewmodel.BasePayViewModel
import com.torbedor.readnovel.wallet.impl.viewmodel.CoinPackViewModel
import com.torbedor.readnovel.wallet.impl.vip.model.VipRecommendBookRowUI
import com.torbedor.readnovel.wallet.impl.vip.model.VipRecommendBookUI
import com.torbedor.readnovel.wallet.impl.vip.model.VipRuleUI
import com.torbedor.readnovel.wallet.impl.vip.model.VipTitleUI
import com.torbedor.readnovel.wallet.impl.vip.model.VipUserUI
import com.torbedor.readnovel.wallet.impl.vip.viewbinder.VipRecommendBookViewBinder
import com.torbedor.readnovel.wallet.impl.vip.viewbinder.VipRuleViewBinder
import com.torbedor.readnovel.wallet.impl.vip.viewbinder.VipTitleViewBinder
import com.torbedor.readnovel.wallet.impl.vip.viewbinder.VipUserViewBinder
import com.torbedor.readnovel.wallet.impl.vip.viewmodel.VipViewModel
import com.torbedor.router.annotation.Route
import com.torbedor.router.api.IProvider
import app.resources.ColorIds
import app.resources.DrawableIds
import app.runtime.ViewUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlin.reflect.KClass
import org.json.JSONObject

@Route(path = "/main/vip/vip_fragment")
class VipFragment : StaticListFragment<List<Any>>(), ITrackPage, IProvider,
    ICashierPayHandler {
    /**
     * VipViewModel owns the page data, selection state and the last product and gear paid for; the
     * other view model is used only when a coin-pack gear (gearType 5) is paid.
     */
    internal val viewModel: VipViewModel by viewModels()
    internal val coinPackViewModel: CoinPackViewModel by viewModels()
    private val viewUtils = CashierViewUtils()
    /**
     * Lazy, so it is built on first use with whatever activity is attached then; onDestroyView
     * reads it too, which creates it there if nothing used it before.
     */
    internal val paymentLoadingHelper: IPaymentLoadingHelper by lazy {
        PaymentLoadingHelper(activity, childFragmentManager)
    }
    /**
     * Stays true until the first onResume runs updateDataOnResume; showStateViewLoading reads it
     * to hold back the loading view in home mode before that resume.
     */
    private var firstOnResume = true;

    companion object {
        private const val TAG = "VipFragment"
        const val KEY_FROM = "from"

        const val PAGE_TYPE_VIP = 2
        const val PAGE_TYPE_COIN_PACK = 1
        const val PAGE_TYPE_READER = 4
        const val PAGE_TYPE_VIP_NO_GEAR = 3

        fun newInstance(): VipFragment {
            return VipFragment()
        }

        fun getVipFragmentPageName(): String {
            return "订阅中心"
        }

        fun getVipFragmentPageType(): String {
            return "subscription"
        }
    }
    override val pageName: String get() {
        return getVipFragmentPageName()
    }

    override val pageType: String get() {
        return getVipFragmentPageType()
    }

    /**
     * Returning true asks StaticListFragment for its resume-gated loading; the loading-view
     * deferral in showStateViewLoading and onResume works alongside it.
     */
    override fun lazyLoadUntilResume(): Boolean {
        return true;
    }

    /**
     * Measured in onViewCreated and used as the height of dividerOne, so the top divider covers
     * the status bar area.
     */
    private var statusBarHeight = 0
    /**
     * Set only in home mode; refreshFeedbackView returns at once while it is false, so standalone
     * pages never show the feedback entry.
     */
    private var inVipTab = false
    private var viewBinding: VipFragmentBinding? = null
    override fun showToolBar(): Boolean {
        return false
    }

    /**
     * Unchecked cast of the repository's LiveData; the base fragment relies on every row type the
     * repository emits being registered in onAdapterCreated.
     */
    override val dataResultLiveData: LiveData<DataResult<List<Any>>> get() {
        return viewModel.dataRepo.dataResultLiveData as LiveData<DataResult<List<Any>>>
    }

    override val dataLoader: Loadable get() {
        return viewModel.dataRepo
    }

    /**
     * Full loads from the repository pass forceUpdate = true, so DiffCallBack matches no rows and
     * the pay-method row is rebuilt as well; partial updates from updateUI pass false instead.
     */
    override suspend fun notifyListBindData(data: List<Any>) {
        notifyListData(data, true)
    }

    /**
     * Registration runs only for a MultiTypeAdapter; any other adapter would get no binders, and
     * every helper below that casts adapter to MultiTypeAdapter would then quietly do nothing.
     */
    override fun onAdapterCreated(adapter: RecyclerView.Adapter<out RecyclerView.ViewHolder?>) {
        super.onAdapterCreated(adapter)
        if (adapter is MultiTypeAdapter) {
            adapter.register(VipUserUI::class.java, VipUserViewBinder())
            adapter.register(
                PayMethodListUI::class.java, PayMethodListViewBinder(
                    viewModel,
                    this@VipFragment::onMethodItemClickListener,
                    this@VipFragment::payMethodExposed
                )
            )
            adapter.register(
                VipGearUI::class.java, VipViewBinder(
                    this@VipFragment::onVipGearClicked,
                    this@VipFragment::removeTimeLimitVipGear,
                    this@VipFragment::removeVipCouponState,
                    this@VipFragment::viewExposedListener
                )
            )
            adapter.register(
                CoinPackGearUI::class.java, CoinPackViewBinder(
                    this@VipFragment::onCoinPackClicked,
                    this@VipFragment::removeTimeLimitCoinPackGear,
                    this@VipFragment::viewExposedListener
                )
            )
            adapter.register(VipTitleUI::class.java, VipTitleViewBinder())
            // Sub-rows of a coin pack share the coin-pack click path, so they also pay with
            // gearType 5, but they have no removal or exposure callbacks.
            adapter.register(
                CoinPackGearSubUI::class.java, CoinPackSubViewBinder(
                    this@VipFragment::onCoinPackClicked
                )
            )
            adapter.register(
                VipRecommendBookUI::class.java, VipRecommendBookViewBinder(
                    this@VipFragment::onBookClick,
                    this@VipFragment::recommendBookExposed,
                )
            )
            adapter.register(VipRuleUI::class.java, VipRuleViewBinder())

        }
    }

    /**
     * Returns the on-screen centre of the gear row that holds the VIP coupon, or (-1, -1) if the
     * row is missing, not laid out, zero-sized or outside the list's visible area. The index is
     * cached as soon as the view model finds it, even when a later check fails, so
     * updateGearByVipCouponDialogDismiss can still act on it.
     */
    internal fun findVipCouponGearUILocation(): Pair<Int, Int> {
        var errorResult = Pair(-1, -1)
        val adapter = adapter as? MultiTypeAdapter
        val gearPosition = viewModel.findGearIndexByVipCouponData(adapter?.items)
        if (gearPosition == -1) {
            return errorResult
        }
        vipCouponGearIndex = gearPosition
        // Position checks need a LinearLayoutManager; a different layout manager makes the result
        // (-1, -1) at once.
        val layoutManager: RecyclerView.LayoutManager = refreshList.listLayout.layoutManager
                ?: return errorResult
        val linearLayoutManager: LinearLayoutManager = (layoutManager as? LinearLayoutManager)
            ?: return errorResult

        val firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition()
        val lastVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition()

        // findViewByPosition can return a view cached off-screen, so the position must first lie
        // within the visible range.
        if (!(firstVisibleItemPosition <= gearPosition && gearPosition <= lastVisibleItemPosition)) {
            return errorResult
        }


        val view = linearLayoutManager.findViewByPosition(gearPosition) ?: return errorResult

        // 检查目标视图的尺寸是否有效
        if (view.width == 0 || view.height == 0) {
            return errorResult
        }

        // 用屏幕绝对坐标计算交集
        val containerRect = Rect()
        // Both rects are in global screen coordinates, which is why the centre below is taken from
        // getLocationOnScreen rather than from view-relative values.
        refreshList.listLayout.getGlobalVisibleRect(containerRect)

        val targetRect = Rect()
        if (!view.getGlobalVisibleRect(targetRect)) {
            return errorResult
        }

        // 检查两个区域是否有交集
        if (!Rect.intersects(containerRect, targetRect)) {
            return errorResult
        }

        // 计算中心点,如果中心点不在列表可见区域内,就选中交集位置的中点
        val centerX: Int
        // For example, a row at screen y 1000 with height 300 has centre y 1150; if the list ends
        // at y 1100, the centre is outside, so the clipped rect 1000..1100 is used and the y
        // returned is 1050.
        val centerY: Int
        val location = IntArray(2)
        view.getLocationOnScreen(location)
        centerX = location[0] + view.width / 2
        centerY = location[1] + view.height / 2

        if (containerRect.contains(centerX, centerY)) {
            return Pair(centerX, centerY)
        } else {
            // targetRect is copied first so that intersect, which changes its receiver, does not
            // touch the view's own visible rect.
            val intersectedRect = Rect(targetRect).apply {
                intersect(containerRect)
            }
            return Pair(intersectedRect.centerX(), intersectedRect.centerY())
        }
    }


    private var vipCouponGearIndex = -1;
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // The list made by the base fragment is put inside infoLayout, so the header views in the
        // binding stay outside the scrolling list.
        viewBinding = VipFragmentBinding.inflate(inflater, container, false)
        var list = createRefreshList()
        viewBinding?.infoLayout?.addView(list)

        return viewBinding?.root
    }


    override fun onDestroyView() {
        // The loading helper is torn down before the base class destroys the view, while
        // childFragmentManager is still usable.
        paymentLoadingHelper.onDestroy()
        super.onDestroyView()
    }

    fun getFeedBackView(): View? {
        return refreshList.listLayout.findViewById(ViewIds.feedbackEntry)
    }

    override fun onFeedbackViewClickTrack() {
        FeedBackUtil.trackFeedBackViewEvent(
            mViewTrack,
            "click_subscription_content", "订阅中心", "subscription"
        )
    }

    override fun onFeedbackViewTrack() {
        FeedBackUtil.trackFeedBackViewEvent(
            mViewTrack,
            "get_subscription_content", "订阅中心", "subscription"
        )
    }

    /**
     * Order matters here: updateDataOnResume clears firstOnResume before shouldShowLoading is
     * checked, so a loading request held back before the first resume in home mode is shown now.
     */
    override fun onResume() {
        super.onResume()
        refreshFeedbackView(true)
        updateDataOnResume()

        if (shouldShowLoading) {
            super.showStateViewLoading()
        }

        val expose: ListLayoutExposeHelper? =
            ListLayoutExposeHelper.getExposeHelper(refreshList.listLayout)
        // A freshly generated source is passed on each resume so rows are checked again whenever
        // the page comes back into view.
        expose?.checkExpose(ExposedSource.generateRandomPageResume())

        doTrackEvent("enter_subscription_page", null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both dividers start transparent and get their opacity only from the scroll listener
        // below.
        statusBarHeight = ViewUtils.getStatusBarHeight(context)
        viewBinding?.dividerOne?.layoutParams?.height = statusBarHeight
        viewBinding?.dividerOne?.setBackgroundResource(ColorIds.pageBackground)
        viewBinding?.dividerOne?.alpha = 0f
        viewBinding?.dividerTwo?.setBackgroundResource(ColorIds.pageBackground)
        viewBinding?.dividerTwo?.alpha = 0f
        // Home mode fills the root with the page colour and hides the back icon, the description
        // and the second divider; any other "from" value, including an empty one, shows them.
        if (getFrom() == "FROM_HOME") {
            rootView?.setBackgroundResource(ColorIds.pageBackground)
            viewBinding?.dividerTwo?.visibility = View.GONE
            viewBinding?.iconView?.visibility = View.GONE
            viewBinding?.descriptionText?.visibility = View.GONE
            inVipTab = true
        } else {
            viewBinding?.dividerTwo?.visibility = View.VISIBLE
            viewBinding?.iconView?.visibility = View.VISIBLE
            viewBinding?.descriptionText?.visibility = View.VISIBLE
        }

        // Scrolling down by more than 4 pixels in one callback makes both dividers opaque; they
        // turn transparent again only on an upward scroll of more than 4 pixels that leaves the
        // first item fully visible, so small jitters in between change nothing.
        refreshList.listLayout.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                if (dy > 4) {
                    viewBinding?.dividerOne?.alpha = 1f
                    viewBinding?.dividerTwo?.alpha = 1f
                } else if (dy < -4) {
                    // Cast without a null check: this listener assumes the list always uses a
                    // LinearLayoutManager.
                    val layoutManager =
                        refreshList.listLayout.layoutManager as LinearLayoutManager
                    if (layoutManager.findFirstCompletelyVisibleItemPosition() == 0) {
                        viewBinding?.dividerOne?.alpha = 0f
                        viewBinding?.dividerTwo?.alpha = 0f
                    }
                }
            }
        })

        val expose = ListLayoutExposeHelper(refreshList.listLayout)

        // The agreement block shows only for PH users whose VIP state is known to be false; if
        // there is no provider, isVip == false is not true and the block stays hidden.
        if (GlobalSwitch.isPhUser() && IVipProvider.instOrNull()?.isVip == false) {
            viewBinding?.contentLayout?.visibility = View.VISIBLE
            viewBinding?.checkBox1?.setButtonDrawable(DrawableIds.checkBoxButton)
            viewBinding?.checkBox2?.setButtonDrawable(DrawableIds.checkBoxButton)
            viewBinding?.titleText?.movementMethod = LinkMovementMethod.getInstance()
            viewBinding?.titleText?.highlightColor =
                resources.getColor(ColorIds.linkHighlight)
            context?.let {
                viewBinding?.titleText?.text = VipUtils.buildTcAgreementText(it, true)
            }
        } else {
            viewBinding?.contentLayout?.visibility = View.GONE
        }

        // Any change to the VIP detail info can change the result of showFeedBackView, so the
        // feedback entry is worked out again.
        IVipProvider.instOrNull()?.vipDetailInfo?.observe(this) {
            refreshFeedbackView()
        }

        // updateUI results are diffed with forceUpdate = false, so an existing pay-method row
        // keeps its view and selection.
        viewModel.updateUI.observe(this) {
            lifecycleScope.launch(Dispatchers.Main) {
                notifyListData(it, false)
            }
        }
        // The Triple holds (new gear rows, index of the first gear row in the adapter, number of
        // gear rows there now). The observer changes only that slice and leaves other rows alone;
        // startIndex plus the old count must lie within the current items or the index writes
        // throw.
        viewModel.updateGearOnly.observe(this) { data ->
            val gearList = data.first
            val startIndex = data.second
            val oldRangeCount = data.third

            if (startIndex < 0) {
                return@observe
            }
            val adapter = adapter as? MultiTypeAdapter ?: return@observe

            // 获取当前列表的副本（避免直接修改原列表）
            val currentItems = adapter.items.toMutableList()
            // A working copy is edited and then set as adapter.items, so the adapter's list is
            // swapped in one step before notifications are sent.
            val newCount = gearList.size

            // Example: startIndex 3 and old count 4 with 2 new gears replaces indexes 3 and 4,
            // then removes index 5 twice, because each removal shifts the next item down; it
            // notifies changed(3, 2) and removed(5, 2). With old count 2 and 4 new gears it
            // replaces 3 and 4, inserts at 5 and 6, and notifies changed(3, 2) and inserted(5, 2).
            when {
                // 情况1：新旧数量相等 -> 直接替换
                newCount == oldRangeCount -> {
                    for (i in 0 until newCount) {
                        currentItems[startIndex + i] = gearList[i]
                    }
                    adapter.items = currentItems
                    adapter.notifyItemRangeChanged(startIndex, newCount)
                }

                // 情况2：新数量 < 旧范围 -> 替换+删除多余
                newCount < oldRangeCount -> {
                    // 替换前newCount个元素
                    for (i in 0 until newCount) {
                        currentItems[startIndex + i] = gearList[i]
                    }
                    // 删除剩余(oldRangeCount - newCount)个元素
                    val removeCount = oldRangeCount - newCount
                    for (i in 0 until removeCount) {
                        currentItems.removeAt(startIndex + newCount)
                    }
                    adapter.items = currentItems
                    adapter.notifyItemRangeChanged(startIndex, newCount) // 通知替换部分
                    adapter.notifyItemRangeRemoved(
                        startIndex + newCount, removeCount
                    ) // 通知删除部分
                }

                // 情况3：新数量 > 旧范围 -> 替换+插入新增
                else -> {
                    // 替换oldRangeCount个元素
                    for (i in 0 until oldRangeCount) {
                        currentItems[startIndex + i] = gearList[i]
                    }
                    // 插入新增的(newCount - oldRangeCount)个元素
                    val insertCount = newCount - oldRangeCount
                    for (i in oldRangeCount until newCount) {
                        currentItems.add(startIndex + i, gearList[i])
                    }
                    adapter.items = currentItems
                    adapter.notifyItemRangeChanged(startIndex, oldRangeCount) // 通知替换部分
                    adapter.notifyItemRangeInserted(
                        startIndex + oldRangeCount, insertCount
                    ) // 通知插入部分
                }
            }

            //每次会员列表或金币列表数据更新后都需要刷新曝光
            refreshList.listLayout.post {
                // Posted so the check runs after the notified changes have been laid out and the
                // rects it measures are current.
                val expose: ListLayoutExposeHelper? =
                    ListLayoutExposeHelper.getExposeHelper(refreshList.listLayout)

                expose?.checkExpose(ExposedSource.generateRandomPageResume())
            }
        }


        // Only the rows already in the list are updated: if no recommendation row exists, the new
        // books are dropped and no row is added.
        viewModel.recommendBook.observe(this@VipFragment) {
            val adapter = adapter as? MultiTypeAdapter ?: return@observe
            val items = adapter.items ?: return@observe
            // forEachIndexed runs through the whole list, so if there are several recommendation
            // rows, the last one is used.
            var index = -1
            items.forEachIndexed { i, item ->
                if (item is VipRecommendBookUI) {
                    index = i
                }
            }
            if (index != -1) {
                (items[index] as? VipRecommendBookUI)?.books =
                    it
                // books is changed in place on the existing row object, so the adapter is only
                // told that this position changed.
                adapter.notifyItemChanged(index)
                //每次会员列表或金币列表数据更新后都需要刷新曝光
                refreshList.listLayout.post {
                    val expose: ListLayoutExposeHelper? =
                        ListLayoutExposeHelper.getExposeHelper(refreshList.listLayout)

                    expose?.checkExpose(ExposedSource.generateRandomPageResume())
                }
            }
        }

        // A "success" status reloads the page. The detainment handling below runs separately, so
        // one result can both reload and retry.
        viewModel.payFailedReportResult.observe(this) { result: PayFailedReportResult ->
            if (result.status == "success") {
                updatePageData()
            }
            if (result.cancelPayDetainment == 2 || result.cancelPayDetainment == 1) {
                // 300000 ms is five minutes. WalletConfig.cancelDetainment keeps the last time
                // detainment handling ran, so a second failure within that window skips both the
                // retry and the dialog.
                if (System.currentTimeMillis() - WalletConfig.cancelDetainment <= 300000) {
                    return@observe
                }
                WalletConfig.cancelDetainment = System.currentTimeMillis()
                // The retry uses the VIP gear that findSameCycleVipGearInGoogle matches to the
                // last product and gear, not the gear the user tapped.
                val targetGear = viewModel.findSameCycleVipGearInGoogle(
                    viewModel.lastProduct,
                    viewModel.lastPayGear
                )
                // Value 2 retries at once; value 1 shows the detainment dialog first and retries
                // only from its callback.
                if (result.cancelPayDetainment == 2) {
                    activity?.let { viewModel.retryPay(it, targetGear) }
                } else {
                    IPayProvider.instOrNull()
                        ?.showCancelPayDetainmentDialog(childFragmentManager, false, targetGear) {
                            activity?.let { viewModel.retryPay(it, targetGear) }
                        }
                }
            }
        }

        // Collected only while the view lifecycle is STARTED, and distinctUntilChanged drops a
        // result that equals the one before it, so the same purchase result is not handled twice
        // in a row.
        viewLifecycleOwner.lifecycleScope.launchWhenCreated {
            viewModel.purchaseResult?.flowWithLifecycle(lifecycle, Lifecycle.State.STARTED)
                ?.distinctUntilChanged()?.collect(PurchaseResultCollector(this@VipFragment))
        }

        // Same collection for coin-pack purchases, kept apart so CoinPackResultCollector handles
        // the results of the coin-pack view model.
        viewLifecycleOwner.lifecycleScope.launchWhenCreated {
            coinPackViewModel.purchaseResult?.flowWithLifecycle(lifecycle, Lifecycle.State.STARTED)
                ?.distinctUntilChanged()?.collect(CoinPackResultCollector(this@VipFragment))
        }

        viewBinding?.iconView?.withDebounceClick {
            finish()
        }

    }

    /**
     * Tracks the tap, then lets the view model change the selection using the current rows; with a
     * non-MultiTypeAdapter it gets null items.
     */
    private fun onMethodItemClickListener(trackView: View?, payMethodItem: PayMethod) {
        trackView?.let {
            UITrack.getUiTrack(it)?.let { trackView ->
                val trackParam = JSONObject()
                trackParam.putIfAbsent("position", "recharge_gear_pay_method")
                trackView.doTrackEvent("click_subscription_content", trackParam)
            }
        }
        val adapter = adapter as? MultiTypeAdapter
        viewModel.updateSelectedPayMethod(payMethodItem, adapter?.items)
    }

    /**
     * 3 is the gearType that pay maps to VipViewModel, and it is also the value given to
     * removeGear for membership rows.
     */
    internal fun onVipGearClicked(trackView: View, payType: Int, gearItem: PayGear) {
        onGearClicked(trackView, payType, 3, gearItem)
    }

    /**
     * A click within the debounce window is dropped before any state changes. payByVipCouponDialog
     * is cleared so that payPosition reports the page position instead of "vip_coupon_pop" for
     * taps in the list.
     */
    private fun onGearClicked(trackView: View, payType: Int, gearType: Int, gearItem: PayGear) {
        if (viewUtils.checkDebounceClick()) {
            return
        }
        viewModel.payByVipCouponDialog = false
        UITrack.getUiTrack(trackView)?.let {
            val trackParam = JSONObject()
            trackParam.putIfAbsent("position", trackGearPosition())
            it.doTrackEvent("click_subscription_content", trackParam)
        }
        val adapter = adapter as? MultiTypeAdapter
        if (adapter != null) {
            viewModel.refreshGearSelectStatus(gearItem, gearType, adapter)
        }

        startPayProcess(payType, gearType, gearItem)
    }

    /**
     * Nothing is tracked if no gear has been recorded as lastPayGear; a gear with no feeId is
     * reported with an empty product_id.
     */
    internal fun trackPaySuccess(payType: Int) {
        viewModel.lastPayGear?.let { it ->
            mViewTrack.doTrackEvent(
                "tast_order_success",
                JSONObject().apply {
                    putIfAbsent("payment_method_id", payType.toString())
                    putIfAbsent("cashier_id", viewModel.dataManager.getCashierId())
                    putIfAbsent("gear_id", it.id)
                    putIfAbsent("product_id", it.feeId ?: "")
                    putIfAbsent("recharge_source", payPosition())
                }
            )
        }
    }

    /**
     * Only TTS entry gets its own gear position; every other "from" value, including empty, uses
     * "recharge_gear".
     */
    private fun trackGearPosition(): String {
        return if (getFrom() == "FROM_TTS") {
            "recharge_gear_tts"
        } else {
            "recharge_gear"
        }
    }

    /**
     * The coupon-dialog flag takes priority over the entry point. FROM_HOME and any value not
     * listed, including empty, give "vip_tab"; FROM_TTS and FROM_OTHER give "vip_2_page".
     */
    private fun payPosition(): String {
        if (viewModel.payByVipCouponDialog) {
            return "vip_coupon_pop"
        }
        return when (getFrom()) {
            "FROM_HOME" -> {
                "vip_tab"
            }

            "FROM_TTS", "FROM_OTHER" -> {
                "vip_2_page"
            }

            else -> "vip_tab"
        }
    }

    /**
     * Coin packs and their sub-rows pay through gearType 5, which pay maps to coinPackViewModel.
     */
    internal fun onCoinPackClicked(trackView: View, payType: Int, gearItem: PayGear) {
        onGearClicked(trackView, payType, 5, gearItem)
    }

    /**
     * bookId must parse as an Int, because toInt throws on anything else. Short stories open in
     * the reader's browser, and all other books open on the detail page.
     */
    internal fun onBookClick(book: RecommendBook) {
        val trackParam = JSONObject()
        trackParam.putIfAbsent("position", "book_recommendations")
        trackParam.putIfAbsent("book_id", book.bookId)
        doTrackEvent("click_subscription_content", trackParam)
        if (book.shortStory()) {
            IReader.insOrNull()?.gotoBookBrowser(
                book.bookId.toInt(),
                "vip_book_recommendations", null,
                null, isShortBook = true
            )
        } else {
            IReader.insOrNull()?.gotoBookDetail(
                book.bookId.toInt(),
                "vip_book_recommendations"
            )
        }
    }

    /**
     * The pay method comes from the payType the row passed in; if none matches, null is passed on
     * and the auto-pay status is looked up for payType 0.
     */
    private fun pay(payType: Int, gearType: Int, item: PayGear) {
        val payMethod: PayMethod? = viewModel.findPayMethodByPayType(payType)
        var basePayViewModel: BasePayViewModel? = null
        // Any gearType other than 3 or 5 leaves basePayViewModel null, and then no payment starts.
        if (gearType == 3) {
            basePayViewModel = viewModel
        } else if (gearType == 5) {
            basePayViewModel = coinPackViewModel
        }
        basePayViewModel?.cashierPay(
            getActivity(),
            payMethod,
            item, gearType,
            viewModel.dataManager.getCashierId(),
            AutoPayManger.getCurrentPayMethodAutoPayBySignStatus(payMethod?.payType ?: 0),
            payPosition(),
            pageType,
            "", ""
        )
    }

    /**
     * The checks run in priority order, and the first match wins. For example, a GCASH payment in
     * PH review mode returns 4 even if the gear has an interceptType or auto-pay is signed; a gear
     * with interceptType 2 and signed auto-pay returns 3, and payIntercept then leads it to the
     * auto-pay dialog.
     */
    private fun beforePay(item: PayGear, payType: Int): Int {
        return if (IBilling.isGCASH(payType) && GlobalSwitch.isPhReviewModel()) {
            4
        } else if (item.interceptType > 0) {
            3
        } else if (shouldShowAutoPayDialog(payType)) {
            2
        } else {
            1
        }
    }

    /**
     * Only interceptType 1 shows the notice. Any other positive value goes on as beforePay would
     * without it.
     */
    private fun payIntercept(payType: Int, gearType: Int, item: PayGear) {
        // The next step runs from the notice dialog's callback, so the auto-pay check and the
        // payment wait for the user's answer.
        if (item.interceptType == 1) { //统一处理 interceptType=1 的逻辑
            val isNovelMatesChannel = BuildConfigProvider.flavor == "novelmates";
            GearNoticeDialog.tryShow(childFragmentManager, isNovelMatesChannel, item) {
                if (shouldShowAutoPayDialog(payType)) {
                    showAutoPay(payType, gearType, item)
                } else {
                    pay(payType, gearType, item)
                }
            }
        } else if (shouldShowAutoPayDialog(payType)) {
            showAutoPay(payType, gearType, item)
        } else {
            pay(payType, gearType, item)
        }
    }

    /**
     * A payment method with a signed auto-pay agreement goes through AutoPayDialog before it is
     * charged.
     */
    private fun shouldShowAutoPayDialog(payType: Int): Boolean {
        return AutoPayManger.isAutoPaySigned(payType)
    }

    private fun showAutoPay(payType: Int, gearType: Int, item: PayGear) {
        // If no pay method matches payType, no dialog is shown and pay is never called, so the tap
        // does nothing.
        viewModel.findPayMethodByPayType(payType)?.let {
            AutoPayDialog.show(
                childFragmentManager, it.payType, it.autoPayDialogText,
                gearType, item
            ) {
                pay(payType, gearType, item)
            }
        }
    }

    /**
     * The review dialog's callback is the only path that leads on to pay for this case.
     */
    private fun showPhReviewDialog(payType: Int, gearType: Int, item: PayGear) {
        PhilippinesReviewDialog.show(
            childFragmentManager, false, false, item
        ) {
            pay(payType, gearType, item)
        }
    }

    /**
     * Removal is done by the view model over the current rows; 5 and 3 pick the coin-pack or
     * membership gear lists, the same values used for payment.
     */
    internal fun removeTimeLimitCoinPackGear(gearItem: PayGear) {
        val adapter = adapter as? MultiTypeAdapter
        viewModel.removeGear(gearItem, 5, adapter?.items)
    }

    private fun removeTimeLimitVipGear(gearItem: PayGear) {
        val adapter = adapter as? MultiTypeAdapter
        viewModel.removeGear(gearItem, 3, adapter?.items)
    }

    /**
     * The matching rows in the adapter are cleared first so that the rows already shown stop
     * showing the coupon, then the view model clears its own copy; every row whose id matches is
     * cleared, not only the first.
     */
    internal fun removeVipCouponState(id: String) {
        val adapter = adapter as? MultiTypeAdapter
        if (adapter != null && adapter.items != null) {
            for (item in adapter.items) {
                if (item is VipGearUI && item.data?.id == id) {
                    item.removeVipCouponState()
                }
            }
        }

        viewModel.removeVipCouponState(id)
    }

    /**
     * Acts only after findVipCouponGearUILocation has found and cached a coupon gear index; before
     * that, or if none was found, nothing happens.
     */
    internal fun updateGearByVipCouponDialogDismiss() {
        if (vipCouponGearIndex != -1) {
            viewModel.updateGearByVipCouponDialogDismiss(
                vipCouponGearIndex,
                adapter as? MultiTypeAdapter
            )
        }
    }

    /**
     * Unlike the gear and book checks, this one does not test the row against the list's visible
     * rect; it needs only a measured visible rect and a row not yet exposed.
     */
    private fun payMethodExposed(trackView: View, viewDataSource: ExposedSource) {
        if (!isResumed) {
            ILog.d(TAG, "payMethod 页面未展示，不产生曝光")
            return
        }

        //Item可显示区域
        val exposeViewHelper: ListLayoutExposeHelper.ViewExpose =
            ListLayoutExposeHelper.getExpose(trackView)
        // The visible rect is cached and recomputed only when marked dirty, so it is brought up to
        // date before it is read.
        exposeViewHelper.updateExposeRectIfDirty()
        val exposeViewRect = exposeViewHelper.visibleRect

        if (exposeViewRect.width() == 0 || exposeViewRect.height() == 0) {
            ILog.d(TAG, "payMethod 未测量完成，不产生曝光")
            return
        }

        //手动触发时强制刷新否则可基于标识使得曝光只产生一次
        if (!viewDataSource.isForce) {
            // A forced source bypasses the already-exposed flag and reports again; a normal source
            // reports each row once.
            val uiTrack: UITrack? = UITrack.getUiTrack(trackView)
            if (uiTrack?.trackable?.isExposed == true) {
                return
            }
        }

        val uiTrack: UITrack? = UITrack.getUiTrack(trackView)
        // Only PayMethodUI rows are reported here; other trackables bound to these views are
        // ignored.
        if (uiTrack != null && uiTrack.trackable is PayMethodUI) {
            // 支付方式曝光
            val trackParam = JSONObject()
            trackParam.putIfAbsent("position", "recharge_gear_pay_method")
            uiTrack.onExpose("get_subscription_content", trackParam)
        }
    }

    /**
     * Shared by membership and coin-pack rows. A row counts as exposed when it is resumed,
     * measured, overlaps the list's visible area and has not been reported yet, unless the source
     * is forced.
     */
    internal fun viewExposedListener(trackView: View, viewDataSource: ExposedSource) {
        if (!isResumed) {
            ILog.d(TAG, "Gear 页面未展示，不产生曝光")
            return
        }
        //获取列表曝光区域
        val pageExposeRect = ListLayoutExposeHelper.getExpose(refreshList.listLayout)
            .visibleRect

        //Item可显示区域
        val exposeViewHelper: ListLayoutExposeHelper.ViewExpose =
            ListLayoutExposeHelper.getExpose(trackView)
        exposeViewHelper.updateExposeRectIfDirty()
        val exposeViewRect = exposeViewHelper.visibleRect

        if (exposeViewRect.width() == 0 || exposeViewRect.height() == 0) {
            ILog.d(TAG, "Gear 未测量完成，不产生曝光")
            return
        }

        //检查页面和View显示区域是否相交
        if (!Rect.intersects(pageExposeRect, exposeViewRect)) {
            ILog.d(TAG, "页面和View显示区域不相交，不产生曝光")
            return
        }

        ////手动触发时强制刷新否则可基于标识使得曝光只产生一次
        if (!viewDataSource.isForce) {
            val uiTrack: UITrack? = UITrack.getUiTrack(trackView)
            if (uiTrack?.trackable?.isExposed == true) {
                return
            }
        }

        // The position value follows trackGearPosition, so TTS entry reports gears apart from
        // other entry points.
        val uiTrack: UITrack? = UITrack.getUiTrack(trackView)
        if (uiTrack != null) {
            val trackParam = JSONObject()
            trackParam.putIfAbsent("position", trackGearPosition())
            uiTrack.onExpose("get_subscription_content", trackParam)
        }
    }

    /**
     * Stricter than the gear check: the book row must also show more than half of its full area
     * inside the list area, and only VipRecommendBookRowUI trackables are reported.
     */
    internal fun recommendBookExposed(trackView: View, viewDataSource: ExposedSource) {
        if (!isResumed) {
            ILog.d(TAG, "RecommendBook 页面未展示，不产生曝光")
            return
        }

        val pageExposeRect =
            ListLayoutExposeHelper.getExpose(refreshList.listLayout).visibleRect


        val exposeViewHelper: ListLayoutExposeHelper.ViewExpose =
            ListLayoutExposeHelper.getExpose(trackView)
        exposeViewHelper.updateExposeRectIfDirty()
        val exposeViewRect = exposeViewHelper.visibleRect

        if (exposeViewRect.width() == 0 || exposeViewRect.height() == 0) {
            ILog.d(TAG, "RecommendBook 未测量完成，不产生曝光")
            return
        }

        //检查页面和View显示区域是否相交
        if (!Rect.intersects(pageExposeRect, exposeViewRect)) {
            ILog.d(TAG, "RecommendBook 与列表可见区不相交，不产生曝光")
            return
        }

        // The full, unclipped rect of the row is needed for the half-area test, since
        // exposeViewRect covers only the part that can be seen.
        val totalRect = ListItemExposeHelper.copyItemLocationRect(trackView)

        if (!ListItemExposeHelper.isItemVisibleAreaOverHalf(
                pageExposeRect,
                exposeViewRect, totalRect
            )
        ) {
            ILog.d(TAG, "RecommendBook 未超过50%可见面积，不产生曝光")
            return
        }

        ////手动触发时强制刷新否则可基于标识使得曝光只产生一次
        if (!viewDataSource.isForce) {
            val uiTrack: UITrack? = UITrack.getUiTrack(trackView)
            if (uiTrack?.trackable?.isExposed == true) {
                return
            }
        }

        val uiTrack: UITrack? = UITrack.getUiTrack(trackView)
        if (uiTrack != null && uiTrack.trackable is VipRecommendBookRowUI) {
            // 书籍推荐曝光
            val trackParam = JSONObject()
            trackParam.putIfAbsent("position", "book_recommendations")
            uiTrack.onExpose("get_subscription_content", trackParam)
        }
    }


    /**
     * Every gear payment starts here, from onGearClicked and from any caller inside the module.
     * Results 1 to 4 come from beforePay, and any other value does nothing.
     */
    internal fun startPayProcess(payType: Int, gearType: Int, gearItem: PayGear) {
        when (beforePay(gearItem, payType)) {
            1 -> {
                pay(payType, gearType, gearItem)
            }

            2 -> {
                showAutoPay(payType, gearType, gearItem)
            }

            3 -> {
                payIntercept(payType, gearType, gearItem)
            }

            4 -> {
                showPhReviewDialog(payType, gearType, gearItem)
            }

            else -> {
            }
        }
    }

    /**
     * The parameter hides the fragment's viewModel property, so failure handling runs on whichever
     * model was passed in, VIP or coin pack. Nothing happens if the fragment is detached.
     */
    internal fun onPayFailed(
        status: BillingStatus,
        payMethod: Int,
        gearType: Int,
        viewModel: BasePayViewModel
    ) {
        getActivity()?.let {
            viewModel.handlePayFailed(
                it,
                childFragmentManager,
                status,
                payMethod,
                gearType,
                1
            )
        }
    }


    /**
     * Works only in home mode and only if the list contains a FeedbackEntryView. The click handler
     * is set again on every call, and the exposure event fires once per fragment instance because
     * of hasExposedFeedback.
     */
    fun refreshFeedbackView(fromResume: Boolean = false) {
        if (!inVipTab) {
            return
        }
        val feedBackView = getFeedBackView()
        val view = feedBackView as? FeedbackEntryView
        view ?: return

        // A null style hides the entry; a non-null style shows it with that style.
        showFeedBackView()?.let {
            view.visibility = View.VISIBLE
            view.setStyle(it)
            view.withDebounceClick {
                onFeedbackViewClickTrack()
                FeedBackUtil.gotoFeedBack(pageName)
            }

            if (!hasExposedFeedback) {
                onFeedbackViewTrack()
                hasExposedFeedback = true
            }
        } ?: let {
            view.visibility = View.GONE
        }
    }

    /**
     * Returns the String stored under KEY_FROM, or an empty string if there are no arguments, no
     * such key, a non-String value, or the conversion throws.
     */
    internal fun getFrom(): String {
        val arguments = arguments
        val key = KEY_FROM
        val default: String = ""
        if (arguments != null && arguments.containsKey(key)) {
            val obj: Any? = arguments.get(key)
            val targetClass: KClass<*> = String::class
            val result = try {
                when (targetClass) {
                    Boolean::class -> {
                        if (obj is String) obj.toBoolean() else obj as? Boolean ?: default
                    }

                    Int::class -> {
                        if (obj is String) obj.toInt() else obj as? Int ?: default
                    }

                    Long::class -> {
                        if (obj is String) obj.toLong() else obj as? Long ?: default
                    }

                    Double::class -> {
                        if (obj is String) obj.toDouble() else obj as? Double ?: default
                    }

                    String::class -> {
                        if (obj is String) obj else obj as? String ?: default
                    }

                    else -> obj ?: default
                }
            } catch (e: Exception) {
                // 类型转换失败时返回默认值
                default
            }
            return result as String
        }
        return default
    }

    /**
     * Hidden when the provider says isRenewVip is false; a missing provider does not hide it here,
     * and the remote setting for "vip_tab_page" decides.
     */
    fun showFeedBackView(): FeedbackEntryView.Style? {
        if (IVipProvider.instOrNull()?.isRenewVip == false) {
            return null
        }

        if (IOpenSettings.instOrNull()
                ?.isFeedbackVisible("vip_tab_page") == true
        ) {
            return FeedBackUtil.feedBackViewStyle()
        }
        return null
    }

    /**
     * shouldShowLoading records the request so onResume can show it later. In home mode before the
     * first resume the base loading view is held back; everywhere else it shows at once.
     */
    override fun showStateViewLoading() {
        shouldShowLoading = true

        if (getFrom() == "FROM_HOME") {
            if (!firstOnResume) {
                super.showStateViewLoading()
            }
        } else {
            super.showStateViewLoading()
        }
    }


    private var hasExposedFeedback = false


    /**
     * The first resume only clears the flag, because the initial load already runs. Later resumes
     * in home mode reload the page when the provider reports a change, or else only rebind row 0.
     * Recommended books are refreshed on every resume.
     */
    private fun updateDataOnResume() {
        if (firstOnResume) {
            firstOnResume = false
        } else {
            if (getFrom() == "FROM_HOME") {
                val shouldUpdate = IVipProvider.instOrNull()?.shouldUpdateVipTab() ?: false
                if (shouldUpdate == true) {
                    IVipProvider.instOrNull()?.onUpdateVipTab()
                    updatePageData()  // 数据有更新，需要刷新页面
                } else {
                    adapter.notifyItemChanged(0)
                }
            }
        }

        viewModel.updateRecommendBookData()
    }

    /**
     * The VIP info request runs on the IO dispatcher while the list reload starts at once; nothing
     * here orders the two, so the reload does not wait for the new info.
     */
    internal fun updatePageData() {
        lifecycleScope.launch(Dispatchers.IO) {
            IVipProvider.instOrNull()?.requestVipInfo(com.torbedor.readnovel.common.account.account().name)
        }
        load(Loadable.From.PULL_DOWN)
    }

    /**
     * With forceUpdate false, a pay-method row maps onto a pay-method row as the same, unchanged
     * item, so its view is kept as it is. Every other pair compares as different, so DiffUtil
     * treats all other rows as removed and inserted again. With forceUpdate true, no pair matches.
     */
    class DiffCallBack(
        private val oldList: List<Any>?,
        private val newList: List<Any>,
        private val forceUpdate: Boolean
    ) : DiffUtil.Callback() {

        /**
         * A null old list counts as empty, so the whole new list is dispatched as inserts.
         */
        override fun getOldListSize(): Int {
            return oldList?.size ?: 0
        }

        override fun getNewListSize(): Int {
            return newList.size
        }


        /**
         * getOrNull lets out-of-range positions compare as null, which fails the type checks and
         * returns false.
         */
        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val oldItem = oldList?.getOrNull(oldItemPosition)
            val newItem = newList.getOrNull(newItemPosition)

            // 只有非强制刷新时，支付方式列表才视为同一项
            if (oldItem is PayMethodListUI && newItem is PayMethodListUI && !forceUpdate) {
                return true
            }

            return false
        }

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val oldItem = oldList?.getOrNull(oldItemPosition)
            val newItem = newList.getOrNull(newItemPosition)

            if (oldItem is PayMethodListUI && newItem is PayMethodListUI && !forceUpdate) {
                return true
            }
            return false
        }
    }

    /**
     * Returns without doing anything if the adapter is not a MultiTypeAdapter. The diff is
     * computed off the main thread, and adapter changes are made only on the main thread.
     */
    internal suspend fun notifyListData(data: List<Any>, forceUpdate: Boolean) {
        val adapter = adapter as? MultiTypeAdapter ?: return
        // 在IO线程计算差异，再回到主线程刷新列表
        val diffResult = withContext(Dispatchers.IO) {
            // The diff is computed against the adapter's current items, so the list must not be
            // swapped by another update between this step and the dispatch below.
            calculateDiffResult(adapter, data, forceUpdate)
        }
        withContext(Dispatchers.Main) {
            // Dispatches the diff, swaps the items, then refreshes the feedback entry and offers
            // the VIP coupon dialog.
            refreshListAfterDiff(diffResult, adapter, data)
            // Posted so exposure is checked against the layout that follows the refresh, not the
            // one before it.
            refreshList.listLayout.post {
                val expose: ListLayoutExposeHelper? =
                    ListLayoutExposeHelper.getExposeHelper(refreshList.listLayout)

                expose?.checkExpose(ExposedSource.generateRandomPageResume())
            }
        }
    }


}
