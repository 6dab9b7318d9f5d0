package com.torbedor.readnovel.book.shelf.impl.fragment

import android.animation.Animator
import android.view.LayoutInflater
import android.view.View
import android.view.animation.DecelerateInterpolator
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.isGone
import androidx.core.view.isVisible
import com.torbedor.app.track.ITrackPage
import com.torbedor.app.track.doTrackEvent
import com.torbedor.app.track.putIfAbsent
import com.torbedor.base.page.list.StaticListFragment
import com.torbedor.base.util.dpToPx
import com.torbedor.readnovel.book.shelf.impl.databinding.ShelfLayoutEditBottomBinding
import com.torbedor.readnovel.book.shelf.impl.databinding.ShelfLayoutMainBinding
import com.torbedor.readnovel.book.shelf.impl.model.ShelfBookUI
import com.torbedor.readnovel.book.shelf.impl.model.ShelfExpandActionUI
import com.torbedor.readnovel.book.shelf.impl.model.ShelfRecBookUI
import com.torbedor.readnovel.book.shelf.impl.model.ShelfRecommendFeedBookUI
import com.torbedor.readnovel.book.shelf.impl.model.ShelfUI
import com.torbedor.readnovel.book.shelf.impl.model.ShelfWelfAdUI
import com.torbedor.readnovel.general.res.databinding.GeneralLayoutGoTopBinding
import com.torbedor.readnovel.main.api.IMain
import com.torbedor.readnovel.reader.api.IReader
import com.torbedor.readnovel.sdk.ext.GlobalSwitch
import com.torbedor.readnovel.sdk.ext.withDebounceClick
import com.torbedor.readnovel.sdk.ext.yTranslateAnim
import com.torbedor.readnovel.welfare.api.IWelfare
import com.torbedor.router.annotation.Route
import kotlinx.coroutines.sync.withLock
import org.json.JSONObject

