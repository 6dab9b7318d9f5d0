/*
 * A swappable list footer that shows a loading, has-more, no-more or error state, has editable tip
 * text for each, and reports taps in the error state.
 */
package com.torbedor.readnovel.sdk.layout.list.api

import android.content.Context
import android.view.View
import com.torbedor.router.api.IProvider

/***
 * 扩展加载更多
 */
interface LoadMore {
    val view: View

    // 各加载状态的回调
    fun onLoading()
    fun onHasMore()
    fun onNoMore()
    fun onError()

    fun onErrorClick(call: (LoadMore) -> Unit)

    var loadingTipText: CharSequence?
    var hasMoreTipText: CharSequence?
    var noMoreTipText: CharSequence?
    var errorTipText: CharSequence?

    interface Factory : IProvider {
        // Builds a footer for the given context; style defaults to DEF_STYLE, which is 0.
        fun create(context: Context, style: Int = DEF_STYLE): LoadMore
    }

    companion object {
        const val DEF_STYLE = 0
    }
}
