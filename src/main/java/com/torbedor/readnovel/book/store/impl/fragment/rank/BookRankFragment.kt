/*
 * Shows one book ranking as a list and reports exposure and click tracking events for its items.
 * Data comes from the view model's dataRepo, which is given the rank id in onCreate. Each new
 * result is diffed against the adapter's current items off the main thread and then applied on the
 * main thread. Exposures count only while the fragment is resumed. When data is bound while
 * paused, or the fragment pauses, a flag makes onResume rebind the last successful result and
 * re-run the exposure check through the ListLayoutExposeHelper attached in onViewCreated.
 */
package com.torbedor.readnovel.book.store.impl.fragment.rank

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.lifecycle.LiveData
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.MultiTypeAdapter
import com.torbedor.app.log.api.ILog
import com.torbedor.app.track.ITrackable
import com.torbedor.app.track.putIfAbsent
import com.torbedor.base.ExposedSource
import com.torbedor.base.ListItemExposeHelper
import com.torbedor.base.ListLayoutExposeHelper
import com.torbedor.base.UITrack
import com.torbedor.base.api.DataResult
import com.torbedor.base.api.Loadable
import com.torbedor.base.page.list.ListFragment
import com.torbedor.readnovel.book.store.impl.model.BookListData
import com.torbedor.readnovel.book.store.impl.model.ChannelBook
import com.torbedor.readnovel.book.store.impl.viewbinder.RankBookItemBinder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

class BookRankFragment : ListFragment<BookListData>() {
    private val viewModel: BookRankViewModel by viewModels()
    /**
     * Lazy, so the view model is not touched until the base class first reads this. It returns the
     * repository's own LiveData rather than a copy.
     */
    override val dataResultLiveData: LiveData<DataResult<BookListData>> by lazy {
        viewModel.dataRepo.dataResultLiveData
    }
    override val pageName: String?
        get() = "排行 $rankId ${hashCode()}"

    /**
     * Set by onPause and by notifyListBindData while not resumed. Cleared by the task posted in
     * onResume, or by any exposure that gets past the resumed check.
     */
    private var exposeViewWhenResume: Boolean = false

    /**
     * 列表项可见面积过半时上报曝光
     */
    internal fun onViewExposed(view: View, exposedSource: ExposedSource) {
        // Exposures are dropped while not resumed, and the onResume re-check covers those items
        // instead.
        if (!isResumed) {
            return
        }

        // An item has already reported after resuming, so clearing the flag makes the posted
        // onResume task skip its rebind and full re-check.
        if (exposeViewWhenResume) {
            exposeViewWhenResume = false
        }

        val visibleRect = ListItemExposeHelper.copyItemVisibleRect(view)
        //未测量完成的 View 不产生曝光
        if (visibleRect.width() == 0 || visibleRect.height() == 0) {
            ILog.d(TAG, "View 未测量完成，不产生曝光")
            return
        }
        val visibleListRect = ListItemExposeHelper.copyListVisibleRect(refreshList.listLayout)
        val itemLocationRect = ListItemExposeHelper.copyItemLocationRect(view)
        if (!ListItemExposeHelper.isItemVisibleAreaOverHalf(
                visibleListRect,
                visibleRect,
                itemLocationRect
            )) {
            return
        }
        // A ChannelBook trackable gets book params, which add recommend_request_id. Any other or
        // missing trackable falls back to the generic params.
        val trackable = UITrack.getUiTrack(view)?.trackable
        val params = (trackable as? ChannelBook)?.run {
            buildBookTrackParams(this)
        } ?: buildTrackParams()
        viewModel.onViewExposed(view, exposedSource, params)
    }

    /**
     * Registration only happens for a MultiTypeAdapter. Clicks build params from the clicked book,
     * and exposures are routed through onViewExposed with its resumed and half-visible checks.
     */
    override fun onAdapterCreated(adapter: RecyclerView.Adapter<out RecyclerView.ViewHolder>) {
        super.onAdapterCreated(adapter)
        (adapter as? MultiTypeAdapter)?.register(
            ChannelBook::class.java,
            RankBookItemBinder({ view, book ->
                viewModel.onBookClick(view, book, buildBookTrackParams(book))
            }, ::onViewExposed)
        )
    }

