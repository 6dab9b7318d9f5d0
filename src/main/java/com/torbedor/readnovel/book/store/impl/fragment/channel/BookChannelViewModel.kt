/*
 * Turns user actions on a book channel page into navigation plus click tracking, and turns view
 * exposures into exposure events. Route links are built by appendParameter, which adds channel and
 * block query parameters to a route URL; the rank and section variants feed it fields taken from
 * their data. Tab and tag clicks change the selection fields of the UI data objects in place and
 * then call dataRepo.postLiveData so observers redraw. Refresh clicks run
 * dataRepo.refreshChannelData in viewModelScope, and book clicks open the TTS player, the reader
 * browser or the book detail page.
 */
package com.torbedor.readnovel.book.store.impl.fragment.channel

import android.app.Activity
import android.app.Application
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.lifecycle.viewModelScope
import app.runtime.ActivityStack
import com.torbedor.app.track.doTrackEvent
import com.torbedor.app.track.getViewTrack
import com.torbedor.app.track.putIfAbsent
import com.torbedor.base.ExposedSource
import com.torbedor.base.UITrack
import com.torbedor.base.UITrack.Companion.getUiTrack
import com.torbedor.base.ViewModelBase
import com.torbedor.base.banner.BannerItem
import com.torbedor.base.getClickContentEvent
import com.torbedor.readnovel.book.shelf.api.IBookShelf
import com.torbedor.readnovel.book.store.impl.model.CategoryInfo
import com.torbedor.readnovel.book.store.impl.model.ChannelBook
import com.torbedor.readnovel.book.store.impl.model.ChannelCategoryDataUI
import com.torbedor.readnovel.book.store.impl.model.ChannelRankDataUI
import com.torbedor.readnovel.book.store.impl.model.ChannelRegionData
import com.torbedor.readnovel.book.store.impl.model.ChannelRegionTagGroupUI
import com.torbedor.readnovel.book.store.impl.model.TagInfo
import com.torbedor.readnovel.book.store.impl.model.asDetail
import com.torbedor.readnovel.reader.api.IReader
import com.torbedor.readnovel.route.dispatcher.RouteDispatcher
import com.torbedor.readnovel.tts.api.ITts
import com.torbedor.readnovel.tts.api.model.TtsPlayerIntent
import com.torbedor.router.api.Router
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * Click handlers take the clicked View so that tracking can use the UiTrack or ViewTrack attached
 * to that view; any that has none skips tracking.
 */
internal class BookChannelViewModel(application: Application) : ViewModelBase(application) {
    /**
     * Shared with the views: this class only calls refreshChannelData and postLiveData on it, and
     * selection changes reach the UI through postLiveData.
     */
    val dataRepo = BookChannelDataRepo()

    /**
     * Returns the same object it was given, so callers can pass a fresh JSONObject and use the
     * result inline; blank or null ids add no key.
     */
    private fun appendBookTrackParams(
        book: ChannelBook,
        jsonObject: JSONObject
    ): JSONObject {
        book.recommendRequestId?.takeIf { it.isNotBlank() }?.let {
            jsonObject.putIfAbsent("recommend_request_id", it)
        }
        book.categoryTagId?.takeIf { it.isNotBlank() }?.let {
            jsonObject.putIfAbsent("tag", it)
        }
        return jsonObject
    }

    private fun appendCategoryParameter(
        url: String,
        uiItem: ChannelCategoryDataUI,
        channelKey: String,
        channelName: String
    ): String {
        // Without data the route is returned untouched, with no channel parameters at all.
        val data = uiItem.data ?: return url
        // style fills both param_type and param_block_type; no jump type is sent for category
        // blocks.
        return appendParameter(
            url = url,
            style = data.style,
            regionTrackNum = data.regionTrackNum,
            channelKey = channelKey,
            channelName = channelName,
            bookJumpType = null,
            blockType = data.style,
            blockName = data.name,
            blockId = data.id
        )
    }

