package com.torbedor.eva.readUI.shortbook

import android.graphics.Bitmap
import android.graphics.Canvas
import android.content.Intent
import android.graphics.drawable.GradientDrawable
import android.os.Looper
import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.google.android.gms.ads.AdUnitTestSettings
import com.torbedor.eva.readUI.BookBrowserViewModel.MenuStatus
import com.torbedor.eva.readUI.shortbook.viewmodel.ShortBookContainerViewModel
import com.torbedor.readnovel.main.impl.AppTest
import com.torbedor.readnovel.main.impl.MainScreen.find
import com.torbedor.readnovel.reader.api.IReader
import com.torbedor.readnovel.reader.ui.ResourceIdSlots
import app.resources.StringIds
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import start.TtsMediaHost

/** The short-book reader, opened from the app's start on the server stand-in's short story 70002. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ShortBookReaderTest : AppTest() {
    private fun open(): ShortBookBrowserActivity {
        startApp()
        IReader.insOrNull()!!.gotoBookBrowser(70002, "test", isShortBook = true)
        return started(ShortBookBrowserActivity::class.java)
    }

    @Test
    fun theMenuShowsAndHidesWithTheMenuState() {
        val activity = open()
        val container = activity.bookContainerFragment!!
        idleUntil { container.currentPage?.isCoreInited == true }
        val page = container.currentPage!!
        val bar = activity.findViewById<View>(ResourceIdSlots.firstImage)!!
        assertEquals(View.GONE, bar.visibility)

        // The container's menu state shows the menu with its setting entry and chapter switch.
        ViewModelProvider(activity)[ShortBookContainerViewModel::class.java].menuStatus.value = MenuStatus.Show
        idleUntil { container.menu != null }
        val menu = container.menu!!.viewBinding
        assertEquals(listOf(View.VISIBLE, View.VISIBLE, View.VISIBLE), listOf(menu.menuSetting, menu.prevIcon, menu.nextIcon).map { it.visibility })
        // The night switch recolours the page's fold bar, and back.
        val float = page.view!!.findViewById<View>(ResourceIdSlots.idBrowserFloatContainer)!!
        fun colour() = (float.background as? GradientDrawable)?.color?.defaultColor
        val day = colour()
        assertNotNull(day)
        menu.menuModel.performClick()
        idleUntil { colour() != day }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        menu.menuModel.performClick()
        idleUntil { colour() == day }
        // A finger's tap where the night switch and the catalog entry are drawn reaches them: night mode, then the
        // catalog with the story's chapter count.
        fun tapOn(control: View) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            val at = IntArray(2).also { control.getLocationInWindow(it) }
            val root = IntArray(2).also { menu.root.getLocationInWindow(it) }
            touch(menu.root, at[0] - root[0] + control.width / 2f, at[1] - root[1] + control.height / 2f)
        }
        tapOn(menu.menuModel)
        idleUntil { colour() != day }
        tapOn(menu.menuContent)
        activity.tap(activity.getString(StringIds.shortBookCatalogTab))
        idleUntil { find(activity.window.decorView, activity.getString(StringIds.chapterCountFormat, 2)) != null }
        container.closeShortBookSlide()
        // The page's menu state shows the activity's top bar, and hides it with the menu's setting entry and bottom area.
        page.viewModel!!.menuStatus.value = MenuStatus.Show
        idleUntil { bar.visibility == View.VISIBLE }
        page.viewModel!!.menuStatus.value = MenuStatus.Hide
        idleUntil { bar.visibility == View.GONE }
        assertEquals(listOf(View.GONE, View.GONE), listOf(menu.menuSetting, menu.menuBottomArea).map { it.visibility })
        // The fold bar, raised over the container's menu, goes back in place when that menu closes.
        val fold = page.view!!.findViewById<View>(ResourceIdSlots.idBrowserLinearLayout)!!
        assertTrue(fold.translationY < 0)
        ViewModelProvider(activity)[ShortBookContainerViewModel::class.java].menuStatus.value = MenuStatus.Hide
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(0f, fold.translationY)
    }
}

/** The short-book reader's bottom banner (a class of its own: a reader left open blocks the next one's opening). */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ShortBookBannerTest : AppTest() {
    @Test
    fun thePageEndsAboveTheBanner() {
        TtsMediaHost.install()
        AdUnitTestSettings.fill("admob-banner-1", 800_000)
        startApp()
        IReader.insOrNull()!!.gotoBookBrowser(70002, "test", isShortBook = true)
        val activity = started(ShortBookBrowserActivity::class.java)
        val container = activity.bookContainerFragment!!
        val root = activity.window.decorView
        var banner: View? = null
        idleUntil {
            root.draw(Canvas(Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)))
            banner = find(root, "Ad admob-banner-1")
            banner != null && banner!!.height > 0 && container.currentPage?.isCoreInited == true
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // The page, made before the banner showed, is laid out again above it: its text ends there.
        val page = container.currentPage!!
        fun top(view: View) = IntArray(2).also { view.getLocationInWindow(it) }[1]
        assertTrue(top(page.mBookView!!) + page.mCore.getScrollTopHeight() + page.mCore.getPageLayoutHeight() <= top(banner!!))
    }
}

/** A new intent for the open short book (a class of its own: a reader left open blocks the next one's opening). */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ShortBookNewIntentTest : AppTest() {
    @Test
    fun aLinkWithTheOpenBooksIdAsTextKeepsTheReader() {
        startApp()
        IReader.insOrNull()!!.gotoBookBrowser(70002, "test", isShortBook = true)
        lateinit var intent: Intent
        idleUntil { generateSequence { shadowOf(app).nextStartedActivity }.firstOrNull { it.component?.className == ShortBookBrowserActivity::class.java.name }?.also { intent = it } != null }
        val controller = Robolectric.buildActivity(ShortBookBrowserActivity::class.java, intent).setup()
        idleUntil { controller.get().bookContainerFragment != null }
        // A deep link passes the book id as text; it is the open book, so the reader stays open.
        controller.newIntent(Intent().putExtra("bid", "70002"))
        assertFalse(controller.get().isFinishing)
    }
}
