/*
 * Shows a short, centered toast that announces bonus and/or points amounts, and ignores amounts
 * that are not positive. Each of the three public entry points chooses an icon from BgRes and
 * passes the work to one private builder. The builder inflates the layout from a language-adjusted
 * context on the UI thread, reveals only the sections whose amount is positive, and shows the
 * toast.
 */
package com.torbedor.base.util

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.Toast
import androidx.annotation.DrawableRes
import com.torbedor.app.base.databinding.ToastRewardHorizontalBinding
import com.torbedor.base.language.LanguageManager
import res.BgRes
import app.runtime.AppContext
import app.runtime.MessageObserverHub

/**
 * 金币/积分奖励反馈气泡（Toast 形式）。
 */
object RewardToast {

    fun showBonus(bonusAmount: Long) {
        if (bonusAmount <= 0) return
        showRewardToast(bonusAmount, 0, BgRes.ICON_BONUS)
    }

    fun showPoints(pointsAmount: Long) {
        if (pointsAmount <= 0) return
        showRewardToast(0, pointsAmount, BgRes.ICON_POINTS)
    }

    fun showBonusAndPoints(bonusAmount: Long, pointsAmount: Long) {
        if (bonusAmount <= 0 && pointsAmount <= 0) return
        // The combined icon is chosen only when both amounts are positive. For example, (5, 0)
        // gives ICON_BONUS and (0, 3) falls through to ICON_POINTS.
        val icon = when {
            bonusAmount > 0 && pointsAmount > 0 -> BgRes.ICON_BONUS_AND_POINTS
            bonusAmount > 0 -> BgRes.ICON_BONUS
            else -> BgRes.ICON_POINTS
        }
        showRewardToast(bonusAmount, pointsAmount, icon)
    }

    private fun showRewardToast(bonusAmount: Long, pointsAmount: Long, @DrawableRes iconRes: Int) {
        // With no application context, nothing is shown and no error is raised.
        val ctx = AppContext.getContext() ?: return
        // The layout is inflated from this derived context so its resources follow
        // LanguageManager, while the Toast itself is built on the plain application context.
        val lang = LanguageManager.createConfigurationContext(ctx)
        MessageObserverHub.runOnUiThread {
            val binding = ToastRewardHorizontalBinding.inflate(LayoutInflater.from(lang))
            binding.iconImage.setImageResource(iconRes)

            // Each section keeps the visibility the layout declares unless its amount is positive.
            // For example, showPoints(20) reveals only contentLayout, with "+20".
            if (bonusAmount > 0) {
                binding.rewardLayout.visibility = View.VISIBLE
                binding.rewardText.text = "+$bonusAmount"
            }
            if (pointsAmount > 0) {
                binding.contentLayout.visibility = View.VISIBLE
                binding.unitText.text = "+$pointsAmount"
            }

            Toast(ctx).apply {
                view = binding.root
                setGravity(Gravity.CENTER, 0, 0)
                duration = Toast.LENGTH_SHORT
            }.show()
        }
    }
}
