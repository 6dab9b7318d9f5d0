/*
 * Builds the locked-chapter purchase panel shown in the reader and wires its buttons to unlock,
 * recharge and batch-purchase flows. onInit must run first: it resolves the view models and stores
 * the init info that onCreateView, the balance observer and every tracking call read. onCreateView
 * then picks one of two layouts from the "cashier" package mode. The VIP layout is bound at once
 * from the current bonus balance, while the experimental layout stays hidden until the fee
 * configuration request reports status 2. Gear clicks either unlock straight away through
 * requestBatchUnlock or open a recharge dialog that calls it after recharging, and two flags keep
 * each exposure event to at most one per instance.
 */
package com.torbedor.eva.readUI.ui.fee

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import app.resources.StringIds
import app.runtime.AppContext
import app.runtime.ToastUtils
import com.torbedor.app.log.api.ILog
import com.torbedor.app.net.api.HttpParseException
import com.torbedor.app.track.ViewTrack
import com.torbedor.app.track.doTrackEvent
import com.torbedor.app.track.putIfAbsent
import com.torbedor.base.util.SafeAreaUtil
import com.torbedor.base.util.Toaster
import com.torbedor.component.reader.browser.control.bean.ThemeBean
import com.torbedor.eva.read.fee.FeeViewModel
import com.torbedor.eva.readUI.AbsBaseBookFragment
import com.torbedor.eva.readUI.BookBrowserViewModel
import com.torbedor.eva.readUI.ui.dialog.BonusRulesDialog
import com.torbedor.eva.readUI.ui.dialog.BookChapOrderDialog
import com.torbedor.eva.readUI.ui.dialog.RechargeDialog
import com.torbedor.eva.readUI.ui.fee.viewmodel.ChapOrderViewModel
import com.torbedor.eva.readUI.ui.fee.viewmodel.SingleChapOrderViewModel
import com.torbedor.readnovel.reader.api.ChapFeeCfgItem
import com.torbedor.readnovel.reader.api.ChapFeeCfgList
import com.torbedor.readnovel.reader.api.IChapFeeView
import com.torbedor.readnovel.reader.ui.databinding.ReadSingleChapOrderBinding
import com.torbedor.readnovel.sdk.ext.IPkgModeConfig
import com.torbedor.readnovel.wallet.api.IWalletBalance
import com.torbedor.readnovel.welfare.api.IWelfare
import kotlin.math.roundToInt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

class SingleChapOrderView : IChapFeeView, DefaultLifecycleObserver, IPkgModeConfig {

    companion object {
        const val TAG = "SingleChapOrderView"
        /**
         * Experiment types passed to the experimental layout: the "exp1" A/B group maps to type B,
         * and any other group value maps to type A.
         */
        private const val EXPERIMENT_TYPE_A = 1
        private const val EXPERIMENT_TYPE_B = 2
        private const val EXPERIMENT_GROUP_EXP1 = "exp1"
    }

    private var currentBonusBalance: Int = 0
        /**
         * This is a class init block, so the balance is seeded once at construction, or 0 without
         * a wallet. observeBonusBalance keeps it current afterwards.
         */
        init {
            currentBonusBalance = IWalletBalance.insOrNull()?.bonus?.value ?: 0
        }
    // 是否有足够余额可以购买当前单章
    var isCanBuy = false

    // 解锁当前单章回调（使用余额）
    var unLockChapterByBalance: (() -> Unit)? = null

    // 充值弹窗显示回调（参数为 true 表示按钮触发）
    var showRechargeDialog: ((Boolean) -> Unit)? = null

    /**
     * Set on the first onResume so the panel exposure events are sent only once, however often the
     * lifecycle resumes.
     */
    private var hasExposed = false
    /**
     * Shared by onResume and bindExperimentData, since either may be the first to have both the
     * gear list and the view ready.
     */
    private var hasTrackedBulkBuyExpose = false

    /**
     * Stays null until onInit; most methods return early or fall back to defaults while it is
     * null.
     */
    private var initInfo: IChapFeeView.InitInfo? = null

    // ViewBinding，作为根View提供出去
    internal var viewBinding: ReadSingleChapOrderBinding? = null

    // 当前展示的支付布局
    private var orderView: IOrderView? = null

