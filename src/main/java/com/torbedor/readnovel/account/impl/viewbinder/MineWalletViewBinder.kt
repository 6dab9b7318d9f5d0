/*
 * Renders the Me tab's wallet row from the wallet module's mineWallet value rather than from its
 * item, which is an empty Model marker. Each bind reads the current coins and bonus. A tap reports
 * a "mine_wallet" click through clickEventTrack and then routes to the wallet page with style
 * "vip_wallet_bonus".
 */
package com.torbedor.readnovel.account.impl.viewbinder

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewBinder
import com.torbedor.readnovel.account.impl.databinding.MineItemWalletBinding
import com.torbedor.readnovel.sdk.ext.withDebounceClick
import com.torbedor.readnovel.wallet.api.IWalletBalance
import com.torbedor.readnovel.wallet.api.model.MineWalletInfo
import com.torbedor.router.api.Router

/** The Me tab's VIP wallet card ("vip_wallet_bonus"): coins and bonus; tapping opens the wallet. */
class MineWalletViewBinder(
    val fragment: Fragment,
    val clickEventTrack: (View, String) -> Unit
) : ItemViewBinder<MineWalletViewBinder.Model, MineWalletViewBinder.ViewHolder>() {

    /**
     * Carries no data; it only gives the card a place in the list.
     */
    class Model

    class ViewHolder(val binding: MineItemWalletBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder =
        ViewHolder(MineItemWalletBinding.inflate(inflater, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, item: Model) {
        /**
         * Read at bind time, so the numbers change only when the row is bound again. A missing
         * provider, a value of another type or a null wallet shows 0 for both.
         */
        val wallet = (IWalletBalance.insOrNull()?.mineWallet?.value as? MineWalletInfo)?.wallet
        holder.binding.balanceText.text = (wallet?.readCoin ?: 0).toString()
        holder.binding.bonusText.text = (wallet?.voucher ?: 0).toString()
        holder.binding.root.withDebounceClick {
            // Without an Activity context, the tap does nothing, not even the tracking call.
            val activity = it.context as? Activity ?: return@withDebounceClick
            clickEventTrack(holder.itemView, "mine_wallet")
            Router.getInstance().build("/main/wallet/page_wallet").withString("style", "vip_wallet_bonus").navigation(activity)
        }
    }
}
