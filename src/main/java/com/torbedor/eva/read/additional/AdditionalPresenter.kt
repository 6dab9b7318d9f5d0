/*
 * Controls a welfare entry in the reader's title bar. The entry is inflated from the fragment's
 * additional view stub when a book opens and starts hidden. It is shown only once a valid page
 * index is known and the gate checks pass: safe audit on, not VIP, no positive read-coin balance,
 * an initialized SDK, and a strategy switch set to true. VIP-state and balance LiveData, plus page
 * changes that cross the valid-index boundary, all feed one status method that sets visibility and
 * tracks exposure. The theme is cached so a later inflation still gets its colour and its day or
 * night icon.
 */
package com.torbedor.eva.read.additional

import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.os.Message
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import com.cy.common.base.bean.strategy.pos.ReaderBarTitleWelfareEnterStrategyWrapper
import com.cy.common.base.bean.strategy.pos.ReaderFloatWelfareEnterStrategyWrapper
import com.cy.common.base.bean.strategy.pos.base.StrategyType
import com.cy.common.base.context.SDKContext
import com.cy.common.base.factory.CoreFactory
import com.cy.library.logger.ADLog
import com.torbedor.app.log.api.ILog
import com.torbedor.app.track.ITrackable
import com.torbedor.app.track.doTrackEvent
import com.torbedor.app.track.putIfAbsent
import com.torbedor.component.reader.browser.BrowserPresenter
import com.torbedor.component.reader.browser.IBrowserPresenter
import com.torbedor.component.reader.browser.IBrowserViewBase
import com.torbedor.component.reader.browser.control.bean.ThemeBean
import com.torbedor.component.reader.browser.ui.BookFragment
import com.torbedor.readnovel.reader.ui.ReaderDrawables
import com.torbedor.readnovel.reader.ui.ResourceRefSlots
import com.torbedor.readnovel.reader.ui.databinding.MenuReadTitlebarBinding
import com.torbedor.readnovel.sdk.ext.GlobalSwitch
import com.torbedor.readnovel.sdk.ext.withDebounceClick
import com.torbedor.readnovel.wallet.api.IVipProvider
import com.torbedor.readnovel.wallet.api.IWalletBalance
import com.torbedor.router.api.Router
import org.json.JSONObject

/**
 * Most lifecycle overrides only forward to the interface defaults; the real work happens in
 * onBookOpen, onPageChange and updateTheme.
 */
