package com.torbedor.readnovel.book.shelf.impl.fragment

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.cy.common.base.creative.IAdEntity
import com.drakeet.multitype.MultiTypeAdapter
import com.torbedor.app.track.ITrackPage
import com.torbedor.app.track.doTrackEvent
import com.torbedor.app.track.putIfAbsent
import com.torbedor.base.ExposedSource
import com.torbedor.base.ListLayoutExposeHelper
import com.torbedor.base.UITrack
import com.torbedor.base.page.list.StaticListFragment
import com.torbedor.base.util.RewardToast
import com.torbedor.readnovel.ads.AdSDKInit
import com.torbedor.readnovel.book.shelf.api.IBookShelf
import com.torbedor.readnovel.book.shelf.impl.manager.ShelfTaskManager
import com.torbedor.readnovel.book.shelf.impl.model.ShelfBookUI
import com.torbedor.readnovel.book.shelf.impl.model.ShelfExpandActionUI
import com.torbedor.readnovel.book.shelf.impl.model.ShelfUI
import com.torbedor.readnovel.main.api.IMain
import com.torbedor.readnovel.welfare.api.model.TaskBonusModel
import com.torbedor.router.annotation.Route
import org.json.JSONObject

@Route(path = "/main/book_shelf/fragment/")
class ShelfFragment : StaticListFragment<List<ShelfUI>>(), ITrackPage {

    private var exposeViewWhenResume = true
    private var isGoingReward = false
    private var isExposedAdTask = false
    private var currentLayoutItems: List<ShelfUI> = emptyList()
    private var activeExposePassDepth = 0
    private var activeExposePassRecoveryState: PostEditModeRecoveryState? = null
    private var pendingExitEditModeExposeVersion: Int? = null
    private var editModeTransitionVersion = 0
    private var postEditRecoveryExposeScheduled = false
    private var initialShelfExposeLayoutPending = false

    fun onWelfAdExposed(view: View, exposedSource: ExposedSource) {
        val list = refreshList.listLayout
        onViewExposed(list, view, exposedSource)
    }

    private fun onWelfAdReward(isRewarded: Boolean, entity: IAdEntity) {
        // Reset before handling the result so a failed reward does not block the next attempt.
        isGoingReward = false

        if (isRewarded) {
            AdSDKInit.reportUserVideoRewardSuccess(entity)
            ShelfTaskManager.reportAdTask(entity, { model: TaskBonusModel ->
                val gift = model.gift
                if (gift != null) {
                    RewardToast.showBonus(gift.bonusAmount)
                }
                // The shelf task is fetched again after the ad task report.
                ShelfTaskManager.getWelfShelfTask()
            })
        } else {
            AdSDKInit.reportUserVideoRewardFail(entity)
        }
    }

    private fun rebuildShelfRecycler(adapter: MultiTypeAdapter) {
        val list = refreshList.listLayout
        invalidateShelfLayoutStructure()
        // Detaching and reattaching the adapter makes the RecyclerView drop its current item views
        // and bind new ones under the invalidated structure.
        list.adapter = null
        list.adapter = adapter
        list.requestLayout()
    }

    private fun renderRecommendFeedLoadMore(state: ShelfViewModel.RecommendFeedLoadMoreState) {
        // The footer stays in has-more mode on error so a further load-more can still be
        // triggered.
        val hasMoreState = state.hasMore || state.error
        refreshList.listLayout.setHasMore(state.visible && hasMoreState)

        loadMore?.getView()?.visibility = if (state.visible) View.VISIBLE else View.GONE
        if (!state.visible) {
            setEnableLoadMore(false)
            refreshList.listLayout.finishLoadMore(false)
            return
        }

        // Load-more stays enabled while a load is running or failed, not only when more data
        // exists.
        setEnableLoadMore(state.hasMore || state.loading || state.error)
        if (state.error) {
            showLoadMoreErrorView()
            refreshList.listLayout.finishLoadMore()
            return
        }
        if (state.loading) {
            showHasMoreView()
            return
        }
        if (state.hasMore) {
            // More data exists but nothing is loading, so the footer view is hidden until the next
            // load starts.
            loadMore?.getView()?.visibility = View.GONE
            refreshList.listLayout.finishLoadMore()
            return
        }

        showNoMoreView()
        setEnableLoadMore(false)
        refreshList.listLayout.finishLoadMore()
    }

    private fun reportShowMoreExpose() {
        val params = JSONObject()
        params.putIfAbsent("position", "show_more")
        logShelfTrack("get_bookshelf_content", params)
        doTrackEvent("get_bookshelf_content", params)
    }