    private fun appendParameter(
        url: String,
        style: String?,
        regionTrackNum: Int?,
        channelKey: String,
        channelName: String,
        bookJumpType: Int? = null,
        blockType: String? = null,
        blockName: String? = null,
        blockId: String? = null
    ): String {
        val uri = Uri.parse(url)
        val uriBuilder = uri.buildUpon()
        if (!style.isNullOrEmpty()) {
            uriBuilder.appendQueryParameter("param_type", style)
        }
        if (regionTrackNum != null) {
            uriBuilder.appendQueryParameter("param_position", regionTrackNum.toString())
        }
        // The channel key and name are the only parameters added whatever their value; every other
        // one is skipped when null or empty.
        uriBuilder.appendQueryParameter("param_channel_key", channelKey)
        uriBuilder.appendQueryParameter("param_channel_name", channelName)
        if (bookJumpType != null) {
            uriBuilder.appendQueryParameter("param_book_jump_type", bookJumpType.toString())
        }
        if (!blockType.isNullOrEmpty()) {
            uriBuilder.appendQueryParameter("param_block_type", blockType)
        }
        if (!blockName.isNullOrEmpty()) {
            uriBuilder.appendQueryParameter("param_block_name", blockName)
        }
        if (!blockId.isNullOrEmpty()) {
            uriBuilder.appendQueryParameter("param_block_id", blockId)
        }
        // The same region number is written twice, as param_position and as param_block_num.
        if (regionTrackNum != null) {
            uriBuilder.appendQueryParameter("param_block_num", regionTrackNum.toString())
        }

        return uriBuilder.build().toString()
    }

    private fun appendRankParameter(
        url: String,
        uiItem: ChannelRankDataUI,
        channelKey: String,
        channelName: String
    ): String {
        val data = uiItem.data
        // getOrNull means a selectedIndex outside sectionList yields no section, so the jump type,
        // genre and ranking parameters are left out instead of throwing.
        val findSetion = data.sectionList?.getOrNull(data.selectedIndex)
        val uri = Uri.parse(
            appendParameter(
                url = url,
                style = data.style,
                regionTrackNum = data.regionTrackNum,
                channelKey = channelKey,
                channelName = channelName,
                bookJumpType = findSetion?.bookJumpType,
                blockType = data.style,
                blockName = data.name,
                blockId = data.id
            )
        )
        // Second pass over the URL that already holds the common parameters, adding the rank-only
        // ones after them.
        val uriBuilder = uri.buildUpon()
        if (findSetion?.tacticsId?.isNotBlank() == true) {
            uriBuilder.appendQueryParameter("param_genre_id", findSetion.tacticsId)
        }
        if (findSetion?.name?.isNotBlank() == true) {
            // Example: a section named "Top Picks" gives "toppicks", sent as both param_ranking_id
            // and param_rank_type; only space characters are removed.
            findSetion.name!!.lowercase().replace(" ", "").let {
                uriBuilder.appendQueryParameter("param_ranking_id", it)
                uriBuilder.appendQueryParameter("param_rank_type", it)
            }
        }
        return uriBuilder.build().toString()
    }

    private fun appendSectionParameter(
        url: String,
        data: ChannelRegionData,
        channelKey: String,
        channelName: String
    ): String {
        // Only Section regions carry the style, name and jump type used here; other region kinds
        // return the URL unchanged.
        val section = data as? ChannelRegionData.Section ?: return url
        return appendParameter(
            url = url,
            style = section.style,
            regionTrackNum = data.regionTrackNum,
            channelKey = channelKey,
            channelName = channelName,
            bookJumpType = section.bookJumpType,
            blockType = section.style,
            blockName = section.name,
            blockId = section.id
        )
    }

    /**
     * A finishing Activity is treated as absent, so callers skip both navigation and tracking
     * rather than start a screen from an Activity that is going away.
     */
    private fun getTopActivity(): Activity? {
        return ActivityStack.getInstance().topActivity?.takeUnless { it.isFinishing }
    }

