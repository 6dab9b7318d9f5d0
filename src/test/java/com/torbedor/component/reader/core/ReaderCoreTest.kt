/*
 * Drives LayoutCore directly on a small generated TXT book. A test JNIHandler records the what
 * code of each message the core posts to the main looper. openCore creates the main view and
 * applies the font size and padding from ConfigMgr's render config before giving the 480x800
 * surface size. The tests then open the book, turn and jump pages and change settings. Positions
 * are strings of chapter and character offset: "1:0" is chapter 1's start.
 */
package com.torbedor.component.reader.core

import android.os.Handler
import android.os.Looper
import com.torbedor.component.reader.browser.control.Navigate
import com.torbedor.component.reader.config.ConfigMgr
import com.torbedor.component.reader.config.ConfigChanger
import com.torbedor.iReader.JNI.JNIHandler
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/**
 * A book opens on LayoutCore, configured from ConfigMgr's read config as the reader's init handler
 * does; pages turn, Navigate jumps by chapter and position, and a setting lays the page out again.
 */
@RunWith(RobolectricTestRunner::class)
class ReaderCoreTest {
    @get:Rule
    val folder = TemporaryFolder()

    /**
     * Filled on the main looper by the handler below, so it is read only after that looper is
     * idled.
     */
    private val messages = ArrayList<Int>()

    /**
     * The core is given this handler; its main-looper Handler records each message's what code and
     * returns true to mark it handled.
     */
    private val handler = object : JNIHandler() {
        private val main = Handler(Looper.getMainLooper()) { msg ->
            messages.add(msg.what)
            true
        }

        override fun getHandler(): Handler = main
    }

    private fun writeBook(): File {
        // Lines starting with '@' form the book's header and chapter markers. The 30 long
        // paragraphs give chapter 1 more than one page at 480x800, so onNextPage has a next page
        // to reach. Chapter 2 is a single short line.
        val text = StringBuilder("@book 31\n@title Two Chapters\n@author Someone\n@chapter 1\n@name One\n")
        for (i in 1..30) {
            text.append("Paragraph ").append(i).append(" of the first chapter, long enough to wrap a line.\n")
        }
        text.append("@chapter 2\n@name Two\nThe second chapter begins here.\n")
        val file = File(folder.root, "two.txt")
        file.writeText(text.toString())
        return file
    }

    private fun openCore(): LayoutCore {
        val core = LayoutCore(handler)
        core.createMainView(RuntimeEnvironment.getApplication())
        val config = ConfigMgr.getInstance().readConfig.buildRenderConfig()
        core.setConfigFontSize(config.fontSize)
        core.setConfigPadding(config.paddingLeft, config.paddingTop, config.paddingRight, config.paddingBottom)
        // The surface size is set last, so the first layout already uses the font size and padding
        // set above.
        core.onSurfaceChange(480, 800)
        return core
    }

    @Test
    fun opensBookTurnsPagesAndJumpsByChapter() {
        val path = writeBook().path
        val core = openCore()
        assertEquals(0, core.openBook(path, null))
        assertTrue(core.openPosition(null, false))
        shadowOf(Looper.getMainLooper()).idle()
        // The message list is the assertion message, so a failure shows every code that did
        // arrive.
        assertTrue(messages.toString(), messages.contains(90004))

        val page1 = core.positionContent
        assertTrue(page1, page1.startsWith("Paragraph 1 of the first chapter"))
        assertEquals("1:0", core.position)
        core.onNextPage(400, 600)
        // The second page starts where the first page's text ends: a first page of 900 characters
        // puts the core at "1:900".
        assertEquals("1:${page1.length}", core.position)
        assertNotEquals(page1, core.positionContent)
        assertEquals(0, core.catalogIndexCur)

        val navigate = Navigate(core)
        assertTrue(navigate.onGotoChap(2))
        assertEquals("Two", core.chapterNameCur)
        assertEquals(1, core.catalogIndexCur)
        assertEquals("The second chapter begins here.", core.positionContent)
        assertTrue(navigate.onGotoPosition("1:0"))
        assertEquals(page1, core.positionContent)
    }

    @Test
    fun largerFontFromSettingLaysPageOutAgain() {
        val core = openCore()
        core.openBook(writeBook().path, null)
        core.openPosition(null, false)
        val page1 = core.positionContent

        // Doubles the configured size. ConfigChanger writes it to ConfigMgr and lays the current
        // page out again, so fewer characters fit and the new page's text is a prefix of the old
        // one.
        val size = ConfigMgr.getInstance().readConfig.buildRenderConfig().fontSize * 2
        ConfigChanger(core).fontSizeTo(size)
        assertEquals(size, ConfigMgr.getInstance().readConfig.buildRenderConfig().fontSize)
        val bigger = core.positionContent
        assertTrue(bigger, bigger.length < page1.length)
        assertTrue(page1.startsWith(bigger))
    }

    @Test
    fun verticalLayoutTurnsScrollEffectIntoSlide() {
        val config = ConfigMgr.getInstance().readConfig
        val core = LayoutCore(handler)
        // With changeHVLayout(true), setConfigEffectMode maps the vertical-scroll effect to the
        // simulation effect; after changeHVLayout(false), the same call keeps vertical scroll.
        config.changeHVLayout(true)
        core.setConfigEffectMode(TurnBookEffectMode.PAGE_FLIP_VERTICAL_SCROLL.bookEffectMode)
        assertEquals(TurnBookEffectMode.PAGE_FLIP_SIMULATION.bookEffectMode, core.getcurrentEffectMode())
        config.changeHVLayout(false)
        core.setConfigEffectMode(TurnBookEffectMode.PAGE_FLIP_VERTICAL_SCROLL.bookEffectMode)
        assertEquals(TurnBookEffectMode.PAGE_FLIP_VERTICAL_SCROLL.bookEffectMode, core.getcurrentEffectMode())
    }
}
