/*
 * Shows a bottom-sheet recharge dialog as a child fragment of the reading page and lays an
 * optional ad-unlock row and check-in row above the cashier view. show builds the arguments and
 * the purchase callback, and onCreateView then reads the activity-scoped BookBrowserViewModel and
 * the browser fragment before it builds the cashier through createCashier. The cashier reports
 * purchase, pay-data and close events back through lambdas, which either dismiss the dialog or
 * update the shared view model. onResume hides the host page's own ad and check-in views, and
 * dismiss shows them again. Window focus changes feed a stay-time reporter from onViewCreated
 * until onDestroyView.
 */
package com.torbedor.eva.readUI.ui.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import com.gyf.immersionbar.BarHide
import com.gyf.immersionbar.ktx.immersionBar
import com.torbedor.app.log.api.ILog
import com.torbedor.base.dialog.BottomDialogFragment
import com.torbedor.base.util.dpToPx
import com.torbedor.component.reader.browser.ui.BookFragment
import com.torbedor.component.reader.impl.eva.theme.ReadTheme
import com.torbedor.eva.read.fee.BookUnlockAdViewProvider
import com.torbedor.eva.read.fee.CheckInViewProvider
import com.torbedor.eva.read.fee.FeeViewModel
import com.torbedor.eva.read.fee.RechargeViewAdapter
import com.torbedor.eva.read.fee.model.NewFeeResultBean
import com.torbedor.eva.readUI.BookBrowserFragment
import com.torbedor.eva.readUI.BookBrowserPresenter
import com.torbedor.eva.readUI.BookBrowserViewModel
import com.torbedor.eva.readUI.util.RechargeStayTimeReporter
import com.torbedor.readnovel.reader.api.IChapFeeView
import com.torbedor.readnovel.wallet.api.model.CashierNetData
import app.resources.ColorIds
import app.runtime.AppContext
import styles.ResourceIds

/**
 * RechargeDialog 充值弹窗。
 * 添加到ChildFragment
 */
class RechargeDialog : BottomDialogFragment() {

    companion object {
        /**
         * Bundle keys written by newInstance and read back through getArgument; each key has its
         * own typed getter further down.
         */
        private const val PARAM_BOOK_ID = "book_id"//书籍ID
        private const val PARAM_BOOK_NAME = "book_name"//书籍名称
        private const val PARAM_CHAP_INDEX = "chap_index"//章节INDEX
        private const val PARAM_PRICE = "price"//单章价格
        private const val PARAM_POSITION = "position"//购买位置
        private const val PARAM_ORIGINAL_PRICE = "original_price"//原价
        /**
         * Log tag used only by the error and debug logs in initAdUnlockAndCheckInViews.
         */
        private const val TAG = "BB_FeeRecharge"//日志tag
        // 实例化
        private fun newInstance(
            bookId: Int,
            bookName: String?,
            chapIndex: Int,
            price: Float,
            originalPrice: Float,
            position: String?,
            onPurchaseFinished: (Int) -> Unit
        ): RechargeDialog {
            val fragment = RechargeDialog()
            val args = Bundle()
            args.putInt(PARAM_BOOK_ID, bookId)
            args.putString(PARAM_BOOK_NAME, bookName)
            args.putInt(PARAM_CHAP_INDEX, chapIndex)
            args.putFloat(PARAM_PRICE, price)
            args.putFloat(PARAM_ORIGINAL_PRICE, originalPrice)
            args.putString(PARAM_POSITION, position)
            fragment.arguments = args
            // The lambda is stored on the instance field, not in the Bundle; createCashier's
            // purchase callback invokes it with the fid reported by the cashier.
            fragment.onPurchaseFinished = onPurchaseFinished
            return fragment
        }
        // 在承载 Fragment 中展示弹窗（作为 ChildFragment 挂载）
        fun show(
            fragment: Fragment,
            bookId: Int,
            bookName: String?,
            chapIndex: Int,
            price: Float,
            originalPrice: Float,
            position: String,
            onPurchaseFinished: (Int) -> Unit
        ): RechargeDialog {
            val dialog = newInstance(bookId, bookName, chapIndex, price,originalPrice, position, onPurchaseFinished)
            val fm: FragmentManager = fragment.childFragmentManager
            // Fixed tag, so every instance shown through this method shares the same
            // FragmentManager tag.
            val tag = "book_chap_order"

            // The dialog is attached to the host's childFragmentManager, so it is managed under
            // the host fragment rather than the activity.
            dialog.show(fm, tag)
            return dialog
        }
    }
    /**
     * 是否正在显示
     */
    var isRechargeDialogShowing: Boolean = false
    /**
     * 购买完成回调
     */
    var onPurchaseFinished: ((Int) -> Unit)? = null

