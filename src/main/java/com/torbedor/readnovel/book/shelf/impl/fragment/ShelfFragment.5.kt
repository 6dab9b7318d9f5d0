package com.torbedor.readnovel.book.shelf.impl.fragment

import android.graphics.Rect
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.torbedor.app.log.api.ILog
import com.torbedor.app.track.ITrackPage
import com.torbedor.base.ExposedSource
import com.torbedor.base.ListLayoutExposeHelper
import com.torbedor.base.UITrack
import com.torbedor.base.page.list.StaticListFragment
import com.torbedor.readnovel.ads.ReadRewardedAdManager
import com.torbedor.readnovel.book.shelf.impl.model.ShelfBookUI
import com.torbedor.readnovel.book.shelf.impl.model.ShelfExpandActionUI
import com.torbedor.readnovel.book.shelf.impl.model.ShelfRecBookUI
import com.torbedor.readnovel.book.shelf.impl.model.ShelfRecommendFeedBookUI
import com.torbedor.readnovel.book.shelf.impl.model.ShelfUI
import com.torbedor.readnovel.book.shelf.impl.model.ShelfWelfAdUI
import com.torbedor.readnovel.reader.api.IReader
import com.torbedor.readnovel.sdk.layout.list.ListLayout
import com.torbedor.router.annotation.Route
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

@Route(path = "/main/book_shelf/fragment/")
class ShelfFragment : StaticListFragment<List<ShelfUI>>(), ITrackPage {
    private val adPos: String
    /**
     * Items of the current layout, read to tell whether the shelf is in its collapsed state.
     */
    private var currentLayoutItems: List<ShelfUI> = emptyList()

    @JvmField
    internal var pendingExitEditModeExposeVersion: Int? = null
    private var activeExposePassRecoveryState: PostEditModeRecoveryState? = null

    /**
     * Latched true after the first welfare ad slot report.
     */
    private var isExposedAdTask: Boolean = false

    /**
     * True once a welfare ad click has started showing a rewarded ad.
     */
    private var isGoingReward: Boolean = false

    companion object {
        private const val TAG = "BookShelf_Fragment"
    }

