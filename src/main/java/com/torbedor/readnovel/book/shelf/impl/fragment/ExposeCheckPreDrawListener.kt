/*
 * Defers exposure checks until the shelf list has laid out a given data set. The listener detaches
 * on its first pre-draw and ignores any layout older than the fragment's current apply version. It
 * then updates view-model and fragment exposure state before requesting the exposure and go-to-top
 * checks.
 */
package com.torbedor.readnovel.book.shelf.impl.fragment

import android.view.ViewTreeObserver
import com.torbedor.base.ExposedSource
import com.torbedor.readnovel.book.shelf.impl.model.ShelfRecBookUI
import com.torbedor.readnovel.book.shelf.impl.model.ShelfRecommendFeedRowUI
import com.torbedor.readnovel.book.shelf.impl.model.ShelfUI
import com.torbedor.readnovel.sdk.layout.list.ListLayout

/** 待列表布局应用完成后再跑曝光检查 */
internal class ExposeCheckPreDrawListener(
    private val recyclerView: ListLayout,
    private val layoutVersion: Int,
    private val fragment: ShelfFragment,
    private val data: List<ShelfUI>
) : ViewTreeObserver.OnPreDrawListener {

    override fun onPreDraw(): Boolean {
        if (recyclerView.viewTreeObserver.isAlive) {
            // Detaching comes first so the listener runs only once, even when the layout turns out
            // to be stale.
            recyclerView.viewTreeObserver.removeOnPreDrawListener(this)
        }

        // A newer layout has been applied since registration; returning true still lets the frame
        // draw.
        if (layoutVersion != fragment.shelfLayoutApplyVersion) {
            return true
        }

        fragment.viewModel.onControlRecommendLayoutApplied(data)
        // The initial-exposure wait ends when recommendation rows are present or no initial
        // exposure data is pending.
        if (data.any { it is ShelfRecBookUI || it is ShelfRecommendFeedRowUI }) {
            fragment.initialShelfExposeLayoutPending = false
        } else if (!fragment.viewModel.hasPendingInitialShelfExposeData()) {
            fragment.initialShelfExposeLayoutPending = false
        }

        if (fragment.pendingExitEditModeExposeVersion != null) {
            fragment.schedulePostEditModeRecoveryExposeIfReady(
                recyclerView,
                ExposedSource.generateRandomPageResume(),
                "next_layout"
            )
        }

        fragment.requestShelfExposeCheck()
        fragment.checkGotoTopStatus()

        return true
    }
}
