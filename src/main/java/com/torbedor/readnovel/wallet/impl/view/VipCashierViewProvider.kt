/*
 * Builds and runs a VIP cashier panel inside a reader screen. onInit must run first to store the
 * InitInfo and get the VipCashierViewModel; addCashierToParent then inflates the layout, observes
 * the lifecycle, starts flow collection and requests cashier data. A gear click goes through
 * onGearClicked and startPayProcess, which chooses direct payment, an auto-pay dialog, a gear
 * notice intercept or a review dialog before calling cashierPay. Recharge actions and purchase
 * results are collected only while RESUMED and passed to collector objects built around this
 * provider, while click and exposure tracking share the page name and type helpers.
 */
package com.torbedor.readnovel.wallet.impl.view

import android.graphics.Rect
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.drakeet.multitype.MultiTypeAdapter
import com.torbedor.app.track.ViewTrack
import com.torbedor.app.track.doTrackEvent
import com.torbedor.app.track.putIfAbsent
import com.torbedor.base.ExposedSource
import com.torbedor.base.ListLayoutExposeHelper
import com.torbedor.base.UITrack
import com.torbedor.readnovel.billing.api.BillingStatus
import com.torbedor.readnovel.billing.api.IBilling
import com.torbedor.readnovel.billing.api.PurchaseResult
import com.torbedor.readnovel.sdk.ext.GlobalSwitch
import com.torbedor.readnovel.sdk.ext.withDebounceClick
import com.torbedor.readnovel.vip.api.ICashierPayHandler
import com.torbedor.readnovel.vip.model.PayGear
import com.torbedor.readnovel.vip.model.PayMethod
import com.torbedor.readnovel.vip.model.PayMethodUI
import com.torbedor.readnovel.vip.model.VipGearUI
import com.torbedor.readnovel.vip.utils.VipUtils
import com.torbedor.readnovel.wallet.api.IPayProvider
import com.torbedor.readnovel.wallet.api.IPaymentLoadingHelper
import com.torbedor.readnovel.wallet.api.IVipCashierProvider
import com.torbedor.readnovel.wallet.api.IVipProvider
import com.torbedor.readnovel.wallet.impl.ResourceIds
import com.torbedor.readnovel.wallet.impl.config.WalletConfig
import com.torbedor.readnovel.wallet.impl.databinding.WidgetVipCashierViewBinding
import com.torbedor.readnovel.wallet.impl.dialog.AutoPayDialog
import com.torbedor.readnovel.wallet.impl.dialog.GearNoticeDialog
import com.torbedor.readnovel.wallet.impl.dialog.PhilippinesReviewDialog
import com.torbedor.readnovel.wallet.impl.helper.PaymentLoadingHelper
import com.torbedor.readnovel.wallet.impl.manager.AutoPayManger
import com.torbedor.readnovel.wallet.impl.model.RechargeAction
import com.torbedor.readnovel.wallet.impl.util.CashierViewUtils
import com.torbedor.readnovel.wallet.impl.util.PayUtils
import com.torbedor.readnovel.wallet.impl.viewbinder.VipViewBinder
import com.torbedor.readnovel.wallet.impl.viewmodel.VipCashierViewModel
import com.torbedor.readnovel.wallet.impl.vip.model.VipRightNewUI
import com.torbedor.readnovel.wallet.impl.vip.viewbinder.VipRightNewViewBinder
import com.torbedor.router.annotation.Route
import app.resources.ColorIds
import app.resources.DrawableIds
import app.runtime.AppContext
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import org.json.JSONObject

/**
 * One object is the cashier provider, the pay handler and the lifecycle observer. initInfo and
 * viewModel are set in onInit and viewBinding and adapter in initUI, so a member that reads them
 * before then throws.
 */
@Route(path = "/main/wallet/provider_vip_cashier")
class VipCashierViewProvider : IVipCashierProvider, ICashierPayHandler, DefaultLifecycleObserver {