    /**
     * Reports an item's exposure only while the fragment is resumed and outside edit mode, after
     * the initial layout is ready, and when no post-edit recovery freeze applies. The view must
     * also be measured and visible enough inside the list area. Each item is reported at most once
     * per session.
     */
    private fun onViewExposed(list: RecyclerView, view: View, exposedSource: ExposedSource) {
        if (isResumed) {
            if (shouldSkipShelfExposureForEditMode()) {
                return
            }
            val trackable: UITrack.IUITrackable? = UITrack.getUiTrackable(view)
            val target = trackable as? ShelfUI
            if (shouldDeferInitialShelfExpose()) {
                // 首次曝光必须等待第一个真实的收起态布局 source 到位，避免回放旧的曝光矩形。
                debugShelfExpose(
                    "skip onViewExposed while waiting initial shelf expose layout " +
                        "source=${describeExposedSource(exposedSource)} " +
                        "target=${target?.let(::describeTrackable)}"
                )
                return
            }
            // A recovery state already set for the current expose pass is reused, so every view in
            // one pass is judged against the same snapshot; otherwise it is resolved fresh from
            // the list.
            val recoveryState = activeExposePassRecoveryState ?: resolvePostEditModeRecoveryState(list)
            // 编辑模式退出后的恢复阶段，冻结依赖裁剪区域的曝光判定。
            if (shouldFreezeClipDependentExposure(target, recoveryState)) {
                debugShelfExpose(
                    "skip clip dependent expose while recovering post edit mode " +
                        "source=${describeExposedSource(exposedSource)} " +
                        "target=${target?.let(::describeTrackable)} " +
                        "version=$pendingExitEditModeExposeVersion " +
                        "state=${recoveryState::class.java.simpleName}"
                )
                return
            }

            // 获取列表的可见区域
            val layoutHelper: ListLayoutExposeHelper.ViewExpose = ListLayoutExposeHelper.getExpose(list)
            layoutHelper.updateExposeRectIfDirty()


            // 获取 View 的布局信息
            val exposeRecord: ListLayoutExposeHelper.ViewExpose = ListLayoutExposeHelper.getExpose(view)
            exposeRecord.updateExposeRectIfDirty()

            // 推荐流书籍以列表可见区域为准，其余以列表位置区域为准
            val layoutRect = Rect(if (target is ShelfRecommendFeedBookUI) {
                layoutHelper.visibleRect
            } else {
                layoutHelper.locationRect
            })

            if (list !is ListLayout) {
                // 说明不是自己处理顶部的padding，需要调整列表的top位置
                layoutRect.top += refreshList.listLayout.paddingTop
            }
            // The collapsed upper-shelf boundary applies only when the target needs it and the
            // current items include a ShelfExpandActionUI, which is how this code detects the
            // collapsed layout.
            val requiresCollapsedBoundary = target != null && requiresCollapsedUpperShelfBoundary(target) &&
                currentLayoutItems.any { it is ShelfExpandActionUI }
            val collapseBoundary = if (!requiresCollapsedBoundary) {
                null
            } else if (recoveryState is PostEditModeRecoveryState.RecoveringReady) {
                recoveryState.collapseBoundary
            } else {
                resolveCollapsedUpperShelfBoundary(list)
            }
            if (requiresCollapsedBoundary && collapseBoundary == null) {
                // 收起态上边界尚未测量完成时，本轮书架内容 item 不产生曝光。
                debugShelfExpose(
                    "skip expose while waiting collapsed boundary " +
                        "source=${describeExposedSource(exposedSource)} " +
                        "target=${target?.let(::describeTrackable)}"
                )
                return
            }
            if (collapseBoundary != null) {
                // Clip the list area at the collapse boundary. For example, with top 100, bottom
                // 1800 and boundary 900, bottom becomes 900. With boundary 80, clippedBottom 80 <=
                // top 100, so nothing can be exposed.
                val clippedBottom = minOf(layoutRect.bottom, collapseBoundary)
                if (clippedBottom <= layoutRect.top) {
                    debugShelfExpose(
                        "skip expose by collapsed boundary " +
                            "source=${describeExposedSource(exposedSource)} " +
                            "target=${target?.let(::describeTrackable)} " +
                            "boundary=$collapseBoundary"
                    )
                    return
                }
                layoutRect.bottom = clippedBottom
            }

            val viewRect = Rect(exposeRecord.locationRect)
            val viewVisibleRect = Rect(exposeRecord.visibleRect)

            // A zero width or height means the view has no layout yet; this also keeps the ratio
            // below from dividing by a zero size.
            if (viewRect.width() == 0 || viewRect.height() == 0) {
                ILog.d(TAG, "View 未测量完成，不产生曝光")
                return
            }
            if (!Rect.intersects(layoutRect, viewVisibleRect)) {
                ILog.d(TAG, "页面和View显示区域不相交，不产生曝光")
                return
            }


            if (target != null && shouldApplyVisibleRatioThreshold(target)) {
                // Rect.intersect changes its receiver, so intersect a copy and keep
                // viewVisibleRect intact.
                val intersectRect = Rect(viewVisibleRect)
                if (!intersectRect.intersect(layoutRect)) {
                    ILog.d(TAG, "View 和列表有效曝光区域不相交，不产生曝光")
                    return
                }

                val visibleRatio = calculateVisibleAreaRatio(
                    fullRect = viewRect,
                    visibleRect = intersectRect
                )
                // Items below half visibility, as given by calculateVisibleAreaRatio against the
                // full view rect, are not reported.
                if (visibleRatio < 0.5f) {
                    debugShelfExpose(
                        "skip book expose by visibleRatio " +
                            "source=${describeExposedSource(exposedSource)} " +
                            "target=${describeTrackable(target)} ratio=$visibleRatio"
                    )
                    return
                }
            }

            if (target is ShelfWelfAdUI) {
                // 福利广告 Banner
                if (isTrackableExposedInSession(target)) {
                    UITrack.getUiTrack(view)?.trackable?.isExposed = true
                } else if (!isGoingReward && !isExposedAdTask) {
                    // 防止重复上报广告位曝光
                    isExposedAdTask = true
                    // 福利广告仅触发一次
                    UITrack.getUiTrack(view)?.trackable?.isExposed = true
                    markTrackableExposedInSession(target)
                    debugShelfExpose(
                        "onViewExposed source=${describeExposedSource(exposedSource)} " +
                            "target=${describeTrackable(target)}"
                    )
                    reportAdPos()
                }
            }

            if (target is ShelfBookUI) {
                // 用于判断是否有过曝光了
                if (isTrackableExposedInSession(target)) {
                    UITrack.getUiTrack(view)?.trackable?.isExposed = true
                } else {
                    // A view without a trackable counts as not exposed.
                    val isExposed = UITrack.getUiTrack(view)?.trackable?.isExposed ?: false
                    if (!isExposed) {
                        UITrack.getUiTrack(view)?.trackable?.isExposed = true
                        markTrackableExposedInSession(target)
                        debugShelfExpose(
                            "onViewExposed source=${describeExposedSource(exposedSource)} " +
                                "target=${describeTrackable(target)}"
                        )
                        // Reports run off the main thread in lifecycleScope, so pending work is
                        // cancelled when the lifecycle is destroyed.
                        lifecycleScope.launch(Dispatchers.IO) {
                            trackBook(target, false)
                            // 当前用户支持 TTS 且书籍支持听书时，上报听书入口曝光
                            IReader.insOrNull()?.apply {
                                // Edit mode is checked again inside the coroutine, since it can be
                                // entered between launch and run on the IO dispatcher.
                                if (isCurrentUserSupportTts() &&
                                    // 编辑模式下不再补发听书入口上报
                                    !shouldSkipShelfExposureForEditMode() &&
                                    target.shelfItem.bookItem.listenAvailable
                                ) {
                                    trackBookTtsEntry(target, false)
                                }
                            }
                        }
                    }
                }
            }

            if (target is ShelfRecBookUI) {
                // 推荐书籍
                if (isTrackableExposedInSession(target)) {
                    UITrack.getUiTrack(view)?.trackable?.isExposed = true
                } else {
                    val isExposed = UITrack.getUiTrack(view)?.trackable?.isExposed ?: false
                    if (!isExposed) {
                        UITrack.getUiTrack(view)?.trackable?.isExposed = true
                        markTrackableExposedInSession(target)
                        debugShelfExpose(
                            "onViewExposed source=${describeExposedSource(exposedSource)} " +
                                "target=${describeTrackable(target)}"
                        )
                        lifecycleScope.launch(Dispatchers.IO) {
                            trackBook(target, false)
                            // 当前用户支持 TTS 且书籍支持听书时，上报听书入口曝光
                            IReader.insOrNull()?.apply {
                                if (isCurrentUserSupportTts() &&
                                    // 编辑模式下不再补发听书入口上报
                                    !shouldSkipShelfExposureForEditMode() &&
                                    target.book.listenAvailable
                                ) {
                                    trackBookTtsEntry(target, false)
                                }
                            }
                        }

                    }

                }
            }
            if (target is ShelfRecommendFeedBookUI) {
                // 智能推荐书籍
                if (isTrackableExposedInSession(target)) {
                    UITrack.getUiTrack(view)?.trackable?.isExposed = true
                } else {
                    val isExposed = UITrack.getUiTrack(view)?.trackable?.isExposed ?: false
                    if (!isExposed) {
                        UITrack.getUiTrack(view)?.trackable?.isExposed = true
                        markTrackableExposedInSession(target)
                        debugShelfExpose(
                            "onViewExposed source=${describeExposedSource(exposedSource)} " +
                                "target=${describeTrackable(target)}"
                        )
                        // Recommend-feed books report only the book exposure and no TTS entry.
                        lifecycleScope.launch(Dispatchers.IO) {
                            trackBook(target, false)
                        }

                    }

                }
            }
            if (target is ShelfExpandActionUI) {
                if (isTrackableExposedInSession(target)) {
                    UITrack.getUiTrack(view)?.trackable?.isExposed = true
                } else {
                    val isExposed = UITrack.getUiTrack(view)?.trackable?.isExposed ?: false
                    if (!isExposed) {
                        UITrack.getUiTrack(view)?.trackable?.isExposed = true
                        markTrackableExposedInSession(target)
                        debugShelfExpose(
                            "onViewExposed source=${describeExposedSource(exposedSource)} " +
                                "target=${describeTrackable(target)}"
                        )
                        // The expand action is reported once per session, like the books above.
                        reportShowMoreExpose()
                    }
                }
            }
        }
    }

    internal fun onWelfAdClick(data: ShelfWelfAdUI) {
        ILog.i(TAG, "点击福利广告Banner: ${data.taskName}")

        // With no attached activity the click is only logged and no ad is shown.
        activity?.let { act ->
            isGoingReward = true
            ReadRewardedAdManager.tryShowAd(
                adPos,
                { success, adEntity ->
                    onWelfAdClickResult(this, success, adEntity)
                },
                act
            )
        }
    }
}