class AdditionalPresenter(private val bookFragment: BookFragment<out BrowserPresenter>) : IBrowserPresenter {
    companion object {
        const val TAG = "AdditionalPresenter"

        /**
         * Checks the gates in order and returns false at the first failure. A null VIP provider or
         * an unknown balance does not block. For example, with the switch on, not VIP, a balance
         * of 0 and the strategy switch true, the result is true.
         */
        fun isCanShowTitleBarEntrance(): Boolean {
            val isSafeAudit = GlobalSwitch.isSafeAudit()
            ILog.i(TAG, "isCanShowTitleBarEntrance isSafeAudit:" + isSafeAudit)
            if (!isSafeAudit) {
                ILog.w(TAG,"isCanShowTitleBarEntrance 本次不展示弹窗: isSafeAudit != true")
                return false
            }
            val isVip = IVipProvider.instOrNull()?.isVip
            ILog.i(TAG, "isCanShowTitleBarEntrance isVip:" + isVip)
            if (isVip == true) {
                ILog.w(TAG,"isCanShowTitleBarEntrance 本次不展示弹窗 reason: isVip")
                return false
            }
            // If the wallet or its LiveData value is null, the balance check is skipped entirely.
            // The return inside let exits the whole function.
            IWalletBalance.insOrNull()?.readCoin?.value?.let { readCoin ->
                ILog.i(TAG, "isCanShowTitleBarEntrance readCoin:" + readCoin)
                if (readCoin > 0) {
                    ILog.w(TAG,"isCanShowTitleBarEntrance 本次不展示弹窗 reason: 账户有余额")
                    return false
                }
            }

            val adPos = StrategyType.ReaderBarTitleWelfareEnter.key
            // The strategy is looked up only when the SDK reports it is initialized and the
            // position key is non-blank; otherwise config is null.
            val config: ReaderBarTitleWelfareEnterStrategyWrapper? = if (!SDKContext.isInit()) {
                ADLog.w("CYAdSDK", "getPosStrategy SDK未初始化")
                null
            } else if (!adPos.isNullOrBlank()) {
                val posStrategy = CoreFactory.getStrategyManager()
                    ?.getPosStrategy(adPos, ReaderBarTitleWelfareEnterStrategyWrapper::class.java)
                ADLog.i("CYAdSDK", "getPosStrategy adPos:" + adPos + ", config: " + posStrategy)
                posStrategy
            } else {
                ADLog.w("CYAdSDK", "getPosStrategy adPos.isNullOrBlank()")
                null
            }
            ILog.i(TAG, "isCanShowTitleBarEntrance isStrategyOK wrapper:" + config)

            // Comparing with true makes a null wrapper, strategy or switch count as false.
            if (config?.strategy?.switch == true) {
                return true
            }

            return false
        }

        /**
         * Uses the same gate order as isCanShowTitleBarEntrance, differing only in the strategy
         * position key and wrapper type it reads.
         */
        fun isCanShowFloatEntrance(): Boolean {
            val isSafeAudit = GlobalSwitch.isSafeAudit()
            ILog.i(TAG, "isCanShowFloatEntrance isSafeAudit:" + isSafeAudit)
            if (!isSafeAudit) {
                ILog.w(TAG,"isCanShowFloatEntrance 本次不展示弹窗: isSafeAudit != true")
                return false
            }
            val isVip = IVipProvider.instOrNull()?.isVip
            ILog.i(TAG, "isCanShowFloatEntrance isVip:" + isVip)
            if (isVip == true) {
                ILog.w(TAG,"isCanShowFloatEntrance 本次不展示弹窗 reason: isVip")
                return false
            }
            IWalletBalance.insOrNull()?.readCoin?.value?.let { readCoin ->
                ILog.i(TAG, "isCanShowFloatEntrance readCoin:" + readCoin)
                if (readCoin > 0) {
                    ILog.w(TAG,"isCanShowFloatEntrance 本次不展示弹窗 reason: 账户有余额")
                    return false
                }
            }

            val adPos = StrategyType.ReaderFloatWelfareEnter.key
            val config: ReaderFloatWelfareEnterStrategyWrapper? = if (!SDKContext.isInit()) {
                ADLog.w("CYAdSDK", "getPosStrategy SDK未初始化")
                null
            } else if (!adPos.isNullOrBlank()) {
                val posStrategy = CoreFactory.getStrategyManager()
                    ?.getPosStrategy(adPos, ReaderFloatWelfareEnterStrategyWrapper::class.java)
                ADLog.i("CYAdSDK", "getPosStrategy adPos:" + adPos + ", config: " + posStrategy)
                posStrategy
            } else {
                ADLog.w("CYAdSDK", "getPosStrategy adPos.isNullOrBlank()")
                null
            }
            ILog.i(TAG, "isCanShowFloatEntrance isStrategyOK wrapper:" + config)

            if (config?.strategy?.switch == true) {
                return true
            }

            return false
        }
    }

    /**
     * Null until showReadTitleBar inflates the stub; every use goes through a safe call, so
     * earlier calls change nothing.
     */
    private var readTitleBarBinding: MenuReadTitlebarBinding? = null
    /**
     * Latest theme from updateTheme, kept so that a binding created later can be styled with it.
     */
    private var themeBean: ThemeBean? = null

    @Volatile
    private var curPageIndex: Int = -100