    internal lateinit var viewBinding: WidgetVipCashierViewBinding
    internal lateinit var adapter: MultiTypeAdapter
    internal lateinit var initInfo: IVipCashierProvider.InitInfo
    internal lateinit var viewModel: VipCashierViewModel
    /**
     * Built from initInfo.activity on first access, so it fails before onInit. onDestroy reads it,
     * which creates it if no payment has used it yet.
     */
    internal val paymentLoadingHelper: IPaymentLoadingHelper by lazy { PaymentLoadingHelper(initInfo.activity, initInfo.activity.supportFragmentManager) }
    private val viewUtils = CashierViewUtils()

    internal val dataMutex = Mutex()

    /**
     * initUI must run first because the ViewTrack and all listeners below need viewBinding.
     */
    override fun addCashierToParent(container: ViewGroup) {
        initUI(container)

        // putIfAbsent keeps any value already in props. book_id and from_book_id carry the same
        // id, and cid is 1-based, so chapIndex 0 is sent as "1".
        ViewTrack(viewBinding.root) { _, _, props ->
            props?.apply {
                putIfAbsent("book_id", initInfo.bookId.toString())
                putIfAbsent("from_book_id", initInfo.bookId.toString())
                putIfAbsent("book_name", initInfo.bookName)
                putIfAbsent("cid", (initInfo.chapIndex + 1).toString())
                putIfAbsent("cid_name", initInfo.chapName)
                putIfAbsent("is_short_book", if (initInfo.isShort) "1" else "0")
            }

            false
        }


        // Registering here is what makes onDestroy run and release the payment loading helper when
        // the owner is destroyed.
        initInfo.lifecycleOwner.lifecycle.addObserver(this)
        prepareFlow()

        getCashierData()

        // Sets up exposure tracking on the list; viewExposedListener later reads this list's
        // visible rect through getExpose.
        ListLayoutExposeHelper(viewBinding.recyclerView)


        // A "success" status reloads the cashier. A cancelPayDetainment of 1 or 2 leads to a retry
        // path, which is throttled as shown below.
        viewModel.payFailedReportResult.observe(initInfo.lifecycleOwner) { result ->
            if (result.status == "success") {
                getCashierData()
            }

            if (result.cancelPayDetainment == 2 || result.cancelPayDetainment == 1) {
                val now = System.currentTimeMillis()
                val lastTime = WalletConfig.cancelDetainment
                // 5 * 60 * 1000 = 300000 ms. The last time is kept in WalletConfig rather than in
                // this object, so the limit also covers other cashier instances. For example,
                // after a retry at t, a second failure at t + 120000 is ignored.
                if (now - lastTime > 5 * 60 * 1000) {
                    WalletConfig.cancelDetainment = System.currentTimeMillis()

                    val payGear = viewModel.lastProduct
                    // The retry gear comes from the last product and last pay gear that the view
                    // model remembers.
                    val gear = viewModel.findSameCycleVipGearInGoogle(payGear, viewModel.lastPayGear)

                    // Value 2 retries at once. Value 1 shows a dialog and retries only from its
                    // callback, and nothing happens if IPayProvider has no instance.
                    if (result.cancelPayDetainment == 2) {
                        viewModel.retryPay(initInfo.activity, gear)
                    } else {
                        IPayProvider.instOrNull()?.showCancelPayDetainmentDialog(initInfo.activity.supportFragmentManager, initInfo.isDark, gear) {
                            viewModel.retryPay(initInfo.activity, gear)
                        }
                    }
                }
            }
        }

        // With onClose left null, the close button does nothing.
        viewBinding.close.withDebounceClick {
            initInfo.onClose?.invoke()
        }
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)

