/*
 * Shows the reader's chapter-payment panel: a list of purchase tiers with a header that shows
 * balances, a pay button and an optional title bar. onInit must run before onCreateView, because
 * it sets the lateinit viewModel and the initInfo that initData and the lifecycle registration
 * need. initData observes the request status and the selected tier, then asks the ViewModel for
 * the tier list. Each selection rebuilds the list models and diffs them into the adapter. Paying
 * either orders directly or opens a recharge dialog whose callback then orders. The panel-exposure
 * event fires once, only after both onResume and a loaded tier list.
 */
package com.torbedor.eva.readUI.ui.fee

import android.annotation.SuppressLint
import android.content.res.ColorStateList
import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import app.runtime.AppContext
import app.runtime.ToastUtils
import com.drakeet.multitype.MultiTypeAdapter
import com.torbedor.app.log.api.ILog
import com.torbedor.app.net.api.HttpParseException
import com.torbedor.app.track.ViewTrack
import com.torbedor.app.track.doTrackEvent
import com.torbedor.app.track.putIfAbsent
import com.torbedor.base.ExposedSource
import com.torbedor.base.ListLayoutExposeHelper
import com.torbedor.base.UITrack
import com.torbedor.base.util.SafeAreaUtil
import com.torbedor.base.util.Toaster
import com.torbedor.component.reader.browser.control.bean.ThemeBean
import com.torbedor.component.reader.impl.eva.theme.ReadTheme
import com.torbedor.eva.read.fee.FeeViewModel
import com.torbedor.eva.readUI.BookBrowserViewModel
import com.torbedor.eva.readUI.ui.dialog.RechargeDialog
import com.torbedor.eva.readUI.ui.fee.viewbinder.ChapFeeItemViewBinder
import com.torbedor.eva.readUI.ui.fee.viewmodel.ChapOrderViewModel
import com.torbedor.readFunc.fee.manager.FeeManagerImpl
import com.torbedor.readnovel.opensettings.api.IOpenSettings
import com.torbedor.readnovel.reader.api.ChapFeeCfgItem
import com.torbedor.readnovel.reader.api.IChapFeeView
import com.torbedor.readnovel.reader.ui.R
import com.torbedor.readnovel.reader.ui.databinding.ReadFeeChapAssetsBinding
import com.torbedor.readnovel.reader.ui.databinding.ReadFeeChapOrderBinding
import com.torbedor.readnovel.sdk.ext.fastUpdateValue
import com.torbedor.readnovel.sdk.ext.withDebounceClick
import com.torbedor.readnovel.wallet.api.IWalletBalance
import kotlin.math.roundToInt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * 阅读器章节付费视图
 */
internal class FeeChapOrderView : IChapFeeView, DefaultLifecycleObserver {
    
    /**
     * Tag passed to every ILog call in this class.
     */
    companion object {
        const val TAG = "BB_FeeChap"
    }

    /**
     * Stays null until onCreateView, so every view access goes through a safe call and does
     * nothing before inflation.
     */
    private var viewBinding: ReadFeeChapOrderBinding? = null // 章节购买选择配置view
    /**
     * Inflated without a parent and added as the list header, so it scrolls with the tiers.
     */
    private var assetsBinding: ReadFeeChapAssetsBinding? = null // 资产view


    /**
     * Assigned in onInit; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var viewModel: ChapOrderViewModel // 章节批量购买viewModel

    /**
     * Defaults to the night theme until onReadThemeChanged replaces it, and is copied into every
     * item model on each rebuild.
     */
    private var theme: ThemeBean = ReadTheme.DEF_THEME_NIGHT.theme // 对应主题

    /**
     * Never reset, so each instance sends the panel-exposure event at most once.
     */
    private var hasExposed: Boolean = false // 是否埋点上报

    /**
     * Set in onInit; when it is null, initData, showRechargeDialog and requestSingleChapOrder
     * return without doing anything.
     */
    private var initInfo: IChapFeeView.InitInfo? = null

