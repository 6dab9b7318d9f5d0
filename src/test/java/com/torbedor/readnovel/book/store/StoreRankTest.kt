package com.torbedor.readnovel.book.store

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.resources.StringIds
import com.torbedor.readnovel.book.store.impl.fragment.author.BookAuthorActivity
import com.torbedor.readnovel.book.store.impl.fragment.category.nav.BookCategoryNavActivity
import com.torbedor.readnovel.book.store.impl.fragment.rank.category.nav.BookRankCategoryNavActivity
import com.torbedor.readnovel.book.store.impl.fragment.rank.category.nav.BookRankCategoryNavFragment
import com.torbedor.readnovel.book.store.impl.fragment.tag.BookSectionActivity
import com.torbedor.readnovel.book.store.impl.fragment.tag.BookTagActivity
import com.torbedor.readnovel.book.store.impl.view.RankPillTitleView
import com.torbedor.readnovel.main.impl.AppTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/** The store's rankings, categories, tags, sections and author pages against the server stand-in. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StoreRankTest : AppTest() {

    companion object {
        private const val LIGHTHOUSE = "The Lighthouse Keeper"
        private const val ORCHARD = "Orchard Road"
    }

    /**
     * Each test starts the app first, and only then opens its page.
     */
    @Before
    fun launch() {
        startApp()
    }

    /**
     * A depth-first walk that stops at any view not shown, so a hidden parent drops its whole
     * subtree; the root comes first.
     */
    private fun views(view: View): List<View> = if (!view.isShown) emptyList() else
        listOf(view) + ((view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    /**
     * The texts of the shown TextViews, in the walk's order; views that are not TextViews are
     * dropped.
     */
    private fun shown(activity: Activity) = views(activity.window.decorView).mapNotNull { (it as? TextView)?.text?.toString() }

    private fun idleUntil(activity: Activity, condition: (List<String>) -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        // The condition is checked before each idle, so a page that already meets it returns at
        // once.
        while (!condition(shown(activity))) {
            shadowOf(Looper.getMainLooper()).idle()
            // Fails after 20 s and prints the texts that were on screen.
            assertTrue("timed out: ${shown(activity)}", System.currentTimeMillis() < end)
            Thread.sleep(20)
        }
    }

    /** Taps the shown text view (of the given kind) with the text, or the view that takes its clicks. */
    private fun tap(activity: Activity, text: String, kind: Class<*> = TextView::class.java) {
        // first throws when no shown view matches; kind lets a test pick a RankPillTitleView over
        // a plain TextView with the same text.
        var view: View? = views(activity.window.decorView).first { kind.isInstance(it) && (it as TextView).text.toString() == text }
        // Climbs to the nearest ancestor with a click listener, as a row may take the click rather
        // than its title; if none has one, view ends null and the !! fails.
        while (view != null && !view.hasOnClickListeners()) view = view.parent as? View
        view!!.performClick()
    }

    private fun <T : Activity> start(cls: Class<T>, vararg extras: Pair<String, String>): T {
        val intent = Intent(RuntimeEnvironment.getApplication(), cls)
        extras.forEach { intent.putExtra(it.first, it.second) }
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    /** The book id of the detail or reader page that a book's tap started. */
    private fun openedBook(): Int {
        // Runs the pending click handling so that the start of the next activity is recorded.
        shadowOf(Looper.getMainLooper()).idle()
        // If nothing started, nextStartedActivity is null and this throws; a missing bid extra
        // reads as 0.
        return shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.getIntExtra("bid", 0)
    }

    @Test
    fun rankScreenSwitchesCategoryAndRanking() {
        val rank = start(BookRankCategoryNavActivity::class.java)
        idleUntil(rank) { LIGHTHOUSE in it && ORCHARD in it && "Top Rated" in it }
        // Choosing the Romance pill narrows the list to ORCHARD, and choosing Top Rated then shows
        // both books again.
        tap(rank, "Romance", RankPillTitleView::class.java)
        idleUntil(rank) { ORCHARD in it && LIGHTHOUSE !in it }
        tap(rank, "Top Rated")
        idleUntil(rank) { LIGHTHOUSE in it && ORCHARD in it }
    }

    @Test
    fun rankAsATabShowsItsRankingsAsPills() {
        // commitNow attaches the fragment at once, so the polling sees it from its first pass.
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        host.supportFragmentManager.beginTransaction()
            .replace(android.R.id.content, BookRankCategoryNavFragment.newInstance(inTab = true, showToolbarTitle = false))
            .commitNow()
        idleUntil(host) { "Popular" in it && "Top Rated" in it && LIGHTHOUSE in it }
    }

    @Test
    fun categoryPageFiltersItsBooksByCategoryAndStatus() {
        // The romance category shows ORCHARD but not LIGHTHOUSE, and the page offers the Completed
        // status filter.
        val category = start(BookCategoryNavActivity::class.java, "param_id" to "romance")
        idleUntil(category) { ORCHARD in it && LIGHTHOUSE !in it && "Completed" in it }
        // Completed removes ORCHARD, then choosing Mystery brings in LIGHTHOUSE.
        tap(category, "Completed")
        idleUntil(category) { ORCHARD !in it }
        tap(category, "Mystery")
        idleUntil(category) { LIGHTHOUSE in it }
    }

    @Test
    fun tagAndSectionPagesListTheirBooks() {
        val tag = start(BookTagActivity::class.java, "param_tag_id" to "Mystery")
        idleUntil(tag) { LIGHTHOUSE in it && ORCHARD !in it }
        // A section takes its title as an extra, and the page shows that title above both books.
        val section = start(BookSectionActivity::class.java, "param_id" to "s_sea", "param_title" to "By the Sea")
        idleUntil(section) { "By the Sea" in it && LIGHTHOUSE in it && ORCHARD in it }
    }

    @Test
    fun aTagWithNoBooksShowsTheEmptyState() {
        val tag = start(BookTagActivity::class.java, "param_tag_id" to "Zombie")
        idleUntil(tag) { tag.getString(StringIds.emptyText) in it }
    }

    @Test
    fun authorPageListsTheAuthorsBooksAndABookOpens() {
        val author = start(BookAuthorActivity::class.java, "author_id" to "a102", "param_title" to "Ines Varga")
        idleUntil(author) { "Ines Varga" in it && ORCHARD in it && LIGHTHOUSE !in it }
        // Tapping ORCHARD's row must start a page whose bid extra is 70002.
        tap(author, ORCHARD)
        assertEquals(70002, openedBook())
    }
}
