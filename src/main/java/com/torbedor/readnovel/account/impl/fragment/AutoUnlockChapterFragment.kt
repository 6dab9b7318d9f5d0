/*
 * Lists books with their auto-order state, each row's switch and tap going to the view model. Rows
 * come from the view model's dataResultLiveData, with no loader supplied. Each update is diffed on
 * the IO dispatcher by DiffCallBack, which matches books by id and counts them unchanged when
 * autoOrder is equal. The result is then applied on the main thread. Entering the page is tracked
 * on every resume.
 */
package com.torbedor.readnovel.account.impl.fragment

import android.os.Bundle
import android.view.View

import androidx.fragment.app.viewModels
import androidx.lifecycle.LiveData
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import com.drakeet.multitype.MultiTypeAdapter
import com.torbedor.app.track.ITrackPage
import com.torbedor.app.track.doTrackEvent
import com.torbedor.base.getEnterPageEvent
import com.torbedor.base.api.DataResult
import com.torbedor.base.api.Loadable
import com.torbedor.base.page.list.StaticListFragment
import com.torbedor.readnovel.account.impl.viewbinder.AutoUnlockChapterViewBinder
import com.torbedor.readnovel.account.impl.viewmodel.AutoUnlockChapterViewModel
import com.torbedor.readnovel.book.shelf.api.data.IBookItem

import app.resources.R

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import org.json.JSONObject

/**
 * 自动解锁章节列表
 */
class AutoUnlockChapterFragment : StaticListFragment<List<@JvmSuppressWildcards IBookItem>>(), ITrackPage {

    val viewModel: AutoUnlockChapterViewModel by viewModels()

    /**
     * Null here: the list is fed by the view model's dataResultLiveData instead.
     */
    override val dataLoader: Loadable? = null

    /**
     * lazy defers touching the view model until this is first read, since the viewModels delegate
     * needs an attached fragment.
     */
    override val dataResultLiveData: LiveData<DataResult<List<IBookItem>>> by lazy { viewModel.dataResultLiveData }

    override val pageName: String
        get() = "自动购买"

    override val pageType: String = "autounlock"

    override fun lazyLoadUntilResume(): Boolean {
        return false
    }

    override fun onAdapterCreated(adapter: RecyclerView.Adapter<out RecyclerView.ViewHolder>) {
        super.onAdapterCreated(adapter)
        (adapter as? MultiTypeAdapter)?.let {
            // The switch sets the book's auto-order state and reports the tap, both through the view model.
            it.register(
                IBookItem::class.java, AutoUnlockChapterViewBinder(
                    viewModel::checkAutoOrderState, viewModel::clickEventTrack
                )
            )
        }
    }

    override fun onResume() {
        super.onResume()
        doTrackEvent(getEnterPageEvent("autounlock"), JSONObject())
    }

    /**
     * Returns early when the adapter is not a MultiTypeAdapter. The diff compares the adapter's
     * current items with the new list; items are swapped before dispatchUpdatesTo, so rows rebound
     * by the updates read the new list.
     */
    override suspend fun notifyListBindData(data: List<IBookItem>) {
        val adp = adapter as? MultiTypeAdapter ?: return
        val diffResult = withContext(Dispatchers.IO) {
            DiffUtil.calculateDiff(DiffCallBack(adp.items, data))
        }
        withContext(Dispatchers.Main) {
            adp.items = data
            diffResult.dispatchUpdatesTo(adp)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        title = getString(R.string.auto_unlock)
    }

    /**
     * oldList is typed Any because adapter items are untyped; old rows that are not IBookItem
     * never match, so they are removed and the new rows inserted. Example: old [id 1, autoOrder
     * on] and new [id 1, autoOrder off] is the same item with changed contents, so row 0 gets a
     * change update.
     */
    class DiffCallBack(private val oldList: List<Any>?, private val newList: List<IBookItem>) : DiffUtil.Callback() {

        override fun getOldListSize(): Int {
            // A null old list has size 0, so every new row becomes an insert.
            return oldList?.size ?: 0
        }

        override fun getNewListSize(): Int {
            return newList.size
        }

        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val oldItem = oldList?.getOrNull(oldItemPosition) as? IBookItem ?: return false
            val newItem = newList.getOrNull(newItemPosition)
            // Identity is the book id alone; a null new item matches only an old item whose id is
            // null.
            return newItem?.id == oldItem.id
        }

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val oldItem = oldList?.getOrNull(oldItemPosition) as? IBookItem ?: return false
            val newItem = newList.getOrNull(newItemPosition)
            // Only autoOrder is compared, so changes to other fields of a book with the same id do
            // not refresh its row.
            return newItem?.autoOrder == oldItem.autoOrder
        }
    }

    companion object {

        const val TAG = "AutoUnlockChapterFragment"

        fun newInstance(): AutoUnlockChapterFragment {
            return AutoUnlockChapterFragment()
        }
    }
}