    /**
     * Created only when a BookBrowserFragment is available in onCreateView, and released and
     * nulled in onDestroy.
     */
    private var checkInViewProvider: CheckInViewProvider? = null//签到

    private var bookUnlockAdViewProvider: BookUnlockAdViewProvider? = null//看广告免费读

    /**
     * Assigned at the end of createCashier.
     */
    private var orderView: RechargeViewAdapter? = null
    /**
     * Resolved in onCreateView from the view model's browserData; it stays null when that object
     * is not a BookBrowserFragment, and then no ad or check-in rows are built.
     */
    private var bookBrowserFragment: BookBrowserFragment? = null
    /**
     * Lazy, so book id and chapter index are read from the arguments on first use: on exposure, on
     * a focus change, or in onDestroyView.
     */
    private val rechargeStayTimeReporter by lazy {
        RechargeStayTimeReporter(
            "task_rechargewindow_content_time",
            getBookId().toString(),
            getChapIndex()
        )
    }
    /**
     * Activity-scoped and set in onCreateView; every use is null-safe, so callbacks that run
     * earlier fall back to defaults.
     */
    private var bbfViewModel: BookBrowserViewModel? = null

    /**
     * 创建充值页 View
     */
    private fun createCashier(): RechargeViewAdapter {
        // Builds the cashier with this dialog as view-model store and lifecycle owner. The base
        // fragment is the browser fragment or, failing that, the dialog itself. The theme falls
        // back to ReadTheme.DEF_THEME when the view model has none.
        val orderView = RechargeViewAdapter()
        // Fragment
        val baseFragment: Fragment = bookBrowserFragment ?:  this

        // 1.购买结果回调
        val onPurchaseFinished: (Boolean, Int) -> Unit = { purchased, fid ->
            if (purchased) {
                // Only a completed purchase forwards the fid and closes the dialog; a false result
                // leaves the dialog open.
                this@RechargeDialog.onPurchaseFinished?.invoke(fid)
                dismiss()
            }
        }
        // 2.记录支付挽留信息（含 schemeId）
        val onPaySuccess: (CashierNetData?) -> Unit = { cashierNetData: CashierNetData? ->
            bbfViewModel?.setPayDetainmentDialogInfo(
                cashierNetData?.detainment?.inRead,
                cashierNetData?.detainment?.outRead,
                cashierNetData?.schemeId
            )
        }
        // 3.关闭回调，需要判断是否退出弹窗
        val onCashierClosed: () -> Unit = {
            val toClose = bbfViewModel?.onCashierClosed(getPosition()) ?: true
            if (toClose) {
                // The view model decides per position whether closing the cashier also closes the
                // dialog; without a view model the result defaults to true and the dialog closes.
                dismiss()
            }
        }
        // 4.章节信息回调
        val chapFeeCb = ChapFeeCallback(this)
        // 初始化
        orderView.onInit(
            IChapFeeView.InitInfo(
                baseFragment, // Fragment
                getBookId(), getBookName(), getChapIndex(),
                form = IChapFeeView.FORM_DIALOG, position = getPosition(),
                vmStoreOwner = this,
                lifecycleOwner = this,
                price = getPrice(), originalPrice = getOriginalPrice(),
                statusControl = chapFeeCb,
                theme = bbfViewModel?.browserSettingTheme?.value
                    ?: ReadTheme.DEF_THEME.theme,
                onPurchaseFinished = onPurchaseFinished,
                onPayDataUpdate = onPaySuccess,
                onClickClose = onCashierClosed
            )
        )

        // Kept in the field as well as returned to onCreateView.
        this.orderView = orderView
        return orderView
    }

    /**
     * 读取参数：字符串值按目标类型解析，缺失或无法转换时返回默认值
     */
    private inline fun <reified T> getArgument(key: String, default: T): T {
        // With no arguments at all, every getter returns its default.
        val args = arguments ?: return default
        if (!args.containsKey(key)) return default
        val value = args.get(key)
        // Strings are parsed into the requested type; for example "12" read as Int gives 12.
        val result: T? = if (value is String) {
            try {
                // Float is not a branch here, so a String stored under a Float key yields null and
                // thus the default.
                when (T::class) {
                    Boolean::class -> value.toBoolean() as T
                    Int::class -> value.toInt() as T
                    Long::class -> value.toLong() as T
                    Double::class -> value.toDouble() as T
                    String::class -> value as T
                    else -> null
                }
            } catch (e: Exception) {
                // A parse failure, e.g. "12a".toInt(), throws NumberFormatException and is turned
                // into null so the default wins.
                null
            }
        } else {
            // Non-string values go through a reified checked cast: a price stored with putFloat as
            // 9.9f reads back as 9.9f, and a stored null gives null.
            value as? T
        }
        // Null from any branch falls back to the caller's default.
        return result ?: default
    }

