/*
 * Renders the wallet card on the profile page from the MineWalletInfo held by IWalletBalance: a
 * recharge ratio label, coin, voucher and points counts, and a conversion countdown. It also
 * pulses the top-up button. Model carries no data, so every bind reads the wallet service afresh
 * and quits early if no data is there. Click routes to the wallet and recharge pages are set once
 * in onCreateViewHolder, and they report through clickEventTrack. The countdown is rebound on each
 * bind and opens a dialog when tapped.
 */
package com.torbedor.readnovel.account.impl.viewbinder

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Activity
import android.os.Build
import android.os.SystemClock
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewBinder
import com.torbedor.readnovel.account.impl.databinding.MineItemViewAssetsBinding
import com.torbedor.readnovel.sdk.ext.withDebounceClick
import com.torbedor.readnovel.wallet.api.IWalletBalance
import com.torbedor.readnovel.wallet.api.model.MineWalletInfo
import com.torbedor.router.api.Router
import app.resources.StringIds

/**
 * fragment supplies the view lifecycle owner the countdown binds to and the child fragment manager
 * the countdown dialog is shown in.
 */
class MineAssetsViewBinder(
    val fragment: Fragment,
    val clickEventTrack: (View, String) -> Unit
) : ItemViewBinder<MineAssetsViewBinder.Model, MineAssetsViewBinder.ViewHolder>() {

    companion object {
        /**
         * A recharge max_ratio equal to this value hides the ratio label.
         */
        const val RECHARGE_IS_MAX_RATIO = 0
        /**
         * Autosize bounds in dip, with AUTO_SIZE as the step: on supported devices the three
         * counts shrink from 24 down to 8 in steps of 1 to fit.
         */
        const val MIN_TEXT_SIZE = 8
        const val MAX_TEXT_SIZE = 24
        const val AUTO_SIZE = 1

        /**
         * Duration, in the units setLimitDuring takes, used to restart the countdown each time it
         * finishes.
         */
        const val COUNT_DOWN = 86399L
    }

    class Model

    class ViewHolder(val binding: MineItemViewAssetsBinding) :
        RecyclerView.ViewHolder(binding.root)

    private fun startAnimator(button: TextView) {
        /**
         * Scale goes 1 → 1.05 → 1. With repeatCount 2 and REVERSE, each axis plays 3 passes of
         * 1500 ms, about 4.5 s in total. Both axes run together.
         */
        val scaleXAnimator = ObjectAnimator.ofFloat(button, "scaleX", 1f, 1.05f, 1f).apply {
            repeatCount = 2
            repeatMode = ObjectAnimator.REVERSE
            duration = 1500L
        }
        val scaleYAnimator = ObjectAnimator.ofFloat(button, "scaleY", 1f, 1.05f, 1f).apply {
            repeatCount = 2
            repeatMode = ObjectAnimator.REVERSE
            duration = 1500L
        }
        val animatorSet = AnimatorSet().apply {
            playTogether(scaleXAnimator, scaleYAnimator)
            interpolator = AccelerateDecelerateInterpolator()
        }
        animatorSet.start()
    }

    override fun onBindViewHolder(holder: ViewHolder, item: Model) {
        // On any missing step (no service, no live value, wrong type), the views keep whatever
        // they showed before.
        val walletBalance = IWalletBalance.insOrNull() ?: return
        val walletData = walletBalance.mineWallet?.value ?: return
        val walletInfo = walletData as? MineWalletInfo ?: return

        val walletAd = walletInfo.recharge
        // A null recharge makes the comparison false, so the label is shown with "0". For example,
        // max_ratio 0 hides it, and 3 formats "3" into the text.
        if (walletAd?.max_ratio == RECHARGE_IS_MAX_RATIO) {
            holder.binding.ninthLabel.visibility = View.GONE
        } else {
            holder.binding.ninthLabel.visibility = View.VISIBLE
            holder.binding.ninthLabel.text = holder.itemView.context.getString(
                StringIds.mine_assets_ad_max_ratio, walletInfo.recharge?.max_ratio?.toString() ?: "0"
            )
        }

        // A missing wallet or field shows "0"; the wallet click later parses this coin text as a
        // Long.
        holder.binding.fifthLabel.text = walletInfo.wallet?.readCoin?.toString() ?: "0"
        holder.binding.secondLabel.text = walletInfo.wallet?.voucher?.toString() ?: "0"
        holder.binding.seventhLabel.text = walletInfo.wallet?.points?.toString() ?: "0"

        val conversionTime = walletInfo.wallet?.conversionTime
        // Only exactly 0L hides the timer; a null conversionTime shows it and starts it with a
        // duration of 0.
        if (conversionTime == 0L) {
            holder.binding.tvCountDown.visibility = View.GONE
        } else {
            holder.binding.tvCountDown.visibility = View.VISIBLE
            holder.binding.tvCountDown.bindLifecycle(fragment.viewLifecycleOwner)
            holder.binding.tvCountDown.setLimitDuring(walletInfo.wallet?.conversionTime ?: 0L)
            holder.binding.tvCountDown.start()
        }

        holder.binding.tvCountDown.withDebounceClick {
            val balance = IWalletBalance.insOrNull() ?: return@withDebounceClick
            val childFragmentManager = fragment.childFragmentManager
            // mElapseTime is treated as an end time in elapsed-realtime seconds. For example, 5000
            // minus 4,880,000 ms / 1000 gives 120 seconds remaining.
            val remainSeconds = holder.binding.tvCountDown.mElapseTime - SystemClock.elapsedRealtime() / 1000
            val minPoints = walletInfo.wallet?.minPoints ?: 0
            val lastConversionBonus = walletInfo.wallet?.lastConversionBonus ?: 0
            balance.showWalletCountDownDialog(
                childFragmentManager,
                remainSeconds,
                minPoints,
                lastConversionBonus
            )
        }

        // Restarting on finish makes the countdown loop for as long as the card is bound.
        holder.binding.tvCountDown.setOnTimerFinishListener {
            holder.binding.tvCountDown.setLimitDuring(COUNT_DOWN)
            holder.binding.tvCountDown.start()
        }

        // The uniform autosize call exists only from API 26; older devices keep the layout's fixed
        // text size.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            holder.binding.fifthLabel.setAutoSizeTextTypeUniformWithConfiguration(
                MIN_TEXT_SIZE, MAX_TEXT_SIZE, AUTO_SIZE, TypedValue.COMPLEX_UNIT_DIP
            )
            holder.binding.secondLabel.setAutoSizeTextTypeUniformWithConfiguration(
                MIN_TEXT_SIZE, MAX_TEXT_SIZE, AUTO_SIZE, TypedValue.COMPLEX_UNIT_DIP
            )
            holder.binding.seventhLabel.setAutoSizeTextTypeUniformWithConfiguration(
                MIN_TEXT_SIZE, MAX_TEXT_SIZE, AUTO_SIZE, TypedValue.COMPLEX_UNIT_DIP
            )
        }

        startAnimator(holder.binding.btnTopUp)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val binding = MineItemViewAssetsBinding.inflate(inflater, parent, false)
        val holder = ViewHolder(binding)
        // These listeners are set once per holder, so they read the coin label's text at click
        // time rather than capturing a bound value.
        holder.binding.bg.withDebounceClick {
            // Nothing is tracked or routed unless the view's context is an Activity.
            val activity = it.context as? Activity
            if (activity != null) {
                clickEventTrack(holder.itemView, "mine_wallet")
                Router.getInstance().build("/main/wallet/page_wallet")
                    .withString("style", "ad_my_wallet").withLong(
                        "read_coin",
                        holder.binding.fifthLabel.text.toString().toLong()
                    )
                    .navigation(activity)
            }
        }
        holder.binding.btnTopUp.withDebounceClick {
            val activity = it.context as? Activity
            if (activity != null) {
                clickEventTrack(holder.itemView, "mine_topup")
                // The position extra reuses the same "mine_topup" string that was sent to
                // clickEventTrack.
                Router.getInstance().build("/main/wallet/page_recharge")
                    .withString("position", "mine_topup")
                    .navigation(activity)
            }
        }
        return holder
    }
}