    private fun reportVisibleShelfContent(exposeSource: ExposedSource, reason: String) {
        if (!isResumed) {
            return
        }
        if (shouldSkipShelfExposureForEditMode()) {
            debugShelfExpose("reportVisibleShelfContent skip: edit mode source=${describeExposedSource(exposeSource)} reason=$reason")
            return
        }
        val main = IMain.insOrNull()
        // Exposure is reported only while the bookshelf tab is current.
        if (main?.currentTab != "bookshelf") {
            return
        }
        if (shouldDeferInitialShelfExpose()) {
            debugShelfExpose("reportVisibleShelfContent skip: waiting initial shelf expose layout source=${describeExposedSource(exposeSource)} reason=$reason")
            return
        }

        val list = refreshList.listLayout
        // This runs before the depth is raised. When called from inside requestShelfExposeCheck,
        // the outer pass's snapshot is already set and gets reused here.
        schedulePostEditModeRecoveryExposeIfReady(list, exposeSource, reason)
        // Depth counts nested passes, since requestShelfExposeCheck calls this method inside its
        // own pass. Only the outermost pass resolves the recovery state, so nested calls reuse one
        // snapshot instead of re-measuring the layout.
        activeExposePassDepth += 1
        if (activeExposePassDepth == 1) {
            activeExposePassRecoveryState = resolvePostEditModeRecoveryState(list)
        }
        try {
            var candidateCount = 0
            var pendingCount = 0
            traverseTrackableViews(list) { view, trackable ->
                if (!shouldHandleShelfExpose(trackable)) {
                    return@traverseTrackableViews
                }
                candidateCount++
                if (!trackable.isExposed) {
                    pendingCount++
                }
                onViewExposed(list, view, exposeSource)
            }
            debugShelfExpose(
                "reportVisibleShelfContent reason=$reason source=${describeExposedSource(exposeSource)} childCount=${list.childCount} candidates=$candidateCount pending=$pendingCount"
            )
        } finally {
            // The decrement sits in finally so an exception in traversal cannot leave the depth
            // raised. A stale snapshot would then be reused by later passes.
            activeExposePassDepth -= 1
            if (activeExposePassDepth == 0) {
                activeExposePassRecoveryState = null
            }
        }
    }

    private fun requestShelfExposeCheck(
        retryCount: Int = 3,
        exposeSource: ExposedSource = ExposedSource.generateRandomPageResume(),
    ) {
        if (shouldSkipShelfExposureForEditMode()) {
            debugShelfExpose("requestShelfExposeCheck skip: edit mode")
            return
        }
        debugShelfExpose(
            "requestShelfExposeCheck enqueue retry=$retryCount source=${describeExposedSource(exposeSource)}"
        )
        // Posted so the check runs after pending layout; resume state and tab are re-read because
        // they may differ by then.
        refreshList.listLayout.post {
            val currentTab = IMain.insOrNull()?.currentTab
            if (!isResumed || currentTab != "bookshelf") {
                debugShelfExpose("requestShelfExposeCheck skip: isResumed=$isResumed currentTab=$currentTab")
                return@post
            }
            if (shouldDeferInitialShelfExpose()) {
                debugShelfExpose("requestShelfExposeCheck skip: waiting initial shelf expose layout")
                return@post
            }
            schedulePostEditModeRecoveryExposeIfReady(
                list = refreshList.listLayout,
                exposeSource = exposeSource,
                reason = "request_check",
            )
            if (!exposeViewWhenResume) {
                debugShelfExpose("requestShelfExposeCheck skip: exposeViewWhenResume=false")
                return@post
            }
            // No children laid out yet: retry on a later post with the same source. The default of
            // 3 allows up to four attempts before giving up.
            if (refreshList.listLayout.childCount == 0) {
                debugShelfExpose("requestShelfExposeCheck empty childCount=0 retry=$retryCount")
                if (retryCount > 0) {
                    requestShelfExposeCheck(retryCount - 1, exposeSource)
                }
                return@post
            }
            // Cleared before exposing so later requests skip until something sets it to true
            // again.
            exposeViewWhenResume = false
            debugShelfExpose(
                "requestShelfExposeCheck execute childCount=${refreshList.listLayout.childCount} source=${describeExposedSource(exposeSource)}"
            )
            val list = refreshList.listLayout
            activeExposePassDepth += 1
            if (activeExposePassDepth == 1) {
                activeExposePassRecoveryState = resolvePostEditModeRecoveryState(list)
            }
            try {
                val exposeHelper = ListLayoutExposeHelper.getExposeHelper(refreshList.listLayout)
                exposeHelper?.checkExpose(exposeSource)
                reportVisibleShelfContent(exposeSource, "request_check")
            } finally {
                activeExposePassDepth -= 1
                if (activeExposePassDepth == 0) {
                    activeExposePassRecoveryState = null
                }
            }
        }
    }