    /**
     * Uses one binder for every tier row: row clicks go to onClickItem, and row exposures go to
     * viewExposedListener.
     */
    private val cfgAdapter = MultiTypeAdapter().apply {
        register(
            ChapFeeItemViewBinder.Model::class.java,
            ChapFeeItemViewBinder(
                block = ::onClickItem,
                viewExposedListener = ::viewExposedListener
            )
        )
    }

    /**
     * Set only in onResume and never cleared.
     */
    private var hasResumed = false

    // 按钮埋点：展示条件：1. 已 onResume；2. 商品配置请求成功 
    private fun exposeOrderViewIfReady() {
        if (!hasResumed) return // 确保 onResume 已调用
        if (hasExposed) return

        // Called from onResume, from the status observer and from the selection observer, so
        // whichever of these happens last sends the event.
        val cfgResult = viewModel.chapFeeCfgList
        if (cfgResult == null) return
        
        // Set before posting, so a second call made before the runnable runs cannot queue a
        // duplicate event.
        hasExposed = true
        // Posted to the root, so the JSON is built when the runnable runs and the getters read the
        // values current at that moment.
        viewBinding?.root?.post {
            viewBinding?.root?.doTrackEvent(
                "get_read_content",
                JSONObject().apply {
                    putIfAbsent("position", "read_consume") // 埋点场景值，固定值
                    putIfAbsent("unlock_chapter_cnt", unlockChapterCount) // 未解锁章节数量
                    // chargeCid takes chapterBegin from chargingInfo, otherwise chapIndex + 1, or
                    // 1 when there is no initInfo.
                    putIfAbsent("charge_cid", chargeCid.toString()) // 单次解锁章节序列号
                    putIfAbsent("gear_cnt", gearCount) // 列表档位数量
                    // coinsBalance parses the returned string with toIntOrNull, so text that is
                    // missing or not numeric falls back to the wallet value and then to 0;
                    // bonusBalance follows the same rule.
                    putIfAbsent("coins_balance", coinsBalance) // 虚拟币余额，协议返回优先
                    putIfAbsent("bonus_balance", bonusBalance) // 用户订阅券余额
                }
            )
        }
    }

    /**
     * 获取档位序号
     * 多端统一展示，start从1开始
     */
    private fun getGearNumber(gear: ChapFeeCfgItem): Int {
        // Gives the one-based position of the tier: the third tier gives 2 + 1 = 3, and an id that
        // is not found, or a missing list, gives 0.
        return (viewModel.chapFeeCfgList?.batchList?.indexOfFirst {
            it.id == gear.id
        } ?: -1) + 1
    }

    /**
     * 获取档位tips文案
     * 若无折扣，返回 "null"
     */
    private fun getGearTip(gear: ChapFeeCfgItem): String {
        // discount holds the price ratio. For example, 0.8 gives round(0.2 × 100) = 20, which is
        // formatted into the tip. A ratio of 1 or more gives 0 or less, and the literal text
        // "null" is returned.
        val discount = ((1 - gear.discount) * 100).roundToInt()
        return if (discount > 0) AppContext.context.getString(R.string.fee_gear_discount_tip, discount)
        else "null"
    }

