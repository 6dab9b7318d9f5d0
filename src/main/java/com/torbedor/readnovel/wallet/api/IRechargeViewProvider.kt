/*
 * Contract for the recharge cashier shown inside the reader. A host calls onInit with an InitInfo
 * holding the book, the chapter index, the cashier position, view-model and lifecycle owners, and
 * optional callbacks. It then calls onCreateView, and afterwards reports theme changes and asks
 * whether auto-ordering is on. In InitInfo, isDark and onRechargeExposed are var and can be
 * reassigned after construction. The other properties are fixed.
 */
package com.torbedor.readnovel.wallet.api

import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelStoreOwner
import com.torbedor.readnovel.wallet.api.model.CashierNetData
import com.torbedor.router.api.IProvider

/**
 * 阅读器内的充值收银台视图
 */
interface IRechargeViewProvider : IProvider {

    /**
     * 初始化，须在 onCreateView 之前调用
     */
    fun onInit(initInfo: InitInfo)

    /**
     * Returns the cashier view for container. Per onInit's contract, it must only be called after
     * onInit.
     */
    fun onCreateView(container: ViewGroup): View

    /**
     * 是否开启章节自动购买
     */
    fun isAutoOrder(): Boolean

    /**
     * 阅读页主题切换
     */
    fun onReadThemeChanged(isDark: Boolean)

    /**
     * @property chapIndex 章节索引，从 0 开始
     * @property position 收银台位置
     * @property price 章节价格（多章购买位置使用）
     * @property originPrice 章节原价
     * @property isDark 是否夜间主题，主题切换时更新
     * @property onPurchaseFinished 支付结束（是否成功, 档位类型）
     */
    data class InitInfo(
        val fragment: Fragment,
        val bookId: Int,
        val bookName: String?,
        val chapIndex: Int,
        val position: String,
        var isDark: Boolean,
        val isShortBook: Boolean,
        val vmStoreOwner: ViewModelStoreOwner,
        val lifecycleOwner: LifecycleOwner,
        val price: String = "",
        val originPrice: String = "",
        val onPurchaseFinished: ((Boolean, Int) -> Unit)? = null,
        /** 点击 VIP 档位 */
        val onVipGearClicked: (() -> Unit)? = null,
        /** 点击"购买解锁章节"主按钮 */
        val onPurchaseUnlockChapter: (() -> Unit)? = null,
        /** 点击「查看激励规则」 */
        val onShowBonusRules: (() -> Unit)? = null,
        /** 领取免费福利按钮点击 */
        val onGetFreeBonusClick: (() -> Unit)? = null,
        /** 用户主动关闭 */
        val onClickClose: (() -> Unit)? = null,
        /** 收银台数据更新 */
        val onPayDataUpdate: ((CashierNetData?) -> Unit)? = null,
        /** 充值档位曝光 */
        var onRechargeExposed: (() -> Unit)? = null,
        /** 收银台接口数据加载成功 */
        val onCashierDataLoaded: (() -> Unit)? = null,
    )
}
