/*
 * Drives the personal recharge page: it inflates the layout, builds a multi-type list of recharge,
 * VIP and coin-pack gears, asks RechargeViewModel for the recharge info and collects result flows
 * from three fragment-scoped view models. A gear click is debounced and tracked, then sorted by
 * beforePay into one of four routes: Philippines review dialog, intercept notice, auto-pay
 * confirmation or direct payment. Every route ends in pay, which hands the gear to the view model
 * for its gear type. viewBinding and rechargeAdapter are lateinit, so onCreateContentView and
 * initUI must run before anything reads them. vipCouponGearIndex is set by
 * findVipCouponGearUILocation and read by updateGearByVipCouponDialogDismiss.
 */
package com.torbedor.readnovel.wallet.impl.fragment

import android.graphics.Rect
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.drakeet.multitype.MultiTypeAdapter
import com.torbedor.app.log.api.ILog
import com.torbedor.app.track.ITrackPage
import com.torbedor.app.track.doTrackEvent
import com.torbedor.app.track.putIfAbsent
import com.torbedor.base.ExposedSource
import com.torbedor.base.ListLayoutExposeHelper
import com.torbedor.base.UITrack
import com.torbedor.base.page.title.ToolBarFragment
import com.torbedor.readnovel.billing.api.BillingStatus
import com.torbedor.readnovel.billing.api.IBilling
import com.torbedor.readnovel.sdk.ext.BuildConfigProvider
import com.torbedor.readnovel.sdk.ext.GlobalSwitch
import com.torbedor.readnovel.sdk.ext.withDebounceClick
import com.torbedor.readnovel.vip.api.ICashierPayHandler
import com.torbedor.readnovel.vip.model.CoinPackGearUI
import com.torbedor.readnovel.vip.model.PayGear
import com.torbedor.readnovel.vip.model.PayMethod
import com.torbedor.readnovel.vip.model.VipGearUI
import com.torbedor.readnovel.vip.utils.VipUtils
import com.torbedor.readnovel.wallet.api.IPayProvider
import com.torbedor.readnovel.wallet.api.IPaymentLoadingHelper
import com.torbedor.readnovel.wallet.api.IVipProvider
import com.torbedor.readnovel.wallet.impl.config.WalletConfig
import com.torbedor.readnovel.wallet.impl.databinding.WalletRechargeFragmentBinding
import com.torbedor.readnovel.wallet.impl.dialog.AutoPayDialog
import com.torbedor.readnovel.wallet.impl.dialog.GearNoticeDialog
import com.torbedor.readnovel.wallet.impl.dialog.PhilippinesReviewDialog
import com.torbedor.readnovel.wallet.impl.helper.PaymentLoadingHelper
import com.torbedor.readnovel.wallet.impl.manager.AutoPayManger
import com.torbedor.readnovel.wallet.impl.model.PayFailedReportResult
import com.torbedor.readnovel.wallet.impl.model.RechargeAction
import com.torbedor.readnovel.wallet.impl.model.ui.CashierTitle
import com.torbedor.readnovel.wallet.impl.model.ui.RechargeGearListUI
import com.torbedor.readnovel.wallet.impl.util.CashierViewUtils
import com.torbedor.readnovel.wallet.impl.util.PayUtils
import com.torbedor.readnovel.wallet.impl.viewbinder.CashierTitleViewBinder
import com.torbedor.readnovel.wallet.impl.viewbinder.CoinPackViewBinder
import com.torbedor.readnovel.wallet.impl.viewbinder.RechargeGearListBinder
import com.torbedor.readnovel.wallet.impl.viewbinder.VipViewBinder
import com.torbedor.readnovel.wallet.impl.viewmodel.BasePayViewModel
import com.torbedor.readnovel.wallet.impl.viewmodel.CoinPackViewModel
import com.torbedor.readnovel.wallet.impl.viewmodel.RechargeViewModel
import com.torbedor.readnovel.wallet.impl.vip.model.VipRightNewUI
import com.torbedor.readnovel.wallet.impl.vip.model.VipRuleUI
import com.torbedor.readnovel.wallet.impl.vip.viewbinder.VipRightNewViewBinder
import com.torbedor.readnovel.wallet.impl.vip.viewbinder.VipRuleViewBinder
import com.torbedor.readnovel.wallet.impl.vip.viewmodel.VipViewModel
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import org.json.JSONObject
import app.resources.ColorIds
import app.resources.DrawableIds
import app.resources.StringIds
import app.runtime.ViewUtils