    private fun getBookId(): Int = getArgument(PARAM_BOOK_ID, 0)
    /**
     * show accepts a null bookName; putString stores null, and this getter then returns "".
     */
    private fun getBookName(): String = getArgument(PARAM_BOOK_NAME, "")
    private fun getChapIndex(): Int = getArgument(PARAM_CHAP_INDEX, 0)
    private fun getPrice(): Float = getArgument(PARAM_PRICE, 0f)
    private fun getPosition(): String = getArgument(PARAM_POSITION, "")
    private fun getOriginalPrice(): Float = getArgument(PARAM_ORIGINAL_PRICE, 0f)

    override fun styleResId(): Int = ResourceIds.baseDialogStyle


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Without an attached activity no view is created and null is returned.
        activity?.run {
            // Activity scope makes this the same BookBrowserViewModel instance the reading page
            // uses, which is how callbacks reach the page.
            bbfViewModel = ViewModelProvider(
                this,
                ViewModelProvider.AndroidViewModelFactory(application)
            ).get(BookBrowserViewModel::class.java)
            bookBrowserFragment =(bbfViewModel?.browserData as? BookBrowserFragment)
            val root = DialogContainer(this)
            root.orientation = LinearLayout.VERTICAL
            // Must run after bbfViewModel and bookBrowserFragment are assigned, because
            // createCashier reads both.
            val view = createCashier().onCreateView(root)
            // 创建一个容器来放置广告解锁和签到view
            val adContainer = LinearLayout(this)
            adContainer.orientation = LinearLayout.VERTICAL
            adContainer.layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )

            // 初始化签到和广告解锁view，传递给 createView 方法
            this@RechargeDialog.bookBrowserFragment?.let { fragment ->
                initAdUnlockAndCheckInViews(fragment, adContainer)
            }