    private fun requiresCollapsedUpperShelfBoundary(shelfUi: ShelfUI): Boolean {
        return shouldClipByCollapsedUpperShelfBoundary(shelfUi) && isCompactPreviewItem(shelfUi)
    }

    private fun resetExpandActionExposeState() {
        // Both the layout models and the trackables bound to attached views are reset, so the
        // show-more action is reported again.
        currentLayoutItems.forEach { shelfUi ->
            if (shelfUi is ShelfExpandActionUI) {
                shelfUi.isExposed = false
            }
        }

        // No view means no list to walk, e.g. before the view is created or after it is destroyed.
        if (view != null && refreshList != null) {
            traverseTrackableViews(refreshList.listLayout) { itemView: View, shelfUi: ShelfUI ->
                if (shelfUi is ShelfExpandActionUI) {
                    shelfUi.isExposed = false
                    val uiTrack = UITrack.getUiTrack<ShelfUI>(itemView)
                    uiTrack?.trackable?.isExposed = false
                }
            }
        }

        // The cache lives in the companion object, so this key persists across fragment instances
        // until removed here.
        exposedTrackableCache.remove("expand_action:show_more")
    }

    private fun resetShelfExposeState() {
        // Cleared so exposure checks are no longer deferred waiting for the initial layout.
        initialShelfExposeLayoutPending = false
        isExposedAdTask = false
        clearShelfExposeState(currentLayoutItems)
        clearVisibleTrackableExposeState()
    }

    private fun resolveCollapsedUpperShelfBoundary(list: RecyclerView): Int? {
        if (!viewModel.isBookshelfStyleExperiment) {
            return null
        }

        val expandPosition = currentLayoutItems.indexOfFirst { shelfUi ->
            shelfUi is ShelfExpandActionUI
        }
        if (expandPosition == -1) {
            return null
        }
        return resolveCollapsedUpperShelfBoundaryFromAttachedExpandView(list, expandPosition)
            ?: resolveCollapsedUpperShelfBoundaryFromCompactPreviewRow(list)
    }

    private fun resolveCollapsedUpperShelfBoundaryFromAttachedExpandView(
        list: RecyclerView,
        expandPosition: Int,
    ): Int? {
        val view = list.layoutManager?.findViewByPosition(expandPosition) ?: return null
        val expandItem = UITrack.getUiTrackable(view) as? ShelfExpandActionUI ?: return null
        val currentExpandItem = currentLayoutItems.getOrNull(expandPosition) as? ShelfExpandActionUI ?: return null
        // The attached view must be bound to the same expand item now at that position, not a
        // recycled view holding an older item.
        if (expandItem !== currentExpandItem) {
            return null
        }

        val layoutParams = view.layoutParams as? ViewGroup.MarginLayoutParams ?: return null
        // A boundary comes only from a measured expand view pulled upward by a negative top
        // margin; a zero height or a margin of zero or more yields none.
        if (view.height <= 0 || layoutParams.topMargin >= 0) {
            return null
        }

        val expose = ListLayoutExposeHelper.getExpose(view)
        expose.updateExposeRectIfDirty()
        return expose.locationRect.top
    }

    // The boundary is the lowest bottom of the compact preview rows, lifted by the expand action's height.
    private fun resolveCollapsedUpperShelfBoundaryFromCompactPreviewRow(list: RecyclerView): Int? {
        val expandActionHeight = getCachedExpandActionMeasuredHeight(list) ?: return null
        var topMostPreviewBottom: Int? = null

        for (index in 0 until list.childCount) {
            val view = list.getChildAt(index) ?: continue
            val shelfUi = UITrack.getUiTrackable(view) as? ShelfUI ?: continue
            if (!requiresCollapsedUpperShelfBoundary(shelfUi)) {
                continue
            }

            val expose = ListLayoutExposeHelper.getExpose(view)
            expose.updateExposeRectIfDirty()
            val previewBottom = expose.locationRect.bottom
            topMostPreviewBottom = if (topMostPreviewBottom == null) {
                previewBottom
            } else {
                maxOf(topMostPreviewBottom, previewBottom)
            }
        }

        // Example: preview bottoms at 400 and 520 with an expand height of 80 give a boundary of
        // 440. No qualifying child gives null.
        return topMostPreviewBottom?.let { it - expandActionHeight }
    }

