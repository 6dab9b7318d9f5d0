/*
 * Binds a VIP rights list item in one of two modes. Short-book items show a fixed expanded panel.
 * Other items show a collapsible panel whose state comes from the item's isExposed flag.
 * onBindViewHolder sizes five row panels to fit across the screen and fills five labels from
 * VipRightManager. It then branches on shortBook to set visibility, click handling and theme
 * through applyTheme or applyShortTheme, which pick dark or light resources from isDark. Tapping a
 * collapsible item only hands the bound item to the optional onToggleClick callback. The binder
 * never changes isExposed, so the panel only changes state when the item is bound again.
 */
package com.torbedor.readnovel.wallet.impl.vip.viewbinder

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isVisible
import com.torbedor.base.ExposableItemViewBinder
import com.torbedor.base.ExposableViewHolder
import com.torbedor.base.util.dpToPx
import com.torbedor.readnovel.vip.manager.VipRightManager
import com.torbedor.readnovel.wallet.impl.ResourceIds
import com.torbedor.readnovel.wallet.impl.databinding.VipItemRightNewBinding
import com.torbedor.readnovel.wallet.impl.vip.model.VipRightNewUI
import app.resources.ColorIds
import app.resources.StringIds
import app.runtime.ViewUtils

/**
 * VIP 权益展示（新）
 *
 * @see VipRightNewUI
 */
