package com.torbedor.readnovel.account.impl

import android.content.Context
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import com.torbedor.readnovel.account.api.api.IMine

/** The terms-of-service link of the policy line, in [colorResId]; tapping it opens the terms. */
open class PolicyFirstSpan(private val ctx: Context, private val colorResId: Int) : ClickableSpan() {
    override fun onClick(widget: View) {
        IMine.insOrNull()?.startTermsPage()
    }

    override fun updateDrawState(ds: TextPaint) {
        ds.color = ctx.getColor(colorResId)
        ds.isUnderlineText = false
    }
}

/** The privacy-policy link of the policy line, in [colorResId]; tapping it opens the policy. */
open class PolicySecondSpan(private val ctx: Context, private val colorResId: Int) : ClickableSpan() {
    override fun onClick(widget: View) {
        IMine.insOrNull()?.startPrivacyPage()
    }

    override fun updateDrawState(ds: TextPaint) {
        ds.color = ctx.getColor(colorResId)
        ds.isUnderlineText = false
    }
}

/** The terms link inside the Japanese sentence, underlined as the sentence runs on around it. */
class JaPolicyFirstSpan(ctx: Context, colorResId: Int) : PolicyFirstSpan(ctx, colorResId) {
    override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
        ds.isUnderlineText = true
    }
}

/** The privacy link inside the Japanese sentence, underlined as the sentence runs on around it. */
class JaPolicySecondSpan(ctx: Context, colorResId: Int) : PolicySecondSpan(ctx, colorResId) {
    override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
        ds.isUnderlineText = true
    }
}
