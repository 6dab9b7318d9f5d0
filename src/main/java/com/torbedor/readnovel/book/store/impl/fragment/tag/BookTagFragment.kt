/*
 * Shows a list of books for either a tag or a section, set up from fragment arguments and loaded
 * through the view model's data repo into a multi-type adapter. onCreate copies argument values
 * into the repo and picks the open-book source, and onViewCreated sets the title and attaches
 * exposure detection to the list layout. New data is diffed against the adapter's current items
 * off the main thread, then applied on the main thread. Item exposure is reported to the view
 * model only when at least half of an item is visible, and tracking events get block and channel
 * fields taken from the arguments.
 */
package com.torbedor.readnovel.book.store.impl.fragment.tag

import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.lifecycle.LiveData
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.resources.StringIds
import com.drakeet.multitype.MultiTypeAdapter
import com.torbedor.app.log.api.ILog
import com.torbedor.app.track.ITrackPage
import com.torbedor.app.track.ITrackable
import com.torbedor.app.track.doTrackEvent
import com.torbedor.app.track.putIfAbsent
import com.torbedor.base.ExposedSource
import com.torbedor.base.ListItemExposeHelper
import com.torbedor.base.ListLayoutExposeHelper
import com.torbedor.base.UITrack
import com.torbedor.base.api.DataResult
import com.torbedor.base.api.Loadable
import com.torbedor.base.getEnterPageEvent
import com.torbedor.base.page.list.ListFragment
import com.torbedor.readnovel.book.store.impl.model.BookListData
import com.torbedor.readnovel.book.store.impl.model.ChannelBook
import com.torbedor.readnovel.book.store.impl.viewbinder.SectionBookItemBinder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

class BookTagFragment : ListFragment<BookListData>(), ITrackPage {

    companion object {
        private const val TAG = "BookSection_Fragment"

        const val TYPE_TAG = "tag"
        const val TYPE_SECTION = "section"
    }

    override val pageName: String
        get() = "榜单详情页"
    override val pageType: String
        get() = "discovermore"

    private val viewModel: BookTagViewModel by viewModels()

    /**
     * Set on pause and cleared on the next resume, so the exposure recheck runs only when
     * returning from a pause, not on the first resume.
     */
    private var exposeViewWhenResume: Boolean = false

    override val dataResultLiveData: LiveData<DataResult<BookListData>> by lazy {
        viewModel.dataRepo.dataResultLiveData
    }

    override val dataLoader: Loadable
        get() = viewModel.dataRepo

    /**
     * Each argument getter reads the value as a String, so a missing or non-String argument falls
     * back to the default, here "".
     */
    private fun getDataType(): String = arguments?.get("param_data_type") as? String
        ?: ""

    private fun getTagId(): String = arguments?.get("param_tag_id") as? String
        ?: ""

    private fun getSectionStyle(): String =
        arguments?.get("param_type") as? String ?: ""

    private fun getSectionId(): String =
        arguments?.get("param_id") as? String ?: ""

    /**
     * The "-1" default lines up with the -1 fallback when block_number is parsed in onTrackEvent,
     * and a non-numeric string also ends up as -1.
     */
    private fun getSectionNumber(): String =
        arguments?.get("param_position") as? String ?: "-1"

    private fun getChannelKey(): String =
        arguments?.get("param_channel_key") as? String
            ?: ""

    private fun getChannelName(): String =
        arguments?.get("param_channel_name") as? String
            ?: ""

    /**
     * The jump type arrives as a String and is parsed, so "3" gives 3, while a missing value or
     * "abc" gives 0.
     */
    private fun getBookJumpType(): Int =
        (arguments?.get("param_book_jump_type") as? String)?.toIntOrNull()
            ?: 0