class VipRightNewViewBinder(
    private val onToggleClick: ((item: VipRightNewUI) -> Unit)?
) : ExposableItemViewBinder<VipRightNewUI, VipRightNewViewBinder.ViewHolder>() {

    /**
     * Holds the generated binding, so bind code can reach every child view directly without
     * lookups.
     */
    class ViewHolder(val viewBinding: VipItemRightNewBinding) : ExposableViewHolder(viewBinding.root)

    /**
     * Inflates with attachToRoot false because the list attaches the item view to the parent
     * itself.
     */
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return ViewHolder(VipItemRightNewBinding.inflate(inflater, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, item: VipRightNewUI) {
        holder.viewBinding.run {
            val context = root.context
            // ratio is the number of panels in a row. The width subtracts the 16dp left and right
            // paddings, the 12dp value counted twice, and four 6dp gaps between five panels, then
            // divides by five. For example, on a 360px-wide screen at density 1, sumPadding is
            // 16+16+12+12+6*4 = 80, so each panel gets (360-80)/5 = 56px.
            val ratio = 5f
            val leftPadding = 16.dpToPx()
            val rightPadding = 16.dpToPx()
            val topAndBottomPadding = 12.dpToPx()
            val margin = 6.dpToPx()
            val sumPadding = leftPadding + rightPadding + topAndBottomPadding + topAndBottomPadding + margin * (ratio - 1)
            // toInt truncates the quotient, so any fractional pixel left over is dropped rather
            // than rounded.
            val width = ((ViewUtils.getScreenWidth(context) - sumPadding) / ratio).toInt()
            // Only rowPanel3 through rowPanel7 get the computed width. Their existing layout
            // params are changed in place rather than replaced.
            rowPanel3.layoutParams.width = width
            rowPanel4.layoutParams.width = width
            rowPanel5.layoutParams.width = width
            rowPanel6.layoutParams.width = width
            rowPanel7.layoutParams.width = width
            // The five labels are filled for indices ONE to FIVE on every bind, in both branches,
            // so text1 to text5 line up with the icon order set by the theme methods.
            text1.text = context.getString(VipRightManager.getStr(VipRightManager.Index.ONE))
            text2.text = context.getString(VipRightManager.getStr(VipRightManager.Index.TWO))
            text3.text = context.getString(VipRightManager.getStr(VipRightManager.Index.THREE))
            text4.text = context.getString(VipRightManager.getStr(VipRightManager.Index.FOUR))
            text5.text = context.getString(VipRightManager.getStr(VipRightManager.Index.FIVE))
            // Short-book items always show the expanded content and hide the toggle header. Any
            // click listener from an earlier bind is cleared in this branch.
            if (item.shortBook) {
                root.setOnClickListener(null)
                rowPanel9.isVisible = true
                infoLayout.isVisible = false
                llExpandedContent.isVisible = true
                // applyShortTheme runs only after visibility is set, and it also clears the root
                // background that applyTheme may have left on a recycled view.
                applyShortTheme(item, holder)
            } else {
                // In the collapsible mode the header is shown and the short-book row is hidden,
                // the reverse of the branch above, so a recycled view never shows both.
                infoLayout.isVisible = true
                rowPanel9.isVisible = false

                // Exactly one of llCollapsedIcons and llExpandedContent is visible at a time, and
                // ivVipRightBg follows the expanded content.
                llCollapsedIcons.isVisible = !item.isExposed
                llExpandedContent.isVisible = item.isExposed
                ivVipRightBg.isVisible = item.isExposed
                if (item.isExposed) {
                    // text6 is the toggle label; it switches between the expanded and collapsed
                    // strings according to isExposed.
                    text6.text = context.getString(StringIds.vipRightToggleExpanded)
                } else {
                    text6.text = context.getString(StringIds.vipRightToggleCollapsed)
                }
                // applyTheme also reads isExposed to pick the toggle icon, so it stays consistent
                // with the visibility set just above.
                applyTheme(item, holder)
                // A new listener capturing this item is set on each bind, replacing whatever a
                // recycled view held before. When onToggleClick is null the tap does nothing.
                root.setOnClickListener {
                    onToggleClick?.invoke(item)
                }
            }

        }


    }

    /**
     * Both branches set the same set of views (root background, icon1 to icon12, ivVipRightBg,
     * text1 to text8 colors and divider1). Switching a recycled view between dark and light
     * therefore leaves no stale resource from the previous bind.
     */
    private fun applyTheme(item: VipRightNewUI, holder: ViewHolder) = holder.viewBinding.run {
        val context = holder.itemView.context
        if (item.isDark) {
            root.setBackgroundResource(ResourceIds.iconError)
            icon12.setImageResource(ResourceIds.iconBell)
            ivVipRightBg.setImageResource(ResourceIds.iconStar)
            text8.setTextColor(context.getColor(ColorIds.vipTitleDark))
            text6.setTextColor(context.getColor(ColorIds.vipToggleTextDark))
            // icon11 is the toggle indicator. Its drawable depends on both isDark and isExposed,
            // giving four possible images.
            icon11.setImageResource(if (item.isExposed) ResourceIds.iconTick else ResourceIds.iconPlus)
            //分割线
            divider1.setBackgroundColor(context.getColor(ColorIds.vipDividerDark))
            //收起的VIP权益文字颜色 收起的内容图标背景none

            icon1.setImageResource(VipRightManager.getIcon(VipRightManager.Index.ONE, true))
            // icon1 to icon5 in the collapsed row and icon6 to icon10 in the expanded content show
            // the same five rights in the same order. The dark branch passes true as getIcon's
            // second argument, while the light branch uses the one-argument call.
            icon2.setImageResource(VipRightManager.getIcon(VipRightManager.Index.TWO, true))
            icon3.setImageResource(VipRightManager.getIcon(VipRightManager.Index.THREE, true))
            icon4.setImageResource(VipRightManager.getIcon(VipRightManager.Index.FOUR, true))
            icon5.setImageResource(VipRightManager.getIcon(VipRightManager.Index.FIVE, true))
            //展开后的文字颜色 展开的内容图标
            icon6.setImageResource(VipRightManager.getIcon(VipRightManager.Index.ONE, true))
            icon7.setImageResource(VipRightManager.getIcon(VipRightManager.Index.TWO, true))
            icon8.setImageResource(VipRightManager.getIcon(VipRightManager.Index.THREE, true))
            icon9.setImageResource(VipRightManager.getIcon(VipRightManager.Index.FOUR, true))
            icon10.setImageResource(VipRightManager.getIcon(VipRightManager.Index.FIVE, true))

            text1.setTextColor(context.getColor(ColorIds.vipRightTextDark))
            text2.setTextColor(context.getColor(ColorIds.vipRightTextDark))
            text3.setTextColor(context.getColor(ColorIds.vipRightTextDark))
            text4.setTextColor(context.getColor(ColorIds.vipRightTextDark))
            text5.setTextColor(context.getColor(ColorIds.vipRightTextDark))
        } else {
            // The light branch mirrors the dark one view for view, with only the resource ids
            // changed.
            root.setBackgroundResource(ResourceIds.iconEmpty)
            icon12.setImageResource(ResourceIds.iconMail)
            ivVipRightBg.setImageResource(ResourceIds.iconHeart)
            text8.setTextColor(context.getColor(ColorIds.vipTitleLight))
            text6.setTextColor(context.getColor(ColorIds.vipToggleTextLight))
            icon11.setImageResource(if (item.isExposed) ResourceIds.iconCross else ResourceIds.iconMinus)
            //分割线
            divider1.setBackgroundColor(context.getColor(ColorIds.vipDividerLight))
            //收起的VIP权益文字颜色 收起的内容图标背景none

            icon1.setImageResource(VipRightManager.getIcon(VipRightManager.Index.ONE))
            icon2.setImageResource(VipRightManager.getIcon(VipRightManager.Index.TWO))
            icon3.setImageResource(VipRightManager.getIcon(VipRightManager.Index.THREE))
            icon4.setImageResource(VipRightManager.getIcon(VipRightManager.Index.FOUR))
            icon5.setImageResource(VipRightManager.getIcon(VipRightManager.Index.FIVE))
            //展开后的文字颜色 展开的内容图标
            icon6.setImageResource(VipRightManager.getIcon(VipRightManager.Index.ONE))
            icon7.setImageResource(VipRightManager.getIcon(VipRightManager.Index.TWO))
            icon8.setImageResource(VipRightManager.getIcon(VipRightManager.Index.THREE))
            icon9.setImageResource(VipRightManager.getIcon(VipRightManager.Index.FOUR))
            icon10.setImageResource(VipRightManager.getIcon(VipRightManager.Index.FIVE))

            text1.setTextColor(context.getColor(ColorIds.vipRightTextLight))
            text2.setTextColor(context.getColor(ColorIds.vipRightTextLight))
            text3.setTextColor(context.getColor(ColorIds.vipRightTextLight))
            text4.setTextColor(context.getColor(ColorIds.vipRightTextLight))
            text5.setTextColor(context.getColor(ColorIds.vipRightTextLight))
        }
    }

    /**
     * Themes only the short-book views and the shared expanded content. icon1 to icon5, icon11,
     * icon12, ivVipRightBg and the toggle label colors are left as the last applyTheme call set
     * them.
     */
    private fun applyShortTheme(item: VipRightNewUI, holder: ViewHolder) = holder.viewBinding.run {
        val context = holder.itemView.context
        // Resource id 0 removes any root background set by an earlier collapsible-mode bind of
        // this recycled view.
        root.setBackgroundResource(0)
        if (item.isDark) {
            // divider2 and divider3 receive a color resource id through setBackgroundResource,
            // while the text views resolve their colors through getColor.
            divider2.setBackgroundResource(ColorIds.vipRightTextDark)
            // icon14 and icon15 share the same image within each theme.
            icon14.setImageResource(ResourceIds.iconPhone)
            text7.setTextColor(context.getColor(ColorIds.vipTitleDark))
            icon15.setImageResource(ResourceIds.iconPhone)
            divider3.setBackgroundResource(ColorIds.vipRightTextDark)
            //展开后的文字颜色 展开的内容图标

            icon6.setImageResource(VipRightManager.getIcon(VipRightManager.Index.ONE, true))
            icon7.setImageResource(VipRightManager.getIcon(VipRightManager.Index.TWO, true))
            icon8.setImageResource(VipRightManager.getIcon(VipRightManager.Index.THREE, true))
            icon9.setImageResource(VipRightManager.getIcon(VipRightManager.Index.FOUR, true))
            icon10.setImageResource(VipRightManager.getIcon(VipRightManager.Index.FIVE, true))

            // The expanded-content text colors are set here as well, because this branch never
            // calls applyTheme, which would otherwise set them.
            text1.setTextColor(context.getColor(ColorIds.vipRightTextDark))
            text2.setTextColor(context.getColor(ColorIds.vipRightTextDark))
            text3.setTextColor(context.getColor(ColorIds.vipRightTextDark))
            text4.setTextColor(context.getColor(ColorIds.vipRightTextDark))
            text5.setTextColor(context.getColor(ColorIds.vipRightTextDark))
        } else {
            divider2.setBackgroundResource(ColorIds.vipRightTextLight)
            icon14.setImageResource(ResourceIds.iconLock)
            text7.setTextColor(context.getColor(ColorIds.vipTitleLight))
            icon15.setImageResource(ResourceIds.iconLock)
            divider3.setBackgroundResource(ColorIds.vipRightTextLight)

            //展开后的文字颜色 展开的内容图标
            icon6.setImageResource(VipRightManager.getIcon(VipRightManager.Index.ONE))
            icon7.setImageResource(VipRightManager.getIcon(VipRightManager.Index.TWO))
            icon8.setImageResource(VipRightManager.getIcon(VipRightManager.Index.THREE))
            icon9.setImageResource(VipRightManager.getIcon(VipRightManager.Index.FOUR))
            icon10.setImageResource(VipRightManager.getIcon(VipRightManager.Index.FIVE))

            text1.setTextColor(context.getColor(ColorIds.vipRightTextLight))
            text2.setTextColor(context.getColor(ColorIds.vipRightTextLight))
            text3.setTextColor(context.getColor(ColorIds.vipRightTextLight))
            text4.setTextColor(context.getColor(ColorIds.vipRightTextLight))
            text5.setTextColor(context.getColor(ColorIds.vipRightTextLight))
        }
    }
}