    /**
     * 初始化数据
     */
    private fun initData() {
        // The observers are bound to initInfo.lifecycleOwner, so they stop when that owner is
        // destroyed.
        val initInfo = this.initInfo ?: return

        // 加载状态观察
        viewModel.requestStatusLiveData.observe(initInfo.lifecycleOwner) { status ->
            when (status) {
                // In status 4, when a close callback exists, the panel closes and a toast is
                // shown. Otherwise it behaves like the error statuses below.
                4 -> {
                    if (initInfo.onClickClose != null) {
                        initInfo.onClickClose?.invoke()
                        Toaster.centerShow(R.string.fee_order_close_tip)
                    } else {
                        // The retry asks again for the same book and chapter. The status view
                        // shows it while the panel is hidden.
                        initInfo.statusControl?.showStatusError {
                            viewModel.requestChapFeeCfgList(initInfo.bookId, initInfo.chapIndex)
                        }
                        // INVISIBLE keeps the panel's layout space, so the status view is shown
                        // over a panel that does not collapse.
                        viewBinding?.root?.visibility = View.INVISIBLE
                    }
                }

                // Both statuses show the retryable error, the same as status 4 when there is no
                // close callback.
                3, 1 -> {
                    initInfo.statusControl?.showStatusError {
                        viewModel.requestChapFeeCfgList(initInfo.bookId, initInfo.chapIndex)
                    }
                    viewBinding?.root?.visibility = View.INVISIBLE
                }

                // Only status 2 reveals the panel.
                2 -> {
                    initInfo.statusControl?.hideStatusView()
                    viewBinding?.root?.visibility = View.VISIBLE

                    exposeOrderViewIfReady() // 若已经Resume，且商品配置获取成功，则上报埋点
                } 

                else -> {
                    // Any other value, including null, shows loading.
                    initInfo.statusControl?.showStatusLoading()
                    viewBinding?.root?.visibility = View.INVISIBLE
                }
            }
        }
        // 配置选择监听
        viewModel.selectedCfgItemLiveData.observe(initInfo.lifecycleOwner) { payCfgItem ->
            payCfgItem ?: return@observe
            // A selection that arrives before the tier list exists is ignored. The list's own
            // arrival does not trigger this observer.
            val chapFeeCfgList = viewModel.chapFeeCfgList ?: return@observe
            val chargingInfo = chapFeeCfgList.chargingInfo // 返回的充值信息

            // 设置资产条、下划线、总价
            setAssets()
            assetsBinding?.apply {
                // The strike-through appears only when the original price is above the price, and
                // either the discount is in [0, 1) or the price-line switch is on. The switch
                // counts as on when IOpenSettings is absent. For example, discount 0.8 with
                // original 100 and price 80 shows 100 struck through.
                if (((0f..<1f).contains(payCfgItem.discount) || IOpenSettings.instOrNull()?.getPriceLineSwitch() ?: true)
                    && payCfgItem.originalPrice > payCfgItem.price
                ) {
                    strikethroughLayout.visibility = View.VISIBLE
                    // The text is written only when the strike-through is shown, so the hidden
                    // layout keeps whatever it held before.
                    totalView.text = "${payCfgItem.originalPrice}"
                } else {
                    strikethroughLayout.visibility = View.GONE
                }
                cancelView.text = "${payCfgItem.price}"
                // The number is one-based. With an empty argSource it is always 1; otherwise
                // chapIndex 4 shows as 5.
                val chapIndex = if (initInfo.argSource.isEmpty()) {
                    1
                } else {
                    initInfo.chapIndex + 1
                }
                bonusView.text = root.context.getString(R.string.fee_chapter_index, chapIndex)
            }

            // 更新配置item
            val items = chapFeeCfgList.batchList.mapIndexed { index, payCfgItem1 ->
                ChapFeeItemViewBinder.Model(
                    selected = payCfgItem.id == payCfgItem1.id,
                    index = index,
                    theme = theme,
                    cfgItem = payCfgItem1,
                    allRemainingCount = chargingInfo?.unBuyCount ?: -1,
                    unlockChapterCount = unlockChapterCount,
                    chargeCid = chargeCid,
                    gearCount = gearCount,
                    coinsBalance = coinsBalance,
                    bonusBalance = bonusBalance
                ).apply {
                    // 沿用旧 model 的曝光状态
                    isExposed = (
                        cfgAdapter.items.filterIsInstance<ChapFeeItemViewBinder.Model>()
                            .find { it.cfgItem.id == payCfgItem1.id }
                            ?.isExposed ?: false
                    )
                }
            }
            // The models built above mark only the tier whose id matches the selection as
            // selected. Each copies isExposed from the old model with the same id, so re-selecting
            // does not report row exposure again. When chargingInfo is missing, allRemainingCount
            // is -1. The diff detects moves and is dispatched against the old list, and the
            // adapter's items are swapped right after.
            val diffResult = DiffUtil.calculateDiff(DiffCallBack(cfgAdapter.items, items),true)
            diffResult.dispatchUpdatesTo(cfgAdapter)
            cfgAdapter.items = items

            // Checked again here because the list may finish loading after onResume has already
            // run.
            exposeOrderViewIfReady() // 若已经Resume，且商品配置获取成功，则上报埋点
        }

        // 加载章节支付配置
        viewModel.requestChapFeeCfgList(initInfo.bookId, initInfo.chapIndex)
    }

