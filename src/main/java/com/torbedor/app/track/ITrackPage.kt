/*
 * Describes a tracked page by its name and type and gives access to its Activity.
 */
package com.torbedor.app.track

import android.app.Activity

/**
 * 埋点页面：事件带上页面名与页面类型，页面恢复时成为后续事件的来源页。
 */
interface ITrackPage {
    val pageName: String?
    val pageType: String?

    fun requireActivity(): Activity
}
