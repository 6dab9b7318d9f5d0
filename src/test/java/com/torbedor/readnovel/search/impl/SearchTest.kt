/*
 * Drives SearchActivity, built from the intent that the router navigation from the main screen
 * starts. openSearch runs before each test and empties the stored search history, so no test sees
 * words from another. The page's ViewPager2 hosts child fragments found by the tags "f0", "f1" and
 * "f2". onPage looks for text inside one of them, and showsPage also requires that page to be the
 * current item. Tests cover the hint, hot words with history and clearing, suggestions leading to
 * results and the reader, the empty state with searching the hint, and the history cap.
 */
package com.torbedor.readnovel.search.impl

import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import app.res.ViewIds
import app.resources.StringIds
import com.torbedor.base.dialog.OverseaCommonDialog
import com.torbedor.readnovel.main.impl.AppTest
import com.torbedor.readnovel.main.impl.MainScreen.all
import com.torbedor.readnovel.main.impl.MainScreen.find
import com.torbedor.readnovel.reader.ui.BookBrowserActivity
import com.torbedor.readnovel.search.impl.database.SearchDataBase
import com.torbedor.readnovel.search.impl.fragment.SearchFragment
import com.torbedor.router.api.Router
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.FixMethodOrder
import org.junit.Test
import org.junit.runner.RunWith
import org.junit.runners.MethodSorters
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/**
 * The search page, opened through its route from the main screen, against the server stand-in. The
 * book opens from the first test: the app's activity stack is kept from the first start on.
 */
