package com.torbedor.readnovel.book.shelf.impl.fragment

import androidx.recyclerview.widget.DiffUtil
import com.drakeet.multitype.MultiTypeAdapter
import com.torbedor.app.log.api.ILog
import com.torbedor.app.track.ITrackPage
import com.torbedor.app.track.doTrackEvent
import com.torbedor.app.track.putIfAbsent
import com.torbedor.base.page.list.StaticListFragment
import com.torbedor.readnovel.book.shelf.api.data.IShelfBookType
import com.torbedor.readnovel.book.shelf.impl.model.ShelfRecBookUI
import com.torbedor.readnovel.book.shelf.impl.model.ShelfRecommendFeedBookUI
import com.torbedor.readnovel.book.shelf.impl.model.ShelfUI
import com.torbedor.readnovel.book.shelf.impl.model.ShelfWelfAdUI
import com.torbedor.readnovel.main.api.IMain
import com.torbedor.router.annotation.Route
import kotlinx.coroutines.sync.withLock
import org.json.JSONObject

@Route(path = "/main/book_shelf/fragment/")
class ShelfFragment : StaticListFragment<List<ShelfUI>>(), ITrackPage {
    private var hasAutoScrolledToWelfAd = false
    private var isExposedAdTask = false
    // resume 时是否需要执行一次曝光检查。
    private var exposeViewWhenResume = true
    private var currentLayoutItems: List<ShelfUI> = emptyList()

    /**
     * When the visible tab is not the bookshelf, exposure state is cleared so hidden items are not
     * counted as seen.
     */
    override suspend fun notifyListBindData(data: List<ShelfUI>) {
        val currentTab = IMain.insOrNull()?.currentTab
        if (currentTab != "bookshelf") {
            clearShelfExposeState(data)
            viewModel.clearExposureState()
            debugShelfExpose("notifyListBindData clear hidden expose state: currentTab=$currentTab size=${data.size}")
        }
        // Snapshot the adapter's items before setItems replaces them, because both the diff and
        // the welf-ad transition check need the previous list.
        val oldItems = (adapter as? MultiTypeAdapter)?.items?.toList() ?: emptyList()
        val oldHasWelfAd = oldItems.any { it is ShelfWelfAdUI }
        val newHasWelfAd = data.any { item -> item is ShelfWelfAdUI }
        currentLayoutItems = data
        // currentLayoutItems is already updated even if this returns because the adapter is not a
        // MultiTypeAdapter.
        val adapter = adapter as? MultiTypeAdapter ?: return
        if (!isResumed) {
            exposeViewWhenResume = true
        }
        ILog.i(
            "BookShelf_Fragment",
            "notifyListBindData: data size=${data.size}, hasWelfAd=$newHasWelfAd, items=${buildShelfItemDebugSummary(data)}",
        )

        if (shouldForceFullRefresh(oldItems, data)) {
            ILog.i("BookShelf_Fragment", "notifyListBindData: force full refresh for structure change")
            adapter.setItems(data)
            // A change in whether the welf ad is present needs the recycler rebuilt. Other
            // structure changes only invalidate the existing layout.
            if (oldHasWelfAd != newHasWelfAd) {
                ILog.i("BookShelf_Fragment", "notifyListBindData: rebuild recycler for welf layout transition")
                rebuildShelfRecycler(adapter)
            } else {
                invalidateShelfLayoutStructure()
            }
            adapter.notifyDataSetChanged()
            scheduleShelfExposeCheckAfterNextLayout(data)
        } else {
            // Both callbacks use equals, so an item whose contents changed counts as a different
            // item and is dispatched as a remove plus an insert, not as a change.
            val result = DiffUtil.calculateDiff(object : DiffUtil.Callback() {
                override fun getOldListSize(): Int = oldItems.size

                override fun getNewListSize(): Int = data.size

                override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
                    oldItems[oldItemPosition] == data[newItemPosition]

                override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
                    oldItems[oldItemPosition] == data[newItemPosition]
            })
            // The adapter must already hold the new list when dispatchUpdatesTo fires its
            // notifications, or rebinding would read the old items.
            adapter.setItems(data)
            result.dispatchUpdatesTo(adapter)
            scheduleShelfExposeCheckAfterNextLayout(data)
        }

        // Auto-scroll happens at most once per appearance of the welf ad: only when it is newly
        // added while resumed and not in edit mode. When the ad is gone, both flags reset so its
        // next appearance scrolls again.
        if (!isResumed || oldHasWelfAd || !newHasWelfAd || viewModel.editModeLiveData.value == true) {
            if (!newHasWelfAd) {
                hasAutoScrolledToWelfAd = false
                isExposedAdTask = false
            }
        } else if (!hasAutoScrolledToWelfAd) {
            hasAutoScrolledToWelfAd = true
            // Posting defers the scroll until the list view has laid out the new items.
            refreshList.listLayout.post {
                scrollToWelfAd()
            }
        }
        if (isResumed && IMain.insOrNull()?.currentTab == "bookshelf") {
            // 只有当前实际可见的 tab 仍然是书架时，才标记一次待执行的曝光检查。
            exposeViewWhenResume = true
        }
    }

