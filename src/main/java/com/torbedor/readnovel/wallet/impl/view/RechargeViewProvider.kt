/*
 * Builds the reader's recharge (cashier) panel and drives purchases from it. onInit stores the
 * init info and gets three view models from the supplied store owner; onCreateView inflates and
 * themes the layout, picks a layout variant for short books, the vip package mode or a
 * multiple-order position, registers item binders on a MultiTypeAdapter, and starts flow
 * collections that pass recharge actions and purchase results to collector objects built around
 * this provider. A gear click runs through onGearClicked and startPayProcess, where beforePay
 * picks a code that leads to a review dialog, an intercept dialog, an auto-pay dialog or a direct
 * call to pay(). pay() hands the purchase to the view model that matches the gear type, and the
 * success handlers report to initInfo callbacks, add the book to the shelf and send a tracking
 * event. onInit must run before onCreateView, and any member that touches viewBinding needs
 * onCreateView to have run first.
 */
package com.torbedor.readnovel.wallet.impl.view

import android.graphics.Paint
import android.graphics.Rect
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.drakeet.multitype.MultiTypeAdapter
import com.torbedor.app.log.api.ILog
import com.torbedor.app.track.ViewTrack
import com.torbedor.app.track.doTrackEvent
import com.torbedor.app.track.putIfAbsent
import com.torbedor.base.ExposedSource
import com.torbedor.base.ListLayoutExposeHelper
import com.torbedor.base.UITrack
import com.torbedor.base.util.dpToPx
import com.torbedor.readFunc.fee.manager.FeeManagerImpl
import com.torbedor.readnovel.ads.util.AdDailySP
import com.torbedor.readnovel.billing.api.BillingStatus
import com.torbedor.readnovel.billing.api.IBilling
import com.torbedor.readnovel.billing.api.PurchaseResult
import com.torbedor.readnovel.book.shelf.api.IBookShelf
import com.torbedor.readnovel.main.api.IMain
import com.torbedor.readnovel.reader.api.IReader
import com.torbedor.readnovel.sdk.ext.GlobalSwitch
import com.torbedor.readnovel.sdk.ext.IPkgModeConfig
import com.torbedor.readnovel.sdk.ext.safeChildFragmentManager
import com.torbedor.readnovel.sdk.ext.setMarginParams
import com.torbedor.readnovel.sdk.ext.withDebounceClick
import com.torbedor.readnovel.vip.api.ICashierPayHandler
import com.torbedor.readnovel.vip.model.CoinPackGearUI
import com.torbedor.readnovel.vip.model.PayGear
import com.torbedor.readnovel.vip.model.PayMethod
import com.torbedor.readnovel.vip.model.PayMethodUI
import com.torbedor.readnovel.vip.model.VipGearUI
import com.torbedor.readnovel.vip.utils.VipUtils
import com.torbedor.readnovel.wallet.api.IPayProvider
import com.torbedor.readnovel.wallet.api.IPaymentLoadingHelper
import com.torbedor.readnovel.wallet.api.IRechargeViewProvider
import com.torbedor.readnovel.wallet.api.IVipProvider
import com.torbedor.readnovel.wallet.api.IWalletBalance
import com.torbedor.readnovel.wallet.api.constants.PayPositionParams
import com.torbedor.readnovel.wallet.impl.config.WalletConfig
import com.torbedor.readnovel.wallet.impl.databinding.WalletRechargeViewBinding
import com.torbedor.readnovel.wallet.impl.dialog.AutoPayDialog
import com.torbedor.readnovel.wallet.impl.dialog.GearNoticeDialog
import com.torbedor.readnovel.wallet.impl.dialog.PhilippinesReviewDialog
import com.torbedor.readnovel.wallet.impl.helper.PaymentLoadingHelper
import com.torbedor.readnovel.wallet.impl.manager.AutoPayManger
import com.torbedor.readnovel.wallet.impl.model.RechargeAction
import com.torbedor.readnovel.wallet.impl.model.ui.AutoOrder
import com.torbedor.readnovel.wallet.impl.model.ui.RechargeGearListUI
import com.torbedor.readnovel.wallet.impl.util.CashierViewUtils
import com.torbedor.readnovel.wallet.impl.util.PayUtils
import com.torbedor.readnovel.wallet.impl.viewbinder.AutoOrderViewBinder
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
import com.torbedor.router.annotation.Route
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import org.json.JSONObject
import app.resources.ColorIds
import app.resources.DrawableIds
import app.resources.StringIds
import app.runtime.AppContext
import app.runtime.ViewUtils

