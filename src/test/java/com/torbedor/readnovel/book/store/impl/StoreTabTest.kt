package com.torbedor.readnovel.book.store.impl

import android.graphics.Rect
import android.graphics.drawable.GradientDrawable
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import com.drakeet.multitype.MultiTypeAdapter
import com.torbedor.base.api.DataResult
import com.torbedor.base.api.Loadable
import com.torbedor.eva.read.fee.RechargeViewAdapter
import com.torbedor.eva.readUI.shortbook.ShortBookBrowserActivity
import com.torbedor.eva.readUI.ui.dialog.RechargeDialog
import com.torbedor.eva.readUI.ui.view.FeeLayout
import com.torbedor.iReader.JNI.controler.PageView
import com.torbedor.readnovel.book.store.impl.fragment.channel.BookChannelFragment
import com.torbedor.readnovel.book.store.impl.fragment.channel.nav.BookChannelNavFragment
import com.torbedor.readnovel.book.store.impl.fragment.tag.BookSectionActivity
import com.torbedor.readnovel.book.store.impl.model.ChannelBook
import com.torbedor.readnovel.book.store.impl.model.ChannelRegionData
import com.torbedor.readnovel.book.store.impl.model.ChannelRegionSectionUI
import com.torbedor.readnovel.book.store.impl.model.ChannelRegionUI
import com.torbedor.readnovel.book.store.impl.view.RandomBookView
import com.torbedor.readnovel.book.store.impl.view.SectionMoreView
import com.torbedor.readnovel.book.store.impl.view.StoreBottomRefreshView
import com.torbedor.readnovel.main.impl.AppTest
import com.torbedor.readnovel.main.impl.MainActivity
import com.torbedor.readnovel.main.impl.MainScreen.all
import com.torbedor.readnovel.wallet.impl.ViewIds as WalletViewIds
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/** The Store tab from the app's start, against the server stand-in (one app per test class). */
abstract class StoreTab : AppTest() {
    lateinit var activity: MainActivity