    private suspend fun trackBook(data: ShelfRecBookUI, isClick: Boolean) {
        // In edit mode only exposures are skipped. Clicks are still tracked.
        if (!isClick && shouldSkipShelfExposureForEditMode()) {
            return
        }
        val eventName = if (isClick) "click_bookshelf_content" else "get_bookshelf_content"
        // Every track event is built and sent while holding dataMutex.
        dataMutex.withLock {
            val bookType = IShelfBookType.RECOMMEND_BOOK.bookType + data.trackIndex
            val track = JSONObject().apply {
                putIfAbsent("position", "book")
                // book_id is sent in its Int form.
                putIfAbsent("book_id", data.book.bookId.toInt().toString())
                putIfAbsent("book_name", data.book.title)
                putIfAbsent("book_type", bookType)
                putIfAbsent("book_number", data.bookNumber.toString())
                putIfAbsent("recommend_request_id", data.book.recommendRequestId)
            }
            logShelfTrack(eventName, track)
            doTrackEvent(eventName, track)
        }
    }

    /**
     * Unlike trackBook, exposure here is not skipped in edit mode.
     */
    private suspend fun trackBookTtsEntry(data: ShelfRecBookUI, isClick: Boolean) {
        val eventName = if (isClick) "click_bookshelf_content" else "get_bookshelf_content"
        dataMutex.withLock {
            // The tts entry uses index + 1, so index 0 gives 1, where the book event uses
            // trackIndex.
            val bookType = IShelfBookType.RECOMMEND_BOOK.bookType + (data.index + 1)
            val track = JSONObject().apply {
                putIfAbsent("position", "tts")
                putIfAbsent("book_id", data.book.bookId.toInt().toString())
                putIfAbsent("book_name", data.book.title)
                putIfAbsent("book_type", bookType)
                putIfAbsent("book_number", data.bookNumber.toString())
                putIfAbsent("recommend_request_id", data.book.recommendRequestId)
                putIfAbsent("cid", "1")
                putIfAbsent("chapter_id", "1")
                putIfAbsent("is_short_book", if (data.book.shortBook) "1" else "0")
            }
            doTrackEvent(eventName, track)
        }
    }

    private suspend fun trackBook(data: ShelfRecommendFeedBookUI, isClick: Boolean) {
        if (!isClick && shouldSkipShelfExposureForEditMode()) {
            return
        }
        val eventName = if (isClick) "click_bookshelf_content" else "get_bookshelf_content"
        dataMutex.withLock {
            val track = JSONObject().apply {
                putIfAbsent("position", "book")
                putIfAbsent("book_id", data.book.bookId.toInt().toString())
                putIfAbsent("book_name", data.book.title)
                putIfAbsent("book_type", "推荐图书")
                putIfAbsent("book_number", data.bookNumber.toString())
                putIfAbsent("block_name", "Recommend for you")
                putIfAbsent("recommend_request_id", data.book.recommendRequestId)
            }
            logShelfTrack(eventName, track)
            doTrackEvent(eventName, track)
        }
    }

    private suspend fun trackBookTtsEntry(data: ShelfRecommendFeedBookUI, isClick: Boolean) {
        val eventName = if (isClick) "click_bookshelf_content" else "get_bookshelf_content"
        dataMutex.withLock {
            val track = JSONObject().apply {
                putIfAbsent("position", "tts")
                putIfAbsent("book_id", data.book.bookId)
                putIfAbsent("book_name", data.book.title)
                putIfAbsent("book_type", "推荐图书")
                putIfAbsent("book_number", data.bookNumber.toString())
                putIfAbsent("recommend_request_id", data.book.recommendRequestId)
                putIfAbsent("cid", "1")
                putIfAbsent("chapter_id", "1")
                putIfAbsent("is_short_book", if (data.book.shortBook) "1" else "0")
            }
            doTrackEvent(eventName, track)
        }
    }

    companion object

    // Recovery state of the shelf layout after leaving edit mode.
    private sealed class PostEditModeRecoveryState {
        object Normal : PostEditModeRecoveryState()

        object RecoveringPartial : PostEditModeRecoveryState()

        data class RecoveringReady(val collapseBoundary: Int?) : PostEditModeRecoveryState()
    }
}