    // 章节购买 ViewModel
    private lateinit var viewModel: SingleChapOrderViewModel
    private lateinit var chapOrderViewModel: ChapOrderViewModel

    // Activity 级别的 ViewModel
    internal var bbfViewModel: BookBrowserViewModel? = null
    private var feeViewModel: FeeViewModel? = null

    /**
     * Reads come from whichever layout onCreateView chose, and are false before a layout is
     * picked.
     */
    override var autoOrder: Boolean
        get() = orderView?.autoOrder() ?: false
        set(value) {
            ILog.d(TAG, value.toString())
        }

    /**
     * Expects onInit to have run already; without initInfo no lifecycle observer is added, so
     * onResume never fires.
     */
    override fun onCreateView(container: ViewGroup): View {
        // 订阅页面生命周期
        initInfo?.lifecycleOwner?.lifecycle?.addObserver(this)
        val viewBinding = ReadSingleChapOrderBinding.inflate(
            LayoutInflater.from(container.context),
            container,
            false
        )
        // 适配导航栏安全区
        SafeAreaUtil.applyNavigationBarInsets(viewBinding.root)

        // Adds the book context to every event sent from this root. putIfAbsent lets
        // event-specific values win. cid is one-based: chapIndex 0 is reported as "1".
        ViewTrack(viewBinding.root) { _, _, data ->
            data?.let {
                it.putIfAbsent("book_id", initInfo?.bookId.toString())
                it.putIfAbsent("book_name", initInfo?.bookName)
                it.putIfAbsent("cid", initInfo?.chapIndex?.plus(1).toString())
                it.putIfAbsent("is_auto_purchase", autoOrder)
                it.putIfAbsent("position_from", initInfo?.position.toString())
                it.putIfAbsent("chapter_price", (initInfo?.originalPrice ?: 0f).toString())
                it.putIfAbsent("bonus_balance", currentBonusBalance.toString())
                val coinsAmount = IWalletBalance.insOrNull()?.readCoin?.value ?: 0
                it.putIfAbsent("coins_balance", coinsAmount.toString())
                // Computed at the time the event is sent, so it reflects the latest observed bonus
                // balance.
                it.putIfAbsent("is_balance_enough", canUnlockSingleChapterByBalance().toString())
            }
            false
        }
        this.viewBinding = viewBinding

        // Registered after this.viewBinding is set, so the first callback can already refresh the
        // VIP layout.
        observeBonusBalance()
        // Hidden behind the loading status until a layout is ready. The VIP branch reveals it at
        // once; the experimental branch waits for the configuration request.
        viewBinding.root.visibility = View.INVISIBLE
        initInfo?.statusControl?.showStatusLoading()

        // Reads the package mode on every access; onResume and maybeTrackBulkBuyExpose read it
        // again.
        if (showVip) {
            // vip 布局
            viewBinding.orderView.visibility = View.GONE
            initInfo?.statusControl?.hideStatusView()
            viewBinding.root.visibility = View.VISIBLE
            viewBinding.experimentalOrderView.visibility = View.GONE
            orderView = viewBinding.vipOrderView

            viewBinding.vipOrderView.visibility = View.VISIBLE
            viewBinding.vipOrderView.bindData(
                singleChapterPrice = initInfo?.price,
                currentBonus = currentBonusBalance,
                canUnlockByBalance = canUnlockSingleChapterByBalance(),
                showCashier = {
                    viewBinding.root.doTrackEvent(
                        "click_read_content",
                        JSONObject().apply { putIfAbsent("position", "single_chapter_unlock_button") }
                    )
                    showRechargeDialog?.invoke(true)
                },
                onSingleUnlockButtonClicked = {
                    if (canUnlockSingleChapterByBalance()) {
                        // Fires only when the balance check passes; otherwise the click does
                        // nothing, and recharging goes through showCashier instead.
                        viewBinding.root.doTrackEvent(
                            "click_read_content",
                            JSONObject().apply { putIfAbsent("position", "bonus_button") }
                        )
                        unLockChapterByBalance?.invoke()
                    }
                },
                showBonusRulesDialog = {
                    initInfo?.fragment?.let { BonusRulesDialog.show(it) }
                },
                onGetFreeBonusClicked = {
                    viewBinding.root.doTrackEvent(
                        "click_read_content",
                        JSONObject().apply { putIfAbsent("position", "bonus_button_guide") }
                    )
                    AbsBaseBookFragment.isJumpToWelfare = true
                    val welfare = IWelfare.insOrNull()
                    welfare?.startRewardActivity(initInfo?.fragment?.requireActivity()!!)
                }
            )
        } else {
            // orderView and vipOrderView are both hidden, so only the experimental layout can
            // appear. The root stays invisible until loadGearListAndBindExperiment gets status 2.
            viewBinding.orderView.visibility = View.GONE
            viewBinding.vipOrderView.visibility = View.GONE
            viewBinding.experimentalOrderView.visibility = View.VISIBLE
            orderView = viewBinding.experimentalOrderView
            loadGearListAndBindExperiment()
        }

        return viewBinding.root
    }

