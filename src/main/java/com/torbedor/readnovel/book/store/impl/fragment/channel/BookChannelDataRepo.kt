/*
 * Loads a bookstore channel from the server page by page, parses each JSON response into
 * ChannelData, and keeps the combined result so later pages are appended to earlier ones. loadData
 * decides whether a call is a fresh load or a continuation, builds the paging parameters from the
 * stored data, parses with a tracking offset, then merges the lists. fillUI joins every region's
 * UI items into one list and numbers the regions that have UI. hasMore reports more pages while a
 * feed cursor or page info says so.
 */
package com.torbedor.readnovel.book.store.impl.fragment.channel

import android.os.Bundle
import com.torbedor.app.log.api.ILog
import com.torbedor.app.net.api.HttpParseException
import com.torbedor.app.net.api.http
import com.torbedor.base.api.Loadable
import com.torbedor.base.page.list.DataRepo
import com.torbedor.readnovel.book.store.impl.config.BookStoreConfig
import com.torbedor.readnovel.book.store.impl.model.ChannelData
import com.torbedor.readnovel.book.store.impl.model.ChannelRegionData
import com.torbedor.readnovel.book.store.impl.model.ChannelRegionUI
import com.torbedor.readnovel.book.store.impl.model.hasMore
import com.torbedor.readnovel.sdk.ext.AppConfig
import com.torbedor.readnovel.sdk.ext.GlobalSwitch
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class BookChannelDataRepo : DataRepo<ChannelData>() {

    /**
     * A null key is sent as an empty frequency_id.
     */
    var channelKey: String? = null

    /**
     * Holds the merged result of every load since the last refresh; it stays null until a load
     * succeeds, which is what hasNoneNetData reports.
     */
    private var data: ChannelData? = null

    fun hasNoneNetData(): Boolean = data == null

    override suspend fun loadData(from: Loadable.From, bundle: Bundle?): ChannelData {
        val channelKey = channelKey ?: ""
        
        // 如果是刷新或首次加载，清空 refreshSectionKeyList
        val first = from.isRefresh || data == null
        if (first) {
            refreshSectionKeyList.clear()
        }
        
        val body: String = http(requestUrl) {
            // The request asks for the page after the stored one: a first load sends page_num 1,
            // and a stored curPage of 2 sends 3.
            val page: Int = if (first) 0 else data?.page?.curPage ?: 0
            val feed = if (first) "" else data?.feed ?: ""
            val sectionCursor = if (first) "" else data?.sectionCursor ?: ""
            setParams(
                mutableMapOf(
                    "frequency_id" to channelKey,
                    "page_num" to "${page + 1}",
                    "installation_time" to "${AppConfig.firstLaunchTime}",
                    "deeplinkBookId" to BookStoreConfig.localOpenBookIdByDeepLink,
                    "feed" to feed,
                    "section_cursor" to sectionCursor,
                    "put_user" to GlobalSwitch.buildPutUserStringParam()
                )
            )
        }

        val oldData = data
        // Region tracking numbers continue from the regions already loaded: with 4 valid regions
        // stored, the new regions are numbered from 5.
        val oldValidDataSize = if (!from.isRefresh && oldData != null) {
            oldData.validDataSize
        } else {
            0
        }
        // loadFeedMore is set when an existing feed cursor is being continued, so appended feed
        // sections hide their header.
        val newData = parse(
            body,
            oldValidDataSize,
            loadFeedMore = !from.isRefresh && oldData != null && !oldData.feed.isNullOrEmpty()
        )
        // On load-more the data, UI lists and valid counts are added together, while page, feed
        // and cursor come from the newest response.
        this.data = if (!from.isRefresh && oldData != null) {
            newData.copy(
                dataList = oldData.dataList + newData.dataList,
                uiList = oldData.uiList + newData.uiList,
                validDataSize = oldData.validDataSize + newData.validDataSize,
            )
        } else {
            newData
        }
        // The deep-link book id goes out with one request and is then cleared, so later pages send
        // it empty.
        if (BookStoreConfig.localOpenBookIdByDeepLink.isNotEmpty()) {
            BookStoreConfig.localOpenBookIdByDeepLink = ""
        }
        return this.data!!
    }

    /**
     * 选择标签
     */
    suspend fun refreshChannelData(
        sectionId: String?,
        selectNavIndex: Int = 0,
        selectTagIndex: Int = 0,
        tagName: String? = "",
        categoryId: String? = "",
    ) {
        // Only the click tracking runs here, on the IO dispatcher; the function suspends until it
        // returns.
        withContext(Dispatchers.IO) {
            BookStoreTrack.bookStoreComPleteClick(sectionId, this@BookChannelDataRepo, selectNavIndex, selectTagIndex, tagName, categoryId)
        }
    }

    override fun hasMore(data: ChannelData): Boolean {
        val feed = data.feed
        // A non-blank feed cursor means more data whatever the page info says.
        if (!feed.isNullOrBlank()) return true
        val page = data.page
        return page != null && page.hasMore()
    }

    override fun debugKey(): String = "频道 $channelKey"

    override fun restoreDataFromBundle(bundle: Bundle): ChannelData? {
        // Restored data goes back through fillUI with offset 0, which rebuilds uiList and
        // renumbers the regions.
        return bundle.getParcelable<ChannelData>("_cache_data")?.fillUI()
    }

    companion object {
        private const val TAG = "BookChannel_Repo"

        private val requestUrl: String by lazy {
            http().getHostPath() + "/bookstore/open/frequency/list"
        }
        
        val refreshSectionUrl: String by lazy {
            http().getHostPath() + "/bookstore/open/section/books"
        }

        /**
         * A null response fails with code -1, and a non-zero or null code fails with that code (or
         * -1). In the last branch code is 0, so code!! does not throw.
         */
        private fun ChannelData.Response?.getOrThrow(): ChannelData {
            return when {
                this == null -> throw HttpParseException(-1, "response == null")
                code != 0 -> throw HttpParseException(code ?: -1, msg)
                else -> body
                    ?: throw HttpParseException(code!!, "body == null")
            }
        }

        private fun parse(
            json: String,
            trackNumOffset: Int = 0,
            loadFeedMore: Boolean = false
        ): ChannelData {
            val start = System.currentTimeMillis()
            // Parsing throws HttpParseException for a failed response; the elapsed time is logged
            // only after a success.
            val data = http().parseObject<ChannelData.Response>(json, ChannelData.Response::class.java)
                .getOrThrow().fillUI(trackNumOffset, loadFeedMore)
            ILog.d(TAG, "解析数据结束，耗时:${System.currentTimeMillis() - start}")
            return data
        }

        private fun ChannelData.fillUI(
            trackNumOffset: Int = 0,
            loadFeedMore: Boolean = false
        ): ChannelData {
            /** UI数据合集  */
            val uiList: ArrayList<ChannelRegionUI<*>> = ArrayList()
            // Only regions with a non-empty UI list are counted. Sizes 3, 0 and 2 with offset 4
            // give track numbers 5 and 6 and a validDataSize of 2.
            var trackNum = 0
            dataList.forEach { region ->
                if (region is ChannelRegionData.Section && isFeedStyle(region)) {
                    region.isShowFeedHeader = !loadFeedMore
                }
                val list = region.uiList
                if (list.isNotEmpty()) {
                    region.initTrack(trackNumOffset + ++trackNum)
                    uiList.addAll(list)
                }
            }

            return copy(
                uiList = uiList,
                validDataSize = trackNum
            )
        }
        
        /**
         * The style is compared with the three feed style names, ignoring case.
         */
        private fun isFeedStyle(region: ChannelRegionData.Section): Boolean {
            return "class_bill_2nfeed_os".equals(region.style, true)
                    || "billboard_n_1_new".equals(region.style, true)
                    || "content_feed_n_tag".equals(region.style, true)
        }
    }
    
    // 刷新或首次加载时在 loadData 中清空
    val refreshSectionKeyList: CopyOnWriteArrayList<String> = CopyOnWriteArrayList()
}
