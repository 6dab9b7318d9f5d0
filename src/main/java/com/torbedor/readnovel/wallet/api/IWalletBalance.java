/*
 * Router provider for wallet balances: reading coins, bonus coins, points, and the state of points
 * conversion, all exposed as LiveData. It also offers a balance refresh request and a countdown
 * dialog. insOrNull finds the provider registered under PATH.
 */
package com.torbedor.readnovel.wallet.api;

import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LiveData;

import com.torbedor.readnovel.wallet.api.model.MineWalletInfo;
import com.torbedor.router.api.IProvider;
import com.torbedor.router.api.Router;

/**
 * 钱包余额服务（/main/wallet_assets/balance/ac）：阅读币、金币、积分及其兑换倒计时
 */
public interface IWalletBalance extends IProvider {

    /**
     * Route key under which the implementation must be registered for insOrNull to find it.
     */
    String PATH = "/main/wallet_assets/balance/ac";

    /**
     * Null when no provider is registered under {@link #PATH}.
     */
    static IWalletBalance insOrNull() {
        // The instanceof check returns null both when nothing is registered and when the
        // registered object does not implement this interface.
        Object provider = Router.getInstance().getProvider(PATH);
        return provider instanceof IWalletBalance ? (IWalletBalance) provider : null;
    }

    /** 阅读币余额 */
    LiveData<Integer> getReadCoin();

    /** 金币余额 */
    LiveData<Integer> getBonus();

    /** 积分 */
    LiveData<Integer> getPoints();

    /** 积分兑换倒计时（秒），0 为无倒计时 */
    LiveData<Long> getConversionTime();

    /** 兑换所需最少积分 */
    LiveData<Integer> getMinPoints();

    /** 上次兑换所得金币 */
    LiveData<Integer> getLastConversionBonus();

    /** 余额刷新通知 */
    LiveData<Boolean> getRefreshBalance();

    /** 我的页资产数据 */
    LiveData<MineWalletInfo> getMineWallet();

    /** 是否充值用户 */
    boolean isRechargeUser();

    /** 是否有成功的充值记录 */
    boolean havaSuccessRechargeRecord();

    /** 记录服务端返回的历史充值用户状态 */
    void setHistoryRechargeUser(boolean isRechargeUser);

    /** 请求余额 */
    void requestBalance();

    /**
     * 积分兑换倒计时弹窗
     *
     * @param remainSeconds 剩余秒数
     * @param minPoints     兑换所需最少积分
     * @param lastConversionBonus 上次兑换所得金币
     * @param fromWeb       由 H5 页发起
     */
    void showWalletCountDownDialog(FragmentManager fragmentManager, long remainSeconds,
                                   int minPoints, int lastConversionBonus, boolean fromWeb);

    /**
     * Overload for native callers, which passes fromWeb as false.
     */
    default void showWalletCountDownDialog(FragmentManager fragmentManager, long remainSeconds,
                                           int minPoints, int lastConversionBonus) {
        showWalletCountDownDialog(fragmentManager, remainSeconds, minPoints, lastConversionBonus, false);
    }
}