    override fun onInit(initInfo: IChapFeeView.InitInfo) {
        // The two purchase view models are scoped to the store owner from initInfo. The browser
        // and fee view models below are scoped to the activity, so they are shared with other
        // users of that activity.
        viewModel = ViewModelProvider(initInfo.vmStoreOwner, ViewModelProvider.AndroidViewModelFactory(AppContext.getContext()))
            .get(SingleChapOrderViewModel::class.java)
        chapOrderViewModel = ViewModelProvider(initInfo.vmStoreOwner, ViewModelProvider.AndroidViewModelFactory(AppContext.getContext()))
            .get(ChapOrderViewModel::class.java)

        // When the fragment has no activity, bbfViewModel and feeViewModel stay null, and later
        // calls through them are skipped.
        initInfo.fragment.activity?.let {
            bbfViewModel = ViewModelProvider(it, ViewModelProvider.AndroidViewModelFactory(it.application))
                .get(BookBrowserViewModel::class.java)
        }
        initInfo.fragment.activity?.let {
            feeViewModel = ViewModelProvider(it, ViewModelProvider.AndroidViewModelFactory(it.application))
                .get(FeeViewModel::class.java)
        }
        // Stored last, after every view model has been resolved.
        this.initInfo = initInfo
    }

    override fun onReadThemeChanged(theme: ThemeBean) {
        // All three layouts get the theme whether visible or not. Before onCreateView, viewBinding
        // is null and nothing happens.
        viewBinding?.apply {
            orderView.onReadThemeChanged(theme.isNightMode)
            vipOrderView.onReadThemeChanged(theme.isNightMode)
            experimentalOrderView.onReadThemeChanged(theme.isNightMode)
        }
    }

    override fun onResume(owner: LifecycleOwner) {
        if (hasExposed) return
        hasExposed = true
        initInfo?.onRechargeExposed?.invoke()
        // Posted so the event is sent from the root's message queue rather than inside the
        // lifecycle callback.
        viewBinding?.root?.post {
            viewBinding?.root?.doTrackEvent(
                "get_read_content",
                JSONObject().apply { putIfAbsent("position", "single_chapter_unlock_button") }
            )
        }
        // The bonus button exposure is sent only for the VIP layout, matching the button bound
        // there.
        if (showVip) {
            viewBinding?.root?.post {
                viewBinding?.root?.doTrackEvent(
                    "get_read_content",
                    JSONObject().apply { putIfAbsent("position", "bonus_button") }
                )
            }
        }
        // Also called from bindExperimentData; the guard inside lets only one of the two calls
        // send the event.
        maybeTrackBulkBuyExpose()
    }


    private fun observeBonusBalance() {
        // Needs initInfo for the lifecycle owner, so nothing is observed if onInit has not run.
        // The observer stops with that owner's lifecycle.
        val owner = initInfo?.lifecycleOwner ?: return
        IWalletBalance.insOrNull()?.bonus?.observe(owner) {
            currentBonusBalance = it
            refreshSingleUnlockBalanceState()
        }
    }

    private fun refreshSingleUnlockBalanceState() {
        // Only the VIP layout shows the single-chapter balance state; the experimental layout is
        // left untouched.
        val vipOrderView = orderView as? VipOrderView ?: return
        vipOrderView.updateBalanceInfo(currentBonusBalance, canUnlockSingleChapterByBalance())
    }

