package com.torbedor.readnovel.main.impl

import android.widget.ImageView
import com.torbedor.readnovel.main.impl.MainScreen.all
import com.torbedor.readnovel.main.impl.config.MainConfig
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/** What the app's start asks the server and shows from it: the reader's detail-page group, the check-in float's image. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartServedTest : AppTest() {
    @Test
    fun theStartKeepsTheReaderDetailGroupAndShowsTheFloatsImage() {
        MainConfig.readerBookDetailABTest = false
        val main = startApp()
        idleUntil { MainConfig.readerBookDetailABTest }
        idleUntil { all(main.window.decorView).any { it.id == ViewIds.floatBallImage && it.isShown && (it as ImageView).drawable != null } }
    }
}
