/*
 * Pull-to-refresh header whose view is a frame holding a centred, 24dp indeterminate spinner with
 * 12dp margins above and below.
 */
package qh

import android.content.Context
import android.content.res.ColorStateList
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import com.torbedor.readnovel.sdk.layout.refresh.simple.SimpleRefreshHeader
import refresh.RefreshHeader
import util.DensityUtil

/**
 * Pull-to-refresh header showing a spinner in the colour the page sets.
 */
class RefreshHeaderView(context: Context) : SimpleRefreshHeader(context, null, 0), RefreshHeader {

    private val progress = ProgressBar(context).apply { isIndeterminate = true }

    override val view: View = FrameLayout(context).apply {
        val size = DensityUtil.dp2px(24f)
        addView(progress, FrameLayout.LayoutParams(size, size, Gravity.CENTER).apply {
            topMargin = DensityUtil.dp2px(12f)
            bottomMargin = DensityUtil.dp2px(12f)
        })
    }

    /**
     * Only the first id tints the spinner and any later ids are ignored; with no ids the tint
     * stays as it was. Each id is resolved with Context.getColor, so it must be a colour resource.
     */
    fun setColorSchemeResources(vararg colorIds: Int) {
        // The spinner takes the first colour of the scheme.
        colorIds.firstOrNull()?.let {
            progress.indeterminateTintList = ColorStateList.valueOf(context.getColor(it))
        }
    }
}