    /**
     * True only while the host owner is RESUMED; it gates row exposure.
     */
    private fun isVisible() = initInfo?.lifecycleOwner?.lifecycle?.currentState == Lifecycle.State.RESUMED

    /**
     * Pushing the tapped tier into selectedCfgItemLiveData is what makes the observer in initData
     * redraw the header and rebuild the rows.
     */
    private fun onClickItem(view: View, item: ChapFeeItemViewBinder.Model) {
        val chapIndex = initInfo?.chapIndex
        ILog.i(TAG, "【$chapIndex】切换支付配置为：${item.cfgItem}")
        viewModel.selectedCfgItemLiveData.fastUpdateValue(item.cfgItem)

        view.doTrackEvent(
            "click_read_content",
            JSONObject().apply {
                putIfAbsent("click_result", "switch")
                putIfAbsent("gear_original_amount", item.cfgItem.originalPrice.toString())
            }
        )
    }

    /**
     * The header's touch listener never calls performClick, which is why the lint check is
     * suppressed.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun onCreateView(container: ViewGroup): View {
        val context = container.context

        // attachToRoot is false; the caller attaches the returned root.
        val viewBinding = ReadFeeChapOrderBinding.inflate(LayoutInflater.from(context), container, false)
        SafeAreaUtil.applyNavigationBarInsets(viewBinding.root)

        val assetsBinding = ReadFeeChapAssetsBinding.inflate(LayoutInflater.from(context))

        // 当前view埋点
        ViewTrack(viewBinding.root) { _, _, trackArg ->
            trackArg?.apply {
                // 基础埋点参数，优先级低
                putIfAbsent("book_id", initInfo?.bookId.toString())
                putIfAbsent("book_name", initInfo?.bookName)
                // Converts the zero-based chapIndex to one-based. Without initInfo the value
                // becomes the text "null".
                putIfAbsent("cid", (initInfo?.chapIndex?.plus(1)).toString()) // 当前章节号 ， 从1开始
                // autoOrder reads the checkbox, so it is false before inflation.
                putIfAbsent("is_auto_purchase", autoOrder)
                putIfAbsent("position_from", initInfo?.trackPositionFrom) // 打开该购买弹窗的入口
            }
            false
        }

        // Registering here depends on onInit having run; without initInfo, onResume is never
        // received, so the panel-exposure event is never sent.
        initInfo?.lifecycleOwner?.lifecycle?.addObserver(this)

        viewBinding.list.addHeaderView(assetsBinding.root)

        // 触摸资产区域时允许祖父容器拦截事件
        assetsBinding.root.setOnTouchListener  { view, motionEvent ->
            view.parent.parent.requestDisallowInterceptTouchEvent(false)
            // Returning false leaves the touch unconsumed, so the header's children still receive
            // it.
            false
        }

        // The strike-through color is applied once here and is not changed by theme changes.
        assetsBinding.strikethroughLayout.setStrikethroughColor(context.getColor(R.color.fee_strikethrough))

        // 列表
        viewBinding.list.layoutManager = LinearLayoutManager(context)
        // Disabling animations means the full row rebuild on each selection does not animate.
        viewBinding.list.itemAnimator = null
        viewBinding.list.setDisallowParentInterceptTouchEvent(true)
        viewBinding.list.adapter = cfgAdapter

        // 列表曝光检测
        ListLayoutExposeHelper(viewBinding.list)

        // 支付按钮
        viewBinding.payBtn.withDebounceClick { view ->
            val payCfgItem = viewModel.selectedCfgItemLiveData.value ?: return@withDebounceClick
            val chapIndex = initInfo?.chapIndex
            
            ILog.i(TAG, "【$chapIndex】点击支付，需要支付配置信息为：$payCfgItem")

            // isEnough chooses the path: order directly, or recharge first.
            if (payCfgItem.isEnough) {
                ILog.d(TAG, "【$chapIndex】余额足够，走支付接口，直接购买")
                // Only the direct purchase asks for the success toast; the order made after
                // recharge uses the default false.
                requestSingleChapOrder(payCfgItem, true)
            } else {
                ILog.d(TAG, "【$chapIndex】余额不够，弹出收银台")
                showRechargeDialog(payCfgItem, initInfo?.position ?: "")
            }

            // The event is sent right after the order or dialog is started, whatever the outcome.
            // Keys written with put replace any existing values, while putIfAbsent keeps values
            // already present.
            viewBinding.root.doTrackEvent(
                "click_read_content",
                JSONObject().apply {
                    put("position", "read_consume_paybutton") // 埋点场景值，固定值
                    put("content", viewBinding.payBtn.text) // 充值按钮文本内容
                    put("type", if (payCfgItem.isEnough) "unlock_chapters" else "recharge_gear") // 按钮内容类型
                    putIfAbsent("unlock_chapter_cnt", unlockChapterCount) // 未解锁章节数量
                    putIfAbsent("charge_cid", chargeCid.toString()) // 单次解锁章节序列号
                    putIfAbsent("gear_tip", getGearTip(payCfgItem)) // 档位折扣标文案，多端统一展示
                    putIfAbsent("batch_gear_amount", payCfgItem.count.toString()) // 档位对应的章节数量
                    putIfAbsent("batch_gear_price", payCfgItem.price.toString()) // 批量购买档位对应总价
                    putIfAbsent("gear_id", payCfgItem.id.toString()) // 档位ID
                    putIfAbsent("gear_number", getGearNumber(payCfgItem).toString()) // 档位序号
                    putIfAbsent("gear_original_amount", payCfgItem.originalPrice.toString()) // 档位原价格
                }
            )
        }


        // Only form 2 shows the title bar and wires its close button; any other form leaves the
        // title bar as the layout defines it.
        when (initInfo?.form) {
            2 -> {
                viewBinding.titleBinding.title.text = context.getText(R.string.fee_batch_order_title)
                viewBinding.titleBinding.dividerView.visibility = View.GONE
                viewBinding.titleBinding.root.visibility = View.VISIBLE
                viewBinding.titleBinding.close.withDebounceClick {
                    initInfo?.onClickClose?.invoke()
                }
            }
        }

        // Stored before initData so the observers can reach the bindings, and so
        // onReadThemeChanged stops returning early.
        this.viewBinding = viewBinding
        this.assetsBinding = assetsBinding

        initData()

        return viewBinding.root
    }

    /**
     * The ViewModel is scoped to vmStoreOwner, so panels created with the same owner share one
     * instance and its tier list.
     */
    override fun onInit(initInfo: IChapFeeView.InitInfo) {
        viewModel = ViewModelProvider(
            initInfo.vmStoreOwner,
            ViewModelProvider.AndroidViewModelFactory(AppContext.context)
        ).get(ChapOrderViewModel::class.java)
        this.initInfo = initInfo
        ILog.i(TAG, "【${initInfo.chapIndex}】初始化章节批量购买，书籍id：${initInfo.bookId}")
    }

