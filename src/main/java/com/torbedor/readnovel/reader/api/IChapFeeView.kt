/*
 * Declares the contract for a paid-chapter view in the reader. The host passes everything through
 * InitInfo: the fragment, the lifecycle and ViewModel owners, the prices, an optional status
 * controller and callbacks. It then asks the view to build itself in a container and forwards
 * theme changes. Outcomes come back through InitInfo's callbacks.
 */
package com.torbedor.readnovel.reader.api

import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelStoreOwner
import com.torbedor.component.reader.browser.control.bean.ThemeBean
import com.torbedor.readnovel.wallet.api.model.CashierNetData

interface IChapFeeView {

    /**
     * 初始化付费视图
     */
    fun onInit(initInfo: InitInfo)

    /**
     * 阅读页主题切换
     */
    fun onReadThemeChanged(theme: ThemeBean)

    fun onCreateView(container: ViewGroup): View


    //是否开启章节自动购买
    var autoOrder: Boolean

    interface IStatusControl {
        fun showStatusLoading()
        /**
         * Both parameters default to null, so a caller may show an error with no text and no retry
         * handler.
         */
        fun showStatusError(errorTips: String? = null, click: ((View) -> Unit)? = null)
        fun hideStatusView()
    }

    /**
     * trackPositionFrom defaults to position, because a Kotlin default may use earlier parameters;
     * theme, isShortBook and onRechargeExposed are var, so they can change after construction.
     */
    data class InitInfo(
        val fragment: Fragment,
        val bookId: Int,
        val bookName: String?,
        val chapIndex: Int,
        //是否单章购买
        val chapIndexSingleDown: Boolean = false,
        val form: Int,
        val position: String,
        val trackPositionFrom: String = position,
        val vmStoreOwner: ViewModelStoreOwner,
        val lifecycleOwner: LifecycleOwner,
        val price: Float,
        val originalPrice: Float,
        val statusControl: IStatusControl?,
        val chapPaySuccessBlock: ((ChapFeeCfgItem, ChapPayResult, isAuto: Boolean) -> Unit)? = null,
        var theme: ThemeBean? = null,
        /** 当前书籍是否为短书 */
        var isShortBook: Boolean = false,
        /** 来源 */
        val argSource: String = "",
        val onPurchaseFinished: ((Boolean, Int) -> Unit)?,
        val onPayDataUpdate: ((CashierNetData) -> Unit)? = null,
        /** 用户主动关闭弹窗 */
        val onClickClose: (() -> Unit)? = null,
        /** 点击 VIP 档位 */
        val onVipGearClicked: (() -> Unit)? = null,
        /** 充值档位曝光 */
        var onRechargeExposed: (() -> Unit)? = null,
        /** 收银台接口数据加载成功 */
        val onCashierDataLoaded: (() -> Unit)? = null,
        /** 点击"购买解锁章节"主按钮 */
        val onPurchaseUnlockChapter: (() -> Unit)? = null,
        /** 点击「查看激励规则」 */
        val onShowBonusRules: (() -> Unit)? = null,
        /** 领取免费福利按钮点击 */
        val onGetFreeBonusClick: (() -> Unit)? = null,
    )

    /**
     * Values for InitInfo.form that separate showing in the read page from showing in a dialog.
     */
    companion object {
        const val FORM_READ_PAGE = 1
        const val FORM_DIALOG = 2
    }
}