    /**
     * True when isCanBuy was set from outside or when the bonus alone covers the price. Example:
     * bonus 30 against price 25.0 gives true.
     */
    private fun canUnlockSingleChapterByBalance(): Boolean {
        return isCanBuy || isCurrentBonusEnough()
    }

    /**
     * 当前赠币余额是否足够支付单章价格
     */
    private fun isCurrentBonusEnough(): Boolean {
        // A null price is compared as 0f, so any non-negative bonus then counts as enough.
        return currentBonusBalance >= (initInfo?.price ?: 0f)
    }

    private val showVip: Boolean
        get() = getPkgModeById("cashier") == "vip"

    /**
     * The observer is registered before the request is sent, so every status change is seen.
     * Status 2 binds the data and reveals the root. Statuses 1, 3 and 4 show an error whose retry
     * sends the same request again. Any other status shows loading, and each later status 2 binds
     * again.
     */
    private fun loadGearListAndBindExperiment() {
        val initInfo = this.initInfo ?: return
        val viewBinding = this.viewBinding ?: return

        chapOrderViewModel.requestStatusLiveData.observe(initInfo.lifecycleOwner) { status ->
            when (status) {
                2 -> {
                    initInfo.statusControl?.hideStatusView()
                    viewBinding.root.visibility = View.VISIBLE
                    bindExperimentData(chapOrderViewModel.chapFeeCfgList)
                }
                1, 3, 4 -> {
                    initInfo.statusControl?.showStatusError {
                        chapOrderViewModel.requestChapFeeCfgList(initInfo.bookId, initInfo.chapIndex, true)
                    }
                    viewBinding.root.visibility = View.INVISIBLE
                }
                else -> {
                    initInfo.statusControl?.showStatusLoading()
                    viewBinding.root.visibility = View.INVISIBLE
                }
            }
        }

        chapOrderViewModel.requestChapFeeCfgList(initInfo.bookId, initInfo.chapIndex, true)
    }

    private fun bindExperimentData(cfgList: ChapFeeCfgList?) {
        val initInfo = this.initInfo ?: return
        val viewBinding = this.viewBinding ?: return
        // Any missing piece leaves the layout unbound while the root is already visible.
        cfgList ?: return
        val batchList = cfgList.batchList ?: return
        val unBuyCount = cfgList.chargingInfo?.unBuyCount ?: 0
        // Example: abGroup "exp1" gives type 2, and any other value or null gives type 1.
        val experimentId = if (cfgList.abGroup == EXPERIMENT_GROUP_EXP1) {
            EXPERIMENT_TYPE_B
        } else {
            EXPERIMENT_TYPE_A
        }

        // Inside the JSONObject apply blocks, this refers to the JSON object, so thisView names
        // the view explicitly.
        val thisView = this
        val bbf = bbfViewModel
        // False whenever the activity view model or its theme value is missing.
        val isNight = bbf?.browserSettingTheme?.value?.isNightMode == true
        viewBinding.experimentalOrderView.bindData(
            singleChapterPrice = initInfo.price,
            gearList = batchList,
            allRemainingCount = unBuyCount,
            experimentType = experimentId,
            lifecycleOwner = initInfo.lifecycleOwner,
            onSingleUnlockClicked = {
                viewBinding.root.doTrackEvent(
                    "click_read_content",
                    JSONObject().apply { putIfAbsent("position", "experiment_single_unlock_button") }
                )
                if (canUnlockSingleChapterByBalance()) {
                    thisView.unLockChapterByBalance?.invoke()
                } else {
                    // Passes true for a button-triggered recharge, the same way the VIP cashier
                    // button does.
                    showRechargeDialog?.invoke(true)
                }
            },
            onGearClicked = { payCfgItem ->
                viewBinding.root.doTrackEvent(
                    "click_read_content",
                    JSONObject().apply {
                        putIfAbsent("position", "read_bulkbuy")
                        putIfAbsent("open_book_type", initInfo.argSource)
                        putIfAbsent("unlock_chapter_cnt", unlockChapterCount)
                        putIfAbsent("charge_cid", chargeCid.toString())
                        putIfAbsent("gear_cnt", displayedGearCount)
                        putIfAbsent("coins_balance", coinsBalance)
                        putIfAbsent("bonus_balance", bonusBalance)
                        putIfAbsent("gear_tip", thisView.getGearTip(payCfgItem))
                        putIfAbsent("batch_gear_amount", payCfgItem.count.toString())
                        putIfAbsent("batch_gear_price", payCfgItem.price.toString())
                        putIfAbsent("gear_id", payCfgItem.id.toString())
                        putIfAbsent("gear_number", getGearNumber(payCfgItem).toString())
                        // Mirrors the branch taken below: affordable gears unlock, the others open
                        // a recharge dialog.
                        putIfAbsent("type", if (payCfgItem.isEnough) "unlock_chapters" else "recharge_gear")
                        putIfAbsent("gear_original_amount", payCfgItem.originalPrice.toString())
                    }
                )
                if (payCfgItem.isEnough) {
                    // showSuccessTips is true only on this direct path; after a recharge the
                    // unlock runs without the success toast.
                    thisView.requestBatchUnlock(payCfgItem, true)
                } else {
                    thisView.showBatchRechargeDialog(payCfgItem)
                }
            },
            onShowMoreGears = {
                viewBinding.root.doTrackEvent(
                    "click_read_content",
                    JSONObject().apply {
                        putIfAbsent("position", "read_bulkbuy_more")
                        putIfAbsent("open_book_type", initInfo.argSource)
                        putIfAbsent("unlock_chapter_cnt", unlockChapterCount)
                        putIfAbsent("coins_balance", coinsBalance)
                        putIfAbsent("bonus_balance", bonusBalance)
                    }
                )
                BookChapOrderDialog.show(
                    initInfo.fragment,
                    initInfo.bookId,
                    initInfo.bookName,
                    initInfo.chapIndex,
                    position = "read_lockbulkbuy",
                    argSource = initInfo.argSource
                )
            },
            isDark = isNight
        )
        // Runs after every bind, but only the first call with a non-empty list can send the event.
        maybeTrackBulkBuyExpose()
    }