@Route(path = "/main/wallet/provider_recharge_view")
class RechargeViewProvider : IRechargeViewProvider, DefaultLifecycleObserver, IPkgModeConfig,
    ICashierPayHandler {

    /**
     * Built only on first access, so initInfo must already be set by onInit; the activity and
     * child fragment manager are read at that moment.
     */
    internal val paymentLoadingHelper: IPaymentLoadingHelper by lazy {
        PaymentLoadingHelper(initInfo.fragment.activity, initInfo.fragment.safeChildFragmentManager())
    }
    /**
     * Set in initUI during onCreateView; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var viewBinding: WalletRechargeViewBinding
    internal lateinit var initInfo: IRechargeViewProvider.InitInfo
    /**
     * The three view models are assigned in onInit; pay() chooses between them by gear type.
     */
    internal lateinit var viewModel: RechargeViewModel
    internal lateinit var coinPackModel: CoinPackViewModel
    internal lateinit var vipViewModel: VipViewModel
    /**
     * Supplies the click debounce check used at the start of onGearClicked.
     */
    private val viewUtils = CashierViewUtils()

    /**
     * Created at most once, by tryInitShortUnlockViewAndTrack; the bonus observer and applyTheme
     * update it only when it is non-null.
     */
    private var shortChapterUnlockView: ShortChapterUnlockView? = null

    internal val dataMutex = Mutex()
    /**
     * Set by onMethodItemClickListener and read by shouldScrollSelectedGearIntoView, so a scroll
     * can follow the data refresh that a pay method change starts.
     */
    internal var pendingScrollSelectedGearIntoView = false
    /**
     * -1 means no coupon gear is known; findVipCouponGearUILocation stores the index and
     * updateGearByVipCouponDialogDismiss reads it.
     */
    private var vipCouponGearIndex = -1

    companion object {
        /**
         * The padding constants are dp values that updateListPadding converts with dpToPx; a
         * multiple-order position with the pay method list shown gets a top padding of 74 + 52 =
         * 126 dp.
         */
        const val TAG = "RechargeViewProvider"
        const val READER_TOP_PADDING = 44
        const val READER_TOP_PADDING_FROM_MULTIPLE_ORDER = 74
        const val READER_BOTTOM_PADDING = 40
        const val PAY_METHOD_HEIGHT = 52
    }
    internal lateinit var rechargeAdapter: MultiTypeAdapter

    /**
     * Hides the pay method list, then asks the view model to reload the panel data. Price and coin
     * balance are sent only for a multiple-order position and are null otherwise. For example,
     * price "30" with no wallet instance sends price 30 and balance 0, while a price of "abc"
     * sends null.
     */
    private fun getRechargeInfo(){
        viewBinding.payMethodList.visibility = View.GONE
        val multipleOrderPosition =
            PayPositionParams.isMultipleOrderPosition(initInfo.position)
        // The tag sent with the request depends only on whether the book is short.
        val tag = if (initInfo.isShortBook) "short_reader" else "mix_reader_v1"
        val isShortBook = initInfo.isShortBook
        val isDark = initInfo.isDark
        val bookId = initInfo.bookId
        val chapIndex = initInfo.chapIndex
        val position = initInfo.position
        val price = if (multipleOrderPosition) {
            initInfo.price.toIntOrNull()
        } else {
            null
        }
        val coinBalance = if (multipleOrderPosition) {
            IWalletBalance.insOrNull()?.readCoin?.value ?: 0
        } else {
            null
        }
        viewModel.getRechargeInfo(
            tag, true, isDark, isShortBook, bookId, chapIndex, position,
            price, coinBalance
        )
    }



    /**
     * Each view model comes from the same vmStoreOwner, so calling this again with that owner
     * returns the instances already stored there instead of new ones.
     */
    override fun onInit(initInfo: IRechargeViewProvider.InitInfo) {
        this.initInfo = initInfo
        viewModel =
            ViewModelProvider(initInfo.vmStoreOwner, ViewModelProvider.AndroidViewModelFactory(
                AppContext.getContext())
            ).get(
                RechargeViewModel::class.java)
        coinPackModel =
            ViewModelProvider(initInfo.vmStoreOwner, ViewModelProvider.AndroidViewModelFactory(AppContext.getContext()))
                .get(CoinPackViewModel::class.java)
        vipViewModel =
            ViewModelProvider(initInfo.vmStoreOwner, ViewModelProvider.AndroidViewModelFactory(AppContext.getContext()))
                .get(VipViewModel::class.java)
    }

    /**
     * initUI has to run first because it creates viewBinding, which every later step reads. The
     * flow collections are started before the first data request is sent.
     */
    override fun onCreateView(container: ViewGroup): View {
        ILog.d(TAG, "创建第【${initInfo.chapIndex + 1}】章的收银台")
        // Records that the reader cashier was seen today.
        AdDailySP.todayHasSeenReaderCashier = true
        initUI(container)
        // putIfAbsent keeps any value the tracker already holds. cid is 1-based, so chapIndex 0 is
        // reported as "1".
        ViewTrack(viewBinding.root) { _, _, params ->
            params?.apply {
                putIfAbsent("book_id", initInfo.bookId.toString())
                putIfAbsent("book_name", initInfo.bookName)
                putIfAbsent("cid", (initInfo.chapIndex + 1).toString())
                // 是否自动购买
                putIfAbsent("is_auto_purchase", isAutoOrder())
            }
            false
        }
        // Registering here is what makes onResume and onDestroy below run for the reader's
        // lifecycle.
        initInfo.lifecycleOwner.lifecycle.addObserver(this)

        // Keeps the bonus text, and the unlock view when it exists, in step with every change of
        // the bonus value.
        IWalletBalance.insOrNull()?.bonus?.observe(initInfo.lifecycleOwner) {
            viewBinding.secondTextView.text = "$it ${viewBinding.root.context.getString(StringIds.stringUpperU4)}"
            shortChapterUnlockView?.updateBalance(it)
        }
        prepareFlow()
        getRechargeInfo()

        // Attaches the exposure helper to the list; viewExposedListener later reads the list's
        // visible rect through ListLayoutExposeHelper.getExpose.
        ListLayoutExposeHelper(viewBinding.recyclerView)

        // Toggles the stored auto-pay state for the current pay type, ignoring repeat taps within
        // 200 ms; onResume reads that state back into the checkbox.
        viewBinding.firstCheckBox.withDebounceClick(200L) {
           AutoPayManger.toggleAutoPayCheckBoxStatus(viewModel.currPayType)
        }

        // A "success" status reloads the panel. Values 1 and 2 of cancelPayDetainment act at most
        // once every 5 minutes (300,000 ms), timed by WalletConfig.cancelDetainment. For example,
        // a second report 200,000 ms after the last one does nothing.
        viewModel.payFailedReportResult.observe(initInfo.lifecycleOwner) { it ->
            if (it.status == "success") {

                getRechargeInfo()
            }
            if (it.cancelPayDetainment == 2 || it.cancelPayDetainment == 1) {
                if (System.currentTimeMillis() - WalletConfig.cancelDetainment > 5 * 60 * 1000) {
                    WalletConfig.cancelDetainment = System.currentTimeMillis()
                    // The gear to retry is looked up from the vip model's last product and last
                    // pay gear.
                    val skuDetail = vipViewModel.lastProduct
                    val gear = viewModel.findSameCycleVipGearInGoogle(
                        skuDetail, vipViewModel.lastPayGear
                    )
                    // Value 2 retries the payment at once; value 1 first shows the detainment
                    // dialog, and its callback retries.
                    if (it.cancelPayDetainment == 2) {
                        initInfo.fragment.activity?.let { ac ->
                            vipViewModel.retryPay(
                                ac, gear
                            )
                        }

                    } else {
                        IPayProvider.instOrNull()?.showCancelPayDetainmentDialog(
                            initInfo.fragment.safeChildFragmentManager(),
                            initInfo.isDark,
                            gear,
                            {
                                initInfo.fragment.activity?.let { ac ->

                                    vipViewModel.retryPay(
                                        ac, gear
                                    )
                                }
                            })
                    }


                }
            }
        }

        // Closing is left entirely to the host's onClickClose callback; nothing happens if that
        // callback is null.
        viewBinding.close.withDebounceClick {

            initInfo.onClickClose?.invoke()
        }

        return viewBinding.root
    }

    /**
     * Each collection runs in the scope of the view model that owns the flow and is gated by
     * flowWithLifecycle at RESUMED. It pauses below that state and resumes later, and
     * distinctUntilChanged drops a value equal to the previous one, such as a repeat sent when
     * collection restarts after a resume.
     */
    private fun prepareFlow() {
        viewModel.viewModelScope.launch {
            viewModel.rechargeAction.flowWithLifecycle(initInfo.lifecycleOwner.lifecycle, Lifecycle.State.RESUMED).distinctUntilChanged()
                .collect(RechargeActionCollector(this@RechargeViewProvider))
        }
        viewModel.viewModelScope.launch {
            viewModel.onAutoPayCheckboxStatusChanged
                .flowWithLifecycle(initInfo.lifecycleOwner.lifecycle, Lifecycle.State.RESUMED)
                .distinctUntilChanged()
                .collect(AutoPayCollector(this@RechargeViewProvider))
        }
        viewModel.viewModelScope.launch {
            // The purchase result flows are nullable; if one is null when the coroutine starts,
            // nothing is collected for it.
            viewModel.inAppPurchaseResult?.flowWithLifecycle(
                initInfo.lifecycleOwner.lifecycle,
                Lifecycle.State.RESUMED
            )
                ?.distinctUntilChanged()
                ?.collect(PaymentResultCollector(this@RechargeViewProvider))
        }

        coinPackModel.viewModelScope.launch {
            coinPackModel.purchaseResult?.flowWithLifecycle(
                initInfo.lifecycleOwner.lifecycle,
                Lifecycle.State.RESUMED
            )
                ?.distinctUntilChanged()
                ?.collect(SubscribeResultCollector(this@RechargeViewProvider))
        }


        vipViewModel.viewModelScope.launch {
            vipViewModel.purchaseResult?.flowWithLifecycle(
                initInfo.lifecycleOwner.lifecycle,
                Lifecycle.State.RESUMED
            )
                ?.distinctUntilChanged()
                ?.collect(VipResultCollector(this@RechargeViewProvider))
        }
    }

    /**
     * 计算会员券档位在屏幕上可见区域的中心点，不可见时返回 (-1, -1)
     */
    internal fun findVipCouponGearUILocation(): Pair<Int, Int> {
        // The list comes from the current Success action; any other state gives a null list. The
        // index is stored before the visibility checks, so updateGearByVipCouponDialogDismiss can
        // use it even when this returns (-1, -1). The item must lie in the visible range, have a
        // non-zero size, and have a global visible rect that meets the list's rect.
        val list = (viewModel._rechargeAction.value as? RechargeAction.Success)?.data?.list
        val gearIndex = viewModel.findGearIndexByVipCouponData(list)
        if (gearIndex == -1) {
            return Pair(-1, -1)
        }
        vipCouponGearIndex = gearIndex
        val manager = viewBinding.recyclerView.layoutManager as? LinearLayoutManager ?: return Pair(-1, -1)
        val firstVisible = manager.findFirstVisibleItemPosition()
        val lastVisible = manager.findLastVisibleItemPosition()
        if (vipCouponGearIndex < firstVisible || vipCouponGearIndex > lastVisible) {
            return Pair(-1, -1)
        }
        val view = manager.findViewByPosition(vipCouponGearIndex) ?: return Pair(-1, -1)
        if (view.width == 0 || view.height == 0) {
            return Pair(-1, -1)
        }
        val listRect = Rect()
        viewBinding.recyclerView.getGlobalVisibleRect(listRect)
        val itemRect = Rect()
        if (!view.getGlobalVisibleRect(itemRect)) {
            return Pair(-1, -1)
        }
        if (!Rect.intersects(listRect, itemRect)) {
            return Pair(-1, -1)
        }
        val location = IntArray(2)
        view.getLocationOnScreen(location)
        // Worked case: an item at screen (100, 900) sized 400x200 has its center at (300, 1000).
        // If the list's rect is (0, 200, 1080, 950), that point falls outside it, and the clipped
        // item rect (100, 900, 500, 950) gives the center (300, 925).
        var centerX = location[0] + view.width / 2
        var centerY = location[1] + view.height / 2
        // 中心点被列表裁掉时，取可见部分的中心
        if (!listRect.contains(centerX, centerY)) {
            val visibleRect = Rect(itemRect)
            visibleRect.intersect(listRect)
            centerX = visibleRect.centerX()
            centerY = visibleRect.centerY()
        }
        return Pair(centerX, centerY)
    }

    /**
     * Does nothing until findVipCouponGearUILocation has found a coupon gear.
     */
    internal fun updateGearByVipCouponDialogDismiss() {
        if (vipCouponGearIndex != -1) {
            viewModel.updateGearByVipCouponDialogDismiss(vipCouponGearIndex)
        }
    }

    /**
     * When short bonus unlock is on, the unlock view is built and wired only on the first call,
     * but the exposure event below is sent on every call. When unlock is off, the container is
     * hidden and any existing view stays inside it.
     */
    internal fun tryInitShortUnlockViewAndTrack() {
        if (IReader.insOrNull()?.isShortBonusUnlockEnabled() ?: false) {
            if(shortChapterUnlockView==null){
                val context =  viewBinding.root.context
                val unlockView = ShortChapterUnlockView(context)
                shortChapterUnlockView = unlockView
                viewBinding.unlockChapterContainer.isVisible = true
                viewBinding.unlockChapterContainer.addView(unlockView)
                // The bottom margin is 73 dp for isPhUser and 42 dp otherwise.
                val bottomMargin = if (GlobalSwitch.isPhUser()) {
                    dpToPx(73)
                } else {
                    dpToPx(42)
                }
                viewBinding.unlockChapterContainer.setMarginParams(topMargin = 0, bottomMargin = bottomMargin)
                // A price that is not a number is bound as 0, just like a missing bonus.
                val price = initInfo.price.toIntOrNull()
                unlockView.bindData(
                    IWalletBalance.insOrNull()?.bonus?.value ?: 0,
                    price ?: 0
                )

                // The auto-order state is refreshed 500 ms after binding instead of at once.
                unlockView.postDelayed({
                    unlockView.updateAutoOrderState()
                }, 500)
                unlockView.setOnUnlockClickListener {

                    viewBinding.root.doTrackEvent(eventForClick(), JSONObject().apply {
                        putIfAbsent("page", pageName)
                        putIfAbsent("page_type", pageType)
                        putIfAbsent("position", "bonus_button")
                    })

                    initInfo.onPurchaseUnlockChapter?.invoke()
                }
                unlockView.setOnHelpClickListener {

                    initInfo.onShowBonusRules?.invoke()
                }

                unlockView.setOnGetFreeBonusClickListener {
                    viewBinding.root.doTrackEvent(eventForClick(), JSONObject().apply {
                        putIfAbsent("page", pageName)
                        putIfAbsent("page_type", pageType)
                        putIfAbsent("position", "bonus_button_guide")
                    })

                    initInfo.onGetFreeBonusClick?.invoke()
                }

                // This listener only sends a tracking event; the provider takes no other action
                // here.
                unlockView.setAutoOrderClickListener {
                    viewBinding.root.doTrackEvent(eventForClick(), JSONObject().apply {
                        putIfAbsent("page", pageName)
                        putIfAbsent("page_type", pageType)
                        putIfAbsent("position", "turnoff_unlock")
                        putIfAbsent("book_id", initInfo.bookId)
                        putIfAbsent("cid", initInfo.chapIndex)
                    })
                }

                unlockView.applyTheme(initInfo.isDark)

            }
            // Sent on each call while unlock is enabled, including the call that creates the view.
            viewBinding.root.doTrackEvent(eventForGet(), JSONObject().apply {
                putIfAbsent("page", pageName)
                putIfAbsent("page_type", pageType)
                putIfAbsent("position", "bonus_button")
            })

        }else{
            viewBinding.unlockChapterContainer.isVisible = false
        }

    }


    /**
     * Runs on every resume, so auto-pay and balance changes made elsewhere show up when the reader
     * returns.
     */
    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
        viewBinding.firstCheckBox.isChecked = AutoPayManger.isAutoPayCheckBoxChecked(viewModel.currPayType)
        setAssets()


    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        // Reading the lazy helper here builds it if it was never used, which needs
        // initInfo.fragment.
        paymentLoadingHelper.onDestroy()

    }

    /**
     * Passed to AutoOrderViewBinder and also read by the ViewTrack parameters in onCreateView.
     */
    override fun isAutoOrder() = viewModel.autoOrder

    fun updateAutoOrder() {
        viewModel.updateAutoOrder()
    }

    private fun initUI(container: ViewGroup) {
        val context = container.context
        // Inflated without attaching to the container; the caller attaches the root returned by
        // onCreateView. applyTheme must follow this line because it reads viewBinding.
        viewBinding = WalletRechargeViewBinding.inflate(LayoutInflater.from(context), container, false)
        applyTheme(initInfo.isDark)
        setLoadingSize(true)
        val layoutParams = viewBinding.thirdContainer.layoutParams as ConstraintLayout.LayoutParams
        val isShortBook = initInfo.isShortBook
        // Short books place thirdContainer below fifthPanel with a 20 dp margin and hide the
        // second container and the fourth image. Other books pin it to the parent top and choose
        // panels by the "cashier" package mode.
        if (isShortBook) {
            viewBinding.root.setCanDisallowIntercept(false)
            layoutParams.topToBottom = viewBinding.fifthPanel.id
            layoutParams.topMargin = dpToPx(20)
            layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.UNSET
            viewBinding.secondContainer.isVisible = false
            viewBinding.fourthImage.isVisible = false
        } else {
            layoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.UNSET
            viewBinding.secondContainer.isVisible = true
            viewBinding.fourthImage.isVisible = true
            val vipPkgMode = getPkgModeById("cashier") == "vip"
            if (vipPkgMode) {
                viewBinding.firstButton.isVisible = true
                viewBinding.thirdPanel.isVisible = false
            }else{
                viewBinding.firstButton.isVisible = false
                viewBinding.thirdPanel.isVisible = true
                if (PayPositionParams.isMultipleOrderPosition(initInfo.position)) {
                    viewBinding.secondPanel.isVisible = true
                    viewBinding.anchorView.isVisible = true
                    // The price text is shown only when the price is above 0, and the original
                    // price is struck through only when it is higher than the price. For example,
                    // "30" and "50" show both, while an original of "abc" counts as 0 and hides
                    // the struck text. A price of "abc" gives an empty price text, and an original
                    // of "50" is then still shown struck through.
                    val first = initInfo.price.toFloatOrNull() ?: 0f
                    val second = initInfo.originPrice.toFloatOrNull() ?: 0f

                    if (first > 0) {
                        viewBinding.seventhTextView.text =
                            "${initInfo.price} ${viewBinding.root.context.getString(StringIds.stringUpperV4)}"

                    } else {
                        viewBinding.seventhTextView.text = ""
                    }
                    if (second > first) {
                        viewBinding.eighthTextView.isVisible = true
                        viewBinding.eighthTextView.apply {
                            paintFlags = paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                            text =
                                "${initInfo.originPrice} ${viewBinding.root.context.getString(StringIds.stringUpperV4)}"
                        }
                    } else {
                        viewBinding.eighthTextView.isVisible = false

                        viewBinding.eighthTextView.text = ""
                    }

                } else {
                    viewBinding.secondPanel.isVisible = false
                    viewBinding.anchorView.isVisible = false
                }
                setAssets()
            }
        }

        // The click handlers fix the gear type codes: 1 for the recharge list, 3 for vip and 5 for
        // coin packs. These codes later choose the view model in pay() and are reported through
        // onPurchaseFinished.
        rechargeAdapter = MultiTypeAdapter().apply {
            register(
                RechargeGearListUI::class.java, RechargeGearListBinder(
                    this@RechargeViewProvider::onChargeItemClickListener,
                    this@RechargeViewProvider::removeTimeLimitGear,
                    this@RechargeViewProvider::viewExposedListener,
                )
            )
            register(
                VipGearUI::class.java, VipViewBinder(
                    this@RechargeViewProvider::onVipGearClicked,
                    this@RechargeViewProvider::removeTimeLimitGear,
                    this@RechargeViewProvider::removeVipCouponState,
                    this@RechargeViewProvider::viewExposedListener,
                )
            )
            register(
                CoinPackGearUI::class.java, CoinPackViewBinder(
                    this@RechargeViewProvider::onCoinPackClicked,
                    this@RechargeViewProvider::removeTimeLimitGear,
                    this@RechargeViewProvider::viewExposedListener,
                )
            )

            // Tells the view model that the vip rights item has been exposed, using the current
            // theme and book kind.
            register(
                VipRightNewUI::class.java, VipRightNewViewBinder {
                      viewModel.updateVipRightExposedStatus(true, initInfo.isDark, initInfo.isShortBook)
                })

            register(
                AutoOrder::class.java, AutoOrderViewBinder(
                    this@RechargeViewProvider::isAutoOrder,
                    this@RechargeViewProvider::updateAutoOrder,

                    )
            )

            register(VipRuleUI::class.java, VipRuleViewBinder())
        }

        viewBinding.recyclerView.apply {
            adapter = rechargeAdapter
            layoutManager = LinearLayoutManager(context)
        }

        // The agreement panel shows only for isPhUser with a vip provider that reports isVip ==
        // false; a null provider hides it.
        val vip = if (GlobalSwitch.isPhUser()) {
            IVipProvider.instOrNull()
        } else {
            null
        }
        if (vip?.isVip == false) {
            viewBinding.fourthPanel.isVisible = true
            viewBinding.secondCheckBox.setButtonDrawable(if (initInfo.isDark) DrawableIds.drawableUpperG else DrawableIds.drawableUpperH)
            // LinkMovementMethod lets the clickable spans in the agreement text react to taps, and
            // highlightColor sets how a pressed link looks.
            viewBinding.ninthTextView.movementMethod = LinkMovementMethod.getInstance()
            viewBinding.ninthTextView.highlightColor = viewBinding.root.context.getColor(ColorIds.colorUpperB1)
            if (context != null) {
                viewBinding.ninthTextView.text = VipUtils.buildTcAgreementText(context, initInfo.isDark)
            }

        } else {
            viewBinding.fourthPanel.isVisible = false
        }
        // Tapping this text sends the data request again.
        viewBinding.fourthTextView.withDebounceClick {
            getRechargeInfo()
        }
    }

    /**
     * The top padding is chosen by the first case that matches: short book 0, vip package mode 44
     * dp, multiple-order 74 dp, otherwise 44 dp. Then 52 dp is added when pay method data exists
     * and its list is visible. For example, multiple-order with the list shown, the checkbox
     * visible and isPhUser gives a top of 126 dp and a bottom of 40 + 38 = 78 dp.
     */
    internal fun updateListPadding() {

        val top = when {
            initInfo.isShortBook -> {
                0
            }
            getPkgModeById("cashier") == "vip" -> {
                 dpToPx(READER_TOP_PADDING)
            }
            PayPositionParams.isMultipleOrderPosition(initInfo.position) -> dpToPx(
                READER_TOP_PADDING_FROM_MULTIPLE_ORDER
            )
            else -> {
                 dpToPx(READER_TOP_PADDING)
            }
        }
        val newTop = if (viewModel.payMethodListUI != null && viewBinding.payMethodList.isVisible) {
            top + dpToPx(PAY_METHOD_HEIGHT)
        } else {
            top
        }

        // A long book gets bottom padding only while the auto-pay checkbox is visible.
        val bottom = if (initInfo.isShortBook) {
            dpToPx(READER_BOTTOM_PADDING)
        } else {
            if (viewBinding.firstCheckBox.isVisible) dpToPx(READER_BOTTOM_PADDING) else 0

        }
        val newBottom = if (GlobalSwitch.isPhUser()) {
            bottom + dpToPx(38)
        } else {
            bottom
        }
         val isShortUnlockEnabled = IReader.insOrNull()?.isShortBonusUnlockEnabled() ?: false
        // A short book with bonus unlock enabled gets no bottom padding at all.
        if (initInfo.isShortBook && isShortUnlockEnabled) {
            viewBinding.recyclerView.setPadding(
                0, newTop, 0, 0
            )
        } else {
            viewBinding.recyclerView.setPadding(
                0, newTop, 0, newBottom
            )
        }
    }

    /**
     * The viewModel parameter hides the field of the same name, so the model that made the
     * purchase handles the failure. The failure handling is skipped without an activity, but
     * onPurchaseFinished(false, gearType) is always invoked.
     */
    internal fun onPayFailed(status: BillingStatus, payMethod:Int ,gearType: Int , viewModel: BasePayViewModel) {

        initInfo.fragment.activity?.let {

            val fragmentManager = initInfo.fragment.safeChildFragmentManager()
           viewModel.handlePayFailed(it, fragmentManager, status, payMethod, gearType, 1)
        }
        initInfo.onPurchaseFinished?.invoke(false, gearType)

    }



    internal fun onChargeItemClickListener(view: View, payType: Int, item: PayGear) {
        onGearClicked(view,payType, 1, item)
    }

    /**
     * The pending-scroll flag is overwritten on each click: true only for a long book at a
     * multiple-order position, false otherwise.
     */
    internal fun onMethodItemClickListener(view: View?, payMethodItem: PayMethod) {
        view?.let {
            UITrack.getUiTrack(it)?.doTrackEvent(eventForClick(), JSONObject().apply {
                putIfAbsent("position", "recharge_gear_pay_method")
                putIfAbsent("page", pageName)
                putIfAbsent("page_type", pageType)
            })
        }
        // 多订单位置下，数据刷新后需要把选中档位滚动到可见区域
        pendingScrollSelectedGearIntoView =
            !initInfo.isShortBook && PayPositionParams.isMultipleOrderPosition(initInfo.position)
        viewModel.updateSelectedPayMethod(payMethodItem, true, initInfo.isDark, initInfo.isShortBook)
    }

    internal fun onCoinPackClicked(trackView: View, payType: Int, data: PayGear) {
        onGearClicked(trackView,payType, 5, data)
    }

    internal fun onVipGearClicked(trackView: View, payType: Int, data: PayGear) {
        initInfo.onVipGearClicked?.invoke()
        onGearClicked(trackView,payType, 3, data)
    }

    /**
     * Clearing payByVipCouponDialog makes payPosition() report initInfo.position for this
     * purchase. The selection is refreshed before the pay flow starts, and the click time is
     * stored in WalletConfig.
     */
    private fun onGearClicked(trackView: View, payType: Int, gearType: Int, data: PayGear) {
        // 防止重复点击
        if (viewUtils.checkDebounceClick()) return
        viewModel.payByVipCouponDialog = false

        UITrack.getUiTrack(trackView)?.let {
            it.doTrackEvent(eventForClick(), JSONObject().apply {
                putIfAbsent("position", "recharge_gear")
                putIfAbsent("page", pageName)
                putIfAbsent("page_type", pageType)
            })
        }

        viewModel.refreshGearSelectStatus(data, gearType)
        WalletConfig.lastClickReaderCashierGearTime = System.currentTimeMillis()
        startPayProcess(payType, gearType , data)
    }


    /**
     * The codes come from beforePay; any other value starts nothing.
     */
    internal fun startPayProcess(payType: Int, gearType: Int , data: PayGear){
        when (beforePay(data, payType)) {
            1 -> {
                pay(payType, gearType, data)
            }

            2 -> {
                showAutoPay(payType, gearType, data)
            }
            3 ->{
                payIntercept(payType, gearType, data)
            }

            4 ->{
                showPhReviewDialog(payType, gearType, data)
            }

        }
    }



    /**
     * Counts only while the owner is RESUMED, only for PayMethodUI items and only when the visible
     * rect is non-empty. An item already marked exposed is skipped unless the source is forced.
     */
    internal fun payMethodExposed(exposeView: View, exposedSource: ExposedSource) {
        if(initInfo.lifecycleOwner.lifecycle.currentState!= Lifecycle.State.RESUMED) {
            return
        }
        if (!exposedSource.isForce) {
            val exposed = UITrack.getUiTrack(exposeView)?.trackable
            if (exposed?.isExposed==true) return
        }
        val ui = UITrack.getUiTrack(exposeView)?.trackable
        if (ui !is PayMethodUI) return
        val expose = ListLayoutExposeHelper.getExpose(exposeView)
        expose.updateExposeRectIfDirty()
        val exposeRect = expose.visibleRect

        if (exposeRect.width()==0 || exposeRect.height()==0) {
            return
        }
        UITrack.getUiTrack(exposeView)?.onExpose(eventForGet(), JSONObject().apply {

            putIfAbsent("position", "recharge_gear_pay_method")
            putIfAbsent("page", pageName)
            putIfAbsent("page_type", pageType)
        })
    }

    /**
     * A pay type that already has auto-pay signed gets the auto-pay dialog before paying.
     */
    private fun shouldShowAutoPayDialog(payType:Int):Boolean{
        return AutoPayManger.isAutoPaySigned(payType)
    }

    /**
     * When no pay method matches payType, no dialog is shown and no payment starts; otherwise
     * pay() runs only from the dialog's callback.
     */
    private fun showAutoPay(payType:Int, gearType: Int , item: PayGear){
        val payMethodUI = viewModel.findPayMethodByPayType(payType)
        payMethodUI?.let {
            AutoPayDialog.show(initInfo.fragment.safeChildFragmentManager(), it.payType, it.autoPayDialogText, gearType, item){
                pay(payType, gearType, item)
            }

        }
    }

    /**
     * pay() runs only from the dialog's callback, so the intercept and auto-pay checks are skipped
     * on this path.
     */
    private fun showPhReviewDialog(payType:Int, gearType: Int , gear: PayGear){
        PhilippinesReviewDialog.show(initInfo.fragment.safeChildFragmentManager(), true, initInfo.isDark, gear){
            pay(payType, gearType, gear)
        }
    }

    /**
     * interceptType 1 shows the gear notice first and then goes on to the auto-pay check. Any
     * other positive type, for example 2, goes straight to that check.
     */
    private fun payIntercept(payType:Int, gearType: Int , item: PayGear){
        if (item.interceptType == 1) {
            GearNoticeDialog.tryShow(initInfo.fragment.safeChildFragmentManager(), initInfo.isDark, item) {
                if(shouldShowAutoPayDialog(payType)){
                    showAutoPay(payType, gearType, item)
                }else{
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
     * The view model is chosen by gear type: 1 recharge, 5 coin pack, 3 vip. Any other code starts
     * no payment. The cashier id, the auto-pay flag taken from the checkbox state, the pay
     * position and the book id go with every call.
     */
    private fun pay(payType: Int, gearType: Int, item: PayGear){
        val findPayMethodByPayType = viewModel.findPayMethodByPayType(payType)
        val mTrackPosition =  when (gearType) {
            1 -> {
                viewModel
            }
            5 -> {
                coinPackModel
            }
            3 -> {
                vipViewModel
            }
            else -> {
                null
            }
        }
        mTrackPosition?.cashierPay(
            initInfo.fragment.activity,
            findPayMethodByPayType,
            item,
            gearType,
            viewModel.dataManager.getCashierId(),
            AutoPayManger.getCurrentPayMethodAutoPayWithCheckBoxStatus(findPayMethodByPayType),
            payPosition(),
            "read",
            initInfo.bookId.toString(),
            ""
        )
        // Only recharge-list purchases store the current auto-order choice for the book.
        if (gearType == 1) {
            FeeManagerImpl.getInstance().setAutoOrder(initInfo.bookId, isAutoOrder())
        }
    }

    /**
     * Also read by trackPaySuccess, so the coupon dialog source is reported there too.
     */
    private fun payPosition(): String {
        return if(viewModel.payByVipCouponDialog){
            "vip_coupon_pop"
        }else{
           initInfo.position
        }
    }

    /**
     * The view and the view model both switch theme, so the list items can be rebuilt in the new
     * theme.
     */
    override fun onReadThemeChanged(isDark: Boolean) {
        applyTheme(isDark)
        viewModel.onReadThemeChanged(isDark)
    }

    /**
     * Writes isDark back into initInfo, so later dialogs and data requests that read
     * initInfo.isDark use the new theme. The agreement text is rebuilt each time, and the unlock
     * view is themed only if it exists.
     */
    private fun applyTheme(isDark: Boolean) {
        val context = viewBinding.root.context
        viewBinding.secondButton.paint.isFakeBoldText = true
        initInfo.isDark = isDark
        viewBinding.ninthTextView.text = VipUtils.buildTcAgreementText(context, initInfo.isDark)
        if (isDark) {
            if (initInfo.isShortBook) {
                viewBinding.contentLayout.setBackgroundResource(ColorIds.colorUpperB1)
                viewBinding.secondButton.setTextColor(context.getColor(ColorIds.colorUpperX0))
                viewBinding.thirdButton.setTextColor(context.getColor(ColorIds.colorUpperV0))
                viewBinding.secondImage.setImageResource(com.torbedor.readnovel.wallet.impl.ResourceIds.iconSearch)
                viewBinding.thirdImage.setImageResource(com.torbedor.readnovel.wallet.impl.ResourceIds.iconSearch)
            } else {
                viewBinding.contentLayout.setBackgroundResource(com.torbedor.readnovel.wallet.impl.ResourceIds.iconCheck)
            }
            viewBinding.fourthImage.setImageResource(com.torbedor.readnovel.wallet.impl.ResourceIds.iconGift)
            viewBinding.close.setImageResource(com.torbedor.readnovel.wallet.impl.ResourceIds.iconLoading)
            viewBinding.fifthImage.setImageResource(ColorIds.colorUpperH0)
            viewBinding.sixthTextView.setTextColor(context.getColor(ColorIds.colorUpperM0))
            viewBinding.seventhTextView.setTextColor(context.getColor(ColorIds.colorUpperM0))
            viewBinding.eighthTextView.setTextColor(context.getColor(ColorIds.colorUpperM0))
            viewBinding.firstButton.setTextColor(context.getColor(ColorIds.colorUpperM0))
            viewBinding.firstCheckBox.setTextColor(context.getColor(ColorIds.colorUpperM0))
            viewBinding.firstCheckBox.setButtonDrawable(DrawableIds.drawableUpperG)
            viewBinding.secondCheckBox.setButtonDrawable(DrawableIds.drawableUpperG)
            viewBinding.firstTextView.setTextColor(context.getColor(ColorIds.colorUpperM0))
            viewBinding.thirdTextView.setTextColor(context.getColor(ColorIds.colorUpperM0))
            viewBinding.secondTextView.setTextColor(context.getColor(ColorIds.colorUpperM0))


            viewBinding.fifthTextView.setTextColor(context.getColor(ColorIds.colorUpperG0))
            viewBinding.fourthTextView.setTextColor(context.getColor(ColorIds.colorUpperG0))
            viewBinding.fourthTextView.setBackgroundResource(com.torbedor.readnovel.wallet.impl.ResourceIds.iconArrow)
        } else {
            if (initInfo.isShortBook) {
                viewBinding.contentLayout.setBackgroundResource(ColorIds.colorUpperB1)
                viewBinding.secondButton.setTextColor(context.getColor(ColorIds.colorUpperY0))
                viewBinding.thirdButton.setTextColor(context.getColor(ColorIds.colorUpperW0))
                viewBinding.secondImage.setImageResource(com.torbedor.readnovel.wallet.impl.ResourceIds.iconHome)
                viewBinding.thirdImage.setImageResource(com.torbedor.readnovel.wallet.impl.ResourceIds.iconHome)
            } else {
                viewBinding.contentLayout.setBackgroundResource(DrawableIds.drawableLowerM)
            }
            viewBinding.fourthImage.setImageResource( com.torbedor.readnovel.wallet.impl.ResourceIds.layoutGearCard);
            viewBinding.close.setImageResource(com.torbedor.readnovel.wallet.impl.ResourceIds.iconRefresh)
            viewBinding.fifthImage.setImageResource(ColorIds.colorLowerW)
            viewBinding.sixthTextView.setTextColor(context.getColor(ColorIds.colorUpperA))
            viewBinding.seventhTextView.setTextColor(context.getColor(ColorIds.colorUpperA))
            viewBinding.eighthTextView.setTextColor(context.getColor(ColorIds.colorUpperA))
            viewBinding.firstButton.setTextColor(context.getColor(ColorIds.colorUpperA))
            viewBinding.firstCheckBox.setTextColor(context.getColor(ColorIds.colorUpperA))
            viewBinding.firstCheckBox.setButtonDrawable(DrawableIds.drawableUpperH)
            viewBinding.secondCheckBox.setButtonDrawable(DrawableIds.drawableUpperH)
            viewBinding.firstTextView.setTextColor(context.getColor(ColorIds.colorUpperA))
            viewBinding.thirdTextView.setTextColor(context.getColor(ColorIds.colorUpperA))
            viewBinding.secondTextView.setTextColor(context.getColor(ColorIds.colorUpperA))



            viewBinding.fifthTextView.setTextColor(context.getColor(ColorIds.colorLowerV))
            viewBinding.fourthTextView.setTextColor(context.getColor(ColorIds.colorLowerV))
            viewBinding.fourthTextView.setBackgroundResource(com.torbedor.readnovel.wallet.impl.ResourceIds.iconCoin)
        }
        shortChapterUnlockView?.applyTheme(isDark)

    }



    /**
     * The event names and page values below switch between short-book and recharge-window names on
     * initInfo.isShortBook.
     */
    private fun eventForClick(): String {
        return if (initInfo.isShortBook) {
            "click_shortread_content"
        } else {
            "click_rechargewindow_content"
        }
    }

    private fun eventForGet(): String {
        return if (initInfo.isShortBook) {
            "get_shortread_content"
        } else {
            "get_rechargewindow_content"
        }
    }

    internal val pageName: String
        get() = if (initInfo.isShortBook) {
            "短篇阅读器"
        }else{
            "阅读器收银台"
        }

    internal val pageType: String
        get() = if (initInfo.isShortBook) {
            "shortread"
        }else {
            "rechargewindow"
        }
    /**
     * Counts only while RESUMED, and only when the item's visible rect is non-empty and meets the
     * list's visible rect; these checks run before the already-exposed check. A null IMain
     * instance reports the A/B value as the string "null".
     */
    internal fun viewExposedListener(exposeView: View, exposedSource: ExposedSource) {
        if(initInfo.lifecycleOwner.lifecycle.currentState!= Lifecycle.State.RESUMED) {
            return
        }


        val recyclerRect = ListLayoutExposeHelper.getExpose(viewBinding.recyclerView).visibleRect
        val expose = ListLayoutExposeHelper.getExpose(exposeView)
        expose.updateExposeRectIfDirty()
        //可见范围
        val exposeRect = expose.visibleRect

        if (exposeRect.width()==0 || exposeRect.height()==0) {
            return
        }
        if (!Rect.intersects(recyclerRect, exposeRect)) {
            return
        }
        if (!exposedSource.isForce) {
            val exposed = UITrack.getUiTrack(exposeView)?.trackable
            if (exposed?.isExposed==true) return
        }
        UITrack.getUiTrack(exposeView)?.onExpose(eventForGet(), JSONObject().apply {
            putIfAbsent("position", "recharge_gear")
            putIfAbsent("page", pageName)
            putIfAbsent("page_type", pageType)
            if (initInfo.isShortBook) {
                putIfAbsent("ab_unlock_short", IMain.insOrNull()?.bookAdUnlockABTestShort().toString())
            } else {
                putIfAbsent("ab_unlock", IMain.insOrNull()?.bookAdUnlockABTest().toString())
            }
        })
    }

    /**
     * A missing wallet instance or value is shown as 0.
     */
    private fun setAssets() {
        val assets = IWalletBalance.insOrNull()?.readCoin?.value ?: 0
        val bonusValue = IWalletBalance.insOrNull()?.bonus?.value ?: 0
        viewBinding.thirdTextView.text =
            "$assets ${viewBinding.root.context.getString(StringIds.stringUpperV4)}"
        viewBinding.secondTextView.text =
            "$bonusValue ${viewBinding.root.context.getString(StringIds.stringUpperU4)}"

    }

    /**
     * Large mode frees the bottom and uses 40% of the screen height, for example 960 px on a 2400
     * px screen. Small mode sets height 0 with a bottom constraint on the list, so
     * ConstraintLayout stretches it to the constraints.
     */
    internal fun setLoadingSize(isLarge: Boolean) {
        val layoutParams = viewBinding.firstContainer.layoutParams as ConstraintLayout.LayoutParams
        if (isLarge) {
            layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.UNSET
            layoutParams.height = (0.4f * ViewUtils.getScreenHeight(viewBinding.root.context)).toInt()
        } else {
            layoutParams.bottomToBottom = viewBinding.recyclerView.id
            layoutParams.height = 0
        }
    }

    /**
     * The checks run in order: a GCASH pay type in review mode wins even over an intercept, then
     * any positive interceptType, then a signed auto-pay. For example, GCASH in review mode with
     * interceptType 1 returns 4, and the intercept notice is never shown.
     */
    private fun beforePay(data: PayGear, payType: Int): Int {
        // 1 直接支付，2 自动支付弹窗，3 拦截弹窗，4 PH合规审查弹窗
        val isPH = IBilling.isGCASH(payType)

        return if (isPH && GlobalSwitch.isPhReviewModel()){
            4
        }  else if (data.interceptType>0) {
            3
        } else {
            val require = shouldShowAutoPayDialog(payType)

            if (require) {
                2
            } else {
                1
            }
        }
    }



    /**
     * Scrolls to the first adapter item with a selected gear. The scroll waits for the next
     * pre-draw so it works on the new layout, the listener removes itself so it runs once, and
     * returning false cancels that one draw pass.
     */
    internal fun scrollSelectedGearIntoView(){
        val manager = viewBinding.recyclerView.layoutManager as? LinearLayoutManager ?: return
        val selectedIndex = rechargeAdapter.items.indexOfFirst(::hasSelectedGear)
        if(selectedIndex<0) return
        viewBinding.recyclerView.viewTreeObserver.addOnPreDrawListener(object :
            ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                viewBinding.recyclerView.viewTreeObserver.removeOnPreDrawListener(this)
                manager.scrollToPositionWithOffset(selectedIndex, 0)
                return false
            }

        })
    }
    /**
     * True after a server refresh or a pending pay method change, and only for a long book at a
     * multiple-order position.
     */
    internal fun shouldScrollSelectedGearIntoView(fromServer:Boolean):Boolean{
        return (fromServer || pendingScrollSelectedGearIntoView) &&
                !initInfo.isShortBook &&
                PayPositionParams.isMultipleOrderPosition(initInfo.position)
    }

    /**
     * A recharge list item counts as selected when any gear inside it is selected.
     */
    private fun hasSelectedGear(item: Any): Boolean =
        when (item) {
            is RechargeGearListUI -> item.data.any { it.isSelected }
            is VipGearUI -> item.isSelected
            is CoinPackGearUI -> item.isSelected
            else ->false
        }

    /**
     * Clears the coupon state on each adapter VipGearUI whose gear id matches, then clears it in
     * the view model.
     */
    internal fun removeVipCouponState(id: String){
        rechargeAdapter.items.forEach {
            if (it is VipGearUI) {
                val first = it.data?.takeIf { gear->gear.id==id }
                if (first != null) {
                    it.removeVipCouponState()
                }
            }
        }

        viewModel.removeVipCouponState(id)
    }

    internal fun removeTimeLimitGear(gear: PayGear) {
        viewModel.removeGear(gear)
    }


    /**
     * Reports gear type 1, adds the book to the shelf, and loads the balance detainment data on
     * the IO dispatcher in the activity scope, which is skipped when there is no activity.
     */
    internal fun onRechargeSuccess(payType:Int) {
        initInfo.onPurchaseFinished?.invoke(true, 1)

        addToBookShelf()
        PayUtils.onRechargeSuccess(initInfo.fragment.activity)
        initInfo.fragment.activity?.lifecycleScope?.launch(Dispatchers.IO) {
                       viewModel.loadBalanceDetainmentDialogData(initInfo.bookId) }

        trackPaySuccess(payType)
    }

    /**
     * Reports gear type 5 and hands the success dialog flow to PayUtils with the coin pack model.
     */
    internal fun onSubscribeSuccess(payType: Int) {
        initInfo.onPurchaseFinished?.invoke(true, 5)

        addToBookShelf()
        PayUtils.onSubscribeSuccess(initInfo.fragment.safeChildFragmentManager(), coinPackModel, true)
        trackPaySuccess(payType)
    }

    internal fun onVipSuccess(payType: Int) {
        initInfo.onPurchaseFinished?.invoke(true, 3)
        addToBookShelf()
        // True only when a vip provider exists and allows the cancel rules dialog for this pay
        // type.
        val isVipSuccessReturnPool = IVipProvider.instOrNull()?.canShowVipCancelRulesDialog(payType)==true
        PayUtils.onVipSuccess(true,
            isVipSuccessReturnPool, initInfo.fragment.safeChildFragmentManager()
        , payType)

        trackPaySuccess(payType)


    }

    /**
     * Reads the gear from the recharge viewModel for every success type and tracks nothing when it
     * is null; a null feeId is sent as an empty string.
     */
    private fun trackPaySuccess(payType:Int){
        viewModel.lastPayGear?.let { payGear ->
            viewBinding.root.doTrackEvent("tast_order_success", JSONObject().apply {
                putIfAbsent("payment_method_id", payType.toString())
                putIfAbsent("cashier_id", viewModel.dataManager.getCashierId())
                putIfAbsent("gear_id", payGear.id)
                putIfAbsent("product_id", payGear.feeId.orEmpty())
                putIfAbsent("recharge_source", payPosition())
            })
        }

    }

    /**
     * Runs on the IO dispatcher in the activity's scope and is skipped when there is no activity;
     * the event marks the add as not made by the user.
     */
    private fun addToBookShelf(){

        (initInfo.fragment.activity)?.lifecycleScope?.launch(Dispatchers.IO) {
            val bookId = initInfo.bookId

            IBookShelf.insOrNull()?.addBookToShelf(bookId, false, initInfo.isShortBook)
            viewBinding.root.doTrackEvent("task_add_to_bookshelf", JSONObject().apply {
                putIfAbsent("book_id", bookId.toString())
                putIfAbsent("book_name", initInfo.bookName)
                putIfAbsent("is_user_add", false)
            })
        }



    }
}
