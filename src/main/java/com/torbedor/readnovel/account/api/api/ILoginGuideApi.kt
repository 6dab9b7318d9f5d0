/*
 * Declares the login-guide service that other modules reach through the router. Callers get it
 * from instOrNull and pass a FragmentManager or FragmentActivity to show the guide dialog or open
 * the email and code pages. The policy text is built with the caller's link color.
 */
package com.torbedor.readnovel.account.api.api

import android.text.SpannableStringBuilder
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.torbedor.router.api.Callback
import com.torbedor.router.api.IProvider
import com.torbedor.router.api.insOrNull

/**
 * 登录引导：隐私协议文案、登录引导弹窗、邮箱绑定与验证码页
 */
interface ILoginGuideApi : IProvider {

    companion object {
        /**
         * Asks the router for the provider registered at the fixed path below. The result is
         * nullable, so every caller must handle its absence.
         */
        fun instOrNull(): ILoginGuideApi? {
            return insOrNull(ILoginGuideApi::class, "/main/account/facebook_login_guide")
        }
    }

    /**
     * 带链接颜色的用户协议与隐私政策文案
     */
    fun getPolicy(colorResId: Int): SpannableStringBuilder

    fun openLoginGuideDialog(fragmentManager: FragmentManager): Boolean

    fun toBindEmailState(activity: FragmentActivity)

    /**
     * 打开邮箱页；结果经 callback 返回（requestCode 1）
     */
    fun toEmailPage(activity: FragmentActivity, isLogin: Boolean, callback: Callback)

    /**
     * 打开验证码页；结果经 callback 返回（requestCode 1）
     */
    fun toVerificationCodePage(activity: FragmentActivity, email: String, isLogin: Boolean, callback: Callback)
}