    /**
     * Only the theme field is stored before the views exist; the colors are applied on later
     * calls, once the bindings are set.
     */
    override fun onReadThemeChanged(theme: ThemeBean) {
        this.theme = theme
        // item换肤
        viewModel.selectedCfgItemLiveData.value ?.let {
            // Reposting the same selection re-runs the selection observer on the main thread,
            // rebuilding the rows with the new theme.
            viewModel.selectedCfgItemLiveData.postValue(it)
        }

        // view 换肤
        val viewBinding = this.viewBinding ?: return
        val res = viewBinding.root.resources
        // Night mode swaps the root tint, checkbox, hint, header text and title bar colors
        // together; the day branch below sets the same views.
        if (theme.isNightMode) {
            viewBinding.root.backgroundTintList = ColorStateList.valueOf(viewBinding.root.resources.getColor(R.color.fee_bg_night))
            viewBinding.checkBox.setTextColor(res.getColor(R.color.fee_text_secondary_night))
            viewBinding.checkBox.setButtonDrawable(R.drawable.fee_checkbox_night)
            viewBinding.confirmView.setTextColor(res.getColor(R.color.fee_hint_night))

            assetsBinding?.apply {
                confirmView.setTextColor(res.getColor(R.color.fee_text_tertiary_night))
                payView.setTextColor(res.getColor(R.color.fee_text_tertiary_night))
                priceView.setTextColor(res.getColor(R.color.fee_text_secondary_night))
                balanceView.setTextColor(res.getColor(R.color.fee_text_secondary_night))
                couponView.setTextColor(res.getColor(R.color.fee_text_secondary_night))
                discountView.setTextColor(res.getColor(R.color.fee_text_secondary_night))
                originalPriceView.setTextColor(res.getColor(R.color.fee_text_secondary_night))
                bonusView.setTextColor(res.getColor(R.color.fee_text_primary_night))
            }

            // 标题栏
            viewBinding.titleBinding.close.setImageResource(R.drawable.fee_close_night)
            viewBinding.titleBinding.title.setTextColor(res.getColor(R.color.fee_text_primary_night))
            viewBinding.titleBinding.dividerView.setBackgroundColor(res.getColor(R.color.fee_divider_night))
        } else {
            viewBinding.root.backgroundTintList = ColorStateList.valueOf(viewBinding.root.resources.getColor(R.color.fee_text_primary_night))
            viewBinding.checkBox.setTextColor(res.getColor(R.color.fee_text_secondary_day))
            viewBinding.checkBox.setButtonDrawable(R.drawable.fee_checkbox_day)
            viewBinding.confirmView.setTextColor(res.getColor(R.color.fee_hint_day))

            assetsBinding?.apply {
                confirmView.setTextColor(res.getColor(R.color.fee_text_tertiary_day))
                payView.setTextColor(res.getColor(R.color.fee_text_tertiary_day))
                priceView.setTextColor(res.getColor(R.color.fee_text_secondary_day))
                balanceView.setTextColor(res.getColor(R.color.fee_text_secondary_day))
                couponView.setTextColor(res.getColor(R.color.fee_text_secondary_day))
                discountView.setTextColor(res.getColor(R.color.fee_text_secondary_day))
                originalPriceView.setTextColor(res.getColor(R.color.fee_text_secondary_day))
                bonusView.setTextColor(res.getColor(R.color.fee_text_primary_day))
            }
            
            // 标题栏
            viewBinding.titleBinding.close.setImageResource(R.drawable.fee_close_day)
            viewBinding.titleBinding.title.setTextColor(res.getColor(R.color.fee_text_primary_day))
            viewBinding.titleBinding.dividerView.setBackgroundColor(res.getColor(R.color.fee_divider_day))
        }

    }