/*
* 个人充值页
* */
class RechargeFragment :ToolBarFragment(), ITrackPage, ICashierPayHandler {

    /**
     * Assigned in onCreateContentView; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var viewBinding: WalletRechargeFragmentBinding

    /**
     * Read from the host activity's intent on first access and then cached; it is sent as popId
     * with every cashierPay call.
     */
    private val argPopId: String by lazy { readStringExtra(KEY_OPEN_RECHARGE_PARAMS_POP_ID) }
    /**
     * Used as the payment source by payPosition, unless the payment came from the VIP coupon
     * dialog.
     */
    private val argRechargePosition: String by lazy { readStringExtra("position") }

    /**
     * RechargeViewModel also supplies the pay methods, cashier id, last paid gear and coupon data
     * that VIP and coin-pack payments use, so it serves every gear type, not just recharge.
     */
    internal val viewModel: RechargeViewModel by viewModels()
    internal val coinPackViewModel: CoinPackViewModel by viewModels()
    internal val vipViewModel: VipViewModel by viewModels()

    /**
     * Set in initUI. removeVipCouponState walks its items directly.
     */
    internal lateinit var rechargeAdapter: MultiTypeAdapter
    private val viewUtils = CashierViewUtils()
    /**
     * Created on first use; onDestroyView calls onDestroy on it, so the helper is built at that
     * point if nothing used it earlier.
     */
    internal val paymentLoadingHelper: IPaymentLoadingHelper by lazy { PaymentLoadingHelper(activity, childFragmentManager) }
    internal val dataMutex = Mutex()
    /**
     * -1 means no coupon gear was found. Only findVipCouponGearUILocation sets it, and a later
     * failed lookup leaves the old index in place.
     */
    private var vipCouponGearIndex=-1

    companion object {
        private const val TAG = "RechargeFragment"
        const val KEY_OPEN_RECHARGE_PARAMS_POP_ID = "pop_id"
        fun newInstance(): RechargeFragment {
            return RechargeFragment()
        }
    }

    /**
     * Returns "" when there is no activity, no extras, no such key, or a value that is not a
     * String. For example, an Int 3 stored under "position" reads as "".
     */
    private fun readStringExtra(key: String): String {
        return activity?.intent?.extras?.let {
            if (it.containsKey(key)) {
                val value = it.get(key)
                return@let if ((value == null) || (value !is String)) {
                    ""
                } else {
                    value
                }
            } else {
                ""
            }
        } ?: ""
    }

    /**
     * The layout is inflated with attachToRoot false. The state view targets the gear list and
     * starts without a loading indicator.
     */
    override fun onCreateContentView(inflater: LayoutInflater, container: LinearLayout, savedInstanceState: Bundle?): View {
        viewBinding = WalletRechargeFragmentBinding.inflate(inflater, container, false)
        initStateView(
            view = viewBinding.root,
            target = viewBinding.rechargeList,
            showLoading = false
        )
        return viewBinding.root
    }