    /**
     * Does nothing when no IReader is available. The Bundle is passed to the reader as extras, and
     * the pre-download of chapter 1 starts only when both download URLs are non-blank.
     */
    private fun openReaderOrDetail(book: ChannelBook) {
        IReader.insOrNull()?.let {
            Bundle().apply {
                if (!book.resDownUrl.isNullOrBlank() && !book.chapDownUrl.isNullOrBlank()) {
                    it.preDownloadBook(book.bookId, 1, book.resDownUrl, book.chapDownUrl)
                    putString("book_res_down_url", book.resDownUrl)
                    putString("book_chap_Down_url", book.chapDownUrl)
                }
                // Short stories go straight to the browser; other books open their detail page,
                // both tagged with the "book_channel" source.
                if (book.shortStory()) {
                    it.gotoBookBrowser(
                        book.bookId, "book_channel",
                        book.asDetail(), this, {}, true
                    )
                } else {
                    it.gotoBookDetail(
                        book.bookId, "book_channel",
                        book.asDetail(), this, {}
                    )
                }
            }
        }
    }

    /**
     * Returns false when there is no TTS module or the book id is not positive, letting
     * onSlideMoreBookClick fall back to the reader or detail page.
     */
    private fun openTtsPlayer(trackView: View, book: ChannelBook): Boolean {
        val tts = ITts.insOrNull() ?: return false
        if (book.bookId <= 0) return false
        val bookShelf = IBookShelf.insOrNull()
        val bookItem = bookShelf?.getBookItem(book.bookId)
        // Resumes from the shelf's reading progress: a book not on the shelf, or with readChapId
        // 0, starts at chapter 1 with no explicit position.
        val readChapId = bookItem?.readChapId?.takeIf { it > 0 } ?: 1
        tts.gotoTtsPlayer(
            TtsPlayerIntent(
                bookId = book.bookId,
                chapterId = readChapId,
                source = "book_tts",
                entry = "book_channel_slide_more",
                explicitReadPosition = bookItem?.readPosition?.trim()?.takeIf { it.isNotEmpty() },
                chapterTitle = bookItem?.readChapName?.takeIf { it.isNotBlank() },
                bookName = book.name?.takeIf { it.isNotBlank() },
                coverUrl = book.cover?.takeIf { it.isNotBlank() },
                isShortBook = book.shortStory(),
                context = trackView.context
            )
        )
        return true
    }

    /**
     * Shared by both book click handlers so the discover click event carries recommend_request_id
     * and tag whenever the book has them.
     */
    private fun trackBookClick(trackView: View, book: ChannelBook) {
        trackView.getUiTrack()?.doTrackEvent(
            getClickContentEvent("discover"),
            appendBookTrackParams(book, JSONObject())
        )
    }

    fun onBannerClick(
        trackView: View,
        banner: BannerItem,
        style: String? = null,
        name: String? = null,
        id: String? = null,
    ) {
        // Tracks through the view itself rather than its UiTrack, then hands the banner route to
        // RouteDispatcher.
        trackView.doTrackEvent(getClickContentEvent("discover"), JSONObject())
        RouteDispatcher.dispatch(banner.routePath)
    }

    fun onBookClick(trackView: View, book: ChannelBook) {
        // Navigation happens before the click is tracked; tracking does not depend on whether the
        // reader opened.
        openReaderOrDetail(book)
        trackBookClick(trackView, book)
    }

    fun onCategoryClick(
        trackView: View,
        categoryInfo: CategoryInfo,
        style: String? = null,
        name: String? = null,
        id: String? = null,
    ) {
        // Both the navigation and the click event are skipped when there is no live top Activity.
        getTopActivity()?.let { activity ->
            Router.getInstance().build("/main/book_store/category_list")
                .withString("param_id", categoryInfo.id)
                .withString("param_block_type", style)
                .withString("param_block_name", name)
                .withString("param_block_id", id)
                .navigation(activity)
            trackView.getUiTrack()?.doTrackEvent(getClickContentEvent("discover"), JSONObject())
        }
    }