    /**
     * Runs on every resume. Balances are refreshed each time, while the panel-exposure event is
     * still limited to one.
     */
    override fun onResume(owner: LifecycleOwner) {
        hasResumed = true // 标记 Resume 已调用

        exposeOrderViewIfReady() // 尝试上报（条件：hasResumed=true + 配置已获取 + hasExposed=false）
        setAssets()
    }

    private fun setAssets() {
        // Falls back to 0 when the wallet service or its value is missing.
        val readCoin = IWalletBalance.insOrNull()?.readCoin?.value ?: 0
        val bonus = IWalletBalance.insOrNull()?.bonus?.value ?: 0

        assetsBinding?.apply {
            balanceView.text = readCoin.toString()
            discountView.text = bonus.toString()
        }
    }

    /**
     * 需要补足金额，跳转充值面板
     */
    private fun showRechargeDialog(payCfgItem: ChapFeeCfgItem?, position: String) {
        // A null tier sends prices of 0f to the dialog, and its callback then skips ordering.
        val initInfo = this.initInfo ?: return
        val totalAmount = payCfgItem?.price?.toFloat() ?: 0f
        val originAmount = payCfgItem?.originalPrice?.toFloat() ?: 0f

        RechargeDialog.show(
            fragment = initInfo.fragment,
            bookId = initInfo.bookId,
            bookName = initInfo.bookName,
            chapIndex = initInfo.chapIndex,
            price = totalAmount,
            originalPrice = originAmount,
            position = position
        ){
            // The callback logs the recharge, clears the activity-scoped FeeViewModel fee cache,
            // and orders the same tier without the success toast.
            if (payCfgItem != null) {
                val chapIndex = initInfo.chapIndex
                ILog.i(TAG, "【$chapIndex】充值成功，需要支付配置信息为：$payCfgItem")
                // 清除缓存的付费信息
                val activity = initInfo.fragment.activity
                // When the fragment has no activity, the cache clear is skipped but the order is
                // still requested.
                if (activity != null) {
                    ViewModelProvider(
                        activity,
                        ViewModelProvider.AndroidViewModelFactory(activity.application)
                    ).get(FeeViewModel::class.java)
                        .clearCacheFeeInfo()
                }

                requestSingleChapOrder(payCfgItem)
            }
            return@show
        }
    }