    /**
     * Opens the recharge dialog at the gear's price. On success it clears the cached fee info,
     * then runs the batch unlock for the same gear.
     */
    private fun showBatchRechargeDialog(payCfgItem: ChapFeeCfgItem) {
        val initInfo = this.initInfo ?: return
        RechargeDialog.show(
            initInfo.fragment,
            initInfo.bookId,
            initInfo.bookName,
            initInfo.chapIndex,
            payCfgItem.price.toFloat(),
            payCfgItem.originalPrice.toFloat(),
            position = "read_lockbulkbuy"
        ) {
            ILog.i(
                TAG,
                "【${initInfo.chapIndex}】批量购买充值成功，需要支付配置信息为：$payCfgItem"
            )
            feeViewModel?.clearCacheFeeInfo()
            requestBatchUnlock(payCfgItem)
        }
    }

    /**
     * @param showSuccessTips 是否在购买成功后提示
     */
    private fun requestBatchUnlock(payCfgItem: ChapFeeCfgItem, showSuccessTips: Boolean = false) {
        val initInfo = this.initInfo ?: return
        val thisView = this
        // Launched on the purchase view model's scope, so the request is tied to that view model
        // rather than to this view. UI calls are switched to Main.
        chapOrderViewModel.viewModelScope.launch(Dispatchers.IO) {
            try {
                withContext(Dispatchers.Main) {
                    initInfo.statusControl?.showStatusLoading()
                }
                // Any exception from the order request ends in the catch block below.
                val purchaseInfo = chapOrderViewModel.requestPayOrder(
                    bookId = initInfo.bookId,
                    chapIndex = initInfo.chapIndex,
                    chapIndexSingleDown = initInfo.chapIndexSingleDown,
                    cfgItem = payCfgItem
                )
                ILog.d(TAG, "【${initInfo.chapIndex}】批量购买成功，回调刷新阅读页")
                ILog.d(TAG, "【${initInfo.chapIndex}】单章Download地址，" + purchaseInfo.singleUrl)
                ILog.d(TAG, "【${initInfo.chapIndex}】多章Download地址，" + purchaseInfo.multiUrl)

                withContext(Dispatchers.Main) {
                    bbfViewModel?.let {
                        // The balance reload runs on the activity's lifecycle scope on IO, so it
                        // does not hold up the UI steps that follow.
                        initInfo.fragment.activity?.lifecycleScope?.launch(Dispatchers.IO) {
                            it.loadBalanceDetainmentRewardData()
                        }
                        val downloadUrl = purchaseInfo.multiUrl
                        // The last chapter to download is one below the gear's maximum id.
                        // Example: maxDownloadChapterId 15 downloads from chapIndex to 14.
                        val end = payCfgItem.maxDownloadChapterId - 1
                        // The pack download is skipped when no multi-chapter URL came back, but
                        // the chapter reload and record update below still run.
                        if (!downloadUrl.isNullOrBlank()) {
                            it.downloadPack(initInfo.chapIndex, end, downloadUrl)
                        }
                        it.loadOriginChapterAssetIfNeed(force = true)
                        it.updateBookConsumptionRecord(thisView.autoOrder)
                        viewBinding?.root?.doTrackEvent(
                            "task_bulkbuy_unlock_success",
                            JSONObject().apply {
                                putIfAbsent("is_auto_purchase", thisView.autoOrder)
                                putIfAbsent("batch_gear_price", payCfgItem.price.toString())
                                putIfAbsent("batch_gear_amount", payCfgItem.count.toString())
                                putIfAbsent("recharge_source", "read_lockbulkbuy")
                                putIfAbsent("position_from", "锁章页")
                                putIfAbsent("is_recommend", payCfgItem.recommended)
                                putIfAbsent("open_book_type", initInfo.argSource)
                                putIfAbsent("book_id", initInfo.bookId.toString())
                                putIfAbsent("book_name", initInfo.bookName)
                                putIfAbsent("cid", thisView.trackCid.toString())
                                putIfAbsent("unlock_chapter_cnt", thisView.unlockChapterCount)
                                putIfAbsent("charge_cid", thisView.chargeCid.toString())
                                putIfAbsent("gear_original_amount", payCfgItem.originalPrice.toString())
                                putIfAbsent("coins_balance", thisView.coinsBalance)
                                putIfAbsent("bonus_balance", thisView.bonusBalance)
                            }
                        )
                    }
                    // Runs even when bbfViewModel is null, so the loading status is always cleared
                    // after a successful order.
                    initInfo.statusControl?.hideStatusView()
                    if (showSuccessTips) {
                        ToastUtils.centerShow(
                            initInfo.fragment.context?.getString(StringIds.batchUnlockSuccess)
                        )
                    }
                }
            } catch (e: Exception) {
                ILog.e(TAG, "【${initInfo.chapIndex}】批量购买失败", e)
                Toaster.centerShow(StringIds.batchUnlockFailed)
                withContext(Dispatchers.Main) {
                    initInfo.statusControl?.hideStatusView()
                }
                // Only a parse failure refreshes the gear list. The observer then binds the
                // refreshed list again when status 2 arrives.
                if (e is HttpParseException) {
                    chapOrderViewModel.requestChapFeeCfgList(initInfo.bookId, initInfo.chapIndex)
                }
            }
        }
    }

