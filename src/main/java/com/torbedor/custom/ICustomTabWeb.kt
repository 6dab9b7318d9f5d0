/*
 * Router contract for opening a URL in a browser custom tab, either from a given activity or from
 * the top one.
 */
package com.torbedor.custom

import android.app.Activity
import android.os.Bundle
import com.torbedor.router.api.IProvider
import com.torbedor.router.api.insOrNull

/** Opens a web page in a browser custom tab. */
interface ICustomTabWeb : IProvider {

    companion object {
        const val PATH = "/main/androidx_custom_tab/web"

        @JvmStatic
        fun instOrNull() = PATH.insOrNull<ICustomTabWeb>()
    }

    fun openUrl(url: String, activity: Activity, extParams: Bundle? = null)

    fun openUrlByTopActivity(url: String, extParams: Bundle? = null)
}
