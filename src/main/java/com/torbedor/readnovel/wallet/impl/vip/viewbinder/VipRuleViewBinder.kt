/*
 * Builds the VIP rules section by clearing a LinearLayout and appending views to it on each bind,
 * chosen by the item's pageType. Page type 1 adds three fixed title-and-content pairs from string
 * resources. Types 2, 3 and 4 add one title, then let VipUtils.buildVipRulesUI append its own
 * views into the same container. Any other page type leaves the container empty. addTitle and
 * addContent each create a new view per call, so the call order in onBindViewHolder is the
 * on-screen order.
 */
package com.torbedor.readnovel.wallet.impl.vip.viewbinder

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.torbedor.base.ExposableItemViewBinder
import com.torbedor.base.ExposableViewHolder
import com.torbedor.base.util.dpToPx
import com.torbedor.readnovel.vip.databinding.WidgetGearTipBinding
import com.torbedor.readnovel.vip.utils.VipUtils
import com.torbedor.readnovel.wallet.impl.databinding.VipItemRuleBinding
import com.torbedor.readnovel.wallet.impl.vip.model.VipRuleUI
import app.resources.ColorIds
import app.resources.StringIds

/**
 * vip 的一些规则和权益文字说明
 */
class VipRuleViewBinder : ExposableItemViewBinder<VipRuleUI, VipRuleViewBinder.ViewHolder>() {

    class ViewHolder(val viewBinding: VipItemRuleBinding) : ExposableViewHolder(viewBinding.root)

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return ViewHolder(VipItemRuleBinding.inflate(inflater, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, item: VipRuleUI) {
        // Clearing first matters because the holder may be recycled; without it, views from an
        // earlier bind would remain above the new ones.
        holder.viewBinding.llVipRules.removeAllViews()
        when (item.pageType) {
            // Each title is added before its content, so the section reads as title, body, title,
            // body, title, body.
            1 -> {
                val title1 = holder.itemView.context.getString(StringIds.vipRuleFirstTitle)
                addTitle(holder, title1, item.pageType, isDark = item.isDark)
                val content1 = holder.itemView.context.getString(StringIds.vipRuleFirstContent)
                addContent(holder, content1)
                val title2 = holder.itemView.context.getString(StringIds.vipRuleSecondTitle)
                addTitle(holder, title2, item.pageType, isDark = item.isDark)
                val content2 = holder.itemView.context.getString(StringIds.vipRuleSecondContent)
                addContent(holder, content2)
                val title3 = holder.itemView.context.getString(StringIds.vipRuleThirdTitle)
                addTitle(holder, title3, item.pageType, isDark = item.isDark)
                val content3 = holder.itemView.context.getString(StringIds.vipRuleThirdContent)
                addContent(holder, content3)
            }

            2,
            3,
            4 -> {
                val title1 = holder.itemView.context.getString(StringIds.vipRulesTitle)
                addTitle(holder, title1, item.pageType, isDark = item.isDark)
                // The two flags are opposites. Types 2 and 3 pass true then false, and type 4
                // passes false then true; isDark is forwarded unchanged.
                holder.itemView.context?.let { context ->
                    VipUtils.buildVipRulesUI(
                        context,
                        holder.viewBinding.llVipRules,
                        item.pageType != 4,
                        item.pageType == 4,
                        item.isDark
                    )
                }

            }
        }
    }

    /**
     * Inflates the tip layout without a parent and adds only its tipText view to the list. The
     * content color is fixed, ignoring both isDark and the page type.
     */
    private fun addContent(holder: ViewHolder, content: String) {
        val context = holder.itemView.context
        if (context != null) {
            val layoutInflater = LayoutInflater.from(context)
            val textViewTip = WidgetGearTipBinding.inflate(layoutInflater, null, false)
            textViewTip.tipText.text = content
            textViewTip.tipText.setTextColor(context.getColor(ColorIds.vipRuleContentText))
            holder.viewBinding.llVipRules.addView(textViewTip.tipText)
        }

    }

    /**
     * The title color depends on isDark only for page type 4. Every other type, including 1, uses
     * the default title color.
     */
    private fun addTitle(holder: ViewHolder, title: String, pageType: Int, isDark: Boolean) {
        val context = holder.itemView.context
        if (context != null) {
            val textView = TextView(context)
            val color: Int = when (pageType) {
                4 -> {
                    if (isDark) {
                        context.getColor(ColorIds.vipRuleTitleDark)
                    } else {
                        context.getColor(ColorIds.vipRuleTitleLight)
                    }
                }

                else -> context.getColor(ColorIds.vipRuleTitleDefault)
            }
            textView.setTextColor(color)
            textView.textSize = 16f
            textView.text = title
            textView.setTypeface(textView.typeface, Typeface.BOLD)
            // Params are adjusted after addView because a TextView built in code has none until
            // the LinearLayout assigns its own. They are then set to full width and wrapped
            // height, with an 8dp bottom margin.
            holder.viewBinding.llVipRules.addView(textView)
            val layoutParams = textView.layoutParams
            if (layoutParams is LinearLayout.LayoutParams) {
                layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT
                layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT
                layoutParams.setMargins(0, 0, 0, 8.dpToPx())
            }
        }
    }
}