    private fun maybeTrackBulkBuyExpose() {
        // Applies only to the experimental layout.
        if (showVip || hasTrackedBulkBuyExpose) return
        val cfgList = chapOrderViewModel.chapFeeCfgList
        val batchList = cfgList?.batchList
        // Returns before setting the flag, so a later call with a loaded list can still send the
        // event.
        if (batchList.isNullOrEmpty()) return

        // Set before the remaining checks, so a missing default gear or root at this point means
        // the event is not sent later.
        hasTrackedBulkBuyExpose = true
        val defaultItem = getDefaultBulkBuyGear() ?: return
        val rootView = viewBinding?.root ?: return
        val thisView = this
        rootView.post {
            viewBinding?.root?.doTrackEvent(
                "get_read_content",
                JSONObject().apply {
                    putIfAbsent("position", "read_bulkbuy")
                    putIfAbsent("unlock_chapter_cnt", unlockChapterCount)
                    putIfAbsent("charge_cid", chargeCid.toString())
                    putIfAbsent("gear_cnt", displayedGearCount)
                    putIfAbsent("coins_balance", coinsBalance)
                    putIfAbsent("bonus_balance", bonusBalance)
                    putIfAbsent("gear_tip", thisView.getGearTip(defaultItem))
                    putIfAbsent("batch_gear_amount", defaultItem.count.toString())
                    putIfAbsent("batch_gear_price", defaultItem.price.toString())
                    putIfAbsent("gear_id", defaultItem.id.toString())
                    putIfAbsent("gear_number", getGearNumber(defaultItem).toString())
                    putIfAbsent("type", if (defaultItem.isEnough) "unlock_chapters" else "recharge_gear")
                    putIfAbsent("gear_original_amount", defaultItem.originalPrice.toString())
                }
            )
        }
    }

