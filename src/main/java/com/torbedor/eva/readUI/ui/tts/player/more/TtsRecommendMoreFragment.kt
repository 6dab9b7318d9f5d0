/*
 * Shows a list of recommended books for the text-to-speech player and keeps it in sync as new data
 * arrives. Fragment arguments are parsed and passed to the view model in onCreate, and the view
 * model's repository is exposed as the list's loader and result LiveData. When a page of data is
 * bound, the diff against the current items is computed on a background dispatcher, then applied
 * to the adapter on the main thread. Book clicks reach the view model through the binder
 * registered when the adapter is created.
 */
package com.torbedor.eva.readUI.ui.tts.player.more

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.lifecycle.LiveData
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.resources.ColorIds
import app.resources.StringIds
import app.runtime.AppContext
import com.drakeet.multitype.MultiTypeAdapter
import com.torbedor.base.api.DataResult
import com.torbedor.base.api.Loadable
import com.torbedor.base.language.getMultiString
import com.torbedor.base.page.list.ListFragment
import com.torbedor.eva.read.recommend.model.RecommendBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Reads an argument; string values are parsed into the requested type,
 * other values are returned only if they already have that type.
 */
private inline fun <reified T> Bundle.getValue(key: String): T? {
    if (!containsKey(key)) return null
    val value = get(key)
    // Non-string values are returned only if their runtime type matches T; for example, a Long
    // stored under the key and requested as Int gives null.
    if (value !is String) return value as? T
    return try {
        // A parse failure such as "abc".toInt() throws and is caught below, giving null;
        // unsupported types also give null. toBoolean never throws and is true only for "true",
        // ignoring case.
        when (T::class) {
            Boolean::class -> value.toBoolean() as T
            Int::class -> value.toInt() as T
            Long::class -> value.toLong() as T
            Double::class -> value.toDouble() as T
            String::class -> value as T
            else -> null
        }
    } catch (e: Exception) {
        null
    }
}

class TtsRecommendMoreFragment : ListFragment<TtsRecommendMorePageData>() {

    private val viewModel: TtsRecommendMoreViewModel by viewModels()
    /**
     * A missing or unparseable id falls back to 0.
     */
    private fun getBookId(): Int = arguments?.getValue<Int>("tts_recommend_more_book_id") ?: 0

    /**
     * Prefers "tts_recommend_type", then "type", skipping blank values; for example,
     * tts_recommend_type absent and type set to "  " yields "player".
     */
    private fun getRecommendType(): String {
        return arguments?.getValue<String>("tts_recommend_type")?.takeIf { it.isNotBlank() }
            ?: arguments?.getValue<String>("type")?.takeIf { it.isNotBlank() }
            ?: "player"
    }

    private fun getSource(): String = arguments?.getValue<String>("source") ?: ""

    private fun getEntry(): String = arguments?.getValue<String>("entry") ?: ""

    private fun getLinkSource(): String = arguments?.getValue<String>("link_source") ?: ""

    override val dataLoader: Loadable get() = viewModel.dataRepo

    override val dataResultLiveData: LiveData<DataResult<TtsRecommendMorePageData>>
        get() = viewModel.dataRepo.dataResultLiveData

    override fun onAdapterCreated(adapter: RecyclerView.Adapter<out RecyclerView.ViewHolder>) {
        super.onAdapterCreated(adapter)
        (adapter as? MultiTypeAdapter)?.register(
            RecommendBean::class.java,
            TtsRecommendMoreBookBinder(viewModel::onBookClick)
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs in onCreate, so the view model holds the route context before this fragment's view
        // callbacks run.
        viewModel.updateRouteContext(getBookId(), getRecommendType(), getSource(), getEntry(), getLinkSource())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.setBackgroundResource(ColorIds.colorLowerU1)
        // The refresh list is optional, so its backgrounds are set only when it exists.
        if (refreshList != null) {
            refreshList.setBackgroundResource(ColorIds.colorLowerU1)
            refreshList.listWrapper.setBackgroundResource(ColorIds.colorLowerU1)
            refreshList.listLayout.setBackgroundResource(ColorIds.colorLowerU1)
        }
        title = AppContext.getContext().getMultiString(StringIds.stringUpperQ3)
    }

    override suspend fun notifyListBindData(data: TtsRecommendMorePageData) {
        val adapter = adapter as? MultiTypeAdapter ?: return
        val newList = data.books
        // The diff runs on the IO dispatcher against the adapter's current items, keeping the
        // comparison off the main thread.
        val diffResult = withContext(Dispatchers.IO) {
            val diffCallBack = DiffCallBack(adapter.items, newList)
            DiffUtil.calculateDiff(diffCallBack)
        }
        // Dispatching updates and replacing the items both touch the adapter, so they run on the
        // main thread.
        withContext(Dispatchers.Main) {
            diffResult.dispatchUpdatesTo(adapter)
            adapter.items = newList
        }
    }

    private class DiffCallBack(
        private val oldList: List<*>?,
        private val newList: List<RecommendBean>,
    ) : DiffUtil.Callback() {

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            // Contents are compared with RecommendBean equality; an old item that is not a
            // RecommendBean becomes null here.
            return (oldList?.getOrNull(oldItemPosition) as? RecommendBean) == newList.getOrNull(newItemPosition)
        }

        /**
         * Items are matched by bookId, so a book whose details changed is reported as a change
         * rather than a removal plus an insertion.
         */
        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val old = oldList?.getOrNull(oldItemPosition) as? RecommendBean
            return old?.bookId == newList.getOrNull(newItemPosition)?.bookId
        }

        override fun getNewListSize(): Int = newList.size

        /**
         * A null old list counts as empty, so every new book is reported as inserted.
         */
        override fun getOldListSize(): Int = oldList?.size ?: 0
    }

}