    /** Starts the app and waits for the first channel's books. */
    fun start(): BookChannelFragment {
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        var channel: BookChannelFragment? = null
        idleUntil {
            channel = activity.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }
                .filterIsInstance<BookChannelNavFragment>().firstOrNull()?.currentFragment()
            shown().any { it is RandomBookView }
        }
        return channel!!
    }

    fun shown(): List<View> = all(activity.window.decorView).filter { it.isShown }

    fun texts() = shown().filterIsInstance<TextView>().map { it.text.toString() }

    /** Whether a text is drawn inside the window, not pushed below it. */
    fun onScreen(text: String) = shown().any { (it as? TextView)?.text?.toString() == text && it.getGlobalVisibleRect(Rect()) }

    /** Opens The Tide Clock from the feed and turns to its paid part 3, whose fee page shows the wallet's recharge view. */
    fun openShortStoryFeePage(): Pair<ShortBookBrowserActivity, PageView> {
        start()
        activity.tap("The Tide Clock")
        val reader = started(ShortBookBrowserActivity::class.java)
        val container = reader.bookContainerFragment!!
        idleUntil { container.currentPage?.let { it.isCoreInited && it.mCore.isBookOpened } == true }
        val core = container.currentPage!!.mCore
        // The page fills the reader's width, so the engine lays out part 1 in it.
        val page = all(reader.window.decorView).filterIsInstance<PageView>().single { it.isShown }
        assertTrue(page.width > 0 && core.chapIndexCur == 0)
        // A tap on the page's right third turns it: on to part 2, then to the paid part 3's fee page.
        while (core.chapIndexCur < 2) {
            val at = core.position
            val down = SystemClock.uptimeMillis()
            listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach {
                page.dispatchTouchEvent(MotionEvent.obtain(down, down, it, page.width * 0.9f, page.height / 2f, 0))
            }
            idleUntil { core.position != at }
        }
        assertTrue(core.isHtmlFeePageCur)
        // The fee page holds the recharge view of the wallet, for the part's price.
        idleUntil { all(page).any { (it as? FeeLayout)?.chapFeeView is RechargeViewAdapter } }
        return reader to page
    }

    /** The names of the sections in a channel's feed. */
    fun sections(channel: BookChannelFragment) = (channel.adapter as MultiTypeAdapter).items
        .mapNotNull { ((it as ChannelRegionUI<*>).data as? ChannelRegionData.Section)?.name }.distinct()

    fun startedActivity(): String {
        idleUntil { shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null }
        return shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.component!!.className
    }
}

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StoreTabTest : StoreTab() {
    @Test
    fun theStoreTabShowsTheChannelTabsAndTheFeedsSectionsAndBooks() {
        start()
        val texts = texts()
        assertTrue(texts.toString(), texts.containsAll(listOf("Featured", "Romance", "Hot Picks", "The Lighthouse Keeper")))
        // The channel tabs keep their own height, so the feed shows under them.
        assertTrue(onScreen("Hot Picks") && onScreen("The Lighthouse Keeper"))
        // The section's title and its More stand above the covers, not on them.
        val rect = { v: View -> Rect().also { v.getGlobalVisibleRect(it) } }
        val covers = shown().filterIsInstance<RandomBookView>().map(rect)
        val headers = shown().filter { it is SectionMoreView || (it as? TextView)?.text == "Hot Picks" }.map(rect)
        assertTrue(headers.size >= 2 && headers.none { h -> covers.any { Rect.intersects(h, it) } })
    }

    @Test
    fun aSectionsRefreshHasItsOwnBackgroundNotTheSlideMoreOne() {
        val app = RuntimeEnvironment.getApplication()
        val refresh = StoreBottomRefreshView(app).background as GradientDrawable
        val slideMore = app.getDrawable(DrawableIds.slideMoreBackground) as GradientDrawable
        assertNotEquals(slideMore.color!!.defaultColor, refresh.color!!.defaultColor)
    }
}

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StoreFeedPagingTest : StoreTab() {
    @Test
    fun theNextPageAppendsSectionsAndARefreshStartsAgain() {
        val channel = start()
        assertEquals(listOf("Hot Picks", "By the Sea"), sections(channel).take(2))
        // The next page (asked for here, or by the list when its end shows) appends the last section.
        channel.load(Loadable.From.PULL_UP)
        idleUntil { sections(channel).size == 3 }
        assertEquals("Just Updated", sections(channel).last())
        val loaded = mutableListOf<Loadable.From>()
        channel.dataResultLiveData.observeForever { if (it is DataResult.Success) loaded += it.from }
        // A refresh is ignored while the list still loads (the list may ask for the next page itself).
        idleUntil { !channel.refreshList.isLoading && !channel.refreshList.isRefreshing }
        channel.doRefresh()
        idleUntil { Loadable.From.PULL_DOWN in loaded }
        assertEquals(listOf("Hot Picks", "By the Sea"), sections(channel).take(2))
    }
}

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StoreBookOpenTest : StoreTab() {
    @Test
    fun aBookOpensTheReader() {
        start()
        shown().first { it is RandomBookView }.performClick()
        // The first book of the stand-in's "Hot Picks" is a long book: it opens in the reader, at its detail page.
        assertEquals("com.torbedor.readnovel.reader.ui.BookBrowserActivity", startedActivity())
    }
}

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StoreSectionMoreTest : StoreTab() {
    @Test
    fun aSectionsMoreOpensTheSectionPageWithItsBooks() {
        start()
        activity.tap("More")
        val section = started(BookSectionActivity::class.java)
        idleUntil { all(section.window.decorView).any { it.isShown && (it as? TextView)?.text == "The Lighthouse Keeper" } }
        assertEquals("Hot Picks", section.intent.getStringExtra("param_title"))
    }
}

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StoreShortStoryTest : StoreTab() {
    @Test
    fun theShortStoryOpensInTheShortBookReader() {
        start()
        activity.tap("The Tide Clock")
        val reader = started(ShortBookBrowserActivity::class.java)
        assertEquals(70006, reader.argBookId)
        val container = reader.bookContainerFragment!!
        idleUntil { container.currentPage?.isCoreInited == true }
    }
}

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StoreShortStoryReadTest : StoreTab() {
    @Test
    fun theShortStoryTurnsToItsSecondPartAndThePaidThirdShowsItsFeeViewAndUnlocksWithTheBalance() {
        val (reader, _) = openShortStoryFeePage()
        val core = reader.bookContainerFragment!!.currentPage!!.mCore
        // The strategy's bonus unlock is on, so the view offers the balance unlock; it opens part 3.
        val unlock = { all(reader.window.decorView).firstOrNull { it.id == WalletViewIds.shortUnlockButton && it.isShown } }
        idleUntil { unlock()?.isClickable == true }
        unlock()!!.performClick()
        idleUntil { core.chapIndexCur == 2 && !core.isHtmlFeePageCur }
        // The card's bonus (12) pays the part's 5; the coins (25) stay.
        assertEquals(7, stubserver.WalletEndpoints.purse(server, user()).bonus)
        assertEquals(25f, stubserver.FeeEndpoints.account(server, user()).balance)
    }
}

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StoreShortStoryRechargeDialogTest : StoreTab() {
    @Test
    fun theAdRechargeDialogsPurchaseBuysThePartAndAVipUnlocksByVip() {
        val (reader, _) = openShortStoryFeePage()
        val shortPage = reader.bookContainerFragment!!.currentPage!!
        val core = shortPage.mCore
        var dialog: RechargeDialog? = null
        shortPage.childFragmentManager.addFragmentOnAttachListener { _, f -> (f as? RechargeDialog)?.let { dialog = it } }
        shortPage.showAdRechargeDialog("native_ad")
        idleUntil { dialog != null }
        // A coin gear bought in the dialog (gear type 1) buys the part: it opens, and it is no VIP purchase.
        dialog!!.onPurchaseFinished!!.invoke(1)
        idleUntil { core.chapIndexCur == 2 && !core.isHtmlFeePageCur }
        assertFalse(shortPage.parentViewmodel!!.rechargeSuccess)
        // A VIP gear (3) unlocks by VIP.
        dialog!!.onPurchaseFinished!!.invoke(3)
        assertTrue(shortPage.parentViewmodel!!.rechargeSuccess)
    }
}

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StoreSearchBoxTest : StoreTab() {
    @Test
    fun theSearchBoxOpensTheSearchPage() {
        start()
        // The box a finger reaches: drawn with a size on the screen.
        shown().first { it.id == ViewIds.center_container && it.getGlobalVisibleRect(Rect()) }.performClick()
        assertEquals("com.torbedor.readnovel.search.impl.SearchActivity", startedActivity())
    }
}

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StoreOneColumnSectionTest : StoreTab() {
    @Test
    fun aOneColumnFeedSectionBindsAndShowsItsBook() {
        val channel = start()
        val adapter = channel.adapter as MultiTypeAdapter
        val shownItems = adapter.items
        // A section in a style the server sends, with one book.
        val section = ChannelRegionData.Section(
            name = "One Column", style = "SECTION_STYPE_1COLUMN_FEED",
            bookList = mutableListOf(ChannelBook(name = "The Lighthouse Keeper", score = 4.5))
        )
        adapter.items = listOf(ChannelRegionSectionUI(section, 0))
        val holder = adapter.createViewHolder(channel.refreshList.listLayout, adapter.getItemViewType(0))
        adapter.bindViewHolder(holder, 0)
        adapter.items = shownItems
        assertEquals(View.VISIBLE, holder.itemView.visibility)
    }
}