    /**
     * Prefers the first recommended gear, then the first gear, and gives null for an empty or
     * missing list.
     */
    private fun getDefaultBulkBuyGear(): ChapFeeCfgItem? {
        val batchList = chapOrderViewModel.chapFeeCfgList?.batchList ?: return null
        return batchList.firstOrNull { it.recommended } ?: batchList.firstOrNull()
    }

    /**
     * Position is one-based and matched by id. Example: the third gear gives 3. An id not in the
     * list, or a missing list, gives 0.
     */
    private fun getGearNumber(item: ChapFeeCfgItem): Int {
        val batchList = chapOrderViewModel.chapFeeCfgList?.batchList ?: return 0
        return batchList.indexOfFirst { it.id == item.id } + 1
    }

    private fun getGearTip(item: ChapFeeCfgItem): String {
        // Turns the discount factor into percent off. Example: 0.8 gives 20 and a tip with 20; 1.0
        // gives 0 and the literal text "null".
        val discount = ((1 - item.discount) * 100).roundToInt()
        return if (discount > 0) AppContext.getContext().getString(StringIds.gearDiscountTip, discount) else "null"
    }

    /**
     * Caps the gear count at 2 for "exp1" and at 4 otherwise. Example: 6 gears give 2 or 4, and 3
     * gears give 2 or 3.
     */
    private val displayedGearCount: Int
        get() = chapOrderViewModel.chapFeeCfgList?.let { cfg ->
            if (cfg.abGroup == EXPERIMENT_GROUP_EXP1) cfg.batchList.size.coerceAtMost(2)
            else cfg.batchList.size.coerceAtMost(4)
        } ?: 0

    private val unlockChapterCount: Int
        get() = chapOrderViewModel.chapFeeCfgList?.chargingInfo?.unBuyCount ?: 0

    /**
     * Prefers the server's first charged chapter; otherwise uses the one-based current chapter.
     */
    private val chargeCid: Int
        get() = chapOrderViewModel.chapFeeCfgList?.chargingInfo?.chapterBegin
            ?: ((initInfo?.chapIndex ?: 0) + 1)

    /**
     * A missing or non-numeric server amount, such as "12.5", falls back to the wallet's read
     * coins, then to 0.
     */
    private val coinsBalance: Int
        get() = chapOrderViewModel.chapFeeCfgList?.chargingInfo?.virtualMoneyAmount?.toIntOrNull()
            ?: IWalletBalance.insOrNull()?.readCoin?.value
            ?: 0

    /**
     * Same fallback order as coinsBalance, using the server voucher amount and then the wallet
     * bonus.
     */
    private val bonusBalance: Int
        get() = chapOrderViewModel.chapFeeCfgList?.chargingInfo?.voucherAmount?.toIntOrNull()
            ?: IWalletBalance.insOrNull()?.bonus?.value
            ?: 0

    /**
     * 动态获取当前要上报的章节 cid。
     * 逻辑：
     * - 如果当前入口（trackPositionFrom）是“首章前书详”，
     *   说明用户实际是在第一章操作，因此固定 cid = 1。
     * - 其他情况下，使用当前阅读章节索引（initInfo.chapIndex）+ 1 作为 cid。
     */
    private val trackCid: Int
        get() {
            return if (initInfo?.trackPositionFrom == "首章前书详") {
                1
            } else {
                ((initInfo?.chapIndex ?: 0) + 1)
            }
        }
}
