/*
 * Checks that list items are reported as exposed once each as they come into view. Book items
 * carry an exposed flag and add their name when an event bubbles through them. BookBinder links
 * each holder to its Book and hands the fragment's onViewExposed over as its exposure callback.
 * The fragment loads three books and installs a ListLayoutExposeHelper on its list once the view
 * exists. The test registers a tracker that collects book names, lays out the activity until all
 * three are reported, then runs extra scroll checks to confirm nothing repeats.
 */
package com.torbedor.base

import android.os.Bundle
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LiveData
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.MultiTypeAdapter
import com.torbedor.app.track.ITrackable
import com.torbedor.app.track.ITracker
import com.torbedor.app.track.defaultBubbleStrategy
import com.torbedor.base.UITrack.Companion.setUiTrackable
import com.torbedor.base.api.DataResult
import com.torbedor.base.api.Loadable
import com.torbedor.base.page.list.DataRepo
import com.torbedor.base.page.list.StaticListFragment
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BaseUiExposeTest {

    class Book(val name: String) : UITrack.IUITrackable {
        /**
         * Starts false. The second half of the test relies on it reading true after an item's
         * first report, because onViewExposed skips items already marked.
         */
        override var isExposed: Boolean = false

        /**
         * Adds its name under "book" and returns false, so bubbling continues past the item.
         */
        override fun onTrackEvent(trackable: ITrackable, event: String, params: JSONObject?): Boolean {
            params?.put("book", name)
            return false
        }
    }

    /**
     * The fragment passes its onViewExposed as viewExposedListener, the callback that receives
     * each view together with the source of the check.
     */
    class BookBinder(override val viewExposedListener: (View, ExposedSource) -> Unit) :
        ExposableItemViewBinder<Book, ExposableViewHolder>() {

        /**
         * A fixed row height of 100 px lets all three rows fit in the 800 px tall list, each more
         * than half visible.
         */
        override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup) =
            ExposableViewHolder(TextView(parent.context).apply { layoutParams = ViewGroup.LayoutParams(-1, 100) })

        override fun onBindViewHolder(holder: ExposableViewHolder, item: Book) {
            // Links the holder's view to the Book, so UITrack.getUiTrack(view) in onViewExposed
            // finds the item and its exposed flag.
            holder.setUiTrackable(item)
            (holder.itemView as TextView).text = item.name
        }
    }

    class BooksRepo : DataRepo<List<Book>>() {
        /**
         * Answers with the same three books, whatever the load source.
         */
        override suspend fun loadData(from: Loadable.From, bundle: Bundle?) = listOf(Book("a"), Book("b"), Book("c"))
    }

    /** Reports an item the first time it is more than half in view, as the screens' view models do. */
    class BooksFragment : StaticListFragment<List<Book>>() {
        val repo = BooksRepo()
        override val dataLoader: Loadable get() = repo
        override val dataResultLiveData: LiveData<DataResult<List<Book>>> get() = repo.dataResultLiveData

        override fun onAdapterCreated(adapter: RecyclerView.Adapter<out RecyclerView.ViewHolder>) {
            (adapter as MultiTypeAdapter).register(Book::class.java, BookBinder(::onViewExposed))
        }

        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            super.onViewCreated(view, savedInstanceState)
            // Created after super.onViewCreated so that refreshList's list layout exists. The test
            // later finds this helper again through ListLayoutExposeHelper.getExposeHelper.
            ListLayoutExposeHelper(refreshList.listLayout)
        }

        private fun onViewExposed(view: View, source: ExposedSource) {
            val list = ListItemExposeHelper.copyListVisibleRect(refreshList.listLayout)
            val visible = ListItemExposeHelper.copyItemVisibleRect(view)
            val location = ListItemExposeHelper.copyItemLocationRect(view)
            // Compares the list's visible rect, the item's visible rect and the item's location
            // rect. When half or less of the item shows, it returns without reporting.
            if (!ListItemExposeHelper.isItemVisibleAreaOverHalf(list, visible, location)) return
            val uiTrack = UITrack.getUiTrack(view) ?: return
            // A forced check reports an item again even if it is already exposed. Otherwise an
            // item is reported only when its trackable is not marked exposed, and a null trackable
            // counts as not exposed. A view with no UITrack is skipped on the line above.
            if (source.isForce || uiTrack.trackable?.isExposed != true) {
                uiTrack.onExpose("get_book_content")
            }
        }

        override suspend fun notifyListBindData(data: List<Book>) {
            val multiType = adapter as MultiTypeAdapter
            multiType.items = data
            multiType.notifyDataSetChanged()
        }
    }

    @Test
    fun itemsComingIntoViewAreReportedOnce() {
        val reported = mutableListOf<String>()
        // Ignores other events. It bubbles get_book_content so that Book.onTrackEvent fills in the
        // book's name before the name is collected.
        ITracker.registerTracker(object : ITracker {
            override fun trackEvent(trackable: ITrackable, event: String, params: JSONObject?, flush: Boolean) {
                if (event != "get_book_content") return
                val bubbled = params ?: JSONObject()
                defaultBubbleStrategy(trackable, event, bubbled)
                reported.add(bubbled.optString("book"))
            }
        })
        val fragment = BooksFragment()
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        val root: View = activity.findViewById(android.R.id.content)!!
        val end = System.currentTimeMillis() + 5000
        // Each pass measures and lays out the content at 480x800 and idles the main looper, so the
        // list can bind and run its exposure checks. The loop stops once three names are reported
        // or five seconds pass.
        while (reported.size < 3 && System.currentTimeMillis() < end) {
            root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
            root.layout(0, 0, 480, 800)
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
        // Sorted so the check does not depend on the order in which items were reported.
        assertEquals(listOf("a", "b", "c"), reported.sorted())

        // Later checks (scrolling) find them already reported.
        val helper = ListLayoutExposeHelper.getExposeHelper(fragment.refreshList.listLayout)!!
        // Two Scroll checks over the same visible items must add nothing, since every book is
        // already marked exposed.
        helper.checkExpose(ExposedSource.Scroll)
        helper.checkExpose(ExposedSource.Scroll)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(3, reported.size)
        // Confirms all three rows exist as children, so the absence of new reports does not come
        // from missing views.
        assertTrue(fragment.refreshList.listLayout.childCount >= 3)
    }
}
