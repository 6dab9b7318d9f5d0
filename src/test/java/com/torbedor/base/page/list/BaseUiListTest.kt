/*
 * Drives ListFragment through its load states with a repo that answers from a planned queue.
 * PlannedRepo records each load's source and answers with the next queued item, throwing it when
 * it is an exception. TitlesFragment registers a TextView binder for strings and binds each loaded
 * list to its MultiTypeAdapter. The test walks through three loads in order: a failure, an empty
 * answer, and three titles. waitUntil polls between main-looper idles because loads and state
 * changes arrive asynchronously.
 */
package com.torbedor.base.page.list

import android.os.Bundle
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LiveData
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewBinder
import com.drakeet.multitype.MultiTypeAdapter
import com.torbedor.base.api.DataResult
import com.torbedor.base.api.Loadable
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.IOException

@RunWith(RobolectricTestRunner::class)
class BaseUiListTest {

    /** Answers each load with the next planned answer: an exception or a list of titles. */
    class PlannedRepo(private val answers: MutableList<Any>) : DataRepo<List<String>>() {
        /**
         * Load sources in call order. The test checks the first two against the action that
         * triggered them.
         */
        val froms = mutableListOf<Loadable.From>()

        override suspend fun loadData(from: Loadable.From, bundle: Bundle?): List<String> {
            froms.add(from)
            // Takes the front of the queue. A fourth load, after the three planned answers are
            // used up, would throw IndexOutOfBoundsException.
            val answer = answers.removeAt(0)
            // A thrown answer becomes a failed load, which the fragment shows as the retry state.
            if (answer is Throwable) throw answer
            @Suppress("UNCHECKED_CAST")
            return answer as List<String>
        }
    }

    class TitleBinder : ItemViewBinder<String, TitleBinder.Holder>() {
        class Holder(val text: TextView) : RecyclerView.ViewHolder(text)

        override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup) =
            Holder(TextView(parent.context).apply { layoutParams = ViewGroup.LayoutParams(-1, 100) })

        override fun onBindViewHolder(holder: Holder, item: String) {
            holder.text.text = item
        }
    }

    class TitlesFragment(val repo: PlannedRepo) : ListFragment<List<String>>() {
        override val dataLoader: Loadable get() = repo
        override val dataResultLiveData: LiveData<DataResult<List<String>>> get() = repo.dataResultLiveData

        override fun onAdapterCreated(adapter: RecyclerView.Adapter<out RecyclerView.ViewHolder>) {
            (adapter as MultiTypeAdapter).register(String::class.java, TitleBinder())
        }

        /**
         * Replaces all items and redraws the whole list, since every load can change it
         * completely.
         */
        override suspend fun notifyListBindData(data: List<String>) {
            val multiType = adapter as MultiTypeAdapter
            multiType.items = data
            multiType.notifyDataSetChanged()
        }
    }

    private fun waitUntil(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!condition()) {
            // Once five seconds pass, the test fails with the name of the awaited state. Each pass
            // sleeps 10 ms and then runs queued main-looper work.
            assertTrue("timed out waiting for $what", System.currentTimeMillis() < end)
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    @Test
    fun listLoadsThroughItsRepoShowingEachStateAndReloads() {
        val repo = PlannedRepo(mutableListOf(IOException("offline"), emptyList<String>(), listOf("a", "b", "c")))
        val fragment = TitlesFragment(repo)
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        // One state view covers both failure and emptiness. Which state is showing is told apart
        // by whether its retry view or its empty view is visible.
        val stateView = fragment.mStateView!!
        val list = fragment.refreshList.listLayout

        // First load fails: the retry state covers the empty list.
        waitUntil("retry state") { stateView.retryView?.visibility == View.VISIBLE && stateView.visibility == View.VISIBLE }
        // The first load comes from creating the fragment. The test makes no call for it.
        assertEquals(Loadable.From.PAGE_CREATE, repo.froms[0])
        assertEquals(View.INVISIBLE, list.visibility)

        // A tap on the retry state loads again; an empty answer shows the empty state.
        stateView.performClick()
        waitUntil("empty state") { stateView.emptyView?.visibility == View.VISIBLE }
        // A tap on the state view is recorded as EMPTY_ERROR_CLICK.
        assertEquals(Loadable.From.EMPTY_ERROR_CLICK, repo.froms[1])

        // Pull-down reload brings rows: the state view goes and the list shows them.
        fragment.load(Loadable.From.PULL_DOWN)
        // Waits for the state view to go and for the list to hold the three rows from the third
        // answer.
        waitUntil("content") { stateView.visibility == View.GONE && list.getBodyCount() == 3 }
        assertEquals(View.VISIBLE, list.visibility)
        // Measured and laid out by hand at 480x800, so the 100 px rows exist as children before
        // their text is read.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 480, 800)
        // Children that are not TextViews are skipped, leaving the three bound titles in order.
        val shown = (0 until list.childCount).mapNotNull { (list.getChildAt(it) as? TextView)?.text?.toString() }
        assertEquals(listOf("a", "b", "c"), shown)
    }
}
