/*
 * Binds the large VIP card on the "mine" page. The provider's state is checked in a fixed order
 * (active, then expired, otherwise none), and that state picks the badge, the title and subtitle
 * texts, the price text size and which extra views are shown. After that, every bind sets the same
 * parts: the unsubscribed border, the five benefit icons and strings taken from VipRightManager at
 * indexes ONE to FIVE, a bottom margin for Japanese, and a click that only calls onVipClicked.
 */
package com.torbedor.readnovel.account.impl.viewbinder

import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.MarginLayoutParams
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewBinder
import com.torbedor.base.language.LanguageManager
import com.torbedor.readnovel.account.impl.AccountDrawables
import com.torbedor.readnovel.account.impl.databinding.MineItemVipLargeBinding
import com.torbedor.readnovel.sdk.ext.withDebounceClick
import com.torbedor.readnovel.vip.manager.VipRightManager
import com.torbedor.readnovel.wallet.api.IVipProvider
import com.torbedor.utils.extension.getDp
import app.resources.StringIds

class MineVipLargeViewBinder(
    private val onVipClicked: () -> Unit
) : ItemViewBinder<MineVipLargeViewBinder.Model, MineVipLargeViewBinder.ViewHolder>() {

    companion object {
        /**
         * Compared only against the subStatus of an active VIP.
         */
        private const val SUB_STATUS_UNSUBSCRIBE = 3
    }

    override fun onBindViewHolder(holder: ViewHolder, item: Model) {
        // 会员已退订状态
        val subStatus = if (IVipProvider.instOrNull()?.isVip == true) IVipProvider.instOrNull()?.vipDetailInfo?.value?.subStatus else null
        val isUnSubscribe: Boolean = (subStatus == SUB_STATUS_UNSUBSCRIBE)
        holder.viewBinding.apply {
            // This holds the size applied after the when block. For example, expired gives 13 dp,
            // while active and none give 18 dp. Setting it on every bind resets a recycled view
            // that last showed 13 dp.
            var priceTextSizeDp = 18f
            when {
                // isVip is tested first, so if the provider reports both isVip and isVipExpired,
                // the card shows the active state.
                IVipProvider.instOrNull()?.isVip == true -> {
                    badgeIcon.visibility = View.VISIBLE
                    badgeIcon.setImageResource(AccountDrawables.vipBadgeActive)
                    priceText.text = holder.itemView.context.getString(StringIds.vipTitleActive)
                    // orEmpty yields empty subtitle text when the provider is missing.
                    val vipDeadLine = IVipProvider.instOrNull()?.getVipDeadLineDescribe(holder.itemView.context).orEmpty()
                    subtitleText.text = vipDeadLine
                    titleText.visibility = View.GONE
                    dayText.visibility = View.GONE
                    arrowIcon.visibility = View.GONE
                }

                IVipProvider.instOrNull()?.isVipExpired == true -> {
                    badgeIcon.visibility = View.VISIBLE
                    badgeIcon.setImageResource(AccountDrawables.vipBadgeExpired)
                    priceText.text = holder.itemView.context.getString(StringIds.vipTitleExpired)
                    val vipDeadLine = IVipProvider.instOrNull()?.getVipDeadLineDescribe(holder.itemView.context).orEmpty()
                    subtitleText.text = vipDeadLine
                    titleText.visibility = View.VISIBLE
                    priceTextSizeDp = 13f
                    dayText.visibility = View.GONE
                    arrowIcon.visibility = View.GONE
                }

                else -> {
                    badgeIcon.visibility = View.GONE
                    priceText.text = holder.itemView.context.getString(StringIds.vipTitleNone)
                    subtitleText.text = holder.itemView.context.getString(StringIds.vipSubtitleNone)
                    priceTextSizeDp = 18f
                    titleText.visibility = View.VISIBLE
                    dayText.visibility = View.VISIBLE
                    arrowIcon.visibility = View.VISIBLE
                }
            }
            // The border shows only for an active VIP whose subStatus is the unsubscribed value.
            priceBorderText.visibility = if (isUnSubscribe) View.VISIBLE else View.GONE
            priceText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, priceTextSizeDp)
            // The same true flag is passed for all five icons whatever the VIP state.
            levelIcon.setImageResource(VipRightManager.getIcon(VipRightManager.Index.ONE, true))
            bannerIcon.setImageResource(VipRightManager.getIcon(VipRightManager.Index.TWO, true))
            cardIcon.setImageResource(VipRightManager.getIcon(VipRightManager.Index.THREE, true))
            tagIcon.setImageResource(VipRightManager.getIcon(VipRightManager.Index.FOUR, true))
            moreIcon.setImageResource(VipRightManager.getIcon(VipRightManager.Index.FIVE, true))
            countText.text = holder.itemView.context.getString(VipRightManager.getStr(VipRightManager.Index.ONE))
            noteText.text = holder.itemView.context.getString(VipRightManager.getStr(VipRightManager.Index.TWO))
            detailText.text = holder.itemView.context.getString(VipRightManager.getStr(VipRightManager.Index.THREE))
            expireText.text = holder.itemView.context.getString(VipRightManager.getStr(VipRightManager.Index.FOUR))
            tipText.text = holder.itemView.context.getString(VipRightManager.getStr(VipRightManager.Index.FIVE))
            if (LanguageManager.isJA()) {
                // The cast leaves the margin untouched if bookRow's params are not margin params.
                // When the language is Japanese, the bottom margin is set to 15 dp.
                val layoutParams = bookRow.layoutParams as? MarginLayoutParams
                layoutParams?.run {
                    bottomMargin = 15.getDp().toInt()
                }
            }
            // The click does no routing itself. It only forwards to the owner's callback,
            // debounced.
            root.withDebounceClick { onVipClicked() }
        }
    }

    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): ViewHolder {
        val binding: MineItemVipLargeBinding = MineItemVipLargeBinding.inflate(inflater, parent, false)
        return ViewHolder(binding)
    }

    /**
     * An empty marker type that lets the adapter map items to this binder.
     */
    class Model

    class ViewHolder(val viewBinding: MineItemVipLargeBinding) : RecyclerView.ViewHolder(viewBinding.root)
}