    // ----------------------------- 埋点 ---------------------------------

    private fun viewExposedListener(exposeView: View, exposedSource: ExposedSource) {
        // Rows reported while the host is not resumed are dropped, and can be reported again
        // later.
        if (!isVisible()) return

        // A row counts as exposed only if its refreshed visible rect has a nonzero size and
        // intersects the list's visible rect.
        val rootRect = viewBinding?.list?.let { list ->  ListLayoutExposeHelper.getExpose(list).visibleRect } ?: return
        val exposeViewRect = ListLayoutExposeHelper.getExpose(exposeView).apply { updateExposeRectIfDirty() }.visibleRect
        if (exposeViewRect.width()==0 || exposeViewRect.height()==0 || !Rect.intersects(rootRect, exposeViewRect)) return 

        // A forced source bypasses the already-exposed check; otherwise each row reports only
        // once.
        if (!exposedSource.isForce && UITrack.getUiTrack(exposeView)?.trackable?.isExposed==true) return

        UITrack.getUiTrack(exposeView)?.onExpose("get_read_content")
    }

    // 获取自动续费状态
    override var autoOrder: Boolean
        get() = viewBinding?.checkBox?.isChecked == true
        set(value) {}

    // 档位数量
    val gearCount: Int
        get() = viewModel.chapFeeCfgList?.batchList?.size ?: 0
    
    
    // 未解锁的章节数量
    val unlockChapterCount: Int
        get() = viewModel.chapFeeCfgList?.chargingInfo?.unBuyCount ?: 0

    // 单次解锁章节序列号，简称 cid
    val chargeCid: Int
        get() = viewModel.chapFeeCfgList?.chargingInfo?.chapterBegin ?:(initInfo?.chapIndex ?: 0) + 1

    // 用户余额，协议返回优先，协议未返回，则取客户端余额
    val coinsBalance: Int
        get() = viewModel.chapFeeCfgList?.chargingInfo?.virtualMoneyAmount?.toIntOrNull()
            ?: IWalletBalance.insOrNull()?.readCoin?.value ?: 0

    // 用户订阅券余额，协议返回优先，协议未返回，则取客户端余额
    val bonusBalance: Int
        get() = viewModel.chapFeeCfgList?.chargingInfo?.voucherAmount?.toIntOrNull()
            ?: IWalletBalance.insOrNull()?.bonus?.value ?: 0