        paymentLoadingHelper.onDestroy()
    }

    /**
     * Must be called before addCashierToParent. The ViewModel is scoped to vmStoreOwner, so
     * callers that share that owner also share the VipCashierViewModel and its state.
     */
    override fun onInit(initInfo: IVipCashierProvider.InitInfo) {
        this.initInfo = initInfo
        this.viewModel = ViewModelProvider(initInfo.vmStoreOwner, ViewModelProvider.AndroidViewModelFactory(AppContext.getContext()))[VipCashierViewModel::class.java]
    }

    /**
     * Both branches set the same views (text colors, icons, checkbox drawables and the amount
     * background), so calling it again with the other flag overwrites the whole theme.
     */
    private fun applyTheme(isDark: Boolean) {
        val colors = viewBinding.root.context
        if (isDark) {
            viewBinding.confirmText.setTextColor(colors.getColor(ColorIds.textPrimaryDark))
            viewBinding.cancelText.setTextColor(colors.getColor(ColorIds.textSecondaryDark))

            viewBinding.wechatIcon.setImageResource(ResourceIds.iconSearch)
            viewBinding.alipayIcon.setImageResource(ResourceIds.iconSearch)
            viewBinding.unionIcon.setImageResource(ResourceIds.iconGift)
            viewBinding.close.setImageResource(ResourceIds.iconLoading)
            viewBinding.agreeCheckBox.setTextColor(colors.getColor(ColorIds.textTertiaryDark))
            viewBinding.agreeCheckBox.setButtonDrawable(DrawableIds.checkboxDark)
            viewBinding.rememberCheckBox.setButtonDrawable(DrawableIds.checkboxDark)
            viewBinding.titleText.setTextColor(colors.getColor(ColorIds.textHintDark))
            viewBinding.amountText.setTextColor(colors.getColor(ColorIds.textHintDark))
            viewBinding.amountText.setBackgroundResource(ResourceIds.iconArrow)
        } else {
            viewBinding.confirmText.setTextColor(colors.getColor(ColorIds.textPrimaryLight))
            viewBinding.cancelText.setTextColor(colors.getColor(ColorIds.textSecondaryLight))
            viewBinding.wechatIcon.setImageResource(ResourceIds.iconHome)
            viewBinding.alipayIcon.setImageResource(ResourceIds.iconHome)
            viewBinding.unionIcon.setImageResource(ResourceIds.layoutGearCard)
            viewBinding.close.setImageResource(ResourceIds.iconRefresh)
            viewBinding.agreeCheckBox.setTextColor(colors.getColor(ColorIds.textTertiaryLight))
            viewBinding.agreeCheckBox.setButtonDrawable(DrawableIds.checkboxLight)
            viewBinding.rememberCheckBox.setButtonDrawable(DrawableIds.checkboxLight)
            viewBinding.titleText.setTextColor(colors.getColor(ColorIds.textHintLight))
            viewBinding.amountText.setTextColor(colors.getColor(ColorIds.textHintLight))
            viewBinding.amountText.setBackgroundResource(ResourceIds.iconCoin)
        }
    }

    /**
     * The first matching rule wins, and the returned code selects a branch in startPayProcess. For
     * a GCASH payType in review mode with interceptType 1, the result is 4, so the gear notice is
     * skipped and only the review dialog appears.
     */
    private fun beforePay(data: PayGear, payType: Int): Int {
        return when {
            IBilling.isGCASH(payType) && GlobalSwitch.isPhReviewModel() -> 4

            data.interceptType > 0 -> 3

            shouldShowAutoPayDialog(payType) -> 2

            else -> 1
        }
    }

    private fun eventForClick() = "click_rechargewindow_content"

    private fun eventForGet() = "get_rechargewindow_content"

    /**
     * Hides the pay method list until new data arrives, then requests it with the "vip_center"
     * source and the current chapter index.
     */
    private fun getCashierData() {
        viewBinding.payMethodList.isVisible = false
        viewModel.getRechargeInfo("vip_center", initInfo.isDark, chapterId = initInfo.chapIndex)
    }

    internal fun getPageName() = "阅读器收银台"

    internal fun getPageType() = "rechargewindow"

    private fun initUI(container: ViewGroup) {
        // attachToRoot is true, so the inflated layout is added to container here.
        viewBinding = WidgetVipCashierViewBinding.inflate(LayoutInflater.from(container.context), container, true)
        viewBinding.confirmText.paint.isFakeBoldText = true

        applyTheme(initInfo.isDark)

        adapter = MultiTypeAdapter().also { adapter ->
            adapter.register(VipGearUI::class.java, VipViewBinder(::onVipGearClicked, ::removeTimeLimitGear, null, ::viewExposedListener))
            adapter.register(VipRightNewUI::class.java, VipRightNewViewBinder {  })
        }

        viewBinding.recyclerView.adapter = adapter
        viewBinding.recyclerView.layoutManager = LinearLayoutManager(container.context)

        // The method layout and agreement checkbox appear only for a PH user whose IVipProvider
        // exists and who is not VIP. A missing provider hides both, as a non-PH user does.
        val phUserVipProvider = if (GlobalSwitch.isPhUser()) {
            IVipProvider.instOrNull()
        } else null

        if (phUserVipProvider != null && phUserVipProvider.isVip.not()) {
            viewBinding.methodLayout.isVisible = true

            viewBinding.rememberCheckBox.setButtonDrawable(if (initInfo.isDark) DrawableIds.checkboxDark else DrawableIds.checkboxLight)

            viewBinding.hintText.text = VipUtils.buildTcAgreementText(container.context, initInfo.isDark)
            // LinkMovementMethod makes the link spans in the agreement text clickable, and
            // highlightColor tints a link while it is pressed.
            viewBinding.hintText.movementMethod = LinkMovementMethod.getInstance()
            viewBinding.hintText.highlightColor = viewBinding.root.context.getColor(ColorIds.linkHighlight)
            viewBinding.hintText.text = VipUtils.buildTcAgreementText(container.context, initInfo.isDark)
            viewBinding.agreeCheckBox.isVisible = true
        } else {
            viewBinding.methodLayout.isVisible = false
            viewBinding.agreeCheckBox.isVisible = false
        }

        // Tapping the amount reloads the cashier data.
        viewBinding.amountText.withDebounceClick {
            getCashierData()
        }
    }

    /**
     * Repeated clicks inside the debounce window are dropped before any tracking. Otherwise the
     * click is tracked, the selection is updated, the click time is saved in WalletConfig and the
     * payment flow starts.
     */
    private fun onGearClicked(trackView: View, payType: Int, data: PayGear) {
        if (viewUtils.checkDebounceClick()) return

        UITrack.getUiTrack(trackView)?.doTrackEvent(eventForClick(), JSONObject().apply {
            putIfAbsent("position", "recharge_gear_tts") // 充值档位点击
            putIfAbsent("page", getPageName()) // 页面
            putIfAbsent("page_type", getPageType()) // 页面类型
        })

        viewModel.refreshGearSelectStatus(data)

        WalletConfig.lastClickReaderCashierGearTime = System.currentTimeMillis()

        startPayProcess(payType, data)
    }

    /**
     * A null view skips only the tracking; the selected pay method is updated in every case.
     */
    internal fun onMethodItemClickListener(view: View?, payMethodItem: PayMethod) {
        if (view != null) {
            UITrack.getUiTrack(view)?.doTrackEvent(eventForClick(), JSONObject().apply {
                putIfAbsent("position", "recharge_gear_pay_method_tts")   // 充值档位点击
                putIfAbsent("page", getPageName())  // 页面
                putIfAbsent("page_type", getPageType()) // 页面类型
            })
        }
        viewModel.updateSelectedPayMethod(payMethodItem, initInfo.isDark)
    }

    /**
     * Reports the failure as a VIP gear type, with 1 as the final argument.
     */
    internal fun onPayFailed(status: BillingStatus, payMethod: Int) {
        viewModel.handlePayFailed(initInfo.activity, initInfo.activity.supportFragmentManager, status, payMethod, IBilling.GEAR_TYPE_VIP, 1)
    }

    internal fun onVipGearClicked(trackView: View, payType: Int, data: PayGear) {
        onGearClicked(trackView, payType, data)
    }

    /**
     * The cancel-rules dialog flag falls back to false when IVipProvider has no instance. The
     * success is tracked before onClose closes the panel.
     */
    internal fun onVipSuccess(payType: Int) {
        val canShowVipCancelRulesDialog = IVipProvider.instOrNull()?.canShowVipCancelRulesDialog(payType) ?: false
        PayUtils.onVipSuccess(true, canShowVipCancelRulesDialog, initInfo.activity.supportFragmentManager, payType)
        trackPaySuccess(payType)
        initInfo.onClose?.invoke()
    }

    /**
     * Each result gets a new collector that wraps this provider; the collector keeps no state
     * between emissions.
     */
    private suspend fun onReceivePurchaseResult(result: PurchaseResult) = VipCashierFlowCollector<PurchaseResult>(this).emit(result)

    private suspend fun onReceiveRechargeAction(action: RechargeAction) = VipCashierRechargeActionCollector(this).emit(action)

    /**
     * The pay method looked up from payType may be null and is passed to cashierPay as it is. The
     * auto-pay checkbox status is read for that method, and the request carries the "read" source
     * and the book id.
     */
    private fun pay(payType: Int, item: PayGear) {
        val payMethod = viewModel.findPayMethodByPayType(payType)
        viewModel.cashierPay(initInfo.activity, payMethod, item, 3, viewModel.dataManager.getCashierId(), AutoPayManger.getCurrentPayMethodAutoPayWithCheckBoxStatus(payMethod), initInfo.position, "read", initInfo.bookId.toString(), "")
    }

    /**
     * This runs for beforePay code 3, which is tested before the auto-pay check, so the auto-pay
     * choice is made here. For interceptType 1 it is made in the notice dialog's callback; for
     * other positive types it is made at once.
     */
    private fun payIntercept(payType: Int, item: PayGear) {
        if (item.interceptType == 1) {
            GearNoticeDialog.tryShow(initInfo.activity.supportFragmentManager, initInfo.isDark, item) {
                if (shouldShowAutoPayDialog(payType)) {
                    showAutoPay(payType, item)
                } else {
                    pay(payType, item)
                }
            }
        } else if (shouldShowAutoPayDialog(payType)) {
            showAutoPay(payType, item)
        } else {
            pay(payType, item)
        }
    }

    /**
     * Tracks a pay method exposure only while RESUMED, only for PayMethodUI items, and only the
     * first time unless the source forces it. A visible rect of zero width or height is skipped.
     */
    internal fun payMethodExposed(exposeView: View, exposedSource: ExposedSource) {
        if (initInfo.lifecycleOwner.lifecycle.currentState != Lifecycle.State.RESUMED) return

        if ((UITrack.getUiTrack(exposeView)?.trackable?.isExposed != true) || exposedSource.isForce) {
            if (UITrack.getUiTrack(exposeView)?.trackable !is PayMethodUI) return

            val rect = ListLayoutExposeHelper.getExpose(exposeView).apply { updateExposeRectIfDirty() }.visibleRect
            if (rect.width() == 0 || rect.height() == 0) return

            UITrack.getUiTrack(exposeView)?.onExpose(eventForGet(), JSONObject().apply {
                putIfAbsent("position", "recharge_gear_pay_method_tts")  // 充值方式曝光
                putIfAbsent("page", getPageName())  // 页面
                putIfAbsent("page_type", getPageType()) // 页面类型
            })
        }
    }

    /**
     * The coroutines run in viewModelScope, so they last until the ViewModel is cleared.
     * flowWithLifecycle stops collecting below RESUMED and starts again on resume.
     * distinctUntilChanged drops a value equal to the one just before it, so the same action sent
     * twice in a row is handled once.
     */
    private fun prepareFlow() {
        viewModel.viewModelScope.launch {
            viewModel.rechargeAction.flowWithLifecycle(initInfo.lifecycleOwner.lifecycle, Lifecycle.State.RESUMED).distinctUntilChanged().collect {
                onReceiveRechargeAction(it)
            }
        }

        // When purchaseResult is null, no collection starts.
        viewModel.viewModelScope.launch {
            viewModel.purchaseResult?.flowWithLifecycle(initInfo.lifecycleOwner.lifecycle, Lifecycle.State.RESUMED)?.distinctUntilChanged()?.collect {
                onReceivePurchaseResult(it)
            }
        }
    }

    internal fun removeTimeLimitGear(gear: PayGear?) {
        // A null gear is ignored.
        viewModel.removeGear(gear ?: return)
    }

    /**
     * The auto-pay dialog is shown only when auto-pay is already signed for this payType.
     */
    private fun shouldShowAutoPayDialog(payType: Int): Boolean {
        return AutoPayManger.isAutoPaySigned(payType)
    }

    /**
     * If no pay method matches payType, no dialog is shown and no payment starts.
     */
    private fun showAutoPay(payType: Int, item: PayGear) {
        viewModel.findPayMethodByPayType(payType)?.let { method ->
            AutoPayDialog.show(initInfo.activity.supportFragmentManager, method.payType, method.autoPayDialogText, 3, item) {
                pay(payType, item)
            }
        }
    }

    /**
     * Payment starts only from the dialog's confirm callback.
     */
    private fun showPhReviewDialog(payType: Int, gear: PayGear) {
        PhilippinesReviewDialog.show(initInfo.activity.supportFragmentManager, true, initInfo.isDark, gear) {
            pay(payType, gear)
        }
    }

    /**
     * Any code other than 1 to 4 does nothing.
     */
    private fun startPayProcess(payType: Int, data: PayGear) {
        when (beforePay(data, payType)) {
            1 -> pay(payType, data)
            2 -> showAutoPay(payType, data)
            3 -> payIntercept(payType, data)
            4 -> showPhReviewDialog(payType, data)
        }
    }

    /**
     * Nothing is tracked when lastPayGear is null. A null feeId is sent as an empty string.
     */
    private fun trackPaySuccess(payType: Int) {
        viewModel.lastPayGear?.let { lastPayGear ->
            viewBinding.root.doTrackEvent("tast_order_success", JSONObject().apply {
                putIfAbsent("payment_method_id", payType.toString()) // 充值方式id
                putIfAbsent("cashier_id", viewModel.dataManager.getCashierId()) // 收银台id
                putIfAbsent("gear_id", lastPayGear.id)  // 档位id
                putIfAbsent("product_id", lastPayGear.feeId ?: "") // 商品id
                putIfAbsent("recharge_source", initInfo.position) // 触发充值的页面来源
            })
        }
    }

    /**
     * Tracks a gear exposure only while RESUMED and only when the item's visible rect is non-empty
     * and overlaps the list's visible rect, so an item scrolled fully out of the list is skipped.
     * Each item is sent once unless the source forces it.
     */
    internal fun viewExposedListener(exposeView: View, exposedSource: ExposedSource) {
        if (initInfo.lifecycleOwner.lifecycle.currentState != Lifecycle.State.RESUMED) return

        val iRect = ListLayoutExposeHelper.getExpose(viewBinding.recyclerView).visibleRect
        val vRect = ListLayoutExposeHelper.getExpose(exposeView).apply { updateExposeRectIfDirty() }.visibleRect

        if (vRect.width() == 0 || vRect.height() == 0) return

        if (Rect.intersects(iRect, vRect).not()) return

        if ((UITrack.getUiTrack(exposeView)?.trackable?.isExposed != true) || exposedSource.isForce) {
            UITrack.getUiTrack(exposeView)?.onExpose(eventForGet(), JSONObject().apply {
                putIfAbsent("position", "recharge_gear_tts")  // 备选档位曝光
                putIfAbsent("page", getPageName())  // 页面
                putIfAbsent("page_type", getPageType()) // 页面类型
            })
        }
    }
}