    /**
     * Visibility becomes VISIBLE only when a page index above -1 is stored and
     * isCanShowTitleBarEntrance passes; otherwise it is GONE. The view is touched only when the
     * target differs from the current state, so repeated calls with the same outcome do not track
     * twice. The from argument only labels the log line.
     */
    private fun changeTitlebarWelfareEntranceStatus(from: String) {
        val root: FrameLayout? = readTitleBarBinding?.root
        if (root != null) {
            val it = if (curPageIndex > -1 && isCanShowTitleBarEntrance()) {
                View.VISIBLE
            } else {
                View.GONE
            }
            ILog.i(TAG, "changeTitlebarWelfareEntranceStatus, from:" + from + ", it:" + it + ", curPageIndex:" + curPageIndex)
            if (root.visibility != it) {
                root.visibility = it
                if (it == View.VISIBLE) {
                    // Exposure is tracked only on a transition into VISIBLE, and only when the
                    // fragment implements ITrackable.
                    if (bookFragment is ITrackable) {
                        bookFragment.doTrackEvent("get_read_content",
                            JSONObject().apply { putIfAbsent("position", "bonus_icon_welfare") }
                        )

                    }

                }
            }
        }
    }


    /**
     * Setup runs only while the binding is null. Once it exists, both the inflation and the
     * observer registration below are skipped. If the fragment returns no stub, the binding stays
     * null, so a later call repeats this whole block.
     */
    private fun showReadTitleBar() {
        if (readTitleBarBinding == null) {
            bookFragment.getAdditionalViewStub()?.apply {
                setLayoutResource(ResourceRefSlots.menuReadTitlebar)
                val root: View = this.inflate()

                readTitleBarBinding = MenuReadTitlebarBinding.bind(root).apply {
                    // A click opens the welfare reward route in the fragment's activity and tracks
                    // a click event with the same position value used for exposure.
                    this.root.withDebounceClick {
                        Router.getInstance().build("/main/welfare/reward/activity/")
                            .navigation(bookFragment.activity)

                        if (bookFragment is ITrackable) {
                            bookFragment.doTrackEvent("click_read_content",
                                JSONObject().apply { putIfAbsent("position", "bonus_icon_welfare") }
                            )

                        }
                    }

                    // Applies any theme cached before inflation; a null theme leaves the label
                    // unstyled until updateTheme runs.
                    setTheme(this.titleText, themeBean)
                }

                // The height is the gap between the additional bottom and top offsets, each
                // defaulting to 0. For example, a top of 80 and a bottom of 200 give a bar 120
                // high, placed 80 below the top at the end edge.
                val additionalTop = bookFragment.mAdditionalTop ?: 0
                val additionalBottom = bookFragment.mAdditionalBottom ?: 0
                val additionalHeight: Int = additionalBottom - additionalTop
                ILog.i(TAG, "showReadTitleBar additionalTop:" + additionalTop + ", additionalBottom:" + additionalBottom + ", additionalHeight:" + additionalHeight)
                val titleBarHeight = bookFragment.mAdditionalTop ?:0

                root.layoutParams = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT, additionalHeight).apply {
                    this.topMargin = titleBarHeight
                    this.gravity = Gravity.END
                }
                // Starts hidden; only changeTitlebarWelfareEntranceStatus makes it visible.
                root.visibility = View.GONE
            }

            // Both observers are bound to the fragment's lifecycle, so visibility is re-evaluated
            // on each VIP or balance change. LiveData also delivers an already-set value when the
            // observer becomes active.
            IVipProvider.instOrNull()?.vipState?.observe(bookFragment, Observer<Int> {
                ILog.i(TAG, "vipState:" + it)

                changeTitlebarWelfareEntranceStatus("vipState")
            })

            IWalletBalance.insOrNull()?.readCoin?.observe(bookFragment, Observer<Int?> {
                ILog.i(TAG, "readCoin:" + it)

                changeTitlebarWelfareEntranceStatus("readCoin")
            })
        }
    }

    /**
     * Always caches the theme, and restyles the label at once only if the bar has already been
     * inflated.
     */
    fun updateTheme(bean: ThemeBean) {
        ILog.i(TAG, "updateTheme bean:" + bean + ", readTitleBarBinding:" + readTitleBarBinding)

        this.themeBean = bean
        readTitleBarBinding?.titleText?.let {
            setTheme(it, bean)
        }
    }

    /**
     * This override and the similar ones below only call the interface default and add no
     * behaviour.
     */
    override fun onBookViewInit() {
        super.onBookViewInit()
    }

    /**
     * Inflation is tied to book open, so page changes before it cannot show the entry because
     * there is no binding yet.
     */
    override fun onBookOpen() {
        super.onBookOpen()
        ILog.i(TAG, "onBookOpen")
        showReadTitleBar()
    }

    override fun onBookOpenBeforeOpenPosition() {
        super.onBookOpenBeforeOpenPosition()
    }

    override fun onBookNavigationSuccess() {
        super.onBookNavigationSuccess()
    }

    override fun onChapListLoaded(chapCount: Int, flag: Boolean) {
        super.onChapListLoaded(chapCount, flag)
    }

    override fun onAlreadyLasePage(flag: Boolean) {
        super.onAlreadyLasePage(flag)
    }

    override fun onAlreadyFirstPage() {
        super.onAlreadyFirstPage()
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
    }

    override fun onViewCreated(view: View?, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onStop() {
        super.onStop()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
    }

    override fun onNightModeChanged(isNightMode: Boolean) {
        super.onNightModeChanged(isNightMode)
    }

    /**
     * Returns whatever the default handling returns, adding no message handling of its own.
     */
    override fun jniHandleMessage(message: Message): Boolean {
        return super.jniHandleMessage(message)
    }

    override fun onJNIEventShowChapAdvertise(type: Int) {
        super.onJNIEventShowChapAdvertise(type)
    }

    override fun onBookViewSizeChange(
        width: Int,
        height: Int
    ) {
        super.onBookViewSizeChange(width, height)
    }

    override fun onMultiWindowModeChanged(isInMultiWindowMode: Boolean) {
        super.onMultiWindowModeChanged(isInMultiWindowMode)
    }

    /**
     * Visibility is re-evaluated only when the index crosses the validity boundary. For example,
     * going from -100 to 0 refreshes and may show the entry, going from 0 to -1 refreshes and
     * hides it, and going from 3 to 4 only stores the new index.
     */
    override fun onPageChange(
        eventTypeOrdinal: Int,
        chapterIndex: Int,
        catalogIndex: Int,
        pageIndex: Int,
        pageCount: Int
    ) {
        ILog.d(TAG, "onPageChange:" + eventTypeOrdinal + "," + chapterIndex + "," + catalogIndex + ", pageIndex:" + pageIndex + ", curPageIndex:" + curPageIndex + " readTitleBarBinding:" + readTitleBarBinding)
        if (curPageIndex > -1 && pageIndex > -1) {
            // Page index already valid before and now: only the index is updated below

        } else {
            // The index is stored before the status call because
            // changeTitlebarWelfareEntranceStatus reads curPageIndex to decide visibility.
            curPageIndex = pageIndex
            changeTitlebarWelfareEntranceStatus("onPageChange")
        }

        curPageIndex = pageIndex
    }

    /**
     * Returns early if either argument is null. Otherwise it sets the font colour and puts the
     * night or day welfare icon in the left drawable slot, leaving the other three slots empty.
     */
    fun setTheme(textView: TextView?, bean: ThemeBean?) {
        if (textView == null || bean == null) {
            return
        }

        textView.setTextColor(bean.fontColor)
        textView.setCompoundDrawablesWithIntrinsicBounds(
            if (bean.isNightMode) {
                ReaderDrawables.ic_titlebar_welfare_night
            } else {
                ReaderDrawables.ic_titlebar_welfare_day
            }, 0, 0, 0)
    }

    /**
     * Left empty; the presenter works through bookFragment and keeps no reference to this view.
     */
    override fun setView(view: IBrowserViewBase) {

    }
}