    override fun onDestroyView() {
        // The loading helper is released before the superclass tears down the view.
        paymentLoadingHelper.onDestroy()
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // Fires on every resume, including a return from an external payment screen, not only on
        // the first entry.
        mViewTrack.doTrackEvent(
            pageEvent = "enter_recharge_page",
            json = null
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initUI must come first: it creates rechargeAdapter and attaches it to the list before
        // prepareFlow starts collecting and getRechargeInfo asks for data.
        initUI()
        prepareFlow()
        //刷新充值信息
        getRechargeInfo()
        // The helper is not stored here; viewExposedListener later looks up the list's exposure
        // state through ListLayoutExposeHelper.getExpose.
        ListLayoutExposeHelper(this.viewBinding.rechargeList)
        // A successful report reloads the page. A detainment value of 1 or 2 shows at most one
        // retry per five minutes, timed from WalletConfig.cancelDetainment.
        viewModel.payFailedReportResult.observe(this, Observer<PayFailedReportResult> { cancelPayReportResult ->
            if (cancelPayReportResult.status== "success") {
                getRechargeInfo()
            }
            if (cancelPayReportResult.cancelPayDetainment == 2 || cancelPayReportResult.cancelPayDetainment == 1) {
                val currentTimePop5Min = System.currentTimeMillis() - WalletConfig.cancelDetainment
                // The window is 300000 ms. Shown at T, a report at T+200000 is ignored; one at
                // T+301000 proceeds and moves the timestamp to now.
                if (currentTimePop5Min > 5 * 60 * 1000) {
                    WalletConfig.cancelDetainment = System.currentTimeMillis()
                    // Picks the gear to retry from the last VIP product and gear that vipViewModel
                    // paid for.
                    val sameCycleVipGear = viewModel.findSameCycleVipGearInGoogle(vipViewModel.lastProduct, vipViewModel.lastPayGear)
                    // Value 2 retries payment at once; value 1 shows a detainment dialog first and
                    // retries only from its callback.
                    if (cancelPayReportResult.cancelPayDetainment == 2) {
                        //直接重新支付
                        activity?.let {
                            vipViewModel.retryPay(it, sameCycleVipGear)
                        }
                    } else {
                        //挽留弹窗
                        IPayProvider.instOrNull()?.showCancelPayDetainmentDialog(childFragmentManager, false, sameCycleVipGear) {
                            activity?.let {
                                vipViewModel.retryPay(it, sameCycleVipGear)
                            }
                        }
                    }
                }
            }
        })
    }

    private fun prepareFlow() {
        //充值的结果
        lifecycleScope.launchWhenCreated {
            viewModel.rechargeAction.collect(RechargeActionCollector(this@RechargeFragment))
        }
        //自动续费监听
        viewModel.viewModelScope.launch {
            viewModel.onAutoPayCheckboxStatusChanged
                .flowWithLifecycle(lifecycle, Lifecycle.State.RESUMED)
                .distinctUntilChanged()
                .collect(RechargeBoolCollector(this@RechargeFragment))
        }

        //应用内购买结果
        viewLifecycleOwner.lifecycleScope.launchWhenCreated {
            // If inAppPurchaseResult is null, nothing is collected. Results arrive only while the
            // fragment is at least STARTED.
            viewModel.inAppPurchaseResult?.flowWithLifecycle(lifecycle, Lifecycle.State.STARTED)
                ?.distinctUntilChanged()
                ?.collect(PurchaseResultCollector(this@RechargeFragment))
        }

        //包月-金币的支付结果
        viewLifecycleOwner.lifecycleScope.launchWhenCreated {
            // Coin-pack results go to CoinPackResultCollector under the same null and STARTED
            // rules.
            coinPackViewModel.purchaseResult?.flowWithLifecycle(lifecycle, Lifecycle.State.STARTED)
                ?.distinctUntilChanged()
                ?.collect(CoinPackResultCollector(this@RechargeFragment))
        }

        //会员的支付结果
        viewLifecycleOwner.lifecycleScope.launchWhenCreated {
            // VIP results go to VipResultCollector under the same null and STARTED rules.
            vipViewModel.purchaseResult?.flowWithLifecycle(lifecycle, Lifecycle.State.STARTED)
                ?.distinctUntilChanged()
                ?.collect(VipResultCollector(this@RechargeFragment))
        }
    }

    private fun initUI() {
        viewBinding.textViewFirst.text = getString(StringIds.rechargeTitle)
        // The "novelmates" flavor picks the dark variants here and wherever isDark is passed
        // below.
        if (BuildConfigProvider.flavor == "novelmates") {
            viewBinding.ivRechargeBack.setImageResource(DrawableIds.finishIconNovelmates)
        } else {
            viewBinding.ivRechargeBack.setImageResource(DrawableIds.finishIconDefault)
        }
        // The footer is set to the status bar height.
        viewBinding.footerView.layoutParams.height = ViewUtils.getStatusBarHeight(context)
        // Each UI model class is bound to its own view binder. The gear binders get
        // removeTimeLimitGear so that expiring timed gears can drop themselves from the list.
        rechargeAdapter = MultiTypeAdapter().apply {
            register(CashierTitle::class.java, CashierTitleViewBinder(::onExplainClicked))
            register(
                RechargeGearListUI::class.java, RechargeGearListBinder(
                    onItemClickListener = ::onItemClickListener,
                    updateGearList = ::removeTimeLimitGear,
                    viewExposedListener = ::viewExposedListener
                )
            )
            register(
                VipGearUI::class.java, VipViewBinder(
                    vipGearClicked = ::onVipGearClicked,
                    updateGearList = ::removeTimeLimitGear,
                    removeVipCouponState = ::removeVipCouponState,
                    viewExposedListener = ::viewExposedListener
                )
            )
            register(
                CoinPackGearUI::class.java, CoinPackViewBinder(
                    onItemClickListener = ::onCoinPackClicked,
                    onCountDownFinish = ::removeTimeLimitGear,
                    viewExposedListener = ::viewExposedListener
                )
            )
            register(
                VipRightNewUI::class.java, VipRightNewViewBinder(
                    onToggleClick = {
                        viewModel.updateVipRightExposedStatus(
                            fromRead = false,
                            isDark = BuildConfigProvider.flavor == "novelmates",
                            isShortBook = false
                        )
                    }
                )
            )
            register(VipRuleUI::class.java, VipRuleViewBinder())
        }
        viewBinding.rechargeList.adapter = rechargeAdapter
        viewBinding.rechargeList.layoutManager = LinearLayoutManager(context)
        //phlippines tc
        val vipProvider = IVipProvider.instOrNull()
        // The terms row appears only for Philippines users who are not VIP and only when a VIP
        // provider exists; in every other case it is hidden.
        if (GlobalSwitch.isPhUser() && (vipProvider != null) && !vipProvider.isVip) {
            viewBinding.linearLayout.visibility = View.VISIBLE
            viewBinding.checkBoxSecond.setButtonDrawable(DrawableIds.checkBoxButton)
            // LinkMovementMethod makes the links in the terms text clickable.
            viewBinding.textViewSecond.movementMethod = LinkMovementMethod.getInstance()
            viewBinding.textViewSecond.highlightColor = resources.getColor(ColorIds.linkHighlight)
            context?.let {
                viewBinding.textViewSecond.text = VipUtils.buildTcAgreementText(it, BuildConfigProvider.flavor == "novelmates")
            }
        } else {
            viewBinding.linearLayout.visibility = View.GONE
        }
        viewBinding.ivRechargeBack.withDebounceClick {
            finish()
        }
        // The auto-pay checkbox is debounced at 200 ms and toggles the stored status for the
        // currently selected pay type.
        viewBinding.checkBoxFirst.withDebounceClick(200, {
            AutoPayManger.toggleAutoPayCheckBoxStatus(viewModel.currPayType)
        })
    }

    override fun stateViewOnRetryClick() {
        // The retry button on the state view reloads the recharge info.
        getRechargeInfo()
    }

    private fun getRechargeInfo() {
        // The pay-method list is hidden before each request.
        viewBinding.payMethodList.visibility = View.GONE
        viewModel.getRechargeInfo(position = "mix_personal_v1", isDark = BuildConfigProvider.flavor == "novelmates")
    }

    fun findVipCouponGearUILocation(): Pair<Int, Int> {
        // Looks up the coupon gear in the current Success list. Its index in the data list is used
        // directly as a list position below.
        val gearIndex = viewModel.findGearIndexByVipCouponData((viewModel._rechargeAction.value as? RechargeAction.Success)?.data?.list)
        // Any failure below returns (-1, -1); callers must treat that pair as "no location".
        if (gearIndex == -1) {
            return Pair(-1, -1)
        }
        vipCouponGearIndex = gearIndex
        val manager = viewBinding.rechargeList.layoutManager as? LinearLayoutManager ?: return Pair(-1, -1)
        val firstVisible = manager.findFirstVisibleItemPosition()
        val lastVisible = manager.findLastVisibleItemPosition()
        // Only items inside the laid-out visible range are measured.
        if (vipCouponGearIndex < firstVisible || vipCouponGearIndex > lastVisible) {
            return Pair(-1, -1)
        }
        val itemView = manager.findViewByPosition(vipCouponGearIndex) ?: return Pair(-1, -1)
        // A zero width or height means the item has not been measured yet.
        if (itemView.width == 0 || itemView.height == 0) {
            return Pair(-1, -1)
        }
        val listRect = Rect()
        viewBinding.rechargeList.getGlobalVisibleRect(listRect)
        val itemRect = Rect()
        // getGlobalVisibleRect returns false when the item is fully clipped.
        if (!itemView.getGlobalVisibleRect(itemRect)) {
            return Pair(-1, -1)
        }
        if (!Rect.intersects(listRect, itemRect)) {
            return Pair(-1, -1)
        }
        val location = IntArray(2)
        itemView.getLocationOnScreen(location)
        var centerX = location[0] + itemView.width / 2
        var centerY = location[1] + itemView.height / 2
        // 中心点不在列表可见区域内时，取可见部分的中心
        if (!listRect.contains(centerX, centerY)) {
            val visibleRect = Rect(itemRect)
            visibleRect.intersect(listRect)
            centerX = visibleRect.centerX()
            centerY = visibleRect.centerY()
        }
        return Pair(centerX, centerY)
    }

    /**
     * Tracks the click when a view is given, then lets the view model change the selected pay
     * method.
     */
    internal fun onMethodItemClickListener(view: View?, payMethodItem: PayMethod) {
        view?.let {
            UITrack.getUiTrack(it)?.doTrackEvent(pageEvent = "click_recharge_content", json = JSONObject().apply { putIfAbsent("position", "recharge_gear_pay_method") })
        }
        viewModel.updateSelectedPayMethod(payMethodItem = payMethodItem, fromRead = false, isDark = BuildConfigProvider.flavor == "novelmates", isShortBook = false)
    }


    /**
     * The gear-type codes are 1 for recharge, 3 for VIP and 5 for coin pack. pay uses the same
     * codes to pick a view model.
     */
    internal fun onCoinPackClicked(view: View, payType: Int, gear: PayGear) = onGearClicked(view, payType, 5, gear)
    internal fun onVipGearClicked(view: View, payType: Int, gear: PayGear) = onGearClicked(view, payType, 3, gear)

    private fun onExplainClicked(gearType: Int) {
        // Opens the tip sheet for the gear type of the tapped title.
        GearTipFragment.show(childFragmentManager, gearType)
    }


    internal fun onItemClickListener(view: View, payType: Int, gear: PayGear) {
        // Recharge gears use gear type 1.
        onGearClicked(view, payType, 1, gear)
    }

    /*
    * gearType 1 充值 3 vip  5 包月
    * */
    private fun onGearClicked(view: View, payType: Int, gearType: Int, gear: PayGear) {
        // Repeated taps are ignored. The coupon-dialog flag is cleared so that payPosition falls
        // back to the launch position, and the selection is refreshed before the payment starts.
        if (viewUtils.checkDebounceClick()) return
        viewModel.payByVipCouponDialog = false
        UITrack.getUiTrack(view)?.doTrackEvent(
            pageEvent = "click_recharge_content",
            json = JSONObject().apply { putIfAbsent("position", "recharge_gear") }
        )
        viewModel.refreshGearSelectStatus(gear, gearType)
        startPayProcess(payType, gearType, gear)
    }


    private fun pay(payType: Int, gearType: Int, gear: PayGear) {
        // pm may be null when no pay method matches payType; it is passed on as is.
        val pm = viewModel.findPayMethodByPayType(payType)
        // Any gear type other than 1, 3 or 5 gives null, and then no payment starts.
        val targetViewModel = when (gearType) {
            1 -> viewModel
            5 -> coinPackViewModel
            3 -> vipViewModel
            else -> null
        }
        targetViewModel?.cashierPay(
            activity = activity,
            payMethod = pm,
            payGear = gear,
            gearType = gearType,
            cashierId = viewModel.dataManager.getCashierId(),
            autoPayModule = AutoPayManger.getCurrentPayMethodAutoPayWithCheckBoxStatus(pm),
            position = payPosition(),
            pageType = pageType,
            bookId = "",
            popId = argPopId
        )
    }

    /**
     * Priority order is review mode (4), then intercept (3), then signed auto-pay (2), then direct
     * pay (1). For example, a GCASH payment in review mode returns 4 even with interceptType 1, so
     * neither the intercept notice nor the auto-pay dialog appears on that route.
     */
    private fun beforePay(gear: PayGear, payType: Int): Int {
        //是否菲律宾审核模式
        if (IBilling.isGCASH(payType) && GlobalSwitch.isPhReviewModel()) return 4
        //是否有拦截
        if (gear.interceptType > 0) return 3
        //已签约自动支付，二次确认
        if (shouldShowAutoPayDialog(payType)) return 2
        return 1
    }

    //ph 审核模式弹窗
    private fun showPhReviewDialog(payType: Int, gearType: Int, gear: PayGear, ) {
        // Confirming the review dialog pays directly.
        PhilippinesReviewDialog.show(childFragmentManager, gear = gear) {
            pay(payType, gearType, gear)
        }
    }

    //根据不同的状态处理
    fun startPayProcess(payType: Int, gearType: Int, gear: PayGear) {
        // beforePay only returns 1 to 4, so the else branch never runs.
        when (beforePay(gear, payType)) {
            3 -> payIntercept(payType, gearType, gear)
            4 -> showPhReviewDialog(payType, gearType, gear)
            2 -> showAutoPay(payType, gearType, gear)
            1 -> pay(payType, gearType, gear)
            else -> {}
        }
    }

    private fun payIntercept(payType: Int, gearType: Int, gear: PayGear) {
        // Only interceptType 1 shows the notice; other positive types go on as beforePay would
        // without it. After the notice, only the auto-pay check runs again, because the review
        // case has already been ruled out by beforePay.
        if (gear.interceptType == 1) {
            // Both branches of the notice callback run only after the notice dialog calls back.
            GearNoticeDialog.tryShow(childFragmentManager, BuildConfigProvider.flavor == "novelmates", gear) {
                if (shouldShowAutoPayDialog(payType)) {
                    showAutoPay(payType, gearType, gear)
                } else {
                    pay(payType, gearType, gear)
                }
            }

        } else if (shouldShowAutoPayDialog(payType)) {
            showAutoPay(payType, gearType, gear)
        } else {
            pay(payType, gearType, gear)
        }
    }

    private fun shouldShowAutoPayDialog(payType: Int): Boolean {
        // An auto-pay that is already signed needs a second confirmation before paying.
        return AutoPayManger.isAutoPaySigned(payType)
    }

    /**
     * cashierType carries the gear type. If no pay method matches payType, no dialog opens and no
     * payment starts.
     */
    private fun showAutoPay(payType: Int, cashierType: Int, gear: PayGear) {
        val payMethod = viewModel.findPayMethodByPayType(payType)
        payMethod?.let {
            AutoPayDialog.show(childFragmentManager, it.payType, payMethod.autoPayDialogText, cashierType, gear) {
                pay(payType, cashierType, gear)
            }
        }
    }

    fun viewExposedListener(
        view: View,
        exposedSource: ExposedSource
    ) {
        // The list's rectangle is read as cached; only the item's rectangle is refreshed first.
        val pageRect = ListLayoutExposeHelper.getExpose(viewBinding.rechargeList).visibleRect
        val expose = ListLayoutExposeHelper.getExpose(view)
        expose.updateExposeRectIfDirty()
        val viewRect = expose.visibleRect
        if (viewRect.width() == 0 || viewRect.height() == 0) {
            ILog.d(TAG, "View 未测量完成，不产生曝光")
            return
        }
        // 页面和View显示区域不相交，不产生曝光
        if (!Rect.intersects(pageRect, viewRect)) {
            ILog.d(TAG, "页面和View显示区域不相交，不产生曝光")
            return
        }
        // 是否设置强制曝光，若无设置强制曝光，漏曝光检测
        if (!exposedSource.isForce) {
            val exposed = UITrack.getUiTrack(view)?.trackable?.isExposed ?: false
            if (exposed) {
                return
            }
        }
        // The item is reported as a recharge gear exposure.
        UITrack.getUiTrack(view)
            ?.onExpose("get_recharge_content", JSONObject().apply { putIfAbsent("position", "recharge_gear") })
    }

    fun removeVipCouponState(id: String) {
        // Matching VIP gear items are changed in place in the adapter's list, then the view model
        // drops the coupon state for the same id.
        for (index in rechargeAdapter.items) if (index is VipGearUI) if (index.data?.id == id) index.removeVipCouponState()
        viewModel.removeVipCouponState(id)
    }

    fun removeTimeLimitGear(gear: PayGear) {
        // Removal goes through the view model; the list is updated from its data.
        viewModel.removeGear(gear)
    }

    fun payMethodExposed(
        view: View,
        exposedSource: ExposedSource
    ) {
        // The page must be resumed, and it is checked before the already-exposed test. Unlike
        // viewExposedListener, there is no check that the view intersects the gear list.
        if (!isResumed) {
            ILog.d(TAG, "payMethod 页面未展示，不产生曝光")
            return
        }
        // 是否设置强制曝光，若无设置强制曝光，漏曝光检测
        if (!exposedSource.isForce) {
            val exposed = UITrack.getUiTrack(view)?.trackable?.isExposed ?: false
            if (exposed) {
                return
            }
        }
        val expose = ListLayoutExposeHelper.getExpose(view)
        expose.updateExposeRectIfDirty()
        val viewRect = expose.visibleRect
        if (viewRect.width() == 0 || viewRect.height() == 0) {
            ILog.d(TAG, "payMethod 未测量完成，不产生曝光")
            return
        }
        // The view is reported as a pay-method exposure.
        UITrack.getUiTrack(view)?.onExpose("get_recharge_content", JSONObject().apply { putIfAbsent("position", "recharge_gear_pay_method") })
    }


    internal fun onVipSuccess(payType: Int) {
        // Success handling runs only while the fragment is attached to an activity: it tracks the
        // order, reloads the page, then runs the follow-up for the product type.
        activity?.let {
             trackPaySuccess(payType)
            getRechargeInfo()
            val provider = IVipProvider.instOrNull()
            // The cancel-rules dialog is requested only when a VIP provider exists and allows it
            // for this pay type.
            PayUtils.onVipSuccess(
                updateVipTab = true,
                showVipCancelRulesDialog = provider!=null && provider.canShowVipCancelRulesDialog(payType),
                fragmentManager = childFragmentManager,
                payMethod = payType
            )
        }
    }

    internal fun onSubscribeSuccess(payType: Int) {
        activity?.let {
             trackPaySuccess(payType)
            getRechargeInfo()
            // Coin-pack success passes coinPackViewModel to PayUtils and asks for the VIP tab to
            // update.
            PayUtils.onSubscribeSuccess(childFragmentManager, coinPackViewModel, updateVipTab = true)
        }
    }

    internal fun onRechargeSuccess(payType: Int) {
        activity?.let {
            trackPaySuccess(payType)
            getRechargeInfo()
            // Recharge success runs PayUtils.onRechargeSuccess with the host activity.
            PayUtils.onRechargeSuccess(activity)

        }
    }


    private fun trackPaySuccess(payType: Int) {
        // Reads lastPayGear from RechargeViewModel for every product type; when it is null, no
        // event is sent. A null feeId is sent as "".
        viewModel.lastPayGear?.let {
            mViewTrack.doTrackEvent(
                pageEvent = "tast_order_success",
                json = JSONObject().apply {
                    putIfAbsent("payment_method_id", payType.toString())
                    putIfAbsent("cashier_id", viewModel.dataManager.getCashierId())
                    putIfAbsent("gear_id", it.id)
                    putIfAbsent("product_id", it.feeId ?: "")
                    putIfAbsent("recharge_source", payPosition())
                }
            )
        }
    }

    internal fun onPayFailed(status: BillingStatus, payMethod: Int, gearType: Int, viewModel:BasePayViewModel) {
        activity?.let {
            // The viewModel parameter hides the property of the same name, so the failure is
            // handled by whichever view model the caller passes, with scene 1.
            viewModel.handlePayFailed(it, childFragmentManager, status, payMethod, gearType,	scene =  1)
        }
    }

    override val pageName: String get() {
        // Tracking name of the page.
        return "个人充值页"
    }

    override val pageType: String get() {
        // Also sent as pageType with every cashierPay call.
        return "recharge"
    }

    /**
     * Payments started from the VIP coupon dialog report "vip_coupon_pop"; all others report the
     * launch argument.
     */
    private fun payPosition() = if (viewModel.payByVipCouponDialog) "vip_coupon_pop" else argRechargePosition
    /**
     * The fragment draws its own back button and title, so the shared toolbar is hidden.
     */
    override fun showToolBar(): Boolean =false

    fun updateGearByVipCouponDialogDismiss() {
        // Acts only if findVipCouponGearUILocation earlier found a coupon gear.
        if (vipCouponGearIndex != -1) {
            viewModel.updateGearByVipCouponDialogDismiss(vipCouponGearIndex)
        }
    }
}
