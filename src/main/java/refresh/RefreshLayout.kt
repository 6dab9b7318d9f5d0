package refresh

import android.view.ViewGroup

/**
 * A pull-to-refresh container, as its headers see it.
 */
interface RefreshLayout {

    val layout: ViewGroup

    fun finishRefresh(success: Boolean): RefreshLayout

    fun finishRefresh(delayed: Int): RefreshLayout

    fun setEnableRefresh(enabled: Boolean): RefreshLayout

    fun autoRefreshAnimationOnly(): Boolean
}