    /**
     * oldList is untyped because it is the adapter's items; entries that are not Model are cast to
     * null.
     */
    private inner class DiffCallBack(
        val oldList: List<*>,
        val newList: List<ChapFeeItemViewBinder.Model>
    ) : DiffUtil.Callback() {

        override fun getOldListSize(): Int = oldList.size

        override fun getNewListSize(): Int = newList.size

        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val baseModel = oldList.getOrNull(oldItemPosition) as? ChapFeeItemViewBinder.Model
            val newModel = newList.getOrNull(newItemPosition)

            // Rows match only when their cfgItem objects are equal and their ids match.
            if(baseModel?.cfgItem != newModel?.cfgItem) return false
            if(baseModel?.cfgItem?.id != newModel?.cfgItem?.id) return false

            return true
        }

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val baseModel = oldList.getOrNull(oldItemPosition) as? ChapFeeItemViewBinder.Model
            val newModel = newList.getOrNull(newItemPosition)

            // Only selection, id, count and discount are compared, so a model that differs only in
            // price, theme or balance counts is treated as unchanged.
            if(baseModel?.selected != newModel?.selected) return false
            if(baseModel?.cfgItem?.id != newModel?.cfgItem?.id) return false
            if(baseModel?.cfgItem?.count != newModel?.cfgItem?.count) return false
            if(baseModel?.cfgItem?.discount != newModel?.cfgItem?.discount) return false

            return true
        }
    }


    /**
     * 批量购买章节
     */
    private fun requestSingleChapOrder(
        payCfgItem: ChapFeeCfgItem, showSuccessTips: Boolean = false,
    ) {
        // The name says single, but the tier passed in, with its count, is what gets ordered.
        val initInfo = this.initInfo ?: return

        // Runs in viewModelScope, so the order continues even if this view goes away, and stops
        // only when the ViewModel is cleared.
        viewModel.viewModelScope.launch(Dispatchers.IO) {
            try {
                // Loading is shown on Main before the network call.
                withContext(Dispatchers.Main) {
                    initInfo.statusControl?.showStatusLoading()
                }
                // Failure is expected as a thrown exception; any Exception reaches the catch
                // below.
                val result = viewModel.requestPayOrder(
                    bookId = initInfo.bookId,
                    chapIndex = initInfo.chapIndex,
                    chapIndexSingleDown = initInfo.chapIndexSingleDown,
                    cfgItem = payCfgItem,
                )

                ILog.d(TAG, "【${initInfo.chapIndex}】支付成功，回调吊起页面")
                ILog.d(TAG, "【${initInfo.chapIndex}】单章Download地址，${result.singleUrl}")
                ILog.d(TAG, "【${initInfo.chapIndex}】多章Download地址，${result.multiUrl}")

                withContext(Dispatchers.Main) {
                    // The browser ViewModel is refreshed on IO in the activity's scope; without an
                    // activity this step is skipped.
                    initInfo.fragment.activity?.let { activity ->
                        val model = ViewModelProvider(
                            activity,
                            ViewModelProvider.AndroidViewModelFactory(activity.application)
                        ).get(BookBrowserViewModel::class.java)
                        activity.lifecycleScope.launch(Dispatchers.IO) {
                            model.refresh()
                        }
                    }
                    if (showSuccessTips) {
                        ToastUtils.centerShow(initInfo.fragment.context?.getString(R.string.fee_pay_success))
                    }

                    // autoOrder is read from the checkbox at this moment and passed on with the
                    // tier and the result.
                    initInfo.chapPaySuccessBlock?.invoke(
                        payCfgItem,
                        result,
                        autoOrder
                    )

                    // The auto-order choice is saved per book after every successful order.
                    FeeManagerImpl.getInstance().setAutoOrder(initInfo.bookId, autoOrder)
                }

            } catch (e: Exception) {
                ILog.e(TAG, "【${initInfo.chapIndex}】支付失败",e)
                Toaster.centerShow(R.string.fee_pay_failed)
                withContext(Dispatchers.Main) {
                    initInfo.statusControl?.hideStatusView()
                }
                // Only a parse failure reloads the tier list; other failures just hide the status
                // view.
                if (e is HttpParseException) {
                    viewModel.requestChapFeeCfgList(initInfo.bookId, initInfo.chapIndex)
                }
            }
        }
    }

}
