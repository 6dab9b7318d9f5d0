/*
 * Helpers for the VIP payment screens: they wrap a PayGear and its display flags into UI model
 * objects, build styled agreement and rules text whose links open pages through RouteDispatcher,
 * and pick text sizes from length thresholds. They also drop limited-time gears whose deadline has
 * passed, format millisecond durations, and turn status codes into privilege checks. The object
 * keeps no mutable state, so each function depends only on its arguments, the Context it is given
 * and, for the gear filter, the current clock.
 */
package com.torbedor.readnovel.vip.utils

import android.content.Context
import android.graphics.Typeface.BOLD
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.text.style.UnderlineSpan
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import app.resources.ColorIds
import app.resources.StringIds
import com.yy.mobile.rollingtextview.RollingTextView
import com.torbedor.readnovel.route.dispatcher.RouteDispatcher
import com.torbedor.readnovel.sdk.ext.BuildConfigProvider
import com.torbedor.readnovel.vip.databinding.WidgetGearTipBinding
import com.torbedor.readnovel.vip.model.CoinPackGearUI
import com.torbedor.readnovel.vip.model.PayGear
import com.torbedor.readnovel.vip.model.RechargeGearUI
import com.torbedor.readnovel.vip.model.VipGearUI

object VipUtils {

    /**
     * Status codes read by hasActiveVipPrivilege and hasVipPrivilege; only VIP_STATUS_VIP and
     * VIP_STATUS_FREE_VIP ever count as having privilege there.
     */
    const val VIP_STATUS_UNKNOWN = -1//未知VIP状态

    const val VIP_STATUS_UNOPENED_VIP = 0//未开通VIP

    const val VIP_STATUS_VIP = 1//VIP用户

    const val VIP_STATUS_VIP_EXPIRED = 2//VIP到期用户

    const val VIP_STATUS_FREE_VIP = 3//限时VIP

    //会员规则官网链接
    private const val VIP_RULES_WEB_SITE = "https://www.books-portal.example/renewal-service.html"

    /**
     * Copies all six arguments onto a new CoinPackGearUI; buildVipUIData and buildRechargeUIData
     * follow the same pattern and differ only in the model type returned.
     */
    fun buildCoinPackUIData(
        gear: PayGear,
        isSelected: Boolean,
        isDark: Boolean,
        payType: Int,
        index: Int,
        schemeId: String,
    ): CoinPackGearUI {
        return CoinPackGearUI().apply {
            data = gear
            this.isSelected = isSelected
            this.isDark = isDark
            this.payType = payType
            this.index = index
            this.schemeId = schemeId
        }
    }

