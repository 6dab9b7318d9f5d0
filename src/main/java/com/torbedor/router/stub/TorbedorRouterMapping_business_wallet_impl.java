/*
 * Registers the wallet module's routes. These are providers for VIP, dialog tasks, balance, views,
 * subscription and payment, plus fragments and activities for the VIP, renewal and wallet screens.
 * Every route is a pair of calls that share one key: a type-specific registration with the Class,
 * followed by addPath with that class's getName() string.
 */
package com.torbedor.router.stub;

import com.torbedor.router.api.IBinder;
import com.torbedor.router.api.Router;

/**
 * Stateless IBinder implementation whose map() carries seventeen route pairs.
 */
public class TorbedorRouterMapping_business_wallet_impl implements IBinder {
    /**
     * Issues its pairs in this order: five providers, then two fragment-and-activity groups, then
     * four wallet activities, then four more providers.
     */
    @Override
    public void map() {
        Router.getInstance().addProvider("/main/vip/vip_provider", com.torbedor.readnovel.wallet.impl.VipProvider.class);
        Router.getInstance().addPath("/main/vip/vip_provider", com.torbedor.readnovel.wallet.impl.VipProvider.class.getName());
        // Sign-in and auto sign-in tasks get separate keys, sign_in_dialog_task and
        // auto_sign_in_dialog_task, each bound to its own class in the dialog package.
        Router.getInstance().addProvider("/main/wallet/sign_in_dialog_task", com.torbedor.readnovel.wallet.impl.dialog.SignInDialogTask.class);
        Router.getInstance().addPath("/main/wallet/sign_in_dialog_task", com.torbedor.readnovel.wallet.impl.dialog.SignInDialogTask.class.getName());
        Router.getInstance().addProvider("/main/wallet/auto_sign_in_dialog_task", com.torbedor.readnovel.wallet.impl.dialog.AutoSignInDialogTask.class);
        Router.getInstance().addPath("/main/wallet/auto_sign_in_dialog_task", com.torbedor.readnovel.wallet.impl.dialog.AutoSignInDialogTask.class.getName());
        Router.getInstance().addProvider("/main/wallet/notification_detainment", com.torbedor.readnovel.wallet.impl.dialog.NotificationDetainmentDialogTask.class);
        Router.getInstance().addPath("/main/wallet/notification_detainment", com.torbedor.readnovel.wallet.impl.dialog.NotificationDetainmentDialogTask.class.getName());
        // The balance key ends in /ac and sits under /main/wallet_assets/ rather than
        // /main/wallet/, so its prefix differs from its neighbours.
        Router.getInstance().addProvider("/main/wallet_assets/balance/ac", com.torbedor.readnovel.wallet.impl.WalletBalanceProvider.class);
        Router.getInstance().addPath("/main/wallet_assets/balance/ac", com.torbedor.readnovel.wallet.impl.WalletBalanceProvider.class.getName());
        // The renewal screen has two routes: /main/vip/renewal_fragment for RenewalFragment
        // through addFragment, and /main/vip/renewal for RenewalActivity through add. The VIP pair
        // below follows the same layout with vip_fragment and vip.
        Router.getInstance().addFragment("/main/vip/renewal_fragment", com.torbedor.readnovel.wallet.impl.renewal.RenewalFragment.class);
        Router.getInstance().addPath("/main/vip/renewal_fragment", com.torbedor.readnovel.wallet.impl.renewal.RenewalFragment.class.getName());
        Router.getInstance().add("/main/vip/renewal", com.torbedor.readnovel.wallet.impl.renewal.RenewalActivity.class);
        Router.getInstance().addPath("/main/vip/renewal", com.torbedor.readnovel.wallet.impl.renewal.RenewalActivity.class.getName());
        Router.getInstance().addFragment("/main/vip/vip_fragment", com.torbedor.readnovel.wallet.impl.vip.VipFragment.class);
        Router.getInstance().addPath("/main/vip/vip_fragment", com.torbedor.readnovel.wallet.impl.vip.VipFragment.class.getName());
        Router.getInstance().add("/main/vip/vip", com.torbedor.readnovel.wallet.impl.vip.VipActivity.class);
        Router.getInstance().addPath("/main/vip/vip", com.torbedor.readnovel.wallet.impl.vip.VipActivity.class.getName());
        Router.getInstance().add("/main/wallet/page_consumption_history", com.torbedor.readnovel.wallet.impl.activity.ConsumptionHistoryActivity.class);
        Router.getInstance().addPath("/main/wallet/page_consumption_history", com.torbedor.readnovel.wallet.impl.activity.ConsumptionHistoryActivity.class.getName());
        // page_recharge and page_recharge_history are distinct keys. The longer one maps to
        // RechargeHistoryActivity, for which getName() gives
        // com.torbedor.readnovel.wallet.impl.activity.RechargeHistoryActivity.
        Router.getInstance().add("/main/wallet/page_recharge", com.torbedor.readnovel.wallet.impl.activity.RechargeActivity.class);
        Router.getInstance().addPath("/main/wallet/page_recharge", com.torbedor.readnovel.wallet.impl.activity.RechargeActivity.class.getName());
        Router.getInstance().add("/main/wallet/page_recharge_history", com.torbedor.readnovel.wallet.impl.activity.RechargeHistoryActivity.class);
        Router.getInstance().addPath("/main/wallet/page_recharge_history", com.torbedor.readnovel.wallet.impl.activity.RechargeHistoryActivity.class.getName());
        Router.getInstance().add("/main/wallet/page_wallet", com.torbedor.readnovel.wallet.impl.activity.WalletActivity.class);
        Router.getInstance().addPath("/main/wallet/page_wallet", com.torbedor.readnovel.wallet.impl.activity.WalletActivity.class.getName());
        // View providers go through addProvider like the dialog tasks, and their keys use a
        // provider_ prefix. The subscribe_dialog key below maps to SubscribeProvider, whose name
        // does not contain the word dialog.
        Router.getInstance().addProvider("/main/wallet/provider_recharge_view", com.torbedor.readnovel.wallet.impl.view.RechargeViewProvider.class);
        Router.getInstance().addPath("/main/wallet/provider_recharge_view", com.torbedor.readnovel.wallet.impl.view.RechargeViewProvider.class.getName());
        Router.getInstance().addProvider("/main/wallet/provider_vip_cashier", com.torbedor.readnovel.wallet.impl.view.VipCashierViewProvider.class);
        Router.getInstance().addPath("/main/wallet/provider_vip_cashier", com.torbedor.readnovel.wallet.impl.view.VipCashierViewProvider.class.getName());
        Router.getInstance().addProvider("/main/wallet/subscribe_dialog", com.torbedor.readnovel.wallet.impl.SubscribeProvider.class);
        Router.getInstance().addPath("/main/wallet/subscribe_dialog", com.torbedor.readnovel.wallet.impl.SubscribeProvider.class.getName());
        Router.getInstance().addProvider("/main/wallet/pay_provider", com.torbedor.readnovel.wallet.impl.PayProvider.class);
        Router.getInstance().addPath("/main/wallet/pay_provider", com.torbedor.readnovel.wallet.impl.PayProvider.class.getName());
    }
}