    override val dataLoader: Loadable
        get() = viewModel.dataRepo

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The repository gets the rank id when the fragment is created, before its view exists.
        viewModel.dataRepo.rankId = rankId
    }

    override fun onPause() {
        super.onPause()
        // Any exposure missed while paused must be checked again on return.
        exposeViewWhenResume = true
    }

    override fun onResume() {
        super.onResume()
        // post runs the block after the pending layout pass, so item rects are measured when the
        // check runs.
        view?.post {
            if (exposeViewWhenResume) {
                exposeViewWhenResume = false
                (dataResultLiveData.value as? DataResult.Success)?.run {
                    lifecycleScope.launch {
                        notifyListBindData(data)
                    }
                }
                // Returns the helper attached in onViewCreated. If none is attached, no check
                // runs.
                ListLayoutExposeHelper.getExposeHelper(refreshList.listLayout)
                    ?.checkExpose(ExposedSource.generateRandomPageResume())
            }
        }
    }

    /**
     * 灌入默认参数，使用请与 [buildTrackParams] 对比查漏补缺
     */
    override fun onTrackEvent(
        trackable: ITrackable,
        event: String,
        params: JSONObject?
    ): Boolean {
        // putIfAbsent keeps any value the caller already set. These defaults match
        // buildTrackParams except for page and page_type.
        params?.run {
            putIfAbsent("page", "排行榜页")
            putIfAbsent("page_type", "ranking")
            putIfAbsent("ranking_id", rankId)
            putIfAbsent("top_tab", channelName)
            putIfAbsent("top_tab_id", channelKey)
            putIfAbsent("block_type", blockType)
            putIfAbsent("block_name", blockName)
            putIfAbsent("block_id", blockId)
            // "3" becomes 3, while a null or non-numeric value such as "abc" becomes 0.
            putIfAbsent("block_number", blockNum?.toIntOrNull() ?: 0)
            putIfAbsent("trigger_conditions", triggerConditions)
            // Blank or null category names are left out.
            categoryName?.let { if (it.isNotBlank()) putIfAbsent("genres", it) }
            categoryTag?.let {
                if (it.isNotBlank()) {
                    // The same tag is written under two keys.
                    putIfAbsent("ranking_tabid", it)
                    putIfAbsent("tag", it)
                }
            }
        }
        return false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        //挂到列表布局上，之后通过 getExposeHelper 取回
        ListLayoutExposeHelper(refreshList.listLayout)
    }

    /**
     * 非 resume 状态下绑定的数据，等到 onResume 时再补做曝光
     */
    override suspend fun notifyListBindData(data: BookListData) {
        // Without a MultiTypeAdapter nothing is bound and the flag is not touched.
        val multiTypeAdapter = adapter as? MultiTypeAdapter ?: return
        // Data bound while paused has its exposures deferred to onResume.
        if (!isResumed) {
            exposeViewWhenResume = true
        }
        // A null list is treated as empty, so the diff removes every current item.
        val dataList = data.dataList ?: emptyList()
        // The diff runs on IO with move detection enabled and compares the adapter's current items
        // with the new list.
        val diffResult = withContext(Dispatchers.IO) {
            DiffUtil.calculateDiff(
                DiffCallBack(multiTypeAdapter.items, dataList),
                true
            )
        }
        // The items are replaced and the updates dispatched in the same main-thread block, so
        // notifications match the list the adapter now holds.
        withContext(Dispatchers.Main) {
            multiTypeAdapter.items = dataList
            diffResult.dispatchUpdatesTo(multiTypeAdapter)
        }
    }

    /**
     * The old list holds Any. Items that are not ChannelBook cast to null, so their bookId reads
     * as null.
     */
    internal class DiffCallBack(
        private val oldList: List<Any>?,
        private val newList: List<ChannelBook>
    ) : DiffUtil.Callback() {
        override fun getOldListSize(): Int {
            return oldList?.size ?: 0
        }

        override fun getNewListSize(): Int {
            return newList.size
        }

        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val oldItem = oldList?.getOrNull(oldItemPosition) as? ChannelBook
            val newItem = newList.getOrNull(newItemPosition)
            // Items are the same when their bookId values are equal, whether or not the contents
            // differ.
            return newItem?.bookId == oldItem?.bookId
        }

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val oldItem = oldList?.getOrNull(oldItemPosition) as? ChannelBook
            val newItem = newList.getOrNull(newItemPosition)
            // Content changes are detected with ChannelBook's equals.
            return oldItem == newItem
        }
    }

    /**
     * Used for exposures of items that are not ChannelBook, and as the base for book params. Its
     * page and page_type differ from the defaults in onTrackEvent.
     */
    private fun buildTrackParams(): JSONObject {
        return JSONObject().apply {
            putIfAbsent("page", "书城")
            putIfAbsent("page_type", "discover")
            putIfAbsent("ranking_id", rankId)
            putIfAbsent("top_tab", channelName)
            putIfAbsent("top_tab_id", channelKey)
            putIfAbsent("block_type", blockType)
            putIfAbsent("block_name", blockName)
            putIfAbsent("block_id", blockId)
            putIfAbsent("block_number", blockNum?.toIntOrNull() ?: 0)
            putIfAbsent("trigger_conditions", triggerConditions)
            categoryName?.let { if (it.isNotBlank()) putIfAbsent("genres", it) }
            categoryTag?.let {
                if (it.isNotBlank()) {
                    putIfAbsent("ranking_tabid", it)
                    putIfAbsent("tag", it)
                }
            }
        }
    }

    private fun buildBookTrackParams(book: ChannelBook): JSONObject {
        return buildTrackParams().also { params ->
            book.recommendRequestId?.let { if (it.isNotBlank()) params.putIfAbsent("recommend_request_id", it) }
        }
    }

    /**
     * 榜单ID
     */
    private val rankId: String
        get() = (arguments?.get(PARAM_ID) as? String) ?: ""

    /**
     * 榜单Tab名
     */
    private val channelName: String?
        get() = arguments?.getString(PARAM_CHANNEL_NAME)

    /**
     * 榜单Tab的ID
     */
    private val channelKey: String?
        get() = arguments?.getString(PARAM_CHANNEL_KEY)

    /**
     * 分类名
     */
    private val categoryName: String?
        get() = arguments?.getString(PARAM_CATEGORY_NAME)

    /**
     * 分类的Tab名称
     */
    private val categoryTag: String?
        get() = arguments?.getString(PARAM_CATEGORY_TAG)

    private val blockType: String?
        get() = arguments?.getString(PARAM_BLOCK_TYPE)

    private val blockName: String?
        get() = arguments?.getString(PARAM_BLOCK_NAME)

    private val blockId: String?
        get() = arguments?.getString(PARAM_BLOCK_ID)

    private val blockNum: String?
        get() = arguments?.getString(PARAM_BLOCK_NUMBER)

    private val triggerConditions: String?
        get() = arguments?.getString(PARAM_TRIGGER_CONDITIONS)

    companion object {
        private const val TAG = "BookRank_Fragment"

        //排行榜列表相关
        private const val PARAM_ID = "param_id"

        /**
         * 分类名
         */
        private const val PARAM_CATEGORY_NAME = "param_category_name"

        /**
         * 分类的Tab名称
         */
        private const val PARAM_CATEGORY_TAG = "param_category_tag"

        private const val PARAM_BLOCK_TYPE = "param_block_type"
        private const val PARAM_BLOCK_NAME = "param_block_name"
        private const val PARAM_BLOCK_ID = "param_block_id"

        /**
         * 榜单Tab的Key、名称
         */
        private const val PARAM_CHANNEL_KEY = "param_channel_key"
        private const val PARAM_CHANNEL_NAME = "param_channel_name"

        /**
         * Block在列表页的位置序号
         */
        private const val PARAM_BLOCK_NUMBER = "param_block_num"
        private const val PARAM_TRIGGER_CONDITIONS = "param_trigger_conditions"

        // Every value is stored as a String. Omitted ones are stored as null, so their getters
        // return null.
        fun newInstance(
            id: String,
            categoryName: String? = null,
            categoryTag: String? = null,
            blockType: String? = null,
            blockName: String? = null,
            blockId: String? = null,
            channelKey: String? = null,
            channelName: String? = null,
            blockNum: String? = null,
            triggerConditions: String? = null
        ): BookRankFragment {
            val fragment = BookRankFragment()
            // The arguments are set before the fragment is attached, so onCreate can already read
            // the rank id.
            val args = Bundle().apply {
                putString(PARAM_ID, id)
                putString(PARAM_CATEGORY_NAME, categoryName)
                putString(PARAM_CATEGORY_TAG, categoryTag)
                putString(PARAM_BLOCK_TYPE, blockType)
                putString(PARAM_BLOCK_NAME, blockName)
                putString(PARAM_BLOCK_ID, blockId)
                putString(PARAM_CHANNEL_KEY, channelKey)
                putString(PARAM_CHANNEL_NAME, channelName)
                putString(PARAM_BLOCK_NUMBER, blockNum)
                putString(PARAM_TRIGGER_CONDITIONS, triggerConditions)
            }
            fragment.arguments = args
            return fragment
        }
    }
}
