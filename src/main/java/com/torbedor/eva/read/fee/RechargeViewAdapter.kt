package com.torbedor.eva.read.fee

import android.view.View
import android.view.ViewGroup
import com.torbedor.component.reader.browser.control.bean.ThemeBean
import com.torbedor.readnovel.reader.api.IChapFeeView
import com.torbedor.readnovel.wallet.api.IRechargeViewProvider
import com.torbedor.readnovel.wallet.api.constants.WalletRouterConst
import com.torbedor.router.api.Router

/**
 * A chapter's fee view as the wallet's recharge view in the reader ([IRechargeViewProvider]): the
 * fee view's init info goes to the recharge view, which calls back the reader's unlock, rules,
 * bonus and payment callbacks.
 */
class RechargeViewAdapter : IChapFeeView {

    /** One recharge view a fee view: the provider holds its view's state, so each adapter has its own. */
    private val provider: IRechargeViewProvider =
        Router.getInstance().getProvider(WalletRouterConst.PROVIDER_RECHARGE_VIEW)!!.javaClass
            .getDeclaredConstructor().newInstance() as IRechargeViewProvider

    override var autoOrder: Boolean
        get() = provider.isAutoOrder()
        set(_) {}

    override fun onInit(initInfo: IChapFeeView.InitInfo) {
        provider.onInit(
            IRechargeViewProvider.InitInfo(
                fragment = initInfo.fragment,
                bookId = initInfo.bookId,
                bookName = initInfo.bookName,
                chapIndex = initInfo.chapIndex,
                position = initInfo.position,
                isDark = initInfo.theme?.isNightMode == true,
                isShortBook = initInfo.isShortBook,
                vmStoreOwner = initInfo.vmStoreOwner,
                lifecycleOwner = initInfo.lifecycleOwner,
                price = initInfo.price.toInt().toString(),
                originPrice = initInfo.originalPrice.toInt().toString(),
                onPurchaseFinished = initInfo.onPurchaseFinished,
                onVipGearClicked = initInfo.onVipGearClicked,
                onPurchaseUnlockChapter = initInfo.onPurchaseUnlockChapter,
                onShowBonusRules = initInfo.onShowBonusRules,
                onGetFreeBonusClick = initInfo.onGetFreeBonusClick,
                onClickClose = initInfo.onClickClose,
                onPayDataUpdate = { data -> data?.let { initInfo.onPayDataUpdate?.invoke(it) } },
                onRechargeExposed = initInfo.onRechargeExposed,
                onCashierDataLoaded = initInfo.onCashierDataLoaded,
            )
        )
    }

    override fun onReadThemeChanged(theme: ThemeBean) = provider.onReadThemeChanged(theme.isNightMode)

    override fun onCreateView(container: ViewGroup): View = provider.onCreateView(container)
}