@RunWith(RobolectricTestRunner::class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SearchTest : AppTest() {

    /**
     * Set in openSearch before every test, so each test gets a fresh page.
     */
    private lateinit var page: SearchActivity
    private val search get() = page.supportFragmentManager.findFragmentByTag(SearchFragment.TAG) as SearchFragment
    private val edit get() = page.findViewById<EditText>(ViewIds.searchEditTv)!!
    /**
     * The first ViewPager2 found in the page's view tree is taken as the search pager.
     */
    private val pager get() = all(page.window.decorView).first { it is ViewPager2 } as ViewPager2

    /** The view showing [text] on the search page's page [position] (guide 0, suggestions 1, results 2). */
    private fun onPage(position: Int, text: String): View? = search.childFragmentManager.findFragmentByTag("f$position")?.view
        ?.let { find(it, text) }

    /**
     * Both checks are needed: a page the pager isn't showing can still hold the text in its view.
     */
    private fun showsPage(position: Int, text: String) = pager.currentItem == position && onPage(position, text) != null

    private fun tap(view: View) {
        var v = view
        // Text views inside rows aren't clickable themselves, so the loop climbs to the nearest
        // clickable ancestor; if none exists, the cast fails once it reaches a parent that isn't a
        // View.
        while (!v.isClickable) v = v.parent as View
        v.performClick()
    }

    private fun submit(word: String) {
        edit.setText(word)
        // The keyboard's search action is sent straight to the EditText, as pressing search on the
        // keyboard would.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
    }

    /**
     * Words come back newest first, which the history tests rely on.
     */
    private fun history() = SearchDataBase.searchDao.queryWord()!!.map { it.keyWord }

    /** The way the store's and the shelf's search boxes open the page, from the app's start. */
    @Before
    fun openSearch() {
        val main = startApp()
        Router.getInstance().build("/main/search/page_search").navigation(main)
        // In Robolectric the router's navigation only records the started intent; the test builds
        // the activity from it, and setup() takes it through create, start and resume.
        page = Robolectric.buildActivity(SearchActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        // The history database outlives each test, so it is emptied here.
        SearchDataBase.searchDao.queryWord()!!.forEach { SearchDataBase.searchDao.deleteWord(it) }
    }

    @Test
    fun theSearchRouteOpensTheSearchPageWithAPopularBookAsHint() {
        idleUntil { edit.hint?.toString() in listOf("The Lighthouse Keeper", "Orchard Road", "Northern Rails", "Paper Moons", "The Tide Clock") }
        assertTrue(edit.isFocused)
    }

    @Test
    fun hotWordsAndHistoryShowTappingOneSearchesItAndClearingEmptiesIt() {
        val historyTitle = app.getString(StringIds.searchHistoryTitle)
        idleUntil { showsPage(0, "Romance") }
        submit("orchard")
        idleUntil { showsPage(2, "Orchard Road") }
        edit.setText("")
        // Clearing the box returns to the guide page, which now lists "orchard" under the history
        // title.
        idleUntil { showsPage(0, historyTitle) && onPage(0, "orchard") != null }
        tap(onPage(0, "Mystery")!!)
        // Results for the tapped hot word show The Lighthouse Keeper and not Orchard Road, which
        // shows the tap ran a new search.
        idleUntil { showsPage(2, "The Lighthouse Keeper") && onPage(2, "Orchard Road") == null }
        // The tapped hot word counts as a search, so the history is newest first: Mystery, then
        // orchard.
        assertEquals(listOf("Mystery", "orchard"), history())
        // Clearing asks first; its OK empties the stored history and the list.
        edit.setText("")
        idleUntil { showsPage(0, "Mystery") && onPage(0, historyTitle) != null }
        tap(all(search.childFragmentManager.findFragmentByTag("f0")!!.view!!).first { it.id == ViewIds.clearTv })
        idleUntil { guideDialog()?.view != null }
        // The dialog's button is found by its text, StringIds.stringLowerM0, and clicked through
        // its clickable ancestor.
        tap(all(guideDialog()!!.view!!).first { (it as? TextView)?.text == app.getString(StringIds.stringLowerM0) })
        idleUntil { onPage(0, historyTitle) == null }
        assertEquals(emptyList<String>(), history())
    }

    private fun guideDialog() = search.childFragmentManager.findFragmentByTag("f0")!!.childFragmentManager.fragments
        .filterIsInstance<OverseaCommonDialog>().firstOrNull()

    @Test
    fun aTypingSuggestsSubmittingShowsResultsAndAResultOpensTheBook() {
        edit.setText("ligh")
        idleUntil { showsPage(1, "The Lighthouse Keeper") }
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        idleUntil { showsPage(2, "The Lighthouse Keeper") && onPage(2, "Orchard Road") == null }
        // The result shows the book's cover, loaded from the address it carries.
        val row = generateSequence(onPage(2, "The Lighthouse Keeper")) { it.parent as? View }.first { it.isClickable }
        // The cover counts as loaded once its ImageView holds a BitmapDrawable.
        idleUntil { all(row).any { it.id == ViewIds.bookCover && (it as ImageView).drawable is BitmapDrawable } }
        tap(onPage(2, "The Lighthouse Keeper")!!)
        // The reader waits for the book's download and opens it.
        val reader = started(BookBrowserActivity::class.java)
        // The reader gets the tapped result's book id, 70001, in its bid extra.
        assertEquals(70001, reader.intent.getIntExtra("bid", 0))
        idleUntil { reader.bookBrowserFragment?.isCoreInited == true }
    }

    @Test
    fun noMatchShowsTheEmptyStateAndAnEmptyQuerySearchesTheHint() {
        submit("zzz")
        // The empty result page still shows Orchard Road along with its message, so both are
        // required before moving on.
        idleUntil { showsPage(2, app.getString(StringIds.searchResultEmpty)) && onPage(2, "Orchard Road") != null }
        idleUntil { !edit.hint.isNullOrEmpty() }
        val hint = edit.hint.toString()
        submit("")
        // An empty submit searches the hint: results for it appear and the empty message goes
        // away.
        idleUntil { showsPage(2, hint) && onPage(2, app.getString(StringIds.searchResultEmpty)) == null }
        assertEquals(hint, edit.text.toString())
    }

    @Test
    fun historyKeepsEachWordOnceNewestFirstAndAtMostFifty() {
        (1..51).forEach { submit("w$it") }
        submit("w30")
        val words = history()
        assertEquals(50, words.size)
        assertEquals(listOf("w30", "w51", "w50"), words.take(3))
        assertEquals("w2", words.last())
    }
}