    fun onCategoryDataRefreshClickListener(
        trackView: View,
        dataUI: ChannelCategoryDataUI
    ) {
        // Reads the current nav and tag selection at click time; with no category list the tag
        // index falls back to 0 and the name and id are passed as null.
        val selectedNavIndex = dataUI.data.selectedNavIndex
        val selectedTagIndex = dataUI.data.categoryList?.get(selectedNavIndex)?.currentSelectedTagIndex ?: 0
        val parentCategoryId = dataUI.data.categoryList?.get(selectedNavIndex)?.id
        val categoryName = dataUI.data.categoryList?.get(selectedNavIndex)?.tagList?.get(selectedTagIndex)?.name
        // The refresh runs asynchronously in viewModelScope and is cancelled with the ViewModel;
        // the click event below is sent without waiting for it.
        viewModelScope.launch {
            dataRepo.refreshChannelData(
                sectionId = dataUI.data.id,
                selectNavIndex = selectedNavIndex,
                selectTagIndex = selectedTagIndex,
                tagName = categoryName,
                categoryId = parentCategoryId
            )
        }
        trackView.getUiTrack()?.doTrackEvent(getClickContentEvent("discover"), JSONObject().apply {
            putIfAbsent("position", "click_refresh")
        })
    }

    fun onCategoryMoreListener(
        trackView: View,
        ui: ChannelCategoryDataUI,
        channelKey: String,
        channelName: String,
        blockType: String? = null,
        blockName: String? = null,
        blockId: String? = null,
    ) {
        // When moreUrl is null nothing happens, not even tracking. Explicit block arguments take
        // priority over the block's own style, name and id.
        ui.data.moreUrl?.let {
            RouteDispatcher.dispatch(
                appendParameter(
                    url = it,
                    style = ui.data.style,
                    regionTrackNum = ui.data.regionTrackNum,
                    channelKey = channelKey,
                    channelName = channelName,
                    bookJumpType = null,
                    blockType = blockType ?: ui.data.style,
                    blockName = blockName ?: ui.data.name,
                    blockId = blockId ?: ui.data.id
                )
            )
            // Reports the more-title and, when present, the id of the currently selected category
            // as ranking_tabid.
            trackView.getViewTrack()?.doTrackEvent(getClickContentEvent("discover"), JSONObject().apply {
                putIfAbsent("content", ui.data.moreTitle)
                putIfAbsent("position", "blockmore")
                ui.data.categoryList?.get(ui.data.selectedNavIndex)?.id?.let {
                    putIfAbsent("ranking_tabid", it)
                }
            })
        }
    }

    /**
     * Clicking the tab that is already selected does nothing and sends no event. Otherwise the
     * selection is written into the data object and postLiveData republishes it.
     */
    fun onCategoryNavClick(trackView: View, index: Int, ui: ChannelCategoryDataUI) {
        if (ui.data.selectedNavIndex != index) {
            ui.data.selectedNavIndex = index
            dataRepo.postLiveData()
            trackView.getUiTrack()?.doTrackEvent(getClickContentEvent("discover"), JSONObject().apply {
                putIfAbsent("position", "ranking_tab")
                ui.data.categoryList?.getOrNull(index)?.let {
                    putIfAbsent("content", it.name)
                }
                ui.data.categoryList?.getOrNull(index)?.let {
                    putIfAbsent("ranking_tabid", it.id)
                }
            })
        }
    }