    fun buildTcAgreementText(
        context: Context,
        isDark: Boolean,
    ): SpannableStringBuilder {
        // One colour serves the whole text and both link spans, so the links match the surrounding
        // text instead of the theme's link colour.
        val colorId: Int
        if (isDark) {
            colorId = ColorIds.agreementTextDark
        } else {
            colorId = ColorIds.agreementTextLight
        }
        val textColor = context.getColor(colorId)
        val textPrefix = context.getString(StringIds.agreementPrefix)
        val textPrivacyP = context.getString(StringIds.privacyPolicy)
        val textAnd = context.getString(StringIds.agreementAnd)
        val textTermsT = context.getString(StringIds.termsOfService)
        val textSuffix = context.getString(StringIds.agreementSuffix)

        val style = SpannableStringBuilder()

        style.append(textPrefix)
        // Offsets are captured around each append so the spans cover exactly the localized link
        // text; for example, a 10-char prefix followed by a 14-char policy name gives the range 10
        // to 24.
        val privacyStart = style.length
        style.append(textPrivacyP)
        val privacyEnd = style.length
        style.append(textAnd)
        val termsStart = style.length
        style.append(textTermsT)
        val termsEnd = style.length
        style.append(textSuffix)

        // The base colour spans the full string, and the link spans set on top of it recolour and
        // underline only their own ranges.
        style.setSpan(ForegroundColorSpan(textColor), 0, style.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        // An empty policy string gives start == end, and the spans are skipped for it. Links in
        // the returned text respond only if the TextView showing it has a LinkMovementMethod,
        // which this function does not set.
        if (privacyStart < privacyEnd) {
            // 隐私政策
            style.setSpan(
                object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        RouteDispatcher.dispatch(BuildConfigProvider.privacyH5Url)
                    }

                    // ClickableSpan's default drawing uses the paint's link colour, so the colour
                    // is reset here after calling super.
                    override fun updateDrawState(ds: TextPaint) {
                        super.updateDrawState(ds)
                        ds.color = textColor
                        ds.isUnderlineText = true
                    }
                },
                privacyStart,
                privacyEnd,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            // Bold and UnderlineSpan are stacked on the same range; the underline is also
            // requested in updateDrawState.
            style.setSpan(
                StyleSpan(BOLD),
                privacyStart,
                privacyEnd,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            style.setSpan(UnderlineSpan(), privacyStart, privacyEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        if (termsStart < termsEnd) {
            // 服务条款
            style.setSpan(
                object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        RouteDispatcher.dispatch(BuildConfigProvider.termsH5Url)
                    }

                    override fun updateDrawState(ds: TextPaint) {
                        super.updateDrawState(ds)
                        ds.color = textColor
                        ds.isUnderlineText = true
                    }
                },
                termsStart,
                termsEnd,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            style.setSpan(
                StyleSpan(BOLD),
                termsStart,
                termsEnd,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            style.setSpan(UnderlineSpan(), termsStart, termsEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

        return style
    }

    /**
     * 在指定容器中构建会员规则的UI
     * @param context 上下文信息
     * @param layout 用于容纳UI的容器
     * @param fromVipCenter 是否从会员中心进入
     * @param isDark 是否是夜间模式
     */
    fun buildVipRulesUI(
        context: Context,
        layout: LinearLayout,
        fromVipCenter: Boolean,
        fromReader: Boolean,
        isDark: Boolean = false,
    ) {
        // 标题
        val titleBinding = WidgetGearTipBinding.inflate(LayoutInflater.from(context), null, false)

        // fromVipCenter takes priority over fromReader, and isDark is only consulted for the
        // reader colours.
        if (fromVipCenter) {
            // 从会员中心进入
            titleBinding.tipText.setTextColor(context.getColor(ColorIds.vipCenterTipText))
        } else if (fromReader) {
            if (isDark) {
                titleBinding.tipText.setTextColor(context.getColor(ColorIds.readerTipTextDark))
            } else {
                titleBinding.tipText.setTextColor(context.getColor(ColorIds.readerTipTextLight))
            }

        } else {
            titleBinding.tipText.setTextColor(context.getColor(ColorIds.defaultTipText))
        }

        // The website text is inserted into the tip format string, then located again with indexOf
        // to place the link. This relies on the formatted tip containing that text, and the first
        // occurrence is the one that gets the link.
        val oldStr = context.getString(StringIds.vipRulesWebsite)
        val newStr = context.getString(StringIds.vipRulesTip, oldStr)
        val start = newStr.indexOf(oldStr)
        val end = start + oldStr.length
        val sp = SpannableStringBuilder(newStr)
        sp.setSpan(
            object : ClickableSpan() {
                override fun onClick(widget: View) {
                    RouteDispatcher.dispatch(VIP_RULES_WEB_SITE)
                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    // The link colour is looked up from the context on every draw rather than
                    // being captured once.
                    ds.color = context.getColor(ColorIds.linkText)
                    ds.isUnderlineText = true
                    // Keeps the link from drawing in fake bold, whatever the paint carried in.
                    ds.isFakeBoldText = false
                }
            },
            start,
            end,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        titleBinding.tipText.text = sp
        // Without LinkMovementMethod, taps on the TextView would not reach the ClickableSpan.
        titleBinding.tipText.movementMethod = LinkMovementMethod.getInstance()

        // Appends the tip view to the end of the layout, so each call adds another tip.
        layout.addView(titleBinding.tipText)
    }

    /**
     * 构建VipUIData
     * @param gear 支付信息
     * @param isSelected 是否选中
     * @param isDark 是否是夜间模式
     */
    fun buildVipUIData(
        gear: PayGear,
        isSelected: Boolean,
        isDark: Boolean,
        payType: Int,
        index: Int,
        schemeId: String,
    ): VipGearUI {
        return VipGearUI().apply {
            data = gear
            this.isSelected = isSelected
            this.isDark = isDark
            this.payType = payType
            this.index = index
            this.schemeId = schemeId
        }
    }

    /**
     * A null gear is rejected and non-limited gears are always kept. A limited gear is kept only
     * while countDown is later than System.currentTimeMillis(); when they are equal the gear is
     * dropped.
     */
    fun filterGearByLimitTime(gear: PayGear?): Boolean {
        gear ?: return false

        return if (gear.isLimitItem()) {
            gear.countDown - System.currentTimeMillis() > 0
        } else {
            true
        }
    }

    /**
     * Means that text of at most maxLength characters is shown at sizeDp.
     */
    data class SizeStep(
        val maxLength: Int,
        val sizeDp: Float
    )

    /**
     * 设置字体大小的DSL扩展
     * @param sizeSteps 字符长度与字号的映射表
     */
    fun setDynamicTextSize(
        textView: TextView,
        textLength: Int,
        vararg sizeSteps: SizeStep,
    ) {
        /**
         * With no steps the current text size is left unchanged.
         */
        if (sizeSteps.isEmpty()) return

        // 按最大长度升序排列
        val sortedSteps = sizeSteps.sortedBy { it.maxLength }

        // 查找适用的字号步骤
        val targetStep = sortedSteps.firstOrNull { textLength <= it.maxLength } ?: return

        // 应用字号
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, targetStep.sizeDp)
    }

    /**
     * 设置字体大小的DSL扩展
     * @param sizeSteps 字符长度与字号的映射表
     */
    fun setDynamicTextSize(textView: RollingTextView, textLength: Int, vararg sizeSteps: SizeStep) {
        // Same selection as the TextView overload above, applied to a RollingTextView.
        if (sizeSteps.isEmpty()) return

        // 按最大长度升序排列
        val sortedSteps = sizeSteps.sortedBy { it.maxLength }

        // 查找适用的字号步骤
        val targetStep = sortedSteps.firstOrNull { textLength <= it.maxLength } ?: return

        // 应用字号
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, targetStep.sizeDp)
    }

    /**
     * sizeDp is the size in dp, so fontForTextUpTo(18f, 6) means 18dp for text of up to 6
     * characters.
     */
    fun fontForTextUpTo(sizeDp: Float, maxLength: Int): SizeStep {
        // The arguments come size first, the reverse of SizeStep's constructor order, so the call
        // reads as "size for text up to N characters".
        return SizeStep(maxLength = maxLength, sizeDp = sizeDp)
    }

    fun buildRechargeUIData(
        gear: PayGear,
        isSelected: Boolean,
        isDark: Boolean,
        payType: Int,
        index: Int,
        schemeId: String,
    ): RechargeGearUI {
        // Same wrapping as buildCoinPackUIData, but the result is a RechargeGearUI.
        return RechargeGearUI().apply {
            data = gear
            this.isSelected = isSelected
            this.isDark = isDark
            this.payType = payType
            this.index = index
            this.schemeId = schemeId
        }
    }

    // 格式化为 分:秒:百分之一秒
    fun formatTime(milliseconds: Long): String {
        // Minutes wrap at 60, so hours are dropped. For 3,725,430 ms: 62 min % 60 gives "02", 3725
        // s % 60 gives "05", and 430 ms gives "43", producing "02:05:43".
        val m = (milliseconds / 60000 % 60).toString().padStart(2, '0')
        val s = (milliseconds / 1000 % 60).toString().padStart(2, '0')
        // Hundredths come from truncating the zero-padded three-digit milliseconds; 7 ms becomes
        // "007" and then "00".
        val ms = (milliseconds % 1000).toString().padStart(3, '0').substring(0, 2)

        return "$m:$s:$ms"
    }

    fun hasActiveVipPrivilege(status: Int, freeVipCountdownSeconds: Long): Boolean {
        // && binds tighter than ||, so a full VIP qualifies whatever the countdown is, while a
        // free VIP qualifies only while the countdown is above zero.
        return status == VIP_STATUS_VIP || status == VIP_STATUS_FREE_VIP && freeVipCountdownSeconds > 0
    }

    fun hasVipPrivilege(status: Int): Boolean {
        // Unlike hasActiveVipPrivilege, this ignores any countdown, so a free VIP counts even
        // after its time has run out.
        return (status == VIP_STATUS_VIP || status == VIP_STATUS_FREE_VIP)
    }
}
