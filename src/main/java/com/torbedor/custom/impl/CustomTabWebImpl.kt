/*
 * Opens a URL in a Custom Tab, either from a caller-supplied activity or from the top activity of
 * ActivityStack; both methods ignore extParams and only log and return when the URL is empty.
 */
package com.torbedor.custom.impl

import android.app.Activity
import android.net.Uri
import android.os.Bundle
import androidx.browser.customtabs.CustomTabsIntent
import app.runtime.ActivityStack
import com.torbedor.app.log.api.ILog
import com.torbedor.custom.ICustomTabWeb

object CustomTabWebImpl: ICustomTabWeb {

    override fun openUrl(url: String, activity: Activity, extParams: Bundle?) {
        if (url.isEmpty()) {
            ILog.d("custom_tab_web", "url is empty")
            return
        }
        val builder = CustomTabsIntent.Builder().build()
        builder.launchUrl(activity, Uri.parse(url))
        ILog.d("custom_tab_web", "openUrl: $url")
    }

    override fun openUrlByTopActivity(url: String, extParams: Bundle?) {
        if (url.isEmpty()) {
            ILog.d("custom_tab_web", "url is empty")
            return
        }
        val activity = ActivityStack.getInstance().topActivity
        if (activity != null) {
            val builder = CustomTabsIntent.Builder().build()
            builder.launchUrl(activity, Uri.parse(url))
            ILog.d("custom_tab_web", "openUrlByTopActivity: $url")
        } else {
            ILog.d("custom_tab_web", "openUrlByTopActivity,异常！！！")
        }
    }
}