    private fun resolvePostEditModeRecoveryState(list: RecyclerView): PostEditModeRecoveryState {
        // Normal means no recovery is pending or it expired. Outside the experiment recovery is
        // ready at once. With an expand action present, a boundary must be measurable, else the
        // state stays partial.
        val targetVersion = pendingExitEditModeExposeVersion ?: return PostEditModeRecoveryState.Normal
        if (!shouldContinuePostEditModeRecovery(targetVersion)) {
            return PostEditModeRecoveryState.Normal
        }
        if (!viewModel.isBookshelfStyleExperiment) {
            return PostEditModeRecoveryState.RecoveringReady(collapseBoundary = null)
        }
        if (currentLayoutItems.any { shelfUi -> shelfUi is ShelfExpandActionUI }) {
            val collapseBoundary = resolveCollapsedUpperShelfBoundary(list)
            if (collapseBoundary != null) {
                return PostEditModeRecoveryState.RecoveringReady(collapseBoundary)
            }
            return PostEditModeRecoveryState.RecoveringPartial
        }
        return PostEditModeRecoveryState.RecoveringReady(collapseBoundary = null)
    }

    private fun resolveShelfTtsTrackBookName(data: ShelfBookUI): String {
        // Name falls back from shelf item to book item to the shelf lookup, and ends as an empty
        // string.
        return data.shelfItem.name.takeIf { it.isNotBlank() }
            ?: data.shelfItem.bookItem.name.takeIf { it.isNotBlank() }
            ?: IBookShelf.insOrNull()?.getBookItem(data.shelfItem.bookItem.id)?.name
            ?: ""
    }

    private fun resolveShelfTtsTrackIsShortBook(data: ShelfBookUI): Boolean {
        // A short book flagged on either the item or the looked-up book counts as short.
        if (data.shelfItem.bookItem.isShortBook) {
            return true
        }
        return IBookShelf.insOrNull()?.getBookItem(data.shelfItem.bookItem.id)?.isShortBook == true
    }

    private fun schedulePostEditModeRecoveryExposeIfReady(
        list: RecyclerView,
        exposeSource: ExposedSource,
        reason: String,
    ) {
        val targetVersion = pendingExitEditModeExposeVersion ?: return
        // At most one recovery post is queued at a time; the flag is cleared first thing when the
        // post runs.
        if (postEditRecoveryExposeScheduled) {
            return
        }
        // Inside an exposure pass this reuses its cached state; otherwise it measures now.
        val recoveryState = activeExposePassRecoveryState ?: resolvePostEditModeRecoveryState(list)
        if (recoveryState !is PostEditModeRecoveryState.RecoveringReady) {
            return
        }
        postEditRecoveryExposeScheduled = true
        debugShelfExpose(
            "schedule post edit mode expose recovery reason=$reason source=${describeExposedSource(exposeSource)} version=$targetVersion boundary=${recoveryState.collapseBoundary}",
        )
        list.post {
            postEditRecoveryExposeScheduled = false
            // Edit mode may toggle again before the post runs, so the captured version must still
            // be current.
            if (!shouldContinuePostEditModeRecovery(targetVersion)) {
                debugShelfExpose(
                    "skip scheduled post edit mode expose recovery: version expired current=$editModeTransitionVersion pending=$pendingExitEditModeExposeVersion target=$targetVersion",
                )
                return@post
            }
            // Layout may have changed since scheduling, so readiness is checked again rather than
            // trusting the earlier state.
            val currentRecoveryState = resolvePostEditModeRecoveryState(list)
            if (currentRecoveryState !is PostEditModeRecoveryState.RecoveringReady) {
                debugShelfExpose(
                    "skip scheduled post edit mode expose recovery: boundary not ready anymore version=$targetVersion",
                )
                return@post
            }
            // Clearing the version before the check makes the schedule call inside
            // requestShelfExposeCheck return early, so recovery cannot re-queue itself.
            pendingExitEditModeExposeVersion = null
            debugShelfExpose(
                "execute post edit mode expose recovery reason=$reason source=${describeExposedSource(exposeSource)} version=$targetVersion boundary=${currentRecoveryState.collapseBoundary}",
            )
            // Re-arms the one-shot flag; without it requestShelfExposeCheck would stop before
            // exposing.
            exposeViewWhenResume = true
            requestShelfExposeCheck(exposeSource = exposeSource)
        }
    }

    companion object {
        private val exposedTrackableCache = LinkedHashSet<String>()
    }
}