    /**
     * Book clicks go to the view model and exposure callbacks go to onViewExposed. If the adapter
     * is not a MultiTypeAdapter, no binder is registered.
     */
    override fun onAdapterCreated(adapter: RecyclerView.Adapter<out RecyclerView.ViewHolder>) {
        super.onAdapterCreated(adapter)
        (adapter as? MultiTypeAdapter)?.register(
            ChannelBook::class.java,
            SectionBookItemBinder(
                viewModel::onBookClick,
                ::onViewExposed
            )
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel.dataRepo.dataType = getDataType()
        viewModel.dataRepo.tagId = getTagId()
        viewModel.dataRepo.sectionId = getSectionId()
        viewModel.dataRepo.parentBookJumpType = getBookJumpType()

        // Any data type other than tag or section leaves openBookSource unchanged.
        when (getDataType()) {
            TYPE_TAG -> {
                viewModel.openBookSource = "book_tag"
            }

            TYPE_SECTION -> {
                viewModel.openBookSource = "book_section"
            }
        }
    }

    override fun onPause() {
        super.onPause()
        exposeViewWhenResume = true
    }

    override fun onResume() {
        super.onResume()
        // Re-check item exposure when coming back after a pause
        view?.post {
            if (exposeViewWhenResume) {
                exposeViewWhenResume = false
                ListLayoutExposeHelper.getExposeHelper(refreshList.listLayout)
                    ?.checkExpose(ExposedSource.generateRandomPageResume())
            }
            mViewTrack.doTrackEvent(getEnterPageEvent("discovermore"), JSONObject())
        }
    }

    internal fun onViewExposed(view: View, source: ExposedSource) {
        var exposed = false

        val visibleRect = ListItemExposeHelper.copyItemVisibleRect(view)
        // A zero width or height means the item has no visible area yet, so it is logged and never
        // counted as exposed.
        if (visibleRect.width() != 0 && visibleRect.height() != 0) {
            val layoutRect = ListItemExposeHelper.copyListVisibleRect(refreshList.listLayout)
            val itemRect = ListItemExposeHelper.copyItemLocationRect(view)
            exposed = ListItemExposeHelper.isItemVisibleAreaOverHalf(layoutRect, visibleRect, itemRect)
        } else {
            ILog.d(TAG, "View 未测量完成，不产生曝光")
        }
        if (exposed) {
            val trackable = UITrack.getUiTrackable(view)
            // If the tracked object is not a ChannelBook, the view model is still notified, but
            // with a null book.
            val book = trackable as? ChannelBook
            viewModel.onViewExposed(view, source, book)
        }
    }

    override fun onTrackEvent(
        trackable: ITrackable,
        event: String,
        params: JSONObject?
    ): Boolean {
        // putIfAbsent keeps values the caller already set. If params is null, nothing is added,
        // but the event still goes to super.
        params?.let {
            it.putIfAbsent("block_id", getSectionId())
            it.putIfAbsent("block_type", getSectionStyle())
            // For a tag list the block name is the tag id, and for a section list it is the
            // displayed title set in onViewCreated.
            when (getDataType()) {
                TYPE_TAG -> it.putIfAbsent("block_name", getTagId())
                TYPE_SECTION -> it.putIfAbsent("block_name", title)
            }
            it.putIfAbsent("top_tab", getChannelName())
            it.putIfAbsent("top_tab_id", getChannelKey())
            it.putIfAbsent(
                "block_number",
                getSectionNumber().toIntOrNull() ?: -1
            )
        }
        return super.onTrackEvent(trackable, event, params)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        when (getDataType()) {
            TYPE_TAG -> {
                // Without a title argument, the tag id itself is shown as the title.
                title = arguments?.get("param_title") as? String ?: getTagId()
            }

            TYPE_SECTION -> {
                title = arguments?.get("param_title") as? String
                    ?: view.context.getString(StringIds.sectionDefaultTitle)
                // Style 0 is Typeface.NORMAL, so section titles are drawn in the regular weight.
                toolBarBinding?.titleView?.typeface = Typeface.defaultFromStyle(0)
            }
        }
        // onResume finds this helper through getExposeHelper on the same list layout, so it must
        // be created here first for the resume recheck to find one.
        ListLayoutExposeHelper(refreshList.listLayout)//注册ListView的曝光检测逻辑
    }

    override suspend fun notifyListBindData(data: BookListData) {
        (adapter as? MultiTypeAdapter)?.let { adapter ->
            val newList = data.dataList ?: listOf()
            // The diff compares the adapter's current items with the new list on the IO
            // dispatcher, keeping the main thread free for long lists.
            val resultDiff = withContext(Dispatchers.IO) {
                DiffUtil.calculateDiff(
                    DiffCallBack(
                        adapter.items,
                        newList
                    )
                )
            }
            // Both the update dispatch and the item swap touch the adapter, so they run on the
            // main thread.
            withContext(Dispatchers.Main) {
                resultDiff.dispatchUpdatesTo(adapter)
                adapter.items = newList
            }
        }
    }

    /**
     * The old list is typed List<Any> because adapter items can be any type; entries that are not
     * ChannelBook become null in both comparisons.
     */
    class DiffCallBack(private val oldList: List<Any>?, private val newList: List<ChannelBook>) :
        DiffUtil.Callback() {
        override fun getOldListSize(): Int = oldList?.size ?: 0

        override fun getNewListSize(): Int = newList.size

        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val oldItem = oldList?.getOrNull(oldItemPosition) as? ChannelBook
            val newItem = newList.getOrNull(newItemPosition)
            // Items match by bookId. An old entry that is not a ChannelBook reads as a null id, so
            // it matches only a new book whose bookId is also null.
            return newItem?.bookId == oldItem?.bookId
        }

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val oldItem = oldList?.getOrNull(oldItemPosition) as? ChannelBook
            val newItem = newList.getOrNull(newItemPosition)
            //实体类要实现equals方法
            return (newItem == oldItem)
        }
    }

}
