/*
 * Builds the clickable policy text and opens login-related screens. getPolicy chooses between two
 * layouts. When LanguageManager.isJA() is true, it styles link phrases found inside one localized
 * sentence. Otherwise it appends the pieces with spans attached to the two link texts. The other
 * methods show the guide dialog or navigate by router path.
 */
package com.torbedor.readnovel.account.impl

import android.text.SpannableStringBuilder
import android.text.Spanned
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import app.resources.StringIds
import app.runtime.AppContext
import com.torbedor.base.language.LanguageManager
import com.torbedor.base.language.getMultiString
import com.torbedor.readnovel.account.api.api.ILoginGuideApi
import com.torbedor.readnovel.account.impl.dialog.LoginGuideDialog
import com.torbedor.router.annotation.Module
import com.torbedor.router.annotation.Provider
import com.torbedor.router.api.Callback
import com.torbedor.router.api.Router

@Module("business_account_impl")
@Provider(path = "/main/account/facebook_login_guide")
class LoginGuideProvider : ILoginGuideApi {

    /**
     * Requires AppContext.context to be set, because the !! throws otherwise. Each link phrase
     * gets a span at its first case-sensitive occurrence. A phrase that does not appear in the
     * sentence is still shown but gets no span.
     */
    private fun getJaPolicy(colorResId: Int): SpannableStringBuilder {
        val ctx = AppContext.context!!
        val pri = ctx.getMultiString(StringIds.policyText)
        val ter = ctx.getMultiString(StringIds.policyFirstLinkText)
        val ser = ctx.getMultiString(StringIds.policySecondLinkText)
        // The whole sentence already contains both link texts; only spans are applied
        val spb = SpannableStringBuilder(pri)
        var start: Int
        start = pri.indexOf(ter, 0, false)
        if (start != -1)
            spb.setSpan(
                JaPolicyFirstSpan(ctx, colorResId),
                start,
                start + ter.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        // The start variable is reused here. The two phrases are styled independently, so a
        // missing first phrase does not stop the second from being styled.
        start = pri.indexOf(ser, 0, false)
        if (start != -1)
            spb.setSpan(
                JaPolicySecondSpan(ctx, colorResId),
                start,
                start + ser.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        return spb
    }

    override fun getPolicy(colorResId: Int): SpannableStringBuilder {
        val ctx = AppContext.context
        if (LanguageManager.isJA()) return getJaPolicy(colorResId)
        val spb = SpannableStringBuilder()
        // Resulting layout: sentence, space, first link, space, join text, space, second link.
        // Only the two link segments carry spans, and each span covers exactly the text appended
        // with it.
        spb.append(ctx!!.getMultiString(StringIds.policyText))
            .append(" ")
            .append(ctx.getMultiString(StringIds.policyFirstLinkText), PolicyFirstSpan(ctx,colorResId), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            .append(" ")
            .append(ctx.getMultiString(StringIds.policyJoinText))
            .append(" ")
            .append(ctx.getMultiString(StringIds.policySecondLinkText), PolicySecondSpan(ctx,colorResId), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return spb
    }

    /**
     * Always reports true after asking LoginGuideDialog to show.
     */
    override fun openLoginGuideDialog(fragmentManager: FragmentManager): Boolean {
        LoginGuideDialog.show(fragmentManager)
        return true
    }

    override fun toBindEmailState(activity: FragmentActivity) {
        Router.getInstance().build("/main/account/bind_email_state").navigation(activity)
    }

    override fun toEmailPage(
        activity: FragmentActivity,
        isLogin: Boolean,
        callback: Callback
    ) {
        // isLogin is attached as a boolean extra, and 1 and the callback are passed to navigation.
        // The verification-code page below follows the same pattern and also adds the email.
        Router.getInstance().build("/main/account/email")
            .withBoolean("KEY_IS_LOGIN", isLogin)
            .navigation(activity, 1, callback)
    }

    override fun toVerificationCodePage(
        activity: FragmentActivity,
        email: String,
        isLogin: Boolean,
        callback: Callback
    ) {
        Router.getInstance()
            .build("/main/account/verification_code")
            .withBoolean("KEY_IS_LOGIN", isLogin)
            .withString("KEY_EMAIL", email)
            .navigation(activity, 1, callback)
    }
}