    fun onCategoryTagClick(trackView: View, index: Int, ui: ChannelCategoryDataUI) {
        val selectedNavIndex = ui.data.selectedNavIndex
        // Compares against the tag index stored on the selected category, not
        // ui.data.selectedTagIndex, so each category keeps its own tag choice across nav switches.
        if (ui.data.categoryList?.get(selectedNavIndex)?.currentSelectedTagIndex != index) {
            ui.data.selectedTagIndex = index
            // Both indices are updated so that the block-level value and the per-category value
            // agree after the click.
            ui.data.categoryList?.get(selectedNavIndex)?.currentSelectedTagIndex = index
            dataRepo.postLiveData()
            trackView.getUiTrack()?.doTrackEvent(getClickContentEvent("discover"), JSONObject().apply {
                putIfAbsent("position", "ranking_tab")
                ui.data.categoryList?.getOrNull(selectedNavIndex)?.let {
                    putIfAbsent("ranking_tabid", it.id)
                }
                ui.data.categoryList?.getOrNull(selectedNavIndex)?.tagList?.getOrNull(
                    index
                )?.let {
                    // The tag name is reported twice, under content and under tag.
                    putIfAbsent("content", it.name)
                }
                ui.data.categoryList?.getOrNull(selectedNavIndex)?.tagList?.getOrNull(
                    index
                )?.let {
                    putIfAbsent("tag", it.name)
                }
            })
        }
    }

    fun onClickReginMore(
        trackView: View,
        data: ChannelRegionData.Section,
        channelKey: String,
        channelName: String,
        blockType: String? = null,
        blockName: String? = null,
        blockId: String? = null,
    ) {
        // Same flow as onCategoryMoreListener, but it also passes the section's jump type and
        // sends no ranking_tabid.
        data.moreUrl?.let {
            RouteDispatcher.dispatch(
                appendParameter(
                    url = it,
                    style = data.style,
                    regionTrackNum = data.regionTrackNum,
                    channelKey = channelKey,
                    channelName = channelName,
                    bookJumpType = data.bookJumpType,
                    blockType = blockType ?: data.style,
                    blockName = blockName ?: data.name,
                    blockId = blockId ?: data.id
                )
            )
            trackView.getViewTrack()?.doTrackEvent(getClickContentEvent("discover"), JSONObject().apply {
                putIfAbsent("content", data.moreTitle)
                putIfAbsent("position", "blockmore")
            })
        }
    }

    fun onClickRegionRefresh(trackView: View, data: ChannelRegionData.Section) {
        viewModelScope.launch {
            // Refreshes by section id alone; no nav or tag selection applies to plain regions.
            dataRepo.refreshChannelData(data.id)
        }
        trackView.getUiTrack()?.doTrackEvent(getClickContentEvent("discover"), JSONObject().apply {
            putIfAbsent("position", "click_refresh")
        })
    }

    fun onDiamondClick(
        trackView: View,
        index: Int,
        banner: BannerItem,
        style: String,
        channelKey: String,
        channelName: String
    ) {
        // Unlike most handlers, this tracks before dispatching, and block_number is the diamond's
        // index within its row.
        trackView.doTrackEvent(getClickContentEvent("discover"), JSONObject().apply {
            putIfAbsent("position", "diamond_position")
            putIfAbsent("block_id", banner.id)
            putIfAbsent("block_name", banner.title)
            putIfAbsent("block_number", index)
        })
        // regionTrackNum is null here, so neither param_position nor param_block_num is added to
        // the diamond route.
        RouteDispatcher.dispatch(
            appendParameter(
                url = banner.routePath.orEmpty(),
                style = style,
                regionTrackNum = null,
                channelKey = channelKey,
                channelName = channelName,
                bookJumpType = null,
                blockType = style,
                blockName = banner.title,
                blockId = banner.id
            )
        )
    }

    fun onRankMoreClick(
        trackView: View,
        ui: ChannelRankDataUI,
        channelKey: String,
        channelName: String,
        blockType: String? = null,
        blockName: String? = null,
        blockId: String? = null,
    ) {
        ui.data.moreUrl?.let {
            // The link is built by appendRankParameter, so it carries the selected section's jump
            // type, genre and ranking parameters.
            RouteDispatcher.dispatch(appendRankParameter(it, ui, channelKey, channelName))
            trackView.getViewTrack()?.doTrackEvent(getClickContentEvent("discover"), JSONObject().apply {
                putIfAbsent("content", ui.data.moreTitle)
                putIfAbsent("position", "blockmore")
                // ranking_tabid is reported only for these three ranking styles.
                if (ui.data.style == "class_bill_ranking"
                    || ui.data.style == "class_bill_rank_new"
                    || ui.data.style == "class_bill_new_3_N"
                ) {
                    ui.data.sectionList?.get(ui.data.selectedIndex)?.id?.let {
                        putIfAbsent("ranking_tabid", it)
                    }
                }
            })
        }
    }