            // Added before the cashier, so in the vertical root the ad and check-in rows sit above
            // it.
            root.addView(adContainer)
            root.addView(view)
            return root
        }
        return null
    }

    override fun onDestroy() {
        // Providers are released here rather than in onDestroyView, so they live for the whole
        // fragment instance.
        super.onDestroy()
        // 释放BookUnlockAdViewProvider资源
        bookUnlockAdViewProvider?.onDestroy()
        bookUnlockAdViewProvider = null
        // 释放CheckInViewProvider资源
        checkInViewProvider?.onDestroy()
        checkInViewProvider = null
    }

    override fun onDestroyView() {
        // The reporter is told focus is lost before the listener is removed, so the final stay
        // interval is closed; this also creates the lazy reporter if it was never used.
        rechargeStayTimeReporter.onFocusChanged(false)
        view?.viewTreeObserver?.removeOnWindowFocusChangeListener(focusChange)
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()
        // 暂停广告解锁view
        bookUnlockAdViewProvider?.onPause()
    }
    /**
     * 页面曝光。
     */
    fun onRechargeExposed(){
        // Called from outside this class when the dialog is considered visible to the user.
        rechargeStayTimeReporter.onExposed()
    }
    override fun onResume() {
        super.onResume()
        // Status and navigation bar colours are reapplied on each resume, with only the status bar
        // hidden.
        immersionBar {
            statusBarColor(ColorIds.colorUpperB1)
            statusBarDarkFont(false)
            navigationBarColor(ColorIds.colorUpperI)
            navigationBarDarkIcon(false)
            // 弹窗继续保持全屏沉浸式（仅隐藏状态栏）
            hideBar(BarHide.FLAG_HIDE_STATUS_BAR)
        }
        // 隐藏广告解锁和签到view
        (bookBrowserFragment?.mPresenter as? BookBrowserPresenter)?.let { bookBrowserPresenter ->
            bookBrowserPresenter.feePresenter?.hideAdUnlockAndCheckInViews()
        }
        // Providers exist only if initAdUnlockAndCheckInViews created them, hence the null-safe
        // calls.
        bookUnlockAdViewProvider?.onResume()
        checkInViewProvider?.onResume()
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onStop() {
        super.onStop()
    }

    /**
     * 初始化广告解锁和签到view
     */
    private fun initAdUnlockAndCheckInViews(fragment: BookFragment<*>, adContainer: LinearLayout) {
        // The outer catch is a last guard; the ad part and the check-in part each have their own
        // try, so a failure in one does not skip the other.
        try {
            // 获取 FeeViewModel，失败时跳过广告解锁view
            val feeViewModel: FeeViewModel? = try {
                // Activity scope shares the FeeViewModel whose fee cache is read below for this
                // chapter.
                ViewModelProvider(
                    requireActivity(),
                    ViewModelProvider.AndroidViewModelFactory(AppContext.getContext())
                ).get(FeeViewModel::class.java)
            } catch (e: Exception) {
                ILog.e(TAG, "Failed to get FeeViewModel", e)
                null
            }

            if (feeViewModel != null) {
                try {
                    // Any missing link (no cache entry, no feeResult, or a bean that is not a
                    // NewFeeResultBean) leaves adBean null and no ad row is shown.
                    val feeResult = feeViewModel.getFeeCacheItem(getChapIndex())?.feeResult

                    val adBean = (feeResult?.feeResultBean as? NewFeeResultBean)?.adInfo

                    if (adBean == null) {
                        ILog.d(TAG, "AdBean is null, skip ad unlock view")
                    } else {
                        // The unlock callback marks the chapter as unlocked in the view model and
                        // asks it to reload the original chapter asset.
                        bookUnlockAdViewProvider = BookUnlockAdViewProvider(isInChargeDialog = true).apply {
                            this.chapterIndex = getChapIndex()
                            init("Dialog", fragment, feeViewModel, adBean) {
                                ILog.d(TAG, "Ad unlock success, reload chapter asset")
                                bbfViewModel?.hasUnlockChapter = true
                                bbfViewModel?.loadOriginChapterAssetIfNeed()
                            }
                        }

                        val adView = bookUnlockAdViewProvider?.createView(adContainer)
                        adView?.let {
                            // The row follows the current reading theme, treating a missing theme
                            // as day mode.
                            val isNightModel = bbfViewModel?.browserSettingTheme?.value?.isNightMode() ?: false
                            bookUnlockAdViewProvider?.onReadThemeChanged(isNightModel)
                            // 设置广告view尺寸
                            adView.layoutParams = LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.WRAP_CONTENT,
                                44.dpToPx()
                            ).apply {
                                // Rows are right-aligned; the -1dp end margin pushes them one dp
                                // past the container's edge.
                                gravity = Gravity.END or Gravity.BOTTOM
                                bottomMargin = 8.dpToPx()
                                marginEnd = (-1).dpToPx()
                            }
                            // The ad row is added before the check-in row, so it appears on top.
                            adContainer.addView(adView)
                        }
                    }
                } catch (e: Exception) {
                    ILog.e(TAG, "Failed to init BookUnlockAdViewProvider", e)
                }
            }

            // 初始化签到方案
            try {
                // Built whether or not the ad row was created.
                checkInViewProvider = CheckInViewProvider().apply {
                    this.init(fragment, getChapIndex(), false)
                }
                val checkInView = checkInViewProvider?.createView(adContainer)
                checkInView?.let {
                    // 设置主题（匹配当前阅读主题）
                    val isNightModel = bbfViewModel?.browserSettingTheme?.value?.isNightMode() ?: false
                    checkInViewProvider?.onReadThemeChanged(isNightModel)

                    // 根据条件显示/隐藏签到view
                    checkInViewProvider?.updateView(checkInViewProvider?.shouldShowCheckInTip()?:false)

                    // 设置签到view尺寸
                    it.layoutParams = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        44.dpToPx()
                    ).apply {
                        // Same placement as the ad row but with a 12dp bottom margin instead of
                        // 8dp.
                        gravity = Gravity.END or Gravity.BOTTOM
                        bottomMargin = 12.dpToPx()
                        marginEnd = (-1).dpToPx()
                    }
                    adContainer.addView(it)
                }
            } catch (e: Exception) {
                ILog.e(TAG, "Failed to init CheckInViewProvider", e)
            }
        } catch (e: Exception) {
            // Only logged; the dialog still shows the cashier without these rows.
            ILog.e(TAG, "Failed to init ad unlock and check-in views", e)
        }
    }


    override fun dismiss() {
        // Reset before the host's views are restored.
        isRechargeDialogShowing = false
        // The host's ad and check-in views, hidden in onResume, are shown again only while an
        // activity is attached.
        if (activity != null) {
            (bookBrowserFragment?.mPresenter as? BookBrowserPresenter)?.let { bookBrowserPresenter ->
                bookBrowserPresenter.feePresenter?.showAdUnlockAndCheckInViews()
            }
        }
        super.dismiss()
    }
    /**
     * A field initialised at construction, so onViewCreated and onDestroyView add and remove the
     * same listener instance.
     */
    private val focusChange = ViewTreeObserver.OnWindowFocusChangeListener { hasFocus ->
        rechargeStayTimeReporter.onFocusChanged(hasFocus)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Registered on every view creation and removed in onDestroyView, which keeps the add and
        // remove calls paired.
        view.viewTreeObserver.addOnWindowFocusChangeListener(focusChange)
    }
}
