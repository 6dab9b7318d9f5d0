package com.torbedor.eva.read.chapterend

import android.graphics.Bitmap
import android.graphics.Canvas
import com.torbedor.eva.read.fee.views
import com.torbedor.iReader.JNI.controler.PageView
import com.torbedor.readnovel.main.impl.AppTest
import com.torbedor.readnovel.main.impl.MainScreen.find
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/** Book 70002, whose first chapter is one page: its chapter-end entry stands on that page, not on the detail page before it. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ChapterEndEntryTest : AppTest() {

    @Test
    fun aOnePageChapterKeepsItsEndEntryOffTheDetailPage() {
        startApp()
        val root = openBook(70002).window.decorView
        idleUntil {
            root.draw(Canvas(Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)))
            find(root, "Orchard Road") != null
        }
        assertFalse(views(root).any { it is ReaderChapterEndEntryView && it.isShown })
        // A tap on the page's right third turns to chapter 1: its end entry stands there.
        val page = views(root).filterIsInstance<PageView>().first()
        touch(page, page.width * 0.9f)
        idleUntil { views(root).any { it is ReaderChapterEndEntryView && it.isShown } }
    }
}