    fun onSectionTagClick(trackView: View, index: Int, ui: ChannelRankDataUI) {
        // Same pattern as onCategoryNavClick: reselecting the current section is a no-op,
        // otherwise the index is stored and republished.
        if (ui.data.selectedIndex != index) {
            ui.data.selectedIndex = index
            dataRepo.postLiveData()
            trackView.getUiTrack()?.doTrackEvent(getClickContentEvent("discover"), JSONObject().apply {
                putIfAbsent("position", "ranking_tab")
                ui.data.sectionList?.getOrNull(index)?.let {
                    putIfAbsent("content", it.name)
                }
                ui.data.sectionList?.getOrNull(index)?.let {
                    putIfAbsent("ranking_tabid", it.id)
                }
                ui.data.sectionList?.getOrNull(index)?.let {
                    putIfAbsent("tag", it.name)
                }
            })
        }
    }

    fun onSlideMoreBookClick(trackView: View, book: ChannelBook) {
        // && short-circuits, so openTtsPlayer runs only for jump type 1 when the current user
        // supports TTS; if it returns false the book opens normally.
        val openedByTts = book.resolvedBookJumpType() == 1 &&
            ITts.insOrNull()?.isCurrentUserSupportTts() == true &&
            openTtsPlayer(trackView, book)
        if (!openedByTts) {
            openReaderOrDetail(book)
        }
        // The click is tracked whichever screen was opened.
        trackBookClick(trackView, book)
    }

    fun onTagClick(
        trackView: View,
        tagInfo: TagInfo,
        item: ChannelRegionTagGroupUI,
        channelKey: String,
        channelName: String
    ) {
        // Opens the tag list through the Router with the same channel and block fields that
        // appendParameter puts on route URLs.
        getTopActivity()?.let { activity ->
            Router.getInstance().build("/main/book_store/book_tag")
                .withString("param_id", item.data.id)
                .withString("param_title", tagInfo.name)
                .withString("param_type", item.data.style)
                .withString("param_position", item.data.regionTrackNum.toString())
                .withString("param_channel_key", channelKey)
                .withString("param_channel_name", channelName)
                .withString("param_block_type", item.data.style)
                .withString("param_block_name", item.data.name)
                .withString("param_block_id", item.data.id)
                .navigation(activity)
            trackView.getUiTrack()?.doTrackEvent(getClickContentEvent("discover"), JSONObject())
        }
    }

    fun onViewExposed(
        trackView: View,
        exposedSource: ExposedSource,
    ) {
        trackView.getUiTrack()?.apply {
            // Reports when the source forces it or the trackable has not been marked exposed yet;
            // a null trackable counts as not exposed.
            if (exposedSource.isForce || trackable?.isExposed != true) {
                val trackable = this.trackable
                when (trackable) {
                    is ChannelBook -> {
                        // Books get their recommendation parameters; the return leaves the method
                        // so the generic exposure below is not sent as well.
                        onExpose("get_discover_content", appendBookTrackParams(trackable, JSONObject()))
                        return
                    }
                    // A region is reported only once per exposure source
                    is ChannelRegionData -> {
                        // return@apply leaves only the apply block, which also ends the method
                        // because nothing follows it.
                        if (trackable.lastExposedSource == exposedSource) {
                            return@apply
                        } else {
                            trackable.lastExposedSource = exposedSource
                        }
                    }
                }
                // Reached by regions seen from a new source and by every other trackable type,
                // without book parameters.
                onExpose("get_discover_content")
            }
        }
    }
}