@Route(path = "/main/book_shelf/fragment/")
class ShelfFragment : StaticListFragment<List<ShelfUI>>(),
    ITrackPage {

    private var viewBinding: ShelfLayoutMainBinding? = null
    private var gotoTopBinding: GeneralLayoutGoTopBinding? = null
    private var gotoTopAnimator: Animator? = null
    private var navigateBarHeight = 0
    private var isGotoTopShowing = false
    private var editModeTransitionVersion = 0
    internal var pendingExitEditModeExposeVersion: Int? = null
    internal var shelfLayoutApplyVersion = 0
    internal var initialShelfExposeLayoutPending = false

    private val shelfEditBottomBinding by lazy {
        ShelfLayoutEditBottomBinding.inflate(LayoutInflater.from(activity)).apply {
            clShelfEditBottom.withDebounceClick {
                deleteSelectedBook()
            }
        }
    }


    /**
     * A null item returns false.
     */
    private fun shouldHandleShelfExpose(trackable: ShelfUI?): Boolean {
        return trackable is ShelfBookUI ||
            trackable is ShelfRecBookUI ||
            trackable is ShelfRecommendFeedBookUI ||
            trackable is ShelfExpandActionUI ||
            trackable is ShelfWelfAdUI
    }

    private fun ShelfUI.shouldApplyVisibleRatioThreshold(): Boolean {
        return this is ShelfBookUI ||
            this is ShelfRecBookUI ||
            this is ShelfRecommendFeedBookUI
    }

    private fun ShelfUI.shouldClipByCollapsedUpperShelfBoundary(): Boolean {
        return this is ShelfBookUI
    }

    /**
     * Two-stage gate. Once the view model asks to defer, the pending flag stays set, and exposure
     * keeps being deferred while initial data is still pending. The flag clears only on the first
     * call that finds no pending data.
     */
    private fun shouldDeferInitialShelfExpose(): Boolean {
        if (viewModel.shouldDeferInitialShelfExpose()) {
            initialShelfExposeLayoutPending = true
            return true
        }
        if (!initialShelfExposeLayoutPending) {
            return false
        }
        if (viewModel.hasPendingInitialShelfExposeData()) {
            return true
        }
        initialShelfExposeLayoutPending = false
        return false
    }

    private fun shouldSkipShelfExposureForEditMode(): Boolean {
        return viewModel.editModeLiveData.value == true
    }

    /**
     * A full refresh is needed when the size differs, or when any position changes its item class
     * or span size. For example, [ShelfBookUI, ShelfBookUI] to [ShelfBookUI, ShelfRecBookUI]
     * returns true. Two empty lists return false.
     */
    private fun shouldForceFullRefresh(oldItems: List<Any>, newItems: List<ShelfUI>): Boolean {
        if (oldItems.size != newItems.size) return true
        if (oldItems.isEmpty()) return false

        for (index in oldItems.indices) {
            val oldItem = oldItems[index]
            val newItem = newItems[index]
            if (oldItem.javaClass != newItem.javaClass) return true
            if (getShelfSpanSize(oldItem) != getShelfSpanSize(newItem)) return true
        }
        return false
    }

    /**
     * Only items that need the collapsed upper-shelf boundary are frozen, and only during a
     * partial recovery.
     */
    private fun shouldFreezeClipDependentExposure(
        trackable: ShelfUI?,
        recoveryState: PostEditModeRecoveryState,
    ): Boolean {
        return recoveryState is PostEditModeRecoveryState.RecoveringPartial &&
            trackable != null &&
            trackable.requiresCollapsedUpperShelfBoundary()
    }

    /**
     * Recovery continues only while both the transition version and the pending exit version still
     * equal the given one. Any later edit-mode toggle makes an older recovery stop.
     */
    private fun shouldContinuePostEditModeRecovery(version: Int): Boolean {
        return isResumed &&
            IMain.insOrNull()?.currentTab == "bookshelf" &&
            !shouldSkipShelfExposureForEditMode() &&
            editModeTransitionVersion == version &&
            pendingExitEditModeExposeVersion == version
    }

    /**
     * Each call takes a fresh version number. The pre-draw listener gets that number together with
     * the data captured now, so the check runs against this layout pass.
     */
    private fun scheduleShelfExposeCheckAfterNextLayout(data: List<ShelfUI>) {
        val version = ++shelfLayoutApplyVersion
        val listLayout = refreshList.listLayout
        // The layout structure is invalidated before the listener is registered, so the check sees
        // the rebuilt layout.
        invalidateShelfLayoutStructure()
        listLayout.viewTreeObserver.addOnPreDrawListener(
            ShelfExposeCheckPreDrawListener(listLayout, version, this, data)
        )
    }

    private fun setupSafeAreaInsets(rootView: View?) {
        rootView?.let { view ->
            ViewCompat.setOnApplyWindowInsetsListener(view) { _, insets ->
                navigateBarHeight = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
                // Insets are returned unconsumed, so child views still receive them.
                insets
            }
        }
    }

    private fun showVipEntranceOrRewardEntrance() {
        // Both entrances are hidden first, so one left visible from a previous call never lingers.
        viewBinding?.vipEntranceView?.isGone = true
        viewBinding?.rewardEntranceView?.isGone = true
        showVipEntrance()
        if (GlobalSwitch.isSafeAudit()) {
            if (IMain.insOrNull()?.haveRewardTab() == true) {
                showRewardEntrance()
            }
        }

    }

    private fun showRewardEntrance(): Boolean {
        if (IMain.insOrNull()?.haveRewardTab() == true) {
            viewBinding?.rewardEntranceView?.isVisible = true
            IWelfare.insOrNull()?.availableRewardValue?.let {
                // A value of zero hides the badge. A null value leaves the badge as it was.
                if (it == 0) {
                    viewBinding?.rewardBadge?.isGone = true
                } else {
                    viewBinding?.rewardBadge?.isVisible = true
                    viewBinding?.rewardBadge?.setBadgeNumber(it)
                }

            }
            return true
        }
        return false
    }

    private fun showVipEntrance(): Boolean {
        val vipEntranceTxt = viewModel.vipEntranceRepo.getVipEntranceTxt()

        if (IMain.insOrNull()?.haveVIPTab() == true
            && vipEntranceTxt.isNotBlank()
        ) {
            viewBinding?.vipEntranceView?.isVisible = true
            viewBinding?.vipEntranceView?.bindData(vipEntranceTxt)

            return true
        }
        return false
    }

    private fun showGotoTop(show: Boolean) {
        val binding = gotoTopBinding ?: return
        val visibilityMatches = if (show) {
            binding.root.isVisible
        } else {
            !binding.root.isVisible
        }
        // Returns early only when both the flag and the actual visibility already agree, so a view
        // hidden or shown elsewhere is resynced.
        if (show == isGotoTopShowing && visibilityMatches) return

        isGotoTopShowing = show
        if (!show) {
            // Hiding is immediate and cancels any running slide-in.
            gotoTopAnimator?.cancel()
            gotoTopAnimator = null
            binding.root.isGone = true
            return
        }

        if (!binding.root.isVisible) {
            gotoTopAnimator?.cancel()
            binding.root.isVisible = true
            // Slides up from 50dp below its resting position over 200ms. The animator reference is
            // cleared when it ends.
            gotoTopAnimator = binding.goTop.yTranslateAnim(
                dpToPx(50),
                0f,
                200L,
                DecelerateInterpolator(),
            ) {
                gotoTopAnimator = null
            }
        }
    }


    private suspend fun trackBook(data: ShelfBookUI, isClick: Boolean) {
        // Clicks are always tracked; only exposures are suppressed in edit mode.
        if (!isClick && shouldSkipShelfExposureForEditMode()) return
        val action = if (isClick) "click_bookshelf_content" else "get_bookshelf_content"
        // Book fields are read under the data mutex.
        getDataMutex().withLock {
            // Deep-link books, whether by source or by reader lookup, report a fixed type label
            // instead of their source.
            val bookType =
                if (data.shelfItem.bookItem.from == "deep_link"
                    || IReader.insOrNull()?.isDeepLinkBook(data.shelfItem.bookItem.id) == true) {
                    "\u6295\u653e\u4e66"
                } else {
                    data.shelfItem.bookItem.from
                }
            JSONObject().also { o ->
                putIfAbsent(o, "position", "book")
                putIfAbsent(o, "book_id", data.shelfItem.bookItem.id.toString())
                putIfAbsent(o, "book_name", data.shelfItem.bookItem.name)
                putIfAbsent(o, "book_type", bookType)
                putIfAbsent(o, "book_number", data.bookNumber.toString())
                logShelfTrack(action, o)
                doTrackEvent(action, o)
            }
        }
    }

}
