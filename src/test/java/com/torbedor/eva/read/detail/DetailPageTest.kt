package com.torbedor.eva.read.detail

import android.graphics.Bitmap
import android.graphics.Canvas
import com.torbedor.readnovel.main.impl.AppTest
import com.torbedor.readnovel.main.impl.MainScreen.find
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/** The reader's detail page at a book's start, against the server stand-in. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class DetailPageTest : AppTest() {

    @Test
    fun aBookOpenedAgainShowsItsDetailPageOnceTheDetailIsIn() {
        startApp()
        openBook().finish()
        // The book is stored now: the reader opens it at once, before the book's detail is in.
        val reader = openBook()
        val root = reader.window.decorView
        // Robolectric draws no frames: the window is drawn as the screen draws it (the page places the detail page).
        idleUntil {
            root.draw(Canvas(Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)))
            find(root, "The Lighthouse Keeper") != null
        }
    }
}
